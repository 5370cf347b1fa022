package com.pelrorex.big.games.poolgame;

/**
 * Waits up to a timeout for an answer; runs {@link #executeTask()} when none came
 * (waitForResponse still true at the end).
 */
public abstract class WaitingRunnable implements Runnable {

    public volatile boolean waitForResponse;
    private final long timeoutMillis;

    public WaitingRunnable(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public abstract void executeTask();

    @Override
    public void run() {
        waitForResponse = true;
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            while (waitForResponse && System.currentTimeMillis() < end) {
                Thread.sleep(Math.min(100, Math.max(1, end - System.currentTimeMillis())));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        if (waitForResponse) {
            executeTask();
        }
    }
}
