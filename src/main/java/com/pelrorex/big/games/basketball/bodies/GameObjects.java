package com.pelrorex.big.games.basketball.bodies;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Shared by Board, Blocker and Ground. Only Ground's init() does any work.
 */
public interface GameObjects {
	/**
	 * init() sets up bodies, fixtures, shapes, images etc.
	 */
	public void init();
	/**
	 * Updates the object over time.
	 * @param delta
	 */
	public void update(float delta);
	/**
	 * Draws the game object.
	 * @param batch
	 * @param parentAlpha
	 */
	public void draw(Batch batch, float parentAlpha);
}
