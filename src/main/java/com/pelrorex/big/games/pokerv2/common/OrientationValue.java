/*
 * Pairs a portrait value with a landscape value of the same type; both fields are public and can
 * be reassigned.
 */
package com.pelrorex.big.games.pokerv2.common;

public class OrientationValue<T> {
    public T portrait;
    public T landscape;

    public OrientationValue(T portrait, T landscape) {
        this.portrait = portrait;
        this.landscape = landscape;
    }

    public OrientationValue() {
    }
}
