/*
 * A slider for the raise table that passes its range and step to CustomSlider with the flag true.
 * The raise table argument is not kept, and setValue and draw defer to the base class.
 */
package com.pelrorex.big.games.pokerv2.common.widgets.raise;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.pelrorex.big.games.pokerv2.holdem.helper.CustomSlider;

@SuppressWarnings("unused")
public class RaiseSlider extends CustomSlider {

	public RaiseSlider(RaiseTable raiseTable, float min, float max, float stepSize, CustomSliderStyle style) {
		super(min, max, stepSize, true, style);
	}

	@Override
	public boolean setValue(float value) {
		return super.setValue(value);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		if (isDragging()) {
			float x = getX();
			float y = getY();
			float width = getWidth();
			float height = getHeight();
		}
	}

	public void drawToolTip() {

	}
}
