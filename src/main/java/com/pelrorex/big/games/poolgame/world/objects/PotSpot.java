/*
 * Places a static catch box for potted balls at the table's right edge, near the top, and works
 * out where its texture, pot entry point and bottom point sit. Sizes derive from the world's ball
 * size, with height following the texture's aspect ratio. The body and fixture are built before
 * the draw position is computed from the loaded shape's origin. Unlike the table and pockets, it
 * does not add itself to the world's object list.
 */
package com.pelrorex.big.games.poolgame.world.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.pelrorex.big.games.poolgame.world.PoolWorld;
import com.pelrorex.big.utils.BodyEditorLoader;

public class PotSpot extends PoolObject {

	private TextureRegion region;
	private BodyEditorLoader bodyEditorLoader;
	private float xInWorld, yInWorld;
	private float widthInWorld;
	private float heightInWorld;
	public float width, height, x, y;
	public float potX, potY, bottomX, bottomY;

	public PotSpot(PoolWorld world, PoolTable table,
			BodyEditorLoader bodyEditorLoader) {
		super(world);
		this.bodyEditorLoader = bodyEditorLoader;
		xInWorld = table.widthInWorld / 2f;
		// The box sits two ball sizes below the top edge of the table: table height 20 and ball
		// size 1 give 10 - 2 = 8.
		yInWorld = table.heightInWorld / 2f - world.ballSize * 2.0f;
		widthInWorld = world.ballSize * 2.75f;
		region = world.gameScreen.gameAtlas.findRegion("balls_potted_spot");
		heightInWorld = widthInWorld * region.getRegionHeight()
				/ region.getRegionWidth();
		width = world.toScreen(widthInWorld);
		height = world.toScreen(heightInWorld);
		createBody();
		attachFixture();

		potX = xInWorld + world.ballSize;
		potY = yInWorld;

		// The shape origin, scaled to the box width, is subtracted so the texture lines up with
		// the fixture outline loaded from the same shape.
		Vector2 v = bodyEditorLoader.getOrigin("pot_box", widthInWorld);
		Vector2 v2 = world.toScreen(xInWorld - v.x, yInWorld - v.y);
		x = v2.x;
		y = v2.y;

		bottomX = xInWorld + widthInWorld * 0.72f;
		bottomY = yInWorld - heightInWorld + world.ballSize * 2.0f;
	}

	@Override
	protected void createBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set(xInWorld, yInWorld);
		body = world.createBody(bodyDef);
	}

	@Override
	protected void attachFixture() {
		FixtureDef bodyFixtureDef = new FixtureDef();
		bodyFixtureDef.density = 1f;
		bodyFixtureDef.friction = 0f;
		bodyFixtureDef.restitution = 0f;
		bodyFixtureDef.filter.categoryBits = 22;
		bodyFixtureDef.filter.maskBits = 2;

		bodyEditorLoader.attachFixture(body, "pot_box",
				bodyFixtureDef, widthInWorld);
	}

	public void draw(Batch batch, float parentAlpha) {
		batch.draw(region, x, y, width, height);
	}

	@Override
	public void dispose() {
		for (int i = 0; i < body.getFixtureList().size; i++) {
			body.destroyFixture(body.getFixtureList().get(i));
		}
		world.destroyBody(body);
	}

	@Override
	public void update(float tDelta) {

	}
}
