/*
 * Shows a square countdown panel, sized from the game screen's width, in one of two layouts: a
 * next-round view with a rocket and a header, or a get-ready view with a header only. Each build
 * clears the group, creates a fresh timer label and a fresh TimeCounterListener, then starts or
 * cancels the countdown. Ticks are posted to the render thread, where the remaining milliseconds
 * become whole seconds on the shared timerLabel. startTimer always cancels the previous counter
 * first. The new counter comes from the platform controller inside a posted runnable, so waitTimer
 * is only set once that runnable runs.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

import java.util.concurrent.TimeUnit;

public class WaitTimerWidget extends Group {

    float width, height;
    private TimeCounter waitTimer;
    private TimeCounterListener waitTimerUpdater;
    /**
     * Lets the under-six-seconds alert fire once per next-round build; buildWaitTimerUI sets it
     * back to true at its start.
     */
    boolean isAlertAvailable=true;
    private UILabel timerLabel;


    SkyGameScreen gameScreen;

    public WaitTimerWidget(SkyGameScreen gameScreen) {
        this.gameScreen = gameScreen;
        width = gameScreen.width;
        height = gameScreen.height;
        // Both dimensions use width, so the group and its table are square.
        setSize(width, width);
        // Builds the next-round layout with no countdown: 0 minus the 500 ms offset is negative,
        // so the method cancels instead of starting, and waitTimer is still null at that point.
        buildWaitTimerUI(0);

    }

    public void buildWaitTimerUI(long waitTime) {
        // Takes 500 ms off the requested wait before deciding whether to count: 3000 becomes 2500
        // and a timer is started, while 400 becomes -100 and the countdown is cancelled.
        waitTime -= 500;
        clear();
        clearChildren();
        isAlertAvailable=true;
        float rocketSize = width * 0.25f;
        RocketSplash rocket = new RocketSplash(gameScreen);
        rocket.setSize(rocketSize, rocketSize);
        rocket.setOrigin(rocketSize / 2, rocketSize / 2);
        UILabel.UILabelStyle headerInfoStyle;
        // Portuguese gets a smaller header font, 18 instead of 22.
        if (GamePreferences.getInstance().getUserLang().equals("pt"))
            headerInfoStyle = FontAssets.labelStyle(FontType.MEDIUM_ITALIC, 18, Color.WHITE);
        else
            headerInfoStyle = FontAssets.labelStyle(FontType.MEDIUM_ITALIC, 22, Color.WHITE);

        UILabel headerInfoLabel = new UILabel(gameScreen.getLocalizedString("nextRound_GSRS", "Next round starting in"), headerInfoStyle);
        UILabel.UILabelStyle timerLabelStyle = FontAssets.labelStyle(FontType.BOLD, 40, Color.WHITE);
        timerLabel = new UILabel("", timerLabelStyle);
        Table container = new Table();
        container.setSize(width, width);
        container.center();
        container.add(rocket).width(rocketSize).height(rocketSize).row();
        container.add(headerInfoLabel).row();
        container.add(timerLabel).padTop(gameScreen.width * 0.05f).row();
        addActor(container);
        waitTimerUpdater = new TimeCounterListener() {


            @Override
            public void onTick(final long millisUntilFinished) {
                // Label and color changes are posted with Gdx.app.postRunnable so they run on the
                // libGDX render thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {


                        // toSeconds truncates, so 2500 ms shows 2; under one second the label
                        // keeps its last value instead of showing 0.
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        if (seconds > 0)
                            timerLabel.setText(seconds + "");

                        // Below six whole seconds the digits turn yellow on each tick, while
                        // alertFire runs only on the first such tick because isAlertAvailable is
                        // then cleared.
                        if (seconds < 6) {
                            if(isAlertAvailable) {
                                alertFire();
                                isAlertAvailable=false;
                            }
                            timerLabel.getColor().set(Color.valueOf("#F1D022"));
                        }
                    }
                });


            }

            @Override
            public void onFinish() {
            }

        };

        if (waitTime > 0) {
            startTimer(waitTime);
        } else {
            cancelTimer();
        }

    }

    /**
     * Builds the same layout without the rocket and with a get-ready header. Unlike
     * buildWaitTimerUI, it keeps waitTime as given and does not reset isAlertAvailable. Each
     * positive second also plays the screen's tick sound.
     */
    public void buildReadyUI(long waitTime) {

        clear();
        clearChildren();
        UILabel.UILabelStyle headerInfoStyle;
        if (GamePreferences.getInstance().getUserLang().equals("pt"))
            headerInfoStyle = FontAssets.labelStyle(FontType.MEDIUM_ITALIC, 18, Color.WHITE);
        else
            headerInfoStyle = FontAssets.labelStyle(FontType.MEDIUM_ITALIC, 22, Color.WHITE);

        UILabel headerInfoLabel = new UILabel(gameScreen.getLocalizedString("getReady_GSRS","Get ready in"), headerInfoStyle);
        UILabel.UILabelStyle timerLabelStyle = FontAssets.labelStyle(FontType.BOLD, 40, Color.WHITE);
        timerLabel = new UILabel("", timerLabelStyle);
        Table container = new Table();
        container.setSize(width, width);
        container.center();
        container.add(headerInfoLabel).row();
        container.add(timerLabel).padTop(gameScreen.width * 0.05f).row();
        addActor(container);
        waitTimerUpdater = new TimeCounterListener() {


            @Override
            public void onTick(final long millisUntilFinished) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        if (seconds > 0) {
                            timerLabel.setText(seconds + "");
                            gameScreen.onTickSound();
                        }
                    }
                });


            }

            @Override
            public void onFinish() {
            }

        };


        if (waitTime > 0) {
            startTimer(waitTime);
        } else {
            cancelTimer();
        }

    }

    /**
     * Cancels any running counter, then creates the new one on the render thread with the given
     * wait, 950 and the current waitTimerUpdater, so ticks reach the listener of the latest
     * layout.
     */
    private void startTimer(final long waitTime) {
        cancelTimer();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                waitTimer = gameScreen.platformController.getTimeCounter(waitTime, 950, waitTimerUpdater);
            }
        });

    }

    /**
     * waitTimer is null before any counter has been created, so an early call does nothing.
     */
    public void cancelTimer() {
        if (waitTimer != null) {
            waitTimer.cancel();
        }

    }

    /**
     * Called once per next-round countdown when it drops below six seconds.
     */
    public void alertFire()
    {

    }
}
