/*
 * Draws a background and, on top of it, a fill clipped horizontally to the current progress,
 * animating that progress toward a target. setFillPercent stores a clamped target, and each act
 * call raises currentPercent by delta/fillDuration until it reaches the target, so going from
 * empty to full takes fillDuration seconds. layout insets the fill rectangle by the style
 * paddings, and draw clips the fill to currentPercent of its width. Only increases animate:
 * lowering the target leaves currentPercent unchanged.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class UIProgressBar extends WidgetGroup {

	private float fillPercent, currentPercent;
	private float widthPad, heightPad, fillDuration;
	private float fillX, fillY, fillWidth, fillHeight;

	private Drawable background, fill;

	public UIProgressBar(UIProgressBarStyle style) {
		setName("UIProgressBar");
		background = style.background;
		fill = style.fill;
		widthPad = style.widthPad;
		heightPad = style.heightPad;
		fillDuration = 2f;
		currentPercent = 0f;
		setTransform(true);
	}

	public void setFillPercent(float value) {
		this.fillPercent = MathUtils.clamp(value, 0f, 1f);
	}

	public void setFillDuration(float fillDuration) {
		this.fillDuration = fillDuration;
	}

	/**
	 * With fillDuration 2 and delta 0.016, each frame adds 0.008. The last step overshoots, so it
	 * is snapped to fillPercent and onPercentChanged fires a second time with the exact value.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (currentPercent < fillPercent) {
			currentPercent += delta / fillDuration;
			onPercentChanged(currentPercent);
			if (currentPercent >= fillPercent) {
				currentPercent = fillPercent;
				onPercentChanged(currentPercent);
			}
		}

	}

	/**
	 * A width of 200 with widthPad 10 gives fillWidth 180 at fillX 10, centred.
	 */
	@Override
	public void layout() {
		super.layout();
		float width = getWidth();
		float height = getHeight();
		fillWidth = width - (widthPad * 2f);
		fillHeight = height - (heightPad * 2f);
		fillX = (width - fillWidth) / 2f;
		fillY = (height - fillHeight) / 2f;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Makes sure layout has run so the fill rectangle is current before drawing.
		validate();

		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		// With transform on, the actor's position is in the matrix, so drawing starts at the local
		// origin.
		if (isTransform()) {
			applyTransform(batch, computeTransform());
			drawBackground(batch, 0f, 0f);
			drawFill(batch, 0f, 0f);
			drawChildren(batch, parentAlpha);
			resetTransform(batch);
		} else {
			drawBackground(batch, getX(), getY());
			drawFill(batch, getX(), getY());
			drawChildren(batch, parentAlpha);
		}
	}

	protected void drawBackground(Batch batch, float x, float y) {
		if (background == null)
			return;
		background.draw(batch, x, y, getWidth(), getHeight());
	}

	protected void drawFill(Batch batch, float x, float y) {
		if (fill == null)
			return;
		// Flushing before the scissor stops earlier batched sprites from being clipped; the flush
		// after draws the fill while the clip is still active.
		batch.flush();
		float fillW = fillWidth * currentPercent;
		if (clipBegin(fillX + x, fillY + y, fillW, fillHeight)) {
			// The fill is drawn at full width and the clip shows only the progress part, so the
			// drawable is never stretched. At 0%, clipBegin gets zero width and nothing is drawn.
			fill.draw(batch, x + fillX, y + fillY, fillWidth, fillHeight);
			batch.flush();
			clipEnd();
		}
	}

	/**
	 * Overridable hook with an empty body, called from act on every progress step.
	 */
	public void onPercentChanged(float percent) {

	}

	static public class UIProgressBarStyle {
		public Drawable background, fill;
		public float heightPad, widthPad;
	}
}
