/*
 * Interpolation that returns 1 for every alpha; as a shadow-gap curve it holds the gap at its full
 * distance.
 */
package com.pelrorex.big.games.cricket.interpolations;

import com.badlogic.gdx.math.Interpolation;

public class InterpolationInConstant extends Interpolation {
	public static final InterpolationInConstant instance = new InterpolationInConstant();

	@Override
	public float apply(float alpha) {
		return 1;
	}
}
