/*
 * Integer keys for the properties ActorTweenAccessor can tween. They must stay distinct because
 * they serve as switch case labels, and neither accessor method handles SCALE.
 */
package com.pelrorex.big.animations;

public class TweenType {
	public static final int POSITION_X = 1;
	public static final int POSITION_Y = 2;
	public static final int POSITION_XY = 3;
	public static final int SCALE_X = 4;
	public static final int SCALE_Y = 5;
	public static final int SCALE_XY = 6;
	public static final int SCALE = 7;
	public static final int ROTATION = 8;
	public static final int ALPHA = 9;
	public static final int CPOS_X = 10;
	public static final int CPOS_Y = 11;
	public static final int CPOS_XY = 12;
	public static final int CURVE = 13;
}
