/*
 * Builds the table scene: a background, the table image, the bet pool, the open cards, a pot row
 * and a waiting widget, placed from the table style when a landscape or portrait switch arrives.
 * It also runs a countdown. startTimer gets a counter from the platform controller, each tick
 * feeds onTimeLeft and the waiting widget's seconds, and a finished count stops the timer before
 * onTimerFinished is called. onTimeLeft and onTimerFinished are empty here and serve as hooks for
 * overriding.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.PokerTableStyle;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

import java.util.concurrent.TimeUnit;

public class PokerTable extends Group implements ScreenOrientationListener {

    /**
     * getDealerPosition reuses this vector, so every call returns the same instance; a caller that
     * keeps the value must copy it.
     */
    private final Vector2 dealerPosition = new Vector2();
    /**
     * Set only by the orientation callbacks, so it stays false until onLandscape is first called.
     */
    private boolean landscape;

    private PokerWorld pokerWorld;
    private PokerTableStyle style;

    private Image backgroundImage;
    private PokerTableImage tableImage;

    public PokerBetPool pokerBetPool;
    public PokerOpenCards pokerOpenCards;

    public Table potTable;
    public PokerAmountLabel totalPotLabel;

    private TimeCounter timeCounter;

    private PokerWaitingWidget pokerWaitingWidget;

    private TimeCounterListener timeCountUpdater;

    public PokerTable(PokerWorld pokerWorld) {
        this.pokerWorld = pokerWorld;
        this.style = pokerWorld.pokerTableStyle;

        backgroundImage = new Image();
        backgroundImage.setScaling(Scaling.fill);
        tableImage = new PokerTableImage(pokerWorld, style);
        // The add order sets the draw order: background, table, bets, cards, pot row, and the
        // waiting widget on top.
        addActor(backgroundImage);
        addActor(tableImage);

        addActor(pokerBetPool = new PokerBetPool(pokerWorld));
        addActor(pokerOpenCards = new PokerOpenCards(pokerWorld));

        potTable = new Table();
        potTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("pot_GSPN", "Pot") + " : ", style.potLabelStyle));
        totalPotLabel = new PokerAmountLabel(0, style.potAmountStyle) {
            @Override
            public void setAmount(float amount) {
                super.setAmount(amount);
                // The pot row shows only while the amount is above zero (the stored amount is
                // truncated, so a pot below one would read as zero).
                potTable.setVisible(amount > 0);
            }
        };
        potTable.add(totalPotLabel);
        addActor(potTable);

        pokerWaitingWidget = new PokerWaitingWidget(pokerWorld.screen);
        addActor(pokerWaitingWidget);

        // One listener is shared by every counter that startTimer creates.
        timeCountUpdater = new TimeCounterListener() {

            @Override
            public void onTick(long millisUntilFinished) {
                onTimeLeft(millisUntilFinished);
                // The division truncates, so 4999 ms shows as 4 seconds.
                int seconds = (int) (millisUntilFinished / 1000);
                pokerWaitingWidget.setRemainingTime(seconds);
            }

            @Override
            public void onFinish() {
                // If the current counter reports that it is not completed, the finish is ignored.
                // When no counter is held, the code falls through and still stops and finishes.
                if (timeCounter != null) {
                    if (timeCounter.isCompleted() == false)
                        return;
                }
                stopTimer();
                onTimerFinished();
            }
        };
    }

    public void startTimer(long milliSeconds) {
        // toSeconds truncates before the value is widened to float, so 2500 ms becomes 2.0
        // seconds. The counter itself still receives the full milliseconds.
        float seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds);
        // stopTimer cancels and drops any earlier counter and also hides the waiting widget, so
        // resume has to come after it.
        stopTimer();
        pokerWaitingWidget.resume(seconds);
        pokerWaitingWidget.setRemainingTime((int)seconds);
        // The 1000 ms interval drives onTick once per second.
        timeCounter = pokerWorld.screen.controller.platformController.getTimeCounter(milliSeconds, 1000, timeCountUpdater);
    }

    public void stopTimer() {
        if (timeCounter != null)
            timeCounter.cancel();
        pokerWaitingWidget.hide();
        timeCounter = null;
    }

    public void showWaiting() {
        pokerWaitingWidget.showWaiting();
    }

    public void hideWaiting() {
        pokerWaitingWidget.hide();
    }

    @Override
    public void onLandscape() {
        landscape = true;

        setSize(style.backgroundWidth.landscape, style.backgroundHeight.landscape);
        backgroundImage.setDrawable(style.background.landscape);
        backgroundImage.setSize(style.backgroundWidth.landscape, style.backgroundHeight.landscape);
        tableImage.onLandscape();

        potTable.setSize(style.potTableWidth.landscape, style.potTableHeight.landscape);
        potTable.setPosition(style.potTableX.landscape, style.potTableY.landscape);
        // Invalidated so the pot row lays out its label and amount again for the new size.
        potTable.invalidate();

        // Centres the waiting widget on the pot row's horizontal centre and on the table image's
        // vertical middle. tableImage has already run its own onLandscape, so the new bounds are
        // read.
        pokerWaitingWidget.setX((potTable.getX() + (potTable.getWidth() / 2f)), Align.center);
        pokerWaitingWidget.setY(tableImage.getY() + (tableImage.getHeight() * 0.5f), Align.center);

        pokerOpenCards.onLandscape();
        pokerBetPool.onLandscape();
    }

    @Override
    public void onPortrait() {
        landscape = false;

        setSize(style.backgroundWidth.portrait, style.backgroundHeight.portrait);
        backgroundImage.setDrawable(style.background.portrait);
        backgroundImage.setSize(style.backgroundWidth.portrait, style.backgroundHeight.portrait);
        tableImage.onPortrait();

        potTable.setSize(style.potTableWidth.portrait, style.potTableHeight.portrait);
        potTable.setPosition(style.potTableX.portrait, style.potTableY.portrait);
        potTable.invalidate();

        // Same centring as in landscape, reading the portrait bounds that were just applied.
        pokerWaitingWidget.setX((potTable.getX() + (potTable.getWidth() / 2f)), Align.center);
        pokerWaitingWidget.setY(tableImage.getY() + (tableImage.getHeight() * 0.5f), Align.center);

        pokerOpenCards.onPortrait();
        pokerBetPool.onPortrait();
    }

    @Override
    public boolean isLandscape() {
        return landscape;
    }

    /**
     * Fills the shared vector with the style's dealer coordinates for the current orientation,
     * overwriting the previous result.
     */
    public Vector2 getDealerPosition() {
        if (isLandscape()) {
            dealerPosition.set(style.dealerX.landscape, style.dealerY.landscape);
        } else {
            dealerPosition.set(style.dealerX.portrait, style.dealerY.portrait);
        }
        return dealerPosition;
    }

    public void onTimeLeft(long timeInMillis) {
    }

    public void onTimerFinished() {
    }
}
