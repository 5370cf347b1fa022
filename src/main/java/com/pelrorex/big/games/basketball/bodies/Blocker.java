/*
 * Wraps a static Box2D rectangle as a scene2d Actor whose position and rotation getters and
 * setters act on the physics body directly, so tweens on the actor move the body itself.
 * CreateBlocker must run first, since it builds the sprite, body and fixture that every other
 * member uses. moveBlocker starts an endless left-right tween chain. draw shows the sprite centred
 * on the body while isBlockerActive is set, and killBody destroys the body once.
 */
package com.pelrorex.big.games.basketball.bodies;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.utils.GameAssets;

public class Blocker extends Actor implements GameObjects {

	public FixtureDef fixtureDef;
	public Fixture body;
	public Body blockerBody;
	private World world;
	private PolygonShape rectangle;
	public TextureRegion blockertexture;
	private BasketBallScreen screen;
	private boolean moving;
	private GameAssets gameAssets;
	public float glubswidth = 0.8f, glubsheight = 0.5f;
	private Sprite BlockerSprite;
	private Board board;
	public boolean isBlockerActive, killDone;;
	
	public Blocker(World world,GameAssets gameAssets,Board board, BasketBallScreen screen) 
	{
		this.world=world;
		this.board= board;
		this.gameAssets=gameAssets;
		this.screen=screen;	
		init();
	}
	

	@Override
	public void init() {
	}

	@Override
	public void update(float delta) {
	}

	public void CreateBlocker(){
		
		// Reset so a recreated blocker can start a new chain through moveBlocker.
		moving=false;
		// create a body definition. 
		blockertexture=gameAssets.findRegion("blocker");
		BlockerSprite=new  Sprite(blockertexture);
		BlockerSprite.setPosition(screen.getWidth()/2, 6.8f);
		BlockerSprite.setSize(glubswidth , glubsheight);
		BlockerSprite.setOrigin(glubswidth /2, glubsheight/2);
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		// The body sits 0.6 below the sprite's y, at (screen width / 2, 6.2).
		bodyDef.position.set(BlockerSprite.getX(), BlockerSprite.getY()-0.6f);
		bodyDef.fixedRotation = false;
		blockerBody=world.createBody(bodyDef);
		blockerBody.setUserData("blocker");
		// define a polygon shape for the blocker
		rectangle = new PolygonShape();
		// Half-extents 0.4 by about 0.167 give a collision box 0.8 wide but only a third as tall
		// as the 0.5-high sprite.
		rectangle.setAsBox(BlockerSprite.getWidth()/2, BlockerSprite.getHeight()/3);
		// define a fixture definition for polygon body.
		fixtureDef = new FixtureDef();
		fixtureDef.shape = rectangle;
		// Category 6 covers bits 2 and 4, and mask 1 means it collides only with fixtures whose
		// category has bit 1 and whose mask includes bit 2 or 4.
		fixtureDef.filter.categoryBits=6;
		fixtureDef.filter.maskBits=1;
		body=blockerBody.createFixture(fixtureDef);
		// Box2D copies the shape into the fixture, so the native shape can be disposed here.
		rectangle.dispose();
		
	}
	public void killBody() 
	{
		// The flag makes destroyBody run only once per activation.
		if(isBlockerActive)
		{
			isBlockerActive=false;
			world.destroyBody(blockerBody);
			killDone=true;
		
		}
	}
	private void addMoveAnimation(final TweenManager tweenManager) {
		
		// Drops any tween still running on this blocker so a leftover leg does not compete with
		// the new one.
		tweenManager.killTarget(this);
		Vector2 currentPos=blockerBody.getPosition();
		Vector2 movingPoint = new Vector2();

		// The int overload is inclusive, so each leg lasts a whole 1, 2, 3 or 4 seconds, chosen
		// again for every leg.
		float duration = MathUtils.random(1, 4);
		// Heads for the far edge, inset 0.2. The body starts exactly at the centre, so the first
		// leg picks a side at random and later legs alternate.
		if(currentPos.x < screen.getWidth()/2) {
			movingPoint.x = screen.getWidth() -0.2f;
		}
		else if(currentPos.x > screen.getWidth()/2) {
			movingPoint.x = 0.2f;
		}
		else {
			if(MathUtils.randomBoolean(0.5f)) {
				movingPoint.x = 0.2f;
			}
			else {
				movingPoint.x = screen.getWidth() -0.2f;
			}
		}
		
		// keep the vertical position
		movingPoint.y = currentPos.y;
		
		Tween.to(this, 3 , duration).target(movingPoint.x, movingPoint.y)
		.ease(TweenEquations.easeNone)
		.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// Each finished leg starts the next from the new position, so the sweep continues
				// until the blocker's tweens are killed.
				if(type == COMPLETE) {
					addMoveAnimation(tweenManager);
				}
			}
		})
		.start(tweenManager);
	
	}
	public void moveBlocker(TweenManager tweenManager) {
		// Only the first call starts a chain; later calls return until CreateBlocker clears
		// moving.
		if(moving) return;
		moving=true;
		addMoveAnimation(tweenManager);
	}

	@Override
	public float getX() {
		return blockerBody.getPosition().x;
	}

	@Override
	public void setX(float x) {

		blockerBody.setTransform(x, getY(), blockerBody.getAngle());		
	
	}

	@Override
	public float getY() {
		return blockerBody.getPosition().y;
		
	}

	@Override
	public void setY(float y) {

		blockerBody.setTransform(getX(), y, blockerBody.getAngle());
	}

	@Override
	public void setPosition(float x, float y) {

		blockerBody.setTransform(x, y, blockerBody.getAngle());
	}

	@Override
	public float getRotation() {
		// Box2D angles are in radians, and this factor is 180/π.
		return blockerBody.getAngle() * 57.295776f;
	}

	@Override
	public void setRotation(float angle) {
		blockerBody.setTransform(blockerBody.getPosition(), angle * 0.017453292f);
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {

			if (isBlockerActive)
			{
				// Re-centred on the body every frame, so tween and setTransform moves appear on
				// screen.
				BlockerSprite.setPosition(blockerBody.getPosition().x - BlockerSprite.getWidth()/2,
						blockerBody.getPosition().y - BlockerSprite.getHeight()/2);
					BlockerSprite.draw(batch);

			}
	}
}
