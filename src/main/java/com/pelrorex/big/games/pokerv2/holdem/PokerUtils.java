package com.pelrorex.big.games.pokerv2.holdem;

/**
 * Small poker helpers.
 */
public class PokerUtils {

    private PokerUtils() {
    }

    /** The amount rounded to two decimals, as GameUtils.getValue does. */
    public static float getValue(float value) {
        return Math.round(value * 100) / 100f;
    }

    public static boolean contains(String[] array, String value) {
        if (array == null || value == null) return false;
        for (String s : array) {
            if (value.equals(s)) return true;
        }
        return false;
    }
}
