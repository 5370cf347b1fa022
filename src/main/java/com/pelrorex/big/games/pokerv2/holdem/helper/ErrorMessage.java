package com.pelrorex.big.games.pokerv2.holdem.helper;

/**
 * Fixed texts shown by the poker screens.
 */
public class ErrorMessage {

    public static final String SERVER_BUSY = "Server is busy, please try again later.";

    private ErrorMessage() {
    }
}
