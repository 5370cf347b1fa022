/*
 * Triangle curve that rises from 0 to 1 by alpha 0.5 and falls back to 0 at 1; for example, both
 * 0.25 and 0.75 give 0.5.
 */
package com.pelrorex.big.games.cricket.interpolations;

import com.badlogic.gdx.math.Interpolation;

public class LinearSqaure extends Interpolation {
	public static final LinearSqaure instance = new LinearSqaure();

	@Override
	public float apply(float alpha) {
		if (alpha <= 0.5)
			return linear.apply(alpha * 2);
		return linear.apply(2 - alpha * 2);
	}
}
