/*
 * Cuts floats, and the components of arrays, matrices and vectors in place, to a set number of
 * decimal places. It scales by a power of ten, truncates to an int and scales back.
 * setMaxFractionDigits has to be called first, because the factor starts at 0.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Truncates floats to a fixed number of decimal places.
 */

public class FractionFormatter {

    private float fractionValue;

    public void setMaxFractionDigits(int fractionDigits) {
        fractionValue = 1;

        for (int i = 0; i < fractionDigits; i++) {
            fractionValue *= 10;
        }
    }

    public float formatFloat(float value) {
        // The int cast drops the fraction toward zero: with 2 digits, 3.14159 becomes 3.14 and
        // -1.239 becomes -1.23.
        return ((int) (value * this.fractionValue)) / this.fractionValue;
    }

    public Matrix4 formatTransform(Matrix4 transform) {
        // The matrix's own value array is truncated in place and then set back into the same
        // matrix.
        return transform.set(formatArray(transform.val));
    }

    public float[] formatArray(float[] lines) {
        for (int i = 0; i < lines.length; i++) {
            lines[i] = formatFloat(lines[i]);
        }

        return lines;
    }

    public Vector3 formatVector(Vector3 vector) {
        return vector.set(
                formatFloat(vector.x),
                formatFloat(vector.y),
                formatFloat(vector.z)
        );
    }

    public Vector2 formatVector(Vector2 vector) {
        return vector.set(
                formatFloat(vector.x),
                formatFloat(vector.y)
        );
    }
}
