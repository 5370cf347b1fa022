/*
 * Callbacks for portrait and landscape switches, plus a query for the current orientation.
 */
package com.pelrorex.big.games.pokerv2.common.listeners;

public interface ScreenOrientationListener {
    void onPortrait();
    void onLandscape();
    boolean isLandscape();
}
