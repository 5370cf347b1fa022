/*
 * Inverse of LinearSqaure: 1 at alpha 0 and 1, falling linearly to 0 at alpha 0.5.
 */
package com.pelrorex.big.games.cricket.interpolations;

import com.badlogic.gdx.math.Interpolation;

public class LinearInverse extends Interpolation {
	public static final LinearInverse instance = new LinearInverse();

	@Override
	public float apply(float alpha) {
		return 1 - LinearSqaure.instance.apply(alpha);
	}
}
