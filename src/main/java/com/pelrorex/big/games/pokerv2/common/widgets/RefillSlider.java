package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Slider for refill amounts, starting at a given value; its style's fill is drawn from the start
 * of the track to the knob.
 */
public class RefillSlider extends Slider {

    public RefillSlider(float value, float min, float max, float stepSize, boolean vertical, RefillSliderStyle style) {
        super(min, max, stepSize, vertical, style);
        setValue(value);
        updateVisualValue();
    }

    @Override
    public void setStyle(ProgressBarStyle style) {
        if (style instanceof RefillSliderStyle) {
            RefillSliderStyle s = (RefillSliderStyle) style;
            if (s.knobBefore == null) s.knobBefore = s.fill;
        }
        super.setStyle(style);
    }

    public static class RefillSliderStyle extends SliderStyle {
        public Drawable fill;

        public RefillSliderStyle() {
        }
    }
}
