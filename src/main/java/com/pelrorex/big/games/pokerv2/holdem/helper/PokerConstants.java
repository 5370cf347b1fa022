package com.pelrorex.big.games.pokerv2.holdem.helper;

/**
 * Poker timing and server constants. TURN_TIME (seconds) is set from the login config.
 */
public class PokerConstants {

    /** Seconds a player has for a move. */
    public static int TURN_TIME = 15;

    /** Seconds the server waits beyond TURN_TIME before it acts for a player. */
    public static final int BUFFER_TIME = 3;

    /** Sender name of the poker game server's chat messages. */
    public static final String POKER_SERVER = "poker-server";

    private PokerConstants() {
    }
}
