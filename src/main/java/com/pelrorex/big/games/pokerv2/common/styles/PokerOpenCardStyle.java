package com.pelrorex.big.games.pokerv2.common.styles;

import com.pelrorex.big.games.pokerv2.common.OrientationValue;

/**
 * Holder for the board cards' area size, card size, spacing and position, each kept per
 * orientation.
 */
public class PokerOpenCardStyle {
    public OrientationValue<Float> width, height;
    public OrientationValue<Float> cardWidth, cardHeight, cardPad;
    public OrientationValue<Float> x, y;

}
