/*
 * Builds the court floor as a screen-sized background sprite plus a thin static Box2D strip near
 * the bottom of the screen. The constructor only stores its collaborators, so init must run before
 * draw uses the sprite.
 */
package com.pelrorex.big.games.basketball.bodies;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.utils.GameAssets;

public class Ground implements GameObjects {

	private World world;
	private FixtureDef fixtureDef;
	private PolygonShape groundBox;
	public TextureRegion ground;
	private OrthographicCamera camera;
	private Sprite  groundSprite;
	private Body  groundBody;
	
	private BasketBallScreen basketBall;
	private GameAssets gameAssets;
	public Ground(World world,BasketBallScreen basketBall, GameAssets gameAssets) 
	{
		this.world=world;
		this.basketBall=basketBall;
		this.gameAssets=gameAssets;
	}

	@Override
	public void init() {
		
       ground=gameAssets.findRegion("ground");
		groundSprite=new  Sprite(ground);
		groundSprite.setPosition(0,0);
		// The sprite covers the whole screen from the origin.
		groundSprite.setSize(basketBall.getWidth(), basketBall.getHeight());
		camera=new  OrthographicCamera();	
	
      //create a body.
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set(0, 0.6f);
		bodyDef.fixedRotation = false;
		groundBody=world.createBody(bodyDef);	
		
		// define a polygon shape of  ground area and place in the level.
				groundBox = new PolygonShape();
				// setAsBox takes half-extents, so with the body at (0, 0.6) the strip spans x from
				// -width to width and y from 0.5 to 0.7.
				groundBox.setAsBox(basketBall.getWidth(),0.1f);
				FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.shape = groundBox;
				// Box2D gives static bodies no mass, so this density does not affect the body's
				// motion.
				fixtureDef.density = 0.5f;				
				// Category 4 with mask 1 means it collides only with fixtures whose category has
				// bit 1 and whose mask includes bit 4.
				fixtureDef.filter.maskBits=1;
				fixtureDef.filter.categoryBits=4;
				groundBody.createFixture(fixtureDef);	
				// The tag identifies this body to any code that reads getUserData.
				groundBody.setUserData("GROUND");
				groundBox.dispose();
		
	}
	@Override
	public void update(float delta) {
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		groundSprite.draw(batch);	
	}	
}
