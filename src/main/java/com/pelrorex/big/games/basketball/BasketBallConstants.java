/*
 * Shared tuning values and bit flags for the basketball game; each flag other than ALL and FREE is
 * a single bit, so flags combine with OR, and ALL is -1, with every bit of a short set.
 */
package com.pelrorex.big.games.basketball;

public class BasketBallConstants {
	public static float MaxForce=3.8f;
	public static float scale=0.03f;
	public static float maxY=2.1f;
	public static float miny=1.4f;
	public static final short CATEGORY_PLAYER = 0x0001;
	public static final short CATEGORY_DOTS = 0x0002;
	public static final short CATEGORY_GROUND = 0x0004;
	public static final short CATEGORY_BOARD = 0x0008;
	/**
	 * Never assigned, so it holds 0, with no bits set.
	 */
	public static short FREE;
	public static short POINT_BODY = 4;
	public static short ALL=-1;
	public static short BASKET_BALL = 2;
	public static short POINT_BODY_NON_COLLIDE = 8;
	public static short BOARD = 16;
}
