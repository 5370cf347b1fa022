/*
 * Draws the net-line texture region as a thin 1.52 by 0.1 sprite that follows the board's body.
 * The constructor calls init, so gameAssets and board are assigned before it runs. Each draw call
 * re-anchors the sprite to the board before drawing it.
 */
package com.pelrorex.big.games.basketball.bodies;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.pelrorex.big.utils.GameAssets;

public class NetLine implements GameObjects {

	
	
	private Board board;

	public TextureRegion netLine;
	private Sprite netLineSprite;
	private World world;
	private GameAssets gameAssets;

	public NetLine(World world, Board board, GameAssets gameAssets) {
		this.board = board;
		this.world = world;
		this.gameAssets = gameAssets;
		init();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// This overwrites the init position on every call. At 1.52 wide, the sprite spans from the
		// board's x − 0.77 to x + 0.75.
		netLineSprite.setPosition(board.pbody.getPosition().x - 0.77f,
				board.pbody.getPosition().y - 0.56f);
		netLineSprite.draw(batch);
	}

	@Override
	public void init() {
		netLine = this.gameAssets.findRegion("netline");

		netLineSprite = new Sprite(netLine);
		netLineSprite
				.setPosition(board.pbody.getPosition().x - 0.84f, board.pbody
						.getPosition().y - 0.5f);

		netLineSprite.setSize(1.52f, 0.1f);
	}

	@Override
	public void update(float deltaTime) {
	}
}
