/*
 * Base type for one background band. It holds the band's base and repeat texture regions, scaled
 * to world width, and hands out BackActor tiles that subclasses create and draw. Each BackActor
 * keeps a link to the controller so it can drop itself from the shared actors list.
 */
package com.pelrorex.big.games.eggtoss.scenery.layers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.eggtoss.scenery.SceneryController;

public abstract class BackLayer {

	/**
	 * Subclasses toggle this on each repeated tile to alternate between repeatRegion1 and its
	 * mirrored copy.
	 */
	public boolean repeat;

	public float width, height;

	public SceneryController controller;

	public TextureRegion baseRegion;
	public TextureRegion repeatRegion1, repeatRegion2;

	public float baseWidth, baseHeight;
	public float repeatWidth, repeatHeight;

	public float worldWidth, worldHeight;

	public BackLayer(SceneryController controller, TextureRegion baseRegion, TextureRegion repeatRegion1) {
		this.controller = controller;
		this.baseRegion  = baseRegion;
		this.repeatRegion1 = repeatRegion1;

		// Copy flipped vertically, so neighbouring repeated tiles can alternate between the normal
		// and the upside-down image.
		this.repeatRegion2 = new TextureRegion(this.repeatRegion1);
		this.repeatRegion2.flip(false, true);

		baseWidth = controller.eggTossWorld.worldWidth;
		// The height keeps the region's aspect ratio at full world width; a width of 480 and a
		// 512×256 region give 240.
		baseHeight = baseWidth * baseRegion.getRegionHeight()/baseRegion.getRegionWidth();

		repeatWidth = controller.eggTossWorld.worldWidth;
		repeatHeight = repeatWidth * repeatRegion1.getRegionHeight()/repeatRegion1.getRegionWidth();

		this.worldWidth = controller.eggTossWorld.worldWidth;
		this.worldHeight = controller.eggTossWorld.worldHeight;
	}

	public abstract BackActor getBaseActor(float y);
	public abstract BackActor getRepeatedActor(float y);
	public abstract void free(BackActor actor);


	public static class BackActor {

		private SceneryController controller;

		public BackLayer backLayer;

		public float topBounds;

		public BackActor(SceneryController controller, BackLayer backLayer) {
			this.controller = controller;
			this.backLayer = backLayer;
		}

		/**
		 * Removes this tile from controller.actors, then passes it to the layer's free hook.
		 */
		public void free() {
			controller.actors.remove(this);
			backLayer.free(this);
		}

		/**
		 * Subclasses draw at their own y plus the scroll offset y, and free themselves once their
		 * top falls below bottomDistance.
		 */
		public void draw(SpriteBatch spriteBatch, float y, float bottomDistance) {

		}
	}
}
