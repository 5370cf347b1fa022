package com.pelrorex.big.games.pokerv2.holdem.controllers;

/**
 * Listener type of the older PokerWarpController; the same callbacks as HoldemWarpListener.
 */
public interface PokerWarpListener extends HoldemWarpListener {
}
