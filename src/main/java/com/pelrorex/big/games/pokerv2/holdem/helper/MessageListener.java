package com.pelrorex.big.games.pokerv2.holdem.helper;

/**
 * Callback with the result code of a reply and its untyped payload.
 */
public interface MessageListener {
    void onDone(byte result, Object data);
}
