/*
 * Draws the forest band. Each tile draws a screen-sized bg region, then its base or repeat region,
 * then 2 to 4 branch sprites placed at random heights along either side edge. Repeated tiles and
 * branch sprites come from libGDX Pools, while base tiles are built new. A tile that has scrolled
 * fully below the draw limit schedules its own free, which removes it from the controller list and
 * returns its branches to frontPool.
 */
package com.pelrorex.big.games.eggtoss.scenery.layers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.pelrorex.big.games.eggtoss.scenery.SceneryController;

import java.util.ArrayList;
import java.util.List;

public class ForestLayer extends BackLayer {

	private ForestActorPool pool;
	private FrontActorPool frontPool;

	private TextureRegion bg;
	private TextureRegion rightBranch;
	private TextureRegion leftBranch;

	public ForestLayer(SceneryController controller, TextureRegion baseRegion, TextureRegion repeatRegion1) {
		super(controller, baseRegion, repeatRegion1);

		bg = controller.eggTossWorld.screen.gameAssets.findRegion("bg");

		rightBranch = controller.eggTossWorld.screen.gameAssets.findRegion("branch");

		leftBranch = new TextureRegion(rightBranch);
		// Mirrored horizontally so the same branch art can hang from the opposite edge.
		leftBranch.flip(true, false);

		pool = new ForestActorPool(this.controller, this);
        frontPool = new FrontActorPool();
	}

	@Override
	public BackActor getBaseActor(float y) {
        ForestBackActor actor = new ForestBackActor(controller, this);
        actor.setProp(baseRegion, y, 2);
		return actor;
	}

	@Override
	public BackActor getRepeatedActor(float y) {
        ForestBackActor actor = pool.obtain();
		// MathUtils.random(2, 4) includes both ends, so a repeated tile gets 2, 3 or 4 branches.
		// repeat flips after each call, so successive tiles alternate between the plain and the
		// flipped region.
		actor.setProp(repeat?repeatRegion2:repeatRegion1, y, MathUtils.random(2, 4));
		repeat = !repeat;
		return actor;
	}

	@Override
	public void free(BackActor actor) {

	}

	private class ForestBackActor extends BackActor {

		private TextureRegion region;

		private List<ForestFrontActor> frontActors;

		private float width, height;

		private float y;

		public ForestBackActor(SceneryController controller, BackLayer backLayer) {
			super(controller, backLayer);

			frontActors = new ArrayList<ForestFrontActor>();
		}

		/**
		 * Resets a tile that may be reused from the pool: the old branch list is cleared, then n
		 * new branches are taken from frontPool.
		 */
		public void setProp(TextureRegion region, float y, int n) {
			this.region = region;
			this.width = worldWidth;
			this.height = width * region.getRegionHeight()/region.getRegionWidth();

			this.y = y;

			this.frontActors.clear();

			for (int i = 0; i < n; i++) {
				boolean rightSide = MathUtils.randomBoolean();
                ForestFrontActor frontActor = frontPool.obtain();
				if (rightSide) {
					// Branch width is 25% to 40% of the world width, and its height follows the
					// region's aspect ratio. Its bottom is offset by 0 to tile height minus branch
					// height from the tile's y, which keeps it inside the tile. A 240 tall tile
					// and a 60 tall branch give an offset between 0 and 180.
					float width = MathUtils.random(worldWidth*0.25f, worldWidth*0.4f);
					float height = width * leftBranch.getRegionHeight()/leftBranch.getRegionWidth();

					// leftBranch sits flush against the left edge at x 0.
					frontActor.set(leftBranch, 0, y + MathUtils.random(0, this.height - height), width, height);
				} else {
					float width = MathUtils.random(worldWidth*0.25f, worldWidth*0.4f);
					float height = width * rightBranch.getRegionHeight()/rightBranch.getRegionWidth();

					// rightBranch sits flush against the right edge, at worldWidth minus its
					// width.
					frontActor.set(rightBranch, worldWidth - width, y + MathUtils.random(0, this.height - height), width, height);
				}
				frontActors.add(frontActor);
			}
		}

		@Override
		public void draw(SpriteBatch spriteBatch, float y, float bottomDistance) {
			// bg covers a full world height from the tile's position and is drawn first, so the
			// tile region and the branches appear over it.
			spriteBatch.draw(bg, 0, y+this.y, worldWidth, worldHeight);
			spriteBatch.draw(region, 0, y+this.y, width, height);

			for (ForestFrontActor actor : frontActors)
				actor.draw(spriteBatch, y);

			// Once the tile's top is below bottomDistance, the free is posted through
			// Gdx.app.postRunnable to run later. This keeps the tile from leaving
			// controller.actors while draw is still looping over that list.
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
			for (ForestFrontActor actor : frontActors)
                frontPool.free(actor);
		}
	}

	private class ForestFrontActor {

		private TextureRegion region;

		private float x, y;
		private float width, height;

		public ForestFrontActor() {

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

	private class FrontActorPool extends Pool<ForestFrontActor> {

		@Override
		protected ForestFrontActor newObject() {
			return new ForestFrontActor();
		}
	}

	/**
	 * Pool that makes tiles bound to this layer and the controller; getRepeatedActor obtains from
	 * it.
	 */
	private class ForestActorPool extends Pool<ForestBackActor> {

        private SceneryController controller;
        private BackLayer layer;

        public ForestActorPool(SceneryController controller, BackLayer layer) {
            this.controller = controller;
            this.layer = layer;
        }

        @Override
        protected ForestBackActor newObject() {
            return new ForestBackActor(controller, layer);
        }
    }
}
