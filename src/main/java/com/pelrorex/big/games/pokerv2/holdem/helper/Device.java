/*
 * Lazily creates one shared Device on the first, synchronized call to instance() and reads the
 * screen density from libGDX.
 */
package com.pelrorex.big.games.pokerv2.holdem.helper;

import com.badlogic.gdx.Gdx;

/**
 * Screen facts of the running device.
 */
public class Device {

    private static Device instance;

    /** Logical density (1 at 160 dpi). */
    public float DENSITY;

    private Device() {
        DENSITY = Gdx.graphics == null ? 1f : Gdx.graphics.getDensity();
        // Falls back to 1 when graphics is not ready or reports a non-positive density.
        if (DENSITY <= 0) DENSITY = 1f;
    }

    public static synchronized Device instance() {
        if (instance == null) {
            instance = new Device();
        }
        return instance;
    }
}
