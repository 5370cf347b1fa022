/*
 * Interpolation that returns 0 for every alpha, shared through one static instance.
 */
package com.pelrorex.big.games.cricket.interpolations;

import com.badlogic.gdx.math.Interpolation;

public class InterpolationConstant extends Interpolation {
	public static final InterpolationConstant instance = new InterpolationConstant();

	@Override
	public float apply(float alpha) {
		return 0;
	}
}
