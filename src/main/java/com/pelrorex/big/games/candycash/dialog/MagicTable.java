/*
 * A scene2d Table that draws its background drawable tinted by its own background colour instead
 * of the table's colour. The table's alpha, the tint's alpha and the parent alpha are multiplied
 * together, and the batch colour is restored after drawing so later draws keep their own tint.
 */
package com.pelrorex.big.games.candycash.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MagicTable extends Table {
	private Color backgroundColor = Color.WHITE;
	private Drawable backgroundDrawable;

	public MagicTable() {

	}

	public MagicTable(Drawable background, String backgroundColor) {
		this.backgroundDrawable = background;
		this.backgroundColor = Color.valueOf(backgroundColor);
	}

	public MagicTable(Drawable background) {
		this(background, "ffffff");
	}

	public void setBackgroundDrawable(Drawable drawable) {
		backgroundDrawable = drawable;
	}

	public void changeColor(Color color) {
		backgroundColor = color;
	}

	@Override
	protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
		// With no drawable, as after the no-argument constructor, no background is drawn.
		if (backgroundDrawable != null) {
			// The copy is kept because setColor below would otherwise change the object getColor
			// returned.
			Color color = batch.getColor().cpy();
			// Example: table alpha 0.5, tint alpha 1 and parent alpha 0.8 give a final alpha of
			// 0.4.
			float a = getColor().a * backgroundColor.a;
			batch.setColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, a * parentAlpha);
			backgroundDrawable.draw(batch, x, y, getWidth(), getHeight());
			batch.setColor(color);
		}
	}
}
