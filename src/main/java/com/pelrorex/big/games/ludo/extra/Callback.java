/*
 * Single no-argument hook that callers invoke when an event occurs.
 */
package com.pelrorex.big.games.ludo.extra;

public interface Callback {
    void onEvent();
}
