/*
 * Callbacks for counting: a millisecond value per tick, then completion.
 */
package com.pelrorex.big.utils;

public interface TimeCounterListener {
    void onTick(long millis);

    void onFinish();
}
