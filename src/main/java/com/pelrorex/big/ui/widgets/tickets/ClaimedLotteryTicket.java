/*
 * Builds the card for a won prize: a heading, then a row pairing a prize icon with its value, then
 * a boxed claim time unless isAnimation is set. The prize type picks the icon, its width as a
 * fraction of screen width, and how the value is printed. The icon height is then computed from
 * that width.
 */
package com.pelrorex.big.ui.widgets.tickets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.ClaimedTicketDetails;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class ClaimedLotteryTicket extends Table {
    public ClaimedLotteryTicket(boolean isAnimation, UIScreen screen, ClaimedTicketDetails claimedTicketDetails) {
        UIAssets uiAssets = UIAssets.getInstance();

        TextureRegion bgRegion = uiAssets.findRegion("scratched_lottery_bg");
        float bgWidth = screen.width * 0.42f;

        setBackground(DrawableUtils.getDrawable(bgRegion, bgWidth, DrawableUtils.getHeight(bgRegion, bgWidth)));

        Table content = new Table();

        UILabel.UILabelStyle lblStyle = FontAssets.labelStyle(FontType.REGULAR, 14f, Color.valueOf("000000"));

        content.add(new UILabel(screen.getLocalizedString("youWon_LS", "You Won"),
                lblStyle)).padTop(screen.contentPad * 1.5f).row();

        lblStyle = FontAssets.labelStyle(FontType.BOLD, 37.66f, Color.valueOf("000000"));

        // For a prize type other than "0", "1" or "3", iconWidth stays 0 and label stays null, so the
        // default icon gets zero size.
        float iconWidth=0,iconHeight=0;
        TextureRegion icon= uiAssets.findRegion("img_diamond");
        UILabel label=null;

        // Type "0" prints the value through getValueString; types "1" and "3" cast it to int, so a
        // value of 12.9 shows as 12.
        if (claimedTicketDetails.getPrizeType().equals("0")) {
            iconWidth= screen.width * 0.063f;
            icon = uiAssets.findRegion("dollar_big_img");
            label = new UILabel(GameUtils.getValueString(claimedTicketDetails.getPrizeValue()), lblStyle);
        } else  if (claimedTicketDetails.getPrizeType().equals("1")) {
            iconWidth= screen.width * 0.093f;
            icon = uiAssets.findRegion("img_diamond");
            label = new UILabel("" + (int)claimedTicketDetails.getPrizeValue(), lblStyle);

        } else  if (claimedTicketDetails.getPrizeType().equals("3")) {
            iconWidth= screen.width * 0.093f;
            icon = uiAssets.findRegion("coin_img_shadow");
            label = new UILabel("" + (int)claimedTicketDetails.getPrizeValue(), lblStyle);
        }

        Table imageStatsTable = new Table();
        // Height is computed from the chosen width by DrawableUtils.getHeight; on a 1080 px wide
        // screen a diamond is 0.093 × 1080 ≈ 100 px wide.
        iconHeight = DrawableUtils.getHeight(icon, iconWidth);
        imageStatsTable.add(new Image(icon)).width(iconWidth).height(iconHeight).padTop(screen.contentPad *0.6f);
        imageStatsTable.add(label).padTop(screen.contentPad *0.6f).padLeft(8f);

        content.add(imageStatsTable).padTop(screen.contentPad).row();

        // NewLotteryTicket passes true while it flips a ticket over, so the animated card has no
        // date row. Otherwise the claim time, not the lottery time, is shown in a box.
        if(!isAnimation) {
            Table dateTimeTable = new Table();
            TextureRegion bgDate = uiAssets.findRegion("lottery_date_bg");
            dateTimeTable.setBackground(new TextureRegionDrawable(bgDate));
            lblStyle = FontAssets.labelStyle(FontType.LIGHT, 10f, Color.valueOf("000000"));
            dateTimeTable.add(new UILabel(GameUtils.getTimeInDateFormat(claimedTicketDetails.getClaimTime()),
                    lblStyle)).row();
            content.add(dateTimeTable).padTop(screen.contentPad * 1.6f);
        }


        // padBottom by sidePad lifts the content off the card's bottom edge; expand and fill give
        // it the rest of the background area.
        add(content).padBottom(screen.sidePad).expand().fill().center();
    }
}
