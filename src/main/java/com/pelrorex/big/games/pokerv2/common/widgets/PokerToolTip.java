/*
 * Shows a short text bubble, with a separate anchor icon that the caller places freely; both are
 * restyled from a tool tip style. show(duration) pops the bubble up from zero scale about its
 * bottom centre, holds it, then shrinks and hides it. show() only pops it up, and hide stops
 * animations and clears the text. The background is tinted with backgroundColor, which
 * setToolTipColor also applies to the icon, and the bubble always draws at full parent alpha.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.pokerv2.common.styles.PokerToolTipStyle;
import com.pelrorex.big.ui.widgets.label.UILabel;

public class PokerToolTip extends Table {

	/**
	 * This must be set before the first draw, because drawBackground reads its components and the
	 * constructor leaves it unset.
	 */
	public Color backgroundColor;

	protected final Vector2 localPosition = new Vector2();

	public PokerToolTipStyle style;
	public Image iconImage;
	public UILabel label;

	public PokerToolTip(PokerToolTipStyle style) {
		setTransform(true);
		setFillParent(false);

		this.style = style;

		// The icon is added as a free actor, not a table cell, so the table layout ignores it and
		// it keeps whatever position setAnchorPosition gives it.
		addActor(iconImage = new Image());

		label = new UILabel("", style.labelStyle);
		label.setAlignment(Align.center);
		add(label).expand().fill();

		setTouchable(Touchable.disabled);
		// hide calls setText, which reads style.height, so this.style has to be assigned above
		// this call.
		hide();

		padLeft(style.pad);
		padRight(style.pad);

		setStyle(style);
	}

	public void setStyle(PokerToolTipStyle style) {
		this.style = style;

		setBackground(style.background);
		iconImage.setDrawable(style.icon);
		iconImage.setSize(style.iconWidth, style.iconHeight);
		iconImage.setOrigin(style.iconWidth / 2f, style.iconHeight / 2f);

		padLeft(style.pad);
		padRight(style.pad);

		// pack sets the width from the padded label and background, and the height is then forced
		// to the style's fixed height.
		pack();
		setSize(getWidth(), style.height);
	}

	public PokerToolTipStyle getStyle() {
		return style;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Parent alpha is replaced by 1, so a fading parent does not fade the tool tip.
		super.draw(batch, 1);
	}

	@Override
	protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
		Color color = getColor();
		// The background is tinted by backgroundColor instead of the actor's colour. The batch
		// colour saved before drawing is restored afterwards so later draws are not tinted.
		batch.setColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a * parentAlpha);
		getBackground().draw(batch, x, y, getWidth(), getHeight());
		batch.setColor(color);
	}

	public void setText(String data) {
		label.setText(data);
		pack();
		setSize(getWidth(), style.height);
	}

	public void wrapText() {
		label.setWrap(true);
	}

	public void setTextAlign(int align) {
		label.setAlignment(align);
	}

	public void setToolTipColor(Color color) {
		backgroundColor = color;
		iconImage.setDrawable(style.icon.tint(color));
	}

	public void setToolTipTextColor(Color color) {
		// Builds a new label style from the tool tip's label style and changes only its font
		// colour.
		UILabel.UILabelStyle labelStyle = new UILabel.UILabelStyle(style.labelStyle);
		labelStyle.fontColor = color;
		label.setStyle(labelStyle);
	}

	public void setAnchorPosition(float x, float y) {
		iconImage.setPosition(x, y);
	}

	public float getAnchorX() {
		return iconImage.getX();
	}

	public float getAnchorY() {
		return iconImage.getY();
	}

	public float getAnchorWidth() {
		return iconImage.getWidth();
	}

	public float getAnchorHeight() {
		return iconImage.getHeight();
	}

	public void setAnchorRotation(float angle) {
		iconImage.setRotation(angle);
	}

	public void show(float duration) {
		// The origin is set to the bottom centre so the bubble grows up from its base and shrinks
		// back to it. clearActions then drops any animation still running.
		setOrigin(getWidth() / 2f, 0);
		setScale(0, 0);
		setVisible(true);
		clearActions();
		// The bubble stays on screen for about duration plus 0.3 s. It ends invisible but keeps
		// its text, unlike hide.
		addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f), Actions.delay(duration), Actions.scaleTo(0, 0, 0.1f), Actions.visible(false)));
	}

	public void show() {
		// The origin is not reset here, so the bubble scales about whatever origin is already set.
		setScale(0, 0);
		setVisible(true);
		clearActions();
		addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f)));
	}

	public void hide() {
		// Actions are cleared first so that a pending scale or visible(false) step cannot change
		// the bubble after it is hidden.
		clearActions();
		setText("");
		setVisible(false);
	}
}
