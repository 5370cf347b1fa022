/*
 * Base for countdowns: keeps total and tick durations for subclasses, which define completion and
 * cancellation.
 */
package com.pelrorex.big.utils;

public abstract class TimeCounter {
    protected long totalTime;
    protected long tickTime;

    public TimeCounter(long totalTime, long tickTime) {
        this.totalTime = totalTime;
        this.tickTime = tickTime;
    }

    public abstract boolean isCompleted();

    public abstract void cancel();

}
