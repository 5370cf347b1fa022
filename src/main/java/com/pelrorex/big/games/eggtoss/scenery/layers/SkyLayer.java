/*
 * Draws the sky band. Each tile draws its base or repeat region with one cloud overlay of the same
 * size and position on top. Repeated tiles come from backPool, base tiles are built new, and every
 * setProp takes a fresh cloud from frontPool. A tile scrolled fully below the draw limit posts its
 * own free, which removes it from the controller list and returns the cloud to frontPool.
 */
package com.pelrorex.big.games.eggtoss.scenery.layers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;
import com.pelrorex.big.games.eggtoss.scenery.SceneryController;

public class SkyLayer extends BackLayer {

	private SkyActorPool backPool;
	private SkyFrontActorPool frontPool;

	private TextureRegion baseFront;
	private TextureRegion repeatFront;

	public SkyLayer(SceneryController controller, TextureRegion baseRegion, TextureRegion repeatRegion1) {
		super(controller, baseRegion, repeatRegion1);
		backPool = new SkyActorPool(this.controller, this);

		// Cloud overlays: basecloud goes on the base tile, repeatcloud on repeated tiles.
		baseFront = controller.eggTossWorld.screen.gameAssets.findRegion("basecloud");
		repeatFront = controller.eggTossWorld.screen.gameAssets.findRegion("repeatcloud");

		frontPool = new SkyFrontActorPool();
	}

	@Override
	public BackActor getBaseActor(float y) {
		SkyBackActor actor = new SkyBackActor(controller, this);
		actor.setProp(baseRegion, baseFront, y);
		return actor;
	}

	@Override
	public BackActor getRepeatedActor(float y) {
		SkyBackActor actor = backPool.obtain();
		// Repeated tiles alternate between repeatRegion1 and its flipped copy, while the overlay
		// uses repeatFront unflipped every time.
		actor.setProp(repeat?repeatRegion2:repeatRegion1, repeatFront, y);
		repeat = !repeat;
		return actor;
	}

	@Override
	public void free(BackActor actor) {

	}

	private class SkyBackActor extends BackActor {

		private TextureRegion region;

		private SkyFrontActor frontActor;

		private float width, height;

		private float y;

		public SkyBackActor(SceneryController controller, BackLayer backLayer) {
			super(controller, backLayer);
		}

		/**
		 * Sizes the tile to world width with the region's aspect ratio, then sets a newly obtained
		 * cloud to cover exactly the same rectangle.
		 */
		public void setProp(TextureRegion region, TextureRegion frontRegion, float y) {
			this.region = region;
			this.width = worldWidth;
			this.height = width * region.getRegionHeight()/region.getRegionWidth();

			this.y = y;

			frontActor = frontPool.obtain();
			frontActor.set(frontRegion, 0, y, width, height);
		}

		@Override
		public void draw(SpriteBatch spriteBatch, float y, float bottomDistance) {
			spriteBatch.draw(region, 0, y+this.y, width, height);
			// The cloud is drawn after the tile region, so it appears on top.
			frontActor.draw(spriteBatch, y);

			// The free goes through Gdx.app.postRunnable so that removal from controller.actors
			// waits until the draw loop over that list has finished.
			if (y + this.y + this.height < bottomDistance) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						free();
					}
				});
			}
		}

		@Override
		public void free() {
			super.free();
			// frontActor stays null only if setProp never ran on this tile.
			if (frontActor != null)
				frontPool.free(frontActor);
		}
	}

	private class SkyFrontActor {

		private TextureRegion region;

		private float x, y;
		private float width, height;

		public SkyFrontActor() {

		}

		public void set(TextureRegion region, float x, float y, float width, float height) {
			this.region = region;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		public void draw(SpriteBatch spriteBatch, float y) {
			spriteBatch.draw(region, x, y+this.y, width, height);
		}
	}

	private class SkyFrontActorPool extends Pool<SkyFrontActor> {

		@Override
		protected SkyFrontActor newObject() {
			return new SkyFrontActor();
		}
	}

	/**
	 * Pool that makes sky tiles bound to this layer; getRepeatedActor obtains from it.
	 */
	private class SkyActorPool extends Pool<SkyBackActor> {

		private SceneryController controller;
		private BackLayer layer;

		public SkyActorPool(SceneryController controller, BackLayer layer) {
			this.controller = controller;
			this.layer = layer;
		}

		@Override
		protected SkyBackActor newObject() {
			return new SkyBackActor(controller, layer);
		}
	}
}
