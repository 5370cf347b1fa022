/*
 * Builds the card for a ticket that expired unclaimed: a red heading, a faded prize icon with its
 * value, and a grey rounded box with the expiry date. Unlike the claimed card, the icon's height
 * comes from the font's cap height and its width is derived from that, so the icon scales with the
 * text.
 */
package com.pelrorex.big.ui.widgets.tickets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.TicketDetails;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class ExpiredLotteryTicket extends Table {
    public ExpiredLotteryTicket(UIScreen screen, TicketDetails ticketDetails) {
        UIAssets uiAssets = UIAssets.getInstance();

        TextureRegion bgRegion = uiAssets.findRegion("missedTicketBg");
        float bgWidth = screen.width * 0.42f;

        setBackground(DrawableUtils.getDrawable(bgRegion, bgWidth, DrawableUtils.getHeight(bgRegion, bgWidth)));

        Table content = new Table();

        UILabel.UILabelStyle lblStyle = FontAssets.labelStyle(FontType.MEDIUM, 15f, Color.valueOf("#FF0000"));

        content.add(new UILabel(screen.getLocalizedString("youHaveMissed_LS", "You've Missed"),
                lblStyle)).padTop(screen.sidePad).row();

        lblStyle = FontAssets.labelStyle(FontType.BOLD, 28f, new Color(0f, 0f, 0f, 0.65f));

        float iconWidth , iconHeight ;
        // Icon height is 1.2 times the cap height of the 28-point bold font, so it roughly matches
        // the digits beside it.
        iconWidth = iconHeight = lblStyle.fontStyle.getCapHeight() * 1.2f;
        TextureRegion icon = uiAssets.findRegion("img_diamond");
        UILabel label = null;

        // Only types "0" and "1" set a label; for any other type the diamond stays as the icon and
        // no value is shown.
        if (ticketDetails.getPrizeType().equals("0")) {
            icon = uiAssets.findRegion("dollar_big_img");
            label = new UILabel(GameUtils.getValueString(ticketDetails.getPrizeValue()), lblStyle);
        } else  if (ticketDetails.getPrizeType().equals("1")) {
            icon = uiAssets.findRegion("img_diamond");
            label = new UILabel("" + (int)ticketDetails.getPrizeValue(), lblStyle);

        }

        Table imageStatsTable = new Table();
        iconWidth = DrawableUtils.getWidth(icon, iconHeight);
        Image iconImage = new Image(icon);
        // An alpha of 0.65 on the icon matches the alpha of the value text colour, so both look
        // equally faded.
        iconImage.getColor().a = 0.65f;
        imageStatsTable.add(iconImage).width(iconWidth).height(iconHeight).padTop(screen.contentPad *0.6f);

        imageStatsTable.add(label).padTop(screen.contentPad *0.6f).padLeft(8f);

        content.add(imageStatsTable).padTop(screen.contentPad).expandY().row();



        Table dateTimeTable = new Table();
        dateTimeTable.setBackground(new BoxDrawable().fillSolid(Color.valueOf("#E2E2E2")).radius(screen.contentPad / 2f));
        lblStyle = FontAssets.labelStyle(FontType.REGULAR, 10f, Color.valueOf("#000000"));
        dateTimeTable.add(new UILabel(screen.getLocalizedString("expiredOn_LS", "Expired on ") + " " + GameUtils.getTimeInDateFormat(ticketDetails.getExpiryTime()),
                lblStyle)).row();
        content.add(dateTimeTable).padTop(screen.contentPad * 1.5f);
        // Padding is set after the box is added; pack then sizes the box to its label plus these
        // pads.
        dateTimeTable.padLeft(screen.contentPad).padRight(screen.contentPad).padTop(screen.contentPad / 2f).padBottom(screen.contentPad / 2f);
        dateTimeTable.pack();

        add(content).padBottom(screen.sidePad).expand().fill().center();
    }
}
