/*
 * Holder for the bet pool's position in each orientation, the label heights and pads, and the
 * amount-label styles for bets, the pool and winnings.
 */
package com.pelrorex.big.games.pokerv2.common.styles;

import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerAmountLabel;

public class PokerBetPoolStyle {
    public OrientationValue<Float> poolX, poolY;
    public float betLabelHeight, poolLabelHeight, betLabelPad, poolLabelPad;
    public PokerAmountLabel.PokerAmountLabelStyle betLabelStyle, poolLabelStyle;
    public PokerAmountLabel.PokerAmountLabelStyle winningLabelStyle;
}
