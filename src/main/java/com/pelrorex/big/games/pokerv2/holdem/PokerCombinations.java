/*
 * Integer codes for poker hand categories, in the usual ranking order from HIGH_CARD at 0 to
 * ROYAL_FLUSH at 9.
 */
package com.pelrorex.big.games.pokerv2.holdem;

public class PokerCombinations {
        public static final int HIGH_CARD = 0;
        public static final int ONE_PAIR = 1;
        public static final int TWO_PAIR = 2;
        public static final int THREE_OF_A_KIND = 3;
        public static final int STRAIGHT = 4;
        public static final int FLUSH = 5;
        public static final int FULL_HOUSE = 6;
        public static final int FOUR_OF_A_KIND = 7;
        public static final int STRAIGHT_FLUSH = 8;
        public static final int ROYAL_FLUSH = 9;

    /**
     * The private constructor blocks instances; the class only holds constants.
     */
    private PokerCombinations() {

        }
    }
