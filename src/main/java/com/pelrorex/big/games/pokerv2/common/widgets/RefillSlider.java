package com.pelrorex.big.games.pokerv2.common.widgets;

import com.pelrorex.big.games.pokerv2.holdem.helper.CustomSlider;

/**
 * Slider for refill amounts, starting at a given value; its style's fill is drawn from the start
 * of the track to the knob.
 */
public class RefillSlider extends CustomSlider {

    public RefillSlider(float value, float min, float max, float stepSize, boolean vertical, RefillSliderStyle style) {
        super(min, max, stepSize, vertical, style);
        setValue(value);
        updateVisualValue();
    }

    public static class RefillSliderStyle extends CustomSliderStyle {
    }
}
