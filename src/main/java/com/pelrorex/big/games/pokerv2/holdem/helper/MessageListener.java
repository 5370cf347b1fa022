package com.pelrorex.big.games.pokerv2.holdem.helper;

/**
 * Callback with a byte tag for the sender and an untyped payload.
 */
public interface MessageListener {
    void onDone(byte from, Object data);
}
