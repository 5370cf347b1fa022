/*
 * Draws a vertical strip from one texture region split into three pieces: a top cap of capHeight
 * rows, the same cap flipped upside down as the bottom, and the rows between them stretched as a
 * nine-patch. Cap heights follow the drawn width, so the caps keep their aspect ratio, and they
 * are recomputed only when the size changes. Drawing sets the batch to this drawable's color for
 * its three draws and then restores the batch's previous color. tint returns a copy that shares
 * the regions and patch but has another color.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public class VerticalSideDrawable extends BaseDrawable {

	private float topHeight;
	private float bottomHeight;
	private TextureRegion topRegion, bottomRegion;
	private NinePatch patch;
	private float topRatio, bottomRatio;
	private float height, width;
	private Color color;

	public VerticalSideDrawable(TextureRegion sidePatch, int capHeight) {
		this.topRegion = new TextureRegion(sidePatch, 0, 0, sidePatch.getRegionWidth(), capHeight);
		this.bottomRegion = new TextureRegion(topRegion);
		bottomRegion.flip(false, true);

		// The middle keeps what is left after both caps. For example, a 20x100 region with
		// capHeight 10 gives a 20x10 cap and a 20x80 middle, whose one-pixel nine-patch borders
		// are not stretched.
		TextureRegion tempMid = new TextureRegion(sidePatch, 0, capHeight, sidePatch.getRegionWidth(), sidePatch.getRegionHeight() - capHeight * 2);
		this.patch = new NinePatch(tempMid, 1, 1, 1, 1);

		// Height per unit of width. For a 20x10 cap this is 0.5, so drawing 40 wide makes each cap
		// 20 high.
		this.topRatio = topRegion.getRegionHeight() / ((float) topRegion.getRegionWidth());
		this.bottomRatio = topRatio;
		this.color = Color.valueOf("#FFFFFF");
	}

	public VerticalSideDrawable(TextureRegion sidePatch, int capHeight, int insidePad) {
		this.topRegion = new TextureRegion(sidePatch, 0, 0, sidePatch.getRegionWidth(), capHeight);
		this.bottomRegion = new TextureRegion(topRegion);
		bottomRegion.flip(false, true);

		TextureRegion tempMid = new TextureRegion(sidePatch, 0, capHeight, sidePatch.getRegionWidth(), sidePatch.getRegionHeight() - capHeight * 2);
		// Same split as the other constructor, but the left and right nine-patch borders are
		// insidePad pixels wide instead of one.
		this.patch = new NinePatch(tempMid, insidePad, insidePad, 1, 1);

		this.topRatio = topRegion.getRegionHeight() / ((float) topRegion.getRegionWidth());
		this.bottomRatio = topRatio;
		this.color = Color.valueOf("#FFFFFF");
	}

	public VerticalSideDrawable(VerticalSideDrawable drawable) {
		this.topRegion = drawable.topRegion;
		this.bottomRegion = drawable.bottomRegion;
		this.patch = drawable.patch;
		this.topRatio = drawable.topRatio;
		this.bottomRatio = drawable.bottomRatio;
		this.color = drawable.color;
	}

	private void layout(float width, float height) {
		// Cap heights depend only on width, so the cached values stay valid until the drawn size
		// changes.
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;

			this.topHeight = topRatio * width;
			this.bottomHeight = bottomRatio * width;
		}
	}

	@Override
	public void draw(Batch batch, float x, float y, float width, float height) {
		// Copied because the batch may hand back its own Color instance, which the setColor call
		// below would overwrite.
		Color batchColor = new Color(batch.getColor());
		batch.setColor(color);
		layout(width, height);
		batch.draw(bottomRegion, x, y, width, bottomHeight);
		batch.draw(topRegion, x, y + height - topHeight, width, topHeight);
		// The middle starts just above the bottom cap and fills only the height left over by the
		// two caps.
		patch.draw(batch, x, y + bottomHeight, width, height - (bottomHeight + topHeight));
		batch.setColor(batchColor);
	}

	public VerticalSideDrawable tint(Color tintColor) {
		VerticalSideDrawable tintDrawable = new VerticalSideDrawable(this);
		tintDrawable.color = tintColor;
		return tintDrawable;
	}
}
