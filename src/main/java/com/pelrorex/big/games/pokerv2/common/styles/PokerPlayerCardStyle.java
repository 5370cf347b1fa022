package com.pelrorex.big.games.pokerv2.common.styles;

import com.pelrorex.big.games.pokerv2.common.OrientationValue;

/**
 * Holder for a player's card area and card sizes per orientation, plus the user's card count.
 */
public class PokerPlayerCardStyle {
    public OrientationValue<Float> width, height;
    public OrientationValue<Float> cardWidth, cardHeight;

    public int userCardCount;
}
