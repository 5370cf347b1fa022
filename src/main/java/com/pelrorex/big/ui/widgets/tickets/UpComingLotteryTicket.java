/*
 * Builds a faded ticket that cannot be claimed yet, with a dark strip across it. If isExpired is
 * set, the strip shows the expiry date. Otherwise it shows a caption, a clock icon and a countdown
 * to the live lottery's end time, started in the constructor. When the countdown finishes it calls
 * refreshPage, an empty hook, and cancelTimeCounter stops it.
 */
package com.pelrorex.big.ui.widgets.tickets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.TicketDetails;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;

import java.util.Date;

public class UpComingLotteryTicket extends Table {
    TicketDetails ticketDetails;
    boolean isExpired;
    private UIAssets uiAssets;
    private UIScreen screen;
    private TimeCounter timeCounter;
    UILabel remainingHourLabel;

    public UpComingLotteryTicket(UIScreen screen, boolean isExpired, TicketDetails ticketDetails) {
        this.ticketDetails = ticketDetails;
        this.isExpired = isExpired;
        this.screen = screen;
        uiAssets = UIAssets.getInstance();

        Table content = new Table();
        add(content).expandX().fillX().padTop(screen.sidePad);

        // Used as the background's height; the width follows from the region, and the timer strip
        // is made that same width.
        float bgWidth = screen.width * 0.416f;
        TextureRegion fadeTicket = uiAssets.findRegion("lottery_fade_bg");
        // A user language of "pt" selects the "_pr" variant of the art.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            fadeTicket = uiAssets.findRegion("lottery_fade_bg_pr");
        }
        float fadeTicketWidth = DrawableUtils.getWidth(fadeTicket, bgWidth);
        TextureRegionDrawable fadeTicketDrawable = DrawableUtils.getDrawable(fadeTicket, fadeTicketWidth, bgWidth);
        // Tinting with white leaves the region's own colours unchanged.
        fadeTicketDrawable.tint(Color.valueOf("FFFFFF"));
        content.setBackground(fadeTicketDrawable);

        Table timerBlackBg = new Table();
        TextureRegion timerBgRegion = uiAssets.findRegion("black_bg_timer");

        // The strip takes the ticket's derived width, and its height is computed from that width
        // by DrawableUtils.getHeight.
        timerBlackBg.setBackground(DrawableUtils.getDrawable(timerBgRegion, fadeTicketWidth, DrawableUtils.getHeight(timerBgRegion, fadeTicketWidth)));

        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.MEDIUM, 9f, Color.valueOf("ffffff"));
        UILabel.UILabelStyle regularStyle = FontAssets.labelStyle(FontType.REGULAR, 9f, Color.valueOf("ffffff"));

        if (isExpired) {
            timerBlackBg.add(new UILabel(screen.getLocalizedString("expiredOnColon_LS", "Expired on :") + " " + GameUtils.getTimeInDateFormat(ticketDetails.getExpiryTime()),
                    regularStyle));
            remainingHourLabel = new UILabel(GameUtils.getTimeInDateFormat(ticketDetails.getExpiryTime()), style);

        } else {
            UILabel comeBackIn = new UILabel(screen.getLocalizedString("claimAfter_LS", "Claim after"), regularStyle);

            TextureRegion timerImage = uiAssets.findRegion("clock_image");

            float width = regularStyle.fontStyle.getLineHeight() * 0.7f;
            float height = DrawableUtils.getHeight(timerImage, width);

            remainingHourLabel = new UILabel("", style);

            // count down until the live lottery ends
            startTimerCounter(ticketDetails.getLiveLotteryEndTime() -
                    new Date().getTime());

            timerBlackBg.add(comeBackIn);
            timerBlackBg.add(new Image(timerImage)).width(width).height(height).padRight(screen.contentPad * 0.3f).padLeft(screen.contentPad * 0.3f);
            timerBlackBg.add(remainingHourLabel);
        }
        content.add(timerBlackBg);
    }

    private void startTimerCounter(long remainingMillis) {
        // Ticks every 1000 ms; each tick posts the label update to libGDX's rendering thread
        // through postRunnable.
        timeCounter = screen.platformController.getTimeCounter(remainingMillis, 1000, new TimeCounterListener() {
            @Override
            public void onTick(final long millisUntilFinished) {

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        String counter = GameUtils.formatTime(millisUntilFinished, ":", true);
                        remainingHourLabel.setText(counter);

                    }
                });

            }

            @Override
            public void onFinish() {
                // refreshPage does nothing in this class; a subclass can override it to redraw
                // when the wait is over.
                refreshPage();
            }
        });
    }

    /**
     * Null for expired tickets, since only the non-expired branch starts a counter.
     */
    public TimeCounter getTimeCounter() {
        return timeCounter;
    }

    public void cancelTimeCounter() {

        // The null check covers expired tickets, which never start a counter, so the method can be
        // called on any ticket.
        if (timeCounter != null) {
            timeCounter.cancel();
        }
    }

    public void refreshPage() {
    }
}
