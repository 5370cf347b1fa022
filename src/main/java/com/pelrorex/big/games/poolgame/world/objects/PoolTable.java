/*
 * Creates the static table body, sizes its texture for drawing, and tags its editor-loaded
 * fixtures as solid cushions or as sensors. The width in world units is fixed, and the height
 * follows from the texture's aspect ratio. Both are converted to screen units so the region is
 * drawn centred on the world origin. The constructor builds the body, attaches the fixtures, then
 * registers the table in the world's object list.
 */
package com.pelrorex.big.games.poolgame.world.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.world.PoolWorld;
import com.pelrorex.big.utils.BodyEditorLoader;

public class PoolTable extends PoolObject {

	public float widthInWorld;
	public float heightInWorld;
	private TextureRegion region;
	private BodyEditorLoader bodyEditorLoader;
	public float width, height, x, y;

	public PoolTable(PoolWorld world,
			BodyEditorLoader bodyEditorLoader) {
		super(world);
		this.bodyEditorLoader = bodyEditorLoader;
		region = world.gameScreen.gameAssets.findRegion("table");
		widthInWorld = 39.5f;
		// Height keeps the texture's aspect ratio: a 200x100 region gives 39.5 * 100 / 200 = 19.75
		// world units.
		heightInWorld = region.getRegionHeight() * widthInWorld / region.getRegionWidth();
		width = world.toScreen(widthInWorld);
		height =  width * region.getRegionHeight() / region.getRegionWidth();
		// This is the bottom-left corner of a table centred at the origin, which matches the body
		// position set in createBody.
		Vector2 xy = world.toScreen(-widthInWorld/2f, -heightInWorld/2f, 0);
		x = xy.x;
		y = xy.y;
		createBody();
		attachFixture();
		world.poolObjects.add(this);
	}

	@Override
	protected void createBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(0, 0);
		bodyDef.type = BodyDef.BodyType.StaticBody;
		body = world.createBody(bodyDef);
		body.setGravityScale(0);
	}

	@Override
	protected void attachFixture() {
		FixtureDef bodyFixtureDef = new FixtureDef();
		bodyFixtureDef.density = 0f;
		bodyFixtureDef.friction = poolWorld.poolProperties.getTableFriction();
		bodyFixtureDef.restitution = poolWorld.poolProperties.getTableRestitution();
		// Cushion fixtures are category 4 and collide only with category 2; the sensor gets mask
		// 0, so its filter matches no category.
		bodyFixtureDef.filter.categoryBits = 4;
		bodyFixtureDef.filter.maskBits = 2;

		FixtureDef sensorFixtureDef = new FixtureDef();
		sensorFixtureDef.density = 0f;
		sensorFixtureDef.friction = 0f;
		sensorFixtureDef.restitution = 0f;
		sensorFixtureDef.isSensor = true;
		sensorFixtureDef.filter.categoryBits = 4;
		sensorFixtureDef.filter.maskBits = 0;

		bodyEditorLoader.attachFixture(body, "table_body",
				bodyFixtureDef, widthInWorld);
		// The fixtures present after the first load are the cushions, so this count marks where
		// the sensor fixtures begin once the second shape is attached.
		int size = body.getFixtureList().size;
		// table body fixtures
		for (int i = 0; i < size; i++) {
			body.getFixtureList().get(i)
					.setUserData(PoolConstants.TABLE_BODY);
		}
		bodyEditorLoader.attachFixture(body,
				"table_sensor", sensorFixtureDef, widthInWorld);
		// table sensor fixtures
		for (int i = size; i < body.getFixtureList().size; i++) {
			body.getFixtureList().get(i)
					.setUserData(PoolConstants.TABLE_SENSOR);
		}
	}
	
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(region, x, y, width, height);
	}

	@Override
	public void dispose() {
		for(int i=0;i<body.getFixtureList().size;i++){
			body.destroyFixture(body.getFixtureList().get(i));
		}
		world.destroyBody(body);
	}

	@Override
	public void update(float tDelta) {

	}
}
