/*
 * Builds a static ticket card for a draw with no prize. A message sits near the top, and a boxed
 * label with the formatted lottery time from the claimed-ticket details is anchored at the bottom.
 */
package com.pelrorex.big.ui.widgets.tickets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.ClaimedTicketDetails;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class BetterLuckNextTimeTicket extends Table {
    public BetterLuckNextTimeTicket(UIScreen screen, ClaimedTicketDetails claimedTicketDetails) {
        UIAssets uiAssets = UIAssets.getInstance();

        TextureRegion bgRegion = uiAssets.findRegion("better_luck_ticket_bg");
        // Card width is 42% of screen width, and the height is computed from it by
        // DrawableUtils.getHeight for the same region.
        float bgWidth = screen.width * 0.42f;

        setBackground(DrawableUtils.getDrawable(bgRegion, bgWidth, DrawableUtils.getHeight(bgRegion, bgWidth)));

        Table content = new Table();
        content.top();

        UILabel.UILabelStyle lblStyle = FontAssets.labelStyle(FontType.REGULAR, 12f, Color.valueOf("000000"));

        content.add(new UILabel(screen.getLocalizedString("betterLuckNext_LS", "Better Luck Next Time!"),
                lblStyle)).padTop(screen.sidePad * 1.4f).row();

        Table dateTimeTable = new Table();
        dateTimeTable.bottom();
        TextureRegion bgDate = uiAssets.findRegion("date_time_Box");
        dateTimeTable.setBackground(new TextureRegionDrawable(bgDate));

        lblStyle = FontAssets.labelStyle(FontType.REGULAR, 10f, Color.valueOf("000000"));

        dateTimeTable.add(new UILabel(GameUtils.getTimeInDateFormat(claimedTicketDetails.getLotteryTime()),
                lblStyle)).padBottom(screen.contentPad/2f).row();

        // expand with bottom alignment pushes the date box to the foot of the card, below the
        // message, and bottom() on its own table keeps the label low inside the box.
        content.add(dateTimeTable).expand().align(Align.bottom).padTop(screen.sidePad);

        add(content).padBottom(screen.sidePad).expand().fill().center();
    }
}
