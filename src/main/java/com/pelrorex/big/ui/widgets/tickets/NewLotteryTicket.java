/*
 * Builds an unscratched lottery ticket whose footer shows either the expiry date or a live
 * countdown, and that can flip over to reveal the result. The background art depends on whether
 * the ticket is shown on the home screen and whether the user language is "pt". startFlipAnimation
 * squeezes the ticket to zero width, swaps in a result card, then widens it again. refreshPage and
 * animationFinish are empty hooks, called when the countdown ends and when the flip completes.
 */
package com.pelrorex.big.ui.widgets.tickets;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.ClaimedTicketDetails;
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

public class NewLotteryTicket extends Table {
    public TicketDetails ticketDetails;
    private UIAssets uiAssets;
    private UIScreen screen;
    private TimeCounter timeCounter;
    /**
     * remainingHourLabel holds either the fixed expiry date or the ticking countdown;
     * expiredCodeLabel is the caption before the clock icon.
     */
    private UILabel remainingHourLabel,expiredCodeLabel;
    boolean ticketFromHome;

    public NewLotteryTicket(UIScreen screen, TicketDetails ticketDetails, boolean ticketFromHome) {
        this.ticketDetails = ticketDetails;
        this.screen = screen;
        uiAssets = UIAssets.getInstance();


        Table content = new Table();
        this.ticketFromHome = ticketFromHome;
        // Home tickets let the content fill the cell; elsewhere only the width fills and the
        // ticket is moved down by sidePad.
        if (ticketFromHome)
            add(content).expand().fill();
        else
            add(content).expandX().fillX().padTop(screen.sidePad);

        TextureRegion bgRegion;
        // Despite the name, this value is passed as the drawable's height below, and the width is
        // derived from the region by getWidth.
        float bgWidth = screen.width * 0.416f;

        if (ticketFromHome) {
             bgRegion = UIAssets.getInstance().findRegion("lottery_result_ticket");
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                bgRegion = UIAssets.getInstance().findRegion("lottery_result_ticket_pr");
            }
        } else if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            bgRegion = uiAssets.findRegion("lottery_scratch_here_pr");
        } else {
            bgRegion = uiAssets.findRegion("lottery_scratch_here");
        }
        if (ticketFromHome) {
            content.setBackground(DrawableUtils.getDrawable(bgRegion, DrawableUtils.getWidth(bgRegion, bgWidth), bgWidth));

            Table textContent = new Table();

            UILabel.UILabelStyle myStyle = FontAssets.labelStyle(FontType.REGULAR, 7.5f, Color.valueOf("ffffff"));

            textContent.add(expiredCodeLabel = new UILabel(screen.getLocalizedString("validUpTo_LS", "Valid Upto:"),
                    myStyle));

            TextureRegion timerImage = uiAssets.findRegion("clock_image");

            float width = myStyle.fontStyle.getLineHeight() * 0.7f;
            float height = DrawableUtils.getHeight(timerImage, width);
            textContent.add(new Image(timerImage)).width(width).height(height).padLeft(screen.contentPad * .5f).padRight(screen.contentPad * 0.3f);
            myStyle = FontAssets.labelStyle(FontType.BOLD, 8.66f, Color.valueOf("ffffff"));
            remainingHourLabel = new UILabel("", myStyle);
            // Example: an expiry 36 hours away gives 129,600,000 ms, which is one whole day, so
            // the date is shown; 20 hours gives 0 days and starts a countdown. A past expiry gives
            // a zero or negative count and also takes the countdown branch.
            long remainingMillis = ticketDetails.getExpiryTime() -
                    new Date().getTime();
            long days = remainingMillis / (1000 * 60 * 60 * 24);
            days = days % 365;
            if (days > 0) {
                expiredCodeLabel.setText(screen.getLocalizedString("validUpTo_LS", "Valid Upto:"));
                // The empty label is replaced before it is added below, so the fixed date is what
                // gets shown.
                remainingHourLabel = new UILabel(GameUtils.getTimeInDateFormat(ticketDetails.getExpiryTime()), myStyle);

            } else {
                expiredCodeLabel.setText(screen.getLocalizedString("expiresIn_LS", "Expires in:"));

                startTimerCounter(remainingMillis);
            }
            // Added after the branch, so whichever label the branch left in remainingHourLabel
            // ends up in the footer.
            textContent.add(remainingHourLabel)
                    .padRight(screen.contentPad * 1.2f)
                    .padLeft(screen.contentPad * 0.2f).row();



            content.add(textContent).expand().align(Align.bottomRight).padBottom(screen.contentPad * 0.8f);
        } else {
            content.setBackground(DrawableUtils.getDrawable(bgRegion, DrawableUtils.getWidth(bgRegion, bgWidth), bgWidth));

            Table textContent = new Table();

            UILabel.UILabelStyle myStyle = FontAssets.labelStyle(FontType.REGULAR, 10f, Color.valueOf("ffffff"));

            textContent.add(expiredCodeLabel = new UILabel(screen.getLocalizedString("validUpTo_LS", "Valid Upto:"),
                    myStyle));

            TextureRegion timerImage = uiAssets.findRegion("clock_image");

            float width = myStyle.fontStyle.getLineHeight() * 0.85f;
            float height = DrawableUtils.getHeight(timerImage, width);
            textContent.add(new Image(timerImage)).width(width).height(height).padLeft(screen.contentPad * .5f).padRight(screen.contentPad * 0.3f);
            myStyle = FontAssets.labelStyle(FontType.MEDIUM, 11f, Color.valueOf("ffffff"));
            remainingHourLabel = new UILabel("", myStyle);
            long remainingMillis = ticketDetails.getExpiryTime() -
                    new Date().getTime();
            long days = remainingMillis / (1000 * 60 * 60 * 24);
            days = days % 365;
            if (days > 0) {
                expiredCodeLabel.setText(screen.getLocalizedString("validUpTo_LS", "Valid Upto:"));
                remainingHourLabel = new UILabel(GameUtils.getTimeInDateFormat(ticketDetails.getExpiryTime()), myStyle);

            } else {
                expiredCodeLabel.setText(screen.getLocalizedString("expiresIn_LS", "Expires in:"));

                startTimerCounter(remainingMillis);
            }
            textContent.add(remainingHourLabel)
                    .padRight(screen.contentPad * 1.2f)
                    .padLeft(screen.contentPad * 0.2f).row();


            content.add(textContent).expand().align(Align.bottomRight).padBottom(screen.contentPad * 0.8f);
        }
    }

    private void startTimerCounter(long remainingMillis) {
        // Asks the platform for a counter that ticks every 1000 ms until remainingMillis runs out.
        timeCounter = screen.platformController.getTimeCounter(remainingMillis, 1000, new TimeCounterListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                // The label is updated inside postRunnable so the change runs on libGDX's
                // rendering thread, whatever thread delivers the tick.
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
                refreshPage();
            }
        });
    }

    /**
     * Empty here; a subclass can override it to act when the countdown reaches zero.
     */
    public void refreshPage() {
    }

    /**
     * Returns null when the footer shows a fixed date, since no countdown was started.
     */
    public TimeCounter getTimeCounter() {
        return timeCounter;
    }

    public void startFlipAnimation() {
        // Transform must be on for the scale actions to affect how the table and its children are
        // drawn.
        setTransform(true);

        // A centred origin makes the horizontal scale collapse toward the middle; width and height
        // must already be laid out for this to be the centre.
        setOrigin(this.getWidth() / 2, this.getHeight() / 2);
        // Scales X to 0 over one second while Y stays at 1, then swaps the content at the moment
        // the ticket is edge-on.
        addAction(sequence(scaleTo(0, 1, 1, Interpolation.smooth), run(new Runnable() {
            @Override
            public void run() {
                // change ticket
                createClaimedTicket();
            }
        })));
    }

    void createClaimedTicket() {
        // Removes the scratch art and footer, leaving scale X at 0 from the first half of the
        // flip.
        clear();
        setTransform(true);
        setSize(screen.width / 2, screen.width / 2);
        ClaimedTicketDetails claimedTicketDetails = new ClaimedTicketDetails();
        claimedTicketDetails.setClaimed(ticketDetails.isClaimed());
        claimedTicketDetails.setLotteryTime(ticketDetails.getCreateTime());
        claimedTicketDetails.setPrizeType(ticketDetails.getPrizeType());
        claimedTicketDetails.setPrizeValue(ticketDetails.getPrizeValue());

        // Prize type "2" gets the no-prize card. Any other type builds a ClaimedLotteryTicket with
        // isAnimation true, which omits its date row; the ticket's create time is passed on as the
        // lottery time.
        if (claimedTicketDetails.getPrizeType().equals("2")) {
            add(new BetterLuckNextTimeTicket(screen, claimedTicketDetails)).padTop(screen.sidePad).expand().fillX().center();
        } else {
            add(new ClaimedLotteryTicket(true, screen, claimedTicketDetails)).padTop(screen.sidePad).expand().fillX().center();
        }


        // Scales X back to 1 over one second, completing the flip, then calls the animationFinish
        // hook.
        addAction(sequence(scaleTo(1, 1, 1, Interpolation.smooth), run(new Runnable() {
            @Override
            public void run() {
                animationFinish();
            }
        })));
    }

    public void animationFinish() {
        // inheritance method
    }
}
