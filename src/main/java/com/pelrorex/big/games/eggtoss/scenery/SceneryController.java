/*
 * Builds the scrolling background as a vertical stack of tiles, added upward from baseY, with
 * forest, sky or space art chosen by the height it is given. The constructor makes the three
 * layers and places one forest base tile. addScene then picks the layer for the current height and
 * appends base or repeated tiles through backLayer, each tile moving baseY up by its own height.
 * Tiles live in the shared actors list, which draw walks each frame and from which each tile
 * removes itself once it has scrolled below the limit.
 */
package com.pelrorex.big.games.eggtoss.scenery;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.pelrorex.big.games.eggtoss.EggTossWorld;
import com.pelrorex.big.games.eggtoss.scenery.layers.BackLayer;
import com.pelrorex.big.games.eggtoss.scenery.layers.ForestLayer;
import com.pelrorex.big.games.eggtoss.scenery.layers.SkyLayer;
import com.pelrorex.big.games.eggtoss.scenery.layers.SpaceLayer;

import java.util.ArrayList;
import java.util.List;

public class SceneryController {

	private BackLayer skyLayer;
	private BackLayer forestLayer;
	private BackLayer spaceLayer;
	/**
	 * The layer that addBaseActor and addRepeatedActors take tiles from; addScene swaps it when
	 * the height band changes.
	 */
	private BackLayer backLayer;

	/**
	 * Bottom edge for the next tile; starts at 0 and only grows as tiles are added.
	 */
	private float baseY;

	public List<BackLayer.BackActor> actors;

	public EggTossWorld eggTossWorld;
	private float targetY;
	private float currentY;
	private float y;

	private float leftSpace;

	/**
	 * Band (FOREST, SKY or SPACE) whose base tile has last been placed; addScene compares against
	 * it to detect a band change.
	 */
	private int layerState;

	private final int FOREST = 0;
	private final int SKY    = 1;
	private final int SPACE  = 2;

	public SceneryController(EggTossWorld eggTossWorld) {
		this.eggTossWorld = eggTossWorld;

		this.actors = new ArrayList<BackLayer.BackActor>();

		this.forestLayer = new ForestLayer(this, eggTossWorld.screen.gameAssets.findRegion("basef"), eggTossWorld.screen.gameAssets.findRegion("repeatf"));
		this.skyLayer = new SkyLayer(this, eggTossWorld.screen.gameAssets.findRegion("basesk"), eggTossWorld.screen.gameAssets.findRegion("repeatsk"));
		this.spaceLayer = new SpaceLayer(this, eggTossWorld.screen.gameAssets.findRegion("basesp"), eggTossWorld.screen.gameAssets.findRegion("repeatsp"));

		this.backLayer = forestLayer;

		// baseY is still 0 here, so it is not above middleY, and the forest base tile goes at y 0
		// whenever worldHeight is positive.
		addBaseActor(eggTossWorld.worldHeight, eggTossWorld.worldHeight);

		layerState = FOREST;
	}

	public void updateScene(float delta) {
		// The resulting y is the offset that draw adds to every tile's position.
		this.y = currentY + (targetY - currentY)*delta;
	}

	public void draw(SpriteBatch batch, float limitY) {
		for (BackLayer.BackActor actor : actors)
			actor.draw(batch, y, limitY);
	}

	/**
	 * A height up to 20 is forest, up to 50 sky and above that space, so 35 gives SKY. On a band
	 * change the new layer's base tile is tried first, and layerState moves on only if it is
	 * added. If it isn't, backLayer goes back to the previous layer and repeated tiles are
	 * appended instead. Any change to a band other than SKY tries the space layer, with sky as the
	 * fallback.
	 */
	public void addScene(float deltaHeight, float height, float middleY) {
		int currentLayer;
		if (height <= 20)
			currentLayer = FOREST;
		else if (height <= 50)
			currentLayer = SKY;
		else
			currentLayer = SPACE;

		if (currentLayer != layerState) {
			if (currentLayer == SKY) {
				backLayer = skyLayer;
				if (addBaseActor(deltaHeight, middleY))
					layerState = currentLayer;
				else {
					backLayer = forestLayer;
					addRepeatedActors(deltaHeight, middleY);
				}
			} else {
				backLayer = spaceLayer;
				if (addBaseActor(deltaHeight, middleY))
					layerState = currentLayer;
				else {
					backLayer = skyLayer;
					addRepeatedActors(deltaHeight, middleY);
				}
			}
		} else {
			addRepeatedActors(deltaHeight, middleY);
		}
	}

	/**
	 * Adds nothing and returns false when deltaHeight isn't positive or baseY is already above
	 * middleY.
	 */
	public boolean addBaseActor(float deltaHeight, float middleY) {
		if (deltaHeight > 0 && baseY <= middleY) {
			// numWidth is deltaHeight over baseHeight rounded up, but this method adds at most one
			// base tile per call.
			int numWidth = (int) (deltaHeight / backLayer.baseHeight);
			if (deltaHeight % backLayer.baseHeight > 0) {
				numWidth++;
			}

			if (numWidth > 0) {
				BackLayer.BackActor actor = backLayer.getBaseActor(baseY);

				baseY += backLayer.baseHeight;

				actors.add(actor);

				return true;
			}
		}
		return false;
	}

	public boolean addRepeatedActors(float deltaHeight, float middleY) {
		if (deltaHeight > 0 && baseY <= middleY) {
			// The count is taken in repeat heights, and each actor advances baseY by repeatHeight.
			int numWidth = (int) (deltaHeight / backLayer.repeatHeight);
			if (deltaHeight % backLayer.repeatHeight > 0) {
				numWidth++;
			}

			// Appends ceil(deltaHeight / repeatHeight) tiles. For example, deltaHeight 500 with
			// repeatHeight 240 gives 2 plus 1 for the remainder, so 3 tiles are added and baseY
			// grows by 720.
			for (int i = 0; i < numWidth; i++) {
				BackLayer.BackActor actor = backLayer.getRepeatedActor(baseY);
				baseY += backLayer.repeatHeight;

				float repeatHeight = backLayer.repeatHeight;

				actors.add(actor);
			}

			return true;
		}

		return false;
	}
}
