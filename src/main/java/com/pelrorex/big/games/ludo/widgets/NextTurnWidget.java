/*
 * Builds a "Next turn" speech-bubble marker: a localized label drawn over a pill-shaped
 * background, with a dot rotated 45 degrees into a diamond that sits below the label as a pointer.
 * All sizes come from the label font's line height, and the group is sized to enclose both parts.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.TextDataPool;

public class NextTurnWidget extends Group {

	public NextTurnWidget(LudoGameWorld world) {
		setName("NextTurnWidget");

		UILabel.UILabelStyle style = FontAssets.labelStyle(
				FontType.BOLD, 14f, Color.valueOf("000000")
		);
		style.fontColor = Color.BLACK;
		style.background = new NextTurnDrawable(world.screen.gameAssets);

		UILabel nextTurnLabel = new UILabel(
				TextDataPool.getInstance().getLocalizedString(
						"nextTurn_GSL", "Next turn"
				), style
		);
		nextTurnLabel.setAlignment(Align.center);
		nextTurnLabel.pack();
		// The height is 1.2 line heights; the width stays the packed text width, and the pill's
		// round ends reach past it.
		nextTurnLabel.setSize(nextTurnLabel.getWidth(), style.fontStyle.getLineHeight() * 1.2f);

		NinePatchDrawable drawable = new NinePatchDrawable(
				new NinePatch(
						world.screen.gameAssets.findRegion("img_dot"),
						1, 1, 1, 1
				)
		);
		Image dotImage = new Image(drawable);
		// For a label 20 high the dot is 12 square and the group is 26 high: the dot spans 0 to 12
		// and the label 6 to 26, so the diamond's upper half lies behind the label, which is added
		// later and drawn over it.
		dotImage.setSize(nextTurnLabel.getHeight() * 0.6f, nextTurnLabel.getHeight() * 0.6f);
		dotImage.setOrigin(dotImage.getWidth() / 2F, dotImage.getHeight() / 2F);
		dotImage.setRotation(45f);

		setSize(
				nextTurnLabel.getWidth(),
				nextTurnLabel.getHeight() + dotImage.getHeight() / 2f
		);
		dotImage.setPosition((getWidth() - dotImage.getWidth()) / 2f, 0f);
		addActor(dotImage);
		nextTurnLabel.setPosition(0f, getHeight() - nextTurnLabel.getHeight());
		addActor(nextTurnLabel);
	}

	/**
	 * Draws a pill: a circle whose diameter equals the height, centered on each vertical edge,
	 * with the stretched dot patch across the full width, so the shape reaches height / 2 beyond
	 * each side.
	 */
	private class NextTurnDrawable extends BaseDrawable {

		private Drawable sideDrawable;
		private Drawable centerDrawable;

		public NextTurnDrawable(GameAssets gameAssets) {
			centerDrawable = new NinePatchDrawable(
					new NinePatch(
							gameAssets.findRegion("img_dot"),
							1, 1, 1, 1
					)
			);
			centerDrawable.setMinWidth(2f);
			centerDrawable.setMinHeight(2f);

			sideDrawable = new TextureRegionDrawable(
					gameAssets.findRegion("img_circle")
			);
			sideDrawable.setMinWidth(2f);
			sideDrawable.setMinHeight(2f);
		}

		@Override
		public void draw(Batch batch, float x, float y, float width, float height) {
			sideDrawable.draw(batch, x - height / 2f, y, height, height);
			sideDrawable.draw(batch, x + width - height / 2f, y, height, height);
			centerDrawable.draw(batch, x, y, width, height);
		}
	}
}
