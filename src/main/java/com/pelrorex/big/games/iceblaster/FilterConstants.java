/*
 * Shared game constants: maxSize of 1.0 and short category codes from CATEGORY_RIGHT through
 * CATEGORY_PILLER, plus FREE at 0.
 */
package com.pelrorex.big.games.iceblaster;

public class FilterConstants {
    public static final float maxSize = 1.0f;
    public static final short CATEGORY_RIGHT = 50;
    public static final short CATEGORY_LEFT = 22;
    public static final short CATEGORY_BULLET = 1; // 0x0001
    public static final short CATEGORY_GROUND = 4;
    public static final short CATEGORY_GUN = 6;
    public static final short CATEGORY_BALL = 100;
    public static final short CATEGORY_PILLER = 8;
    public static final short FREE = 0;
}
