/*
 * Runs a countdown for a pool turn and mirrors it on a PoolTimerImage, playing a clock sound in
 * the final seconds and calling the abstract onTimerFinish when time runs out. startTimer counts
 * down the full totalTime, while resumeTimer counts down what remains of a 24-second turn after
 * usedTime milliseconds. Both call resetTimer first, so any earlier TimeCounter is cancelled
 * before a new one is stored in timeCounter. The tick and finish callbacks share timerRunning,
 * lastTickTime and timeCounter with the outer object. A subclass supplies onTimerFinish to react
 * to expiry.
 */
package com.pelrorex.big.games.poolgame;

import com.pelrorex.big.games.poolgame.world.PoolWorld;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

import java.util.concurrent.TimeUnit;

public abstract class PoolTimer {

    private PoolWorld poolWorld;
    private PoolTimerImage timerImage;
    private TimeCounter timeCounter;
    private TimeCounter countUpdater;
    private long totalTime;
    private boolean canPlaySound;
    private boolean timerRunning;
    /**
     * Remaining time, in ms, at which the clock sound last played; 0 means none has played yet in
     * the current countdown, so the first tick inside the final window plays at once.
     */
    private long lastTickTime;

    public PoolTimer(PoolWorld poolWorld, PoolTimerImage timerImage, long totalTime, boolean canPlaySound) {
        this.poolWorld = poolWorld;
        this.timerImage = timerImage;
        this.totalTime = totalTime;
        this.canPlaySound = canPlaySound;
    }

    public boolean isTimerRunning() {
        return timerRunning;
    }

    public void startTimer() {
        resetTimer();
        timerRunning = true;
        lastTickTime = 0;
        timeCounter = poolWorld.gameScreen.platformController.getTimeCounter(totalTime, 100, new TimeCounterListener() {
            @Override
            public void onTick(long timeLeft) {
                timerImage.updateTime(timeLeft, totalTime);
                if (canPlaySound && timeLeft <= 8000) {
                    // Tick at most once per second during the last seconds
                    boolean playSound = false;
                    // Example: if the first tick at or under 8000 arrives at 7950, the sound plays
                    // and 7950 is kept; later ticks stay silent until one reaches 6950 or less,
                    // because the gap must be at least 1000 ms.
                    if (lastTickTime == 0) {
                        lastTickTime = timeLeft;
                        playSound = true;
                    } else if ((lastTickTime - timeLeft) >= 1000) {
                        lastTickTime = timeLeft;
                        playSound = true;
                    }
                    if (playSound) {
                        poolWorld.gameScreen.playSound(poolWorld.warpController.clockSound, 1);
                    }
                }
            }
            @Override
            public void onFinish() {
                // Clearing timeCounter lets cancelTimer skip it later, and timerRunning is already
                // false when the subclass hook runs.
                timerImage.reset();
                timerRunning = false;
                timeCounter = null;
                onTimerFinish();
            }
        });
    }

    public boolean resumeTimer(long usedTime) {
        resetTimer();
        // Example: usedTime 10000 leaves 14000 ms, while the image still scales its ring against
        // totalTime; usedTime of 24000 or more leaves nothing to count.
        long timeleft = TimeUnit.SECONDS.toMillis(24) - usedTime;
        if (timeleft > 0) {
            timerRunning = true;
            lastTickTime = 0;
            timeCounter = poolWorld.gameScreen.platformController.getTimeCounter(timeleft, 100, new TimeCounterListener() {
                @Override
                public void onTick(long timeLeft) {
                    timerImage.updateTime(timeLeft, totalTime);
                    if (canPlaySound && timeLeft <= 8000) {
                        boolean playSound = false;
                        if (lastTickTime == 0) {
                            lastTickTime = timeLeft;
                            playSound = true;
                        } else if ((lastTickTime - timeLeft) >= 1000) {
                            lastTickTime = timeLeft;
                            playSound = true;
                        }
                        if (playSound) {
                            poolWorld.gameScreen.playSound(poolWorld.warpController.clockSound, 1);
                        }
                    }
                }
                @Override
                public void onFinish() {
                    timerImage.reset();
                    timerRunning = false;
                    timeCounter = null;
                    onTimerFinish();
                }
            });
            return true;
        } else {
            // With no time left, the finish hook fires at once with no counter created, and false
            // tells the caller nothing was started.
            onTimerFinish();
            return false;
        }
    }

    public void resetTimer() {
        // Cancelling before resetting the image stops the old counter from calling back into the
        // image after it is cleared.
        cancelTimer();
        timerImage.reset();
    }

    public void cancelTimer() {
        timerRunning = false;
        // timeCounter is null before the first start and after a countdown finishes.
        if (timeCounter != null) {
            timeCounter.cancel();
        }
    }

    /**
     * Called from onFinish on expiry, or directly from resumeTimer when the time is already used
     * up.
     */
    public abstract void onTimerFinish();
}
