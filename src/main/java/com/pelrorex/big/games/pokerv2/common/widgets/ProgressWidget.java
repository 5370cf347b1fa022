/*
 * Horizontal progress bar that draws a full-size background, then a padded fill clipped to the
 * progress fraction. For example, at width 200 and progress 0.4, only the left 80 pixels of the
 * fill show. A progress of 1 shows the whole fill.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ProgressWidget extends Widget {
	private Drawable back, fill;
	private float pad;
	private float percent;

	public ProgressWidget(Drawable back, Drawable fill, float pad) {
		this.back = back;
		this.fill = fill;
		this.pad = pad;
	}

	public void setBack(Drawable back) {
		this.back = back;
	}

	public void setFill(Drawable fill) {
		this.fill = fill;
	}

	public void setProgress(float percent) {
		this.percent = percent;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!isVisible()) return;
		validate();
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		back.draw(batch, getX(), getY(), getWidth(), getHeight());
		float w = getWidth() - pad * 2f;
		float h = getHeight() - pad * 2f;
		// Flushing before clipBegin draws the background unclipped. The flush inside draws the
		// fill while the scissor is still active. When the clip area is empty, such as at zero
		// progress, clipBegin returns false and no fill is drawn.
		batch.flush();
		if (clipBegin(getX(), getY(), getWidth() * percent, getHeight())) {
			fill.draw(batch, getX() + pad, getY() + pad, w, h);
			batch.flush();
			clipEnd();
		}
	}
}
