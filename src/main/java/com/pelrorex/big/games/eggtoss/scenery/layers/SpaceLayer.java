/*
 * Draws the space band. Each tile draws its base or repeat region with one asteroid overlay
 * covering the same rectangle. Repeated tiles come from backPool, base tiles are built new, and
 * every setProp takes a fresh overlay from frontPool. A tile scrolled fully below the draw limit
 * posts its own free, which removes it from the controller list and returns the overlay to
 * frontPool.
 */
package com.pelrorex.big.games.eggtoss.scenery.layers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;
import com.pelrorex.big.games.eggtoss.scenery.SceneryController;

public class SpaceLayer extends BackLayer {

	private SpaceBackActorPool backPool;
	private SpaceFrontActorPool frontPool;

	private TextureRegion baseFront;
	private TextureRegion repeatFront;

	public SpaceLayer(SceneryController controller, TextureRegion baseRegion, TextureRegion repeatRegion1) {
		super(controller, baseRegion, repeatRegion1);
		backPool = new SpaceBackActorPool(this.controller, this);

		// Asteroid overlays: baseasteriod goes on the base tile, repeatasteriod on repeated tiles.
		baseFront = controller.eggTossWorld.screen.gameAssets.findRegion("baseasteriod");
		repeatFront = controller.eggTossWorld.screen.gameAssets.findRegion("repeatasteriod");

		frontPool = new SpaceFrontActorPool();
	}

	@Override
	public BackActor getBaseActor(float y) {
		SpaceBackActor actor = new SpaceBackActor(controller, this);
		actor.setProp(baseRegion, baseFront, y);
		return actor;
	}

	@Override
	public BackActor getRepeatedActor(float y) {
		SpaceBackActor actor = backPool.obtain();
		// repeat flips after each repeated tile, so tiles alternate between repeatRegion1 and its
		// vertically flipped copy; the overlay is not flipped.
		actor.setProp(repeat?repeatRegion2:repeatRegion1, repeatFront, y);
		repeat = !repeat;
		return actor;
	}

	@Override
	public void free(BackActor actor) {

	}

	private class SpaceBackActor extends BackActor {

		private TextureRegion region;

		private SpaceFrontActor frontActor;

		private float width, height;

		private float y;

		public SpaceBackActor(SceneryController controller, BackLayer backLayer) {
			super(controller, backLayer);
		}

		/**
		 * Height follows the region's aspect ratio at world width, so a 512×256 region at width
		 * 480 gives 240. The overlay obtained here takes the same x 0, y, width and height.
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
			// The overlay is drawn after the tile region, so it appears over it.
			frontActor.draw(spriteBatch, y);

			// Freeing is deferred with Gdx.app.postRunnable because draw is called from the
			// controller's loop over actors, and super.free removes from that same list.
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

	private class SpaceFrontActor {

		private TextureRegion region;

		private float x, y;
		private float width, height;

		public SpaceFrontActor() {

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

	private class SpaceFrontActorPool extends Pool<SpaceFrontActor> {

		@Override
		protected SpaceFrontActor newObject() {
			return new SpaceFrontActor();
		}
	}

	/**
	 * Pool that makes space tiles bound to this layer and the controller; getRepeatedActor obtains
	 * from it.
	 */
	private class SpaceBackActorPool extends Pool<SpaceBackActor> {

		private SceneryController controller;
		private BackLayer layer;

		public SpaceBackActorPool(SceneryController controller, BackLayer layer) {
			this.controller = controller;
			this.layer = layer;
		}

		@Override
		protected SpaceBackActor newObject() {
			return new SpaceBackActor(controller, layer);
		}
	}
}
