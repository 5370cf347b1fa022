/*
 * Keeps two tiny static circle bodies on either side of the board's body and switches which
 * fixtures they collide with. init must run first, because draw, both filter methods and the
 * position getters all use the bodies it creates. Each draw call moves the dots, along with the
 * net manager's bodies 19 and 20, to fixed offsets from the board so that they follow it.
 * changefilter and resetfilter put both fixtures on one of two prebuilt filters.
 */
package com.pelrorex.big.games.basketball.bodies;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.pelrorex.big.games.basketball.BasketBallConstants;
import com.pelrorex.big.games.basketball.net.NetManager;

public class NetDots implements GameObjects {
	BodyDef bodyDefleft;
	BodyDef bodyDefright;
	public Body leftandright;
	public Body rightandleft;

	public FixtureDef fixtureDefleft;
	public FixtureDef fixtureDefright;
	CircleShape left;
	Float width;
	final short CATEGORY_PLAYER = 0x0001;
	final short CATEGORY_DOTS = 0x0002;
	Board board;
	World world;
	/**
	 * Category dots and mask player: under Box2D filtering, the dots then touch only fixtures in
	 * the player category whose mask also includes the dots bit.
	 */
	private Filter crossDots;
	private Filter resetdots;
	
	private NetManager netManager;
	public NetDots(Board board, World world, NetManager netManager) {
		this.board = board;
		this.world = world;
		this.netManager = netManager;
		crossDots = new Filter();
		crossDots.categoryBits = CATEGORY_DOTS;
		crossDots.maskBits = CATEGORY_PLAYER;
		resetdots = new Filter();
		resetdots.categoryBits = BasketBallConstants.FREE;
		resetdots.maskBits = BasketBallConstants.FREE;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// This only moves bodies and draws nothing. With the board at (3, 5), bodies 19 and 20
		// land at (2.5, 3.2) and (3.5, 3.2), and the dots land at (2.3, 4.43) and (3.7, 4.43).
		netManager.getBody(19).setTransform(
				board.pbody.getPosition().x - 0.5f,
				board.pbody.getPosition().y - 1.8f, 0);
		netManager.getBody(20).setTransform(
				board.pbody.getPosition().x + 0.5f,
				board.pbody.getPosition().y - 1.8f, 0);
		leftandright.setTransform(board.pbody.getPosition().x - 0.7f,
				board.pbody.getPosition().y - 0.57f, 0);
		rightandleft.setTransform(board.pbody.getPosition().x + 0.7f,
				board.pbody.getPosition().y - 0.57f, 0);
	}

	@Override
	public void init() {
		bodyDefleft = new BodyDef();
		bodyDefleft.type = BodyDef.BodyType.StaticBody;
		// The start offset of ±0.78, −0.55 differs from the ±0.7, −0.57 that draw applies, so the
		// dots shift on the first draw.
		bodyDefleft.position.set(board.pbody.getPosition().x - 0.78f,
				board.pbody.getPosition().y - 0.55f);
		bodyDefleft.fixedRotation = false;

		leftandright = world.createBody(bodyDefleft);
		leftandright.setUserData("LEFTDOTS");
		left = new CircleShape();
		left.setRadius(0.05f);

		fixtureDefleft = new FixtureDef();
		fixtureDefleft.shape = left;

		fixtureDefleft.density = 0.1f;
		fixtureDefleft.friction = 0.45f;
		fixtureDefleft.restitution = 0.01f;
		// Category 0 shares no bit with any mask, so this fixture collides with nothing until a
		// filter method replaces its filter.
		fixtureDefleft.filter.categoryBits = 0;
		leftandright.createFixture(fixtureDefleft);
		// Box2D copies the shape into the fixture, so the shape can be disposed here, and the
		// field is then reused for the right dot.
		left.dispose();

		bodyDefright = new BodyDef();
		bodyDefright.type = BodyDef.BodyType.StaticBody;
		bodyDefright.position.set(board.pbody.getPosition().x + 0.78f,
				board.pbody.getPosition().y - 0.55f);
		bodyDefright.fixedRotation = false;

		rightandleft = world.createBody(bodyDefright);
		rightandleft.setUserData("RIGHTDOTS");
		left = new CircleShape();
		left.setRadius(0.05f);

		fixtureDefright = new FixtureDef();
		fixtureDefright.shape = left;

		fixtureDefright.density = 0.01f;
		fixtureDefright.friction = 0.45f;
		fixtureDefright.restitution = 0.01f;
		fixtureDefright.filter.categoryBits = BasketBallConstants.FREE;
		rightandleft.createFixture(fixtureDefright);
		left.dispose();
	}

	@Override
	public void update(float deltaTime) {
	}
	
	public void changefilter() {
		// get(0) assumes that init has run and that each dot body holds its single fixture.
		leftandright.getFixtureList().get(0).setFilterData(crossDots);
		rightandleft.getFixtureList().get(0).setFilterData(crossDots);
	}

	public void resetfilter() {
		leftandright.getFixtureList().get(0).setFilterData(resetdots);
		rightandleft.getFixtureList().get(0).setFilterData(resetdots);
	}
	
	public Vector2 getLeftDotPosition(){
		
		return leftandright.getPosition();
	}
	public Vector2 getRightDotPosition(){
		
		return rightandleft.getPosition();
	}
}
