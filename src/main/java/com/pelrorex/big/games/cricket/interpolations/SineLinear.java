/*
 * Averages a squared ease-in with linear, so alpha 0.5 gives (0.25 + 0.5) / 2 = 0.375: slower than
 * linear at first, but still ending at 1.
 */
package com.pelrorex.big.games.cricket.interpolations;

import com.badlogic.gdx.math.Interpolation;

public class SineLinear extends Interpolation {
	public static final SineLinear instance = new SineLinear();

	@Override
	public float apply(float alpha) {
		return (pow2In.apply(alpha) + linear.apply(alpha))/2f;
	}
}
