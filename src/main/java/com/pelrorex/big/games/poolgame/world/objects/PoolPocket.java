/*
 * Builds a pocket as a Box2D body from a caller-supplied definition and registers it with the
 * world. The constructor must create the body before it attaches the fixture, because
 * attachFixture works on that body.
 */
package com.pelrorex.big.games.poolgame.world.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.world.PoolWorld;

public class PoolPocket extends PoolObject {
	
	public static class PoolPocketDef {
		public BodyDef bodyDef;
		public FixtureDef fixtureDef;
	}
	
	public int pocketIndex;
	private PoolPocketDef pocketDef;
	private Vector2 position;
	
	public PoolPocket(PoolWorld world, PoolPocketDef spriteDef, Vector2 position, int pocketIndex) {
		super(world);
		this.pocketDef = spriteDef;
		// Copies the position, so later changes to the caller's vector do not move this pocket.
		this.position = new Vector2(position);
		this.pocketIndex = pocketIndex;
		createBody();
		attachFixture();
		world.poolObjects.add(this);
	}

	@Override
	protected void createBody() {
		// Writes the position into the supplied bodyDef before creating the body, so one
		// definition can be reused for several pockets at different places.
		pocketDef.bodyDef.position.set(position);
		body = world.createBody(pocketDef.bodyDef);
		body.setUserData(this);
	}

	@Override
	protected void attachFixture() {
		bodyFixture = body.createFixture(pocketDef.fixtureDef);
		// pocket fixture id
		bodyFixture.setUserData(PoolConstants.POCKET_BODY);
	}

	@Override
	public void dispose() {
		body.destroyFixture(bodyFixture);
		world.destroyBody(body);
	}

	@Override
	public void update(float tDelta) {

	}
}
