/*
 * Shows a float amount as text formatted by GameUtils.getValueString and keeps the raw number, so
 * getAmount returns the value itself rather than anything parsed from the label text.
 */
package com.pelrorex.big.ui.widgets.label;

import com.pelrorex.big.utils.GameUtils;

/**
 * Label showing an amount formatted with GameUtils.getValueString, keeping the number.
 */
public class AmountLabel extends UILabel {
    private float amount;

    public AmountLabel(float amount, UILabelStyle style) {
        super(GameUtils.getValueString(amount), style);
        this.amount = amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
        setText(GameUtils.getValueString(amount));
    }

    public float getAmount() {
        return amount;
    }
}
