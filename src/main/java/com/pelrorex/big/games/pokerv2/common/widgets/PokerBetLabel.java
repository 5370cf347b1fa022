/*
 * An amount label that hides itself whenever the amount is zero or negative, including the amount
 * given at construction.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

public class PokerBetLabel extends PokerAmountLabel {

    public PokerBetLabel(float amount, PokerAmountLabelStyle style) {
        super(amount, style);
    }

    @Override
    public void setAmount(float amount) {
        super.setAmount(amount);
        setVisible(amount>0);
    }
}
