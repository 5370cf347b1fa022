package com.pelrorex.big.games.pokerv2.holdem.helper;

import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Slider whose style has a fill drawn from the start of the track to the knob.
 */
public class CustomSlider extends Slider {

    public CustomSlider(float min, float max, float stepSize, boolean vertical, CustomSliderStyle style) {
        super(min, max, stepSize, vertical, style);
    }

    @Override
    public void setStyle(ProgressBarStyle style) {
        if (style instanceof CustomSliderStyle) {
            CustomSliderStyle s = (CustomSliderStyle) style;
            // The fill is drawn where ProgressBar draws knobBefore.
            if (s.knobBefore == null) s.knobBefore = s.fill;
        }
        super.setStyle(style);
    }

    public static class CustomSliderStyle extends SliderStyle {
        public Drawable fill;

        public CustomSliderStyle() {
        }
    }
}
