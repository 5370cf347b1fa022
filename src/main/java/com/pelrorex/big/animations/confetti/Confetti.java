package com.pelrorex.big.animations.confetti;

import com.badlogic.gdx.math.Vector2;

/**
 * Settings of a confetti burst (see {@link ConfettiWidget}). Lengths, speeds and gravity are in
 * world units, turned into pixels with the widget's ppm; start points are relative to the widget
 * size; angles are in degrees.
 */
public class Confetti {

    public static class ConfettiConfig {
        public final Vector2 minStart = new Vector2();
        public final Vector2 maxStart = new Vector2();
        public final Vector2 gravity = new Vector2();
        /** Launch direction and the width of the cone around it. */
        public float angle, cone;
        public float particleMinVelocity, particleMaxVelocity;
        /** Seconds during which pieces are emitted. */
        public float emitDuration;
        public float particleMinWidth, particleMaxWidth, particleMinHeight, particleMaxHeight;
        /** Pieces emitted per emission step (60 steps a second). */
        public int emitCount;
        /** Number of ribbons, launched with the first step. */
        public int minRibbons, maxRibbons;
    }

    /** A burst from the middle of the widget in every direction, falling down. */
    public static class DefaultConfettiConfig extends ConfettiConfig {
        public DefaultConfettiConfig() {
            minStart.set(0.5f, 0.5f);
            maxStart.set(0.5f, 0.5f);
            gravity.set(0f, -2f);
            angle = 0f;
            cone = 360f;
            particleMinVelocity = 2f;
            particleMaxVelocity = 5f;
            emitDuration = 0.4f;
            particleMinWidth = 0.07f;
            particleMaxWidth = 0.12f;
            particleMinHeight = 0.03f;
            particleMaxHeight = 0.17f;
            emitCount = 3;
            minRibbons = 10;
            maxRibbons = 20;
        }
    }
}
