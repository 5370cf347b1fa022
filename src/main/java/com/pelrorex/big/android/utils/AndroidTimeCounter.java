/*
 * Runs a platform CountDownTimer behind the shared TimeCounter API. The constructor posts timer
 * creation and start to the launcher's handler, so the timer is built there and its ticks and
 * finish are forwarded to the listener on that thread. cancel posts to the same handler and so
 * runs after the start. isCompleted turns true only from onFinish.
 */
package com.pelrorex.big.android.utils;

import android.os.CountDownTimer;

import com.pelrorex.big.android.AndroidLauncher;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

public class AndroidTimeCounter extends TimeCounter {
    private AndroidLauncher launcher;
    private CountDownTimer countDownTimer;
    private boolean isCompleted;
    private TimeCounterListener listener;

    public AndroidTimeCounter(AndroidLauncher launcher, final long totalTime, final long tickTime, final TimeCounterListener listener) {
        super(totalTime, tickTime);
        this.launcher = launcher;
        this.listener = listener;
        launcher.handler.post(new Runnable() {
            @Override
            public void run() {
                countDownTimer = new CountDownTimer(totalTime, tickTime) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        listener.onTick(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        isCompleted = true;
                        listener.onFinish();
                    }
                };
                // Reset before start so a finished flag never carries into a running timer.
                isCompleted = false;
                countDownTimer.start();
            }
        });
    }

    @Override
    public void cancel() {
        launcher.handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted after the constructor's runnable on the same handler, so countDownTimer
                // is already assigned when this runs.
                countDownTimer.cancel();
            }
        });

    }

    @Override
    public boolean isCompleted() {
        // Stays false after cancel; only a natural finish sets it.
        return isCompleted;
    }
}
