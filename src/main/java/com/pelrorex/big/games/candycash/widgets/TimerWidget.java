/*
 * Builds a countdown display from a background, a localized title image, an mm:ss label and a
 * sweep image, all sized from the screen width and timed from the contest's game, message and
 * alert times. startTimer asks the platform for a TimeCounter that reports to a single listener
 * every 500 ms. Each tick and the finish are posted to the render thread. There they turn the
 * sweep, rewrite the label, switch to the alert background once, ask the screen for its text
 * message once, and stop the game. stopTimer cancels the counter and can hide the label. Other
 * code reads gameRemainingSeconds, alertTimer and isGameFinish.
 */
package com.pelrorex.big.games.candycash.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.candycash.screen.CandyGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TimerWidget extends Group {

    float width;
    UILabel timerLabel;
    CandyTimerImage timer;
    CandyGameScreen candyGameScreen;
    /**
     * This is the contest alert time plus 1000 ms. A tick at or below it triggers the alert sound
     * and background.
     */
    public long alertTimer;
    long totalTime;
    long messageTimer;
    TimeCounter timeCounter;
    TimeCounterListener timeCountUpdater;
    /**
     * Set either when a tick reports under 1200 ms or when the counter finishes.
     */
    Boolean gameFinish = false;
    /**
     * Holds the last remaining time a tick reported, in milliseconds.
     */
    public long gameRemainingSeconds;

    public TimerWidget(CandyGameScreen candyGameScreen) {
        this.candyGameScreen = candyGameScreen;
        width = candyGameScreen.width * 0.41f;
        setSize(width, width);
        totalTime = candyGameScreen.candyContest.getGameTimer();
        messageTimer = candyGameScreen.candyContest.getMsgTimer();
        alertTimer = candyGameScreen.candyContest.getAlertTimer() + 1000;

        Image timerBg = new Image(candyGameScreen.gameAssets.findRegion("timerBg"));
        timerBg.setSize(width, width);
        addActor(timerBg);

        // The label starts at the full game time; for example, 90,000 ms is 90 s, which gives
        // minutes 1 and seconds 30, so the label reads "01:30".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(totalTime);
        long minutes = (seconds) / 60;
        long secondsOfMinute = (int) seconds % 60;
        String minute =(minutes<10)?"0"+minutes: minutes+"";
        String second =(secondsOfMinute<10)?"0"+secondsOfMinute: secondsOfMinute+"";
        String timeText = minute + ":" + second;

        float titleWidth = width*0.75f;
        TextureRegion textureRegion = candyGameScreen.gameAssets.findRegion(
                candyGameScreen.getLocalizedString("time_title", "time_title"));
        Image timerTitle = new Image(textureRegion);
        timerTitle.setSize(titleWidth, titleWidth * textureRegion.getRegionHeight() / textureRegion.getRegionWidth());
        timerTitle.setPosition((width - timerTitle.getWidth())/2, 0.34f * width);
        addActor(timerTitle);

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 30f, Color.valueOf("#ffffff"));
        timerLabel = new UILabel(timeText, labelStyle);
        timerLabel.setWidth(width);
        timerLabel.setAlignment(Align.center);
        timerLabel.setY(candyGameScreen.width * 0.045f);
        addActor(timerLabel);

        timer = new CandyTimerImage(candyGameScreen.gameAssets.findRegion("timer"));
        timer.setTransform(true);
        timer.setRotation(-270f);
        timer.setSize(width, width);
        // The origin is set after setSize so that the rotation and the mirroring scale of -1 on x
        // pivot on the real center.
        timer.setOrigin(timer.getWidth() / 2f, timer.getHeight() / 2f);
        timer.setScale(-1f, 1f);
        timer.setTimerColor(Color.valueOf("ffffff"));
        addActor(timer);

        // AtomicIntegers act as mutable one-shot flags that the listener can capture, where 1
        // means not yet fired and 2 means done.
        AtomicInteger changeColor = new AtomicInteger(1);
        AtomicInteger leftMessage = new AtomicInteger(1);

        long totalSecond = TimeUnit.MILLISECONDS.toSeconds(messageTimer);
        AtomicInteger tempForMessage = new AtomicInteger();
        timeCountUpdater = new TimeCounterListener() {
            @Override
            public void onTick(long remainingMilliSeconds) {
                // Callbacks are handed to the render thread, so actors and the shared fields are
                // only changed there.
                Gdx.app.postRunnable(()->{
                    gameRemainingSeconds = remainingMilliSeconds;
                    tempForMessage.getAndIncrement();
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMilliSeconds);
                    // The game counts as finished just before the counter's own onFinish arrives.
                    if (remainingMilliSeconds < 1200) {
                        gameFinish = true;
                    }

                    // Sweeps from 0 to 360 degrees over the whole game, e.g. half the time elapsed
                    // gives 180.
                    timer.setAngle(((totalTime - remainingMilliSeconds) * 360f) / totalTime);

                    long minutes = (seconds) / 60;
                    long secondsOfMinute = (int) seconds % 60;
                    String minute =(minutes<10)?"0"+minutes: minutes+"";
                    String second =(secondsOfMinute<10)?"0"+secondsOfMinute: secondsOfMinute+"";
                    setTimerLabel(minute + ":" + second);
                    // switch to the alert background once, when the alert time is reached
                    if(remainingMilliSeconds <= alertTimer && changeColor.get() == 1){
                        candyGameScreen.playAlertSound();
                        changeColor.set(2);
                        timerBg.setDrawable(new TextureRegionDrawable(candyGameScreen.gameAssets.findRegion("timerBg2")));
                    }
                    // With 500 ms ticks, truncated seconds can equal 15 twice (15,400 and 14,900
                    // both... 15,400 and 15,000 ms), so the flag keeps the message to one call.
                    if(seconds == 15 && leftMessage.get() == 1){
                        candyGameScreen.showTextMessage();
                        leftMessage.set(2);
                    }
                });
            }

            @Override
            public void onFinish() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        gameFinish = true;
                        // The screen's check flag ensures stopGame runs at most once, even if the
                        // game was already stopped elsewhere.
                        if (!candyGameScreen.check)
                            candyGameScreen.stopGame();

                        candyGameScreen.check = true;
                    }
                });
            }
        };

        setName("CandyTimerWidget");
    }

    public Boolean isGameFinish() {
        return gameFinish;
    }

    /**
     * A non-positive initialTime does nothing. Otherwise the sweep is set at once to the elapsed
     * share; for example, totalTime 60,000 with initialTime 45,000 gives 90 degrees. Any earlier
     * counter is cancelled without fading, and then, on the render thread, the label is shown
     * again and a new counter is created.
     */
    public void startTimer(long initialTime){
        if(initialTime > 0){
            timer.setAngle(((totalTime - initialTime) * 360f) / totalTime);
            stopTimer(false);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    timerLabel.clearActions();
                    timerLabel.addAction(Actions.fadeIn(0f));
                    timeCounter = candyGameScreen.platformController.getTimeCounter(initialTime, 500L, timeCountUpdater);
                }
            });
        }
    }

    /**
     * When fade is true, the label is hidden instantly on the render thread, because fadeOut(0)
     * has no duration. The counter reference is kept after cancelling.
     */
    public void stopTimer(boolean fade){
        if (timeCounter != null)
            timeCounter.cancel();

        if (fade)
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    timerLabel.clearActions();
                    timerLabel.addAction(Actions.fadeOut(0f));
                }
            });
    }

    public void setTimerLabel(String label){
        timerLabel.setText(label);
    }
}
