/*
 * Models a moving backboard as a static Box2D box, with scene2d position getters and setters
 * mapped onto that box. An inner BoardTable draws the board image, bonus and timer labels, and a
 * LifeTable of five ball icons. CreateBoard must run before anything reads the position or draws.
 * moveBoard starts a chain of tweens that sweeps the body between x = 2 and width - 2, each
 * completion queuing the next leg, with leg speed and vertical drift chosen from the screen's
 * score. setBonus and missed post their UI changes to the rendering thread.
 */
package com.pelrorex.big.games.basketball.bodies;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.games.basketball.actor.CircularPath;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameAssets;

import java.util.ArrayList;
import java.util.List;

public class Board extends Actor implements GameObjects {
	
	public Body pbody;
	private World world;
	private PolygonShape rectangle;
	private GameAssets gameAssets;
	private boolean moving;
	public boolean changeY;
	/**
	 * Cleared when a leg is planned and set when a leg finishes.
	 */
	public boolean isComplete;	
	/**
	 * When true, the next planned leg starts no tween, which ends the chain.
	 */
	public boolean stopBoard=false; 
	/**
	 * Set when the chain stopped because the screen's scoreThousends flag was on.
	 */
	public boolean killdone=false;
	// Circular path
	private CircularPath circularPath;
	private BasketBallScreen basketBall;;
	private BoardTable boardTable;
	

	public Board(World world,BasketBallScreen basketBall, GameAssets gameAssets) {
		this.world=world;
		this.basketBall=basketBall;
		this.gameAssets=gameAssets;
		init();
		Vector2 center = new Vector2(basketBall.getWidth() / 2, 6.0f);	
		circularPath = new CircularPath(center, 0.6f);
	}

	@Override
	public void init() {
	}

	@Override
	public void update(float delta) {
	}

	
	
	public void CreateBoard(){
		boardTable = new BoardTable();
		// Reset so moveBoard can start a fresh chain after the board is recreated.
		changeY=false;
		moving=false;		
		// The table starts at (width / 2, 4.6) with size 3 by 1.8. The body goes 2.1 higher, at
		// (width / 2, 6.7), and draw later anchors the table to the body.
		boardTable.setPosition(basketBall.getWidth()/2, 4.6f);
		boardTable.setOrigin(1.6f, 1.0f);
		boardTable.setSize(3f,1.8f);	
		// create a body definition 
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set(boardTable.getX(), boardTable.getY()+2.1f);
		bodyDef.fixedRotation = false;
		pbody=world.createBody(bodyDef);
		pbody.setUserData("board");

		// define a polygon shape with the board size.
		rectangle = new PolygonShape();
		// Half-extents 1.5 and 0.9 make the collision box match the table's 3 by 1.8 size.
		rectangle.setAsBox(boardTable.getWidth()/2 ,boardTable.getHeight()/2);
	
		// define a fixture definition for polygon body.
		FixtureDef fixtureDef = new FixtureDef();
		// No filter is set, so this fixture keeps Box2D's default category and mask.
		fixtureDef.shape = rectangle;
			
		pbody.createFixture(fixtureDef);
		rectangle.dispose();
					
	}
	
	public void changePosition(TweenManager tweenManager) {
		Vector2 currentPos=getboardPosition();
		Vector2 newPos=new Vector2();		
		
		// Each axis moves toward the other side of its centre line. An x left of centre picks
		// between its current value and width - 2; right of centre, between 2 and its current
		// value. A y below 6.3 picks up to 7.3 and one above picks down to 6. A value exactly on
		// the line picks across the whole band.
		if(currentPos.x < basketBall.getWidth()/2) {
			newPos.x = MathUtils.random(currentPos.x, basketBall.getWidth()-2);
		}
		else if(currentPos.x > basketBall.getWidth()/2) {
			newPos.x = MathUtils.random(2f, currentPos.x);
		}
		else {
			newPos.x =  MathUtils.random(2f, basketBall.getWidth()-2);
		}
		if(currentPos.y < 6.3f){
			newPos.y=MathUtils.random(currentPos.y, 7.3f);
		}
		else if(currentPos.y > 6.3f) {
			newPos.y=MathUtils.random(6f, currentPos.y);
		}
		else {
			newPos.y=MathUtils.random(6f, 7.3f);
		}
		// A single one-second eased hop with no completion callback, so it does not queue any
		// further moves.
		Tween.to(this, 3 , 1f).target(newPos.x,newPos.y)
		.ease(TweenEquations.easeOutSine)
		.start(tweenManager);
	
	}
	
	private void addMoveAnimation(final TweenManager tweenManager) {
	
		
		isComplete=false;
		// When the screen's scoreThousends flag is set, the chain ends here: pending tweens are
		// killed and killdone records why.
		if(basketBall.scoreThousends)
			{
			tweenManager.killTarget(this);
			killdone=true;
			return;
			}
		tweenManager.killTarget(this);
		Vector2 currentPos=getboardPosition();
		Vector2 movingPoint = new Vector2();

		// Targets the far side with a 2-unit margin; a board exactly at the centre picks a side at
		// random.
		if(currentPos.x < basketBall.getWidth()/2) {
			movingPoint.x = basketBall.getWidth() -2;
		}
		else if(currentPos.x > basketBall.getWidth()/2) {
			movingPoint.x = 2;
		}
		else {
			if(MathUtils.randomBoolean(0.5f)) {
				movingPoint.x = 2;
			}
			else {
				movingPoint.x = basketBall.getWidth() -2;
			}
		}
	// Vertical drift starts only once the score passes getFourHundred() or isHack is set;
	// otherwise the leg stays at the current height.
	if(basketBall.getScore()>basketBall.getFourHundred() ||  basketBall.isHack)
	{
			if(currentPos.y < 6.3f){
				movingPoint.y=MathUtils.random(currentPos.y, 7.3f);
			}
			else if(currentPos.y > 6.3f) {
				movingPoint.y=MathUtils.random(6f, currentPos.y);
			}
			else {
				movingPoint.y=MathUtils.random(6f, 7.3f);
			}
	}
	else movingPoint.y = currentPos.y;
		// With stopBoard set nothing starts, so the chain ends and isComplete stays false.
		if(stopBoard==false)
		{
		// Legs get shorter as the score rises. With F = getFourHundred() and T = getTwoHundred(),
		// scores below F + T take 4 seconds, scores from F + T up to below 2F take 3, and 2F or
		// more take 2.
		if(basketBall.getScore()<basketBall.getFourHundred()+basketBall.getTwoHundred()) 
		{
			Tween.to(this, 3 , 4).target(movingPoint.x, movingPoint.y)
			.ease(TweenEquations.easeNone)
			.setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if(type == COMPLETE) {
						// Marks the leg done, then plans the next leg from the new position,
						// keeping the chain alive until scoreThousends or stopBoard halts it.
						isComplete=true;
						
						
						addMoveAnimation(tweenManager);
					}
				}
			})
			.start(tweenManager);
			
			
		}
		
		else if(basketBall.getScore()>=basketBall.getFourHundred()+basketBall.getTwoHundred() && basketBall.getScore()<basketBall.getFourHundred()+basketBall.getFourHundred())
		{
			Tween.to(this, 3 , 3).target(movingPoint.x, movingPoint.y)
			.ease(TweenEquations.easeNone)
			.setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if(type == COMPLETE) {
						isComplete=true;
						addMoveAnimation(tweenManager);
					}
				}
			})
			.start(tweenManager);
		
			
		}
		
		
		else if(basketBall.getScore()>=basketBall.getFourHundred()+basketBall.getFourHundred())
		{
			Tween.to(this, 3 , 2).target(movingPoint.x, movingPoint.y)
			.ease(TweenEquations.easeNone)
			.setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if(type == COMPLETE) {
						isComplete=true;
						addMoveAnimation(tweenManager);
					}
				}
			})
			.start(tweenManager);
		}
		else
		{
						Tween.to(this, 3 , 4).target(movingPoint.x, movingPoint.y)
						.ease(TweenEquations.easeNone)
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								if(type == COMPLETE) {
									isComplete=true;
									
									
									addMoveAnimation(tweenManager);
								}
							}
						})
						.start(tweenManager);
				
		}
				
		}
	
	}
	public void resetTarget(TweenManager tweenManager)
	{
		// Stops the running leg but leaves moving set, so a later moveBoard call returns early.
		tweenManager.killTarget(this);
	}
	public void moveBoard(TweenManager tweenManager) {
		// Ensures only one chain runs at a time; CreateBoard clears the flag.
		if(moving) return;
		moving=true;
		addMoveAnimation(tweenManager);
	}
	
	
	@Override
	public float getX() {
		return pbody.getPosition().x;
	}
	@Override
	public void setX(float x) {
		pbody.setTransform(x, getY(), pbody.getAngle());		
	}
	@Override
	public float getY() {
		return pbody.getPosition().y;
		
	}

	@Override
	public void setY(float y) {
		pbody.setTransform(getX(), y, pbody.getAngle());
	}

	@Override
	public void setPosition(float x, float y) {
		pbody.setTransform(x, y, pbody.getAngle());
		
	}
	@Override
	public float getRotation() {
		// Converts Box2D radians to scene2d degrees (180/π).
		return pbody.getAngle() * 57.295776f;
	}

	@Override
	public void setRotation(float angle) {
		pbody.setTransform(pbody.getPosition(), angle * 0.017453292f);
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
				// Subtracting 1.5 centres the 3-wide table on the body. Its bottom sits 0.965
				// below the body centre, 0.065 below the fixture's lower edge at 0.9.
				boardTable.setPosition(pbody.getPosition().x - 1.5f, pbody.getPosition().y - 0.965f);
				boardTable.draw(batch, parentAlpha);
	
	}
	public void setBonus(final String text)
	{
		// Posted so the label text changes on the rendering thread at the start of a later frame.
		Gdx.app.postRunnable(new Runnable() {			
			@Override
			public void run() {
				boardTable.bonusLabel.setText(""+text);				
			}
		});
	}
	public void updateScore(int i, int bonus)
	{
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	
	public void updateTimer(final String time)
	{
		boardTable.timerLabel.setText(time);
	}
	public void missed(final int value)
	{
		// Posted like setBonus; value is how many icons, counted from the left, end up empty.
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				boardTable.lifeTable.missed(value);
						
			}
		});
		
	}
	public int Random(int i, int j)
	{
		// Both bounds are inclusive.
		return MathUtils.random(i,j);
	}

	public Vector2 getboardPosition()
	{
		return pbody.getPosition();
	}

	private class BoardTable extends Actor {
		
		private UILabel bonusLabel;
		private UILabel timerLabel;
		private Image timerImage;

		private TextureRegion background;
		private Drawable emptyDrawable;
		private Drawable fillDrawable;
		private LifeTable lifeTable;
		
		public BoardTable() {
			background = gameAssets.findRegion("Board");
			FontAssets.gameLabelStyle(FontType.BOLD, 24, Color.valueOf("000000"));
			UILabel.UILabelStyle thousandScorestyle = FontAssets.gameLabelStyle(FontType.BOLD, 30, Color.valueOf("ff0000"));
			UILabel.UILabelStyle bonusStyle = FontAssets.gameLabelStyle(FontType.BOLD, 40, Color.valueOf("b03060"));

			bonusLabel = new UILabel("", bonusStyle);
			
			timerLabel = new UILabel("", thousandScorestyle);
			
			TextureRegion region = gameAssets.findRegion("icon_timer");
			float width = DrawableUtils.getWidth(region, 0.28f);
			TextureRegionDrawable regionDrawable = new TextureRegionDrawable(region);
			regionDrawable.setMinWidth(width);
			regionDrawable.setMinHeight(0.28f);
			timerImage = new Image(regionDrawable);
			timerImage.setSize(width, 0.28f);
			
			TextureRegion netlineRegion = gameAssets.findRegion("netline");

			TextureRegion emptyRegion = gameAssets.findRegion("empty_ball");
			TextureRegion FillRegion = gameAssets.findRegion("fill_ball");

			this.emptyDrawable = new TextureRegionDrawable(emptyRegion);
			this.emptyDrawable.setMinWidth(.55f);
			this.emptyDrawable.setMinHeight(.55f);
			fillDrawable = new TextureRegionDrawable(FillRegion);
			fillDrawable.setMinHeight(0.55f);
			fillDrawable.setMinWidth(.55f);
			lifeTable = new LifeTable(netlineRegion, emptyDrawable, fillDrawable);
		
			// Tiny scales shrink the 40- and 30-size fonts so their glyphs fit a board only 3
			// units wide.
			bonusLabel.setFontScale(0.012f);
			timerLabel.setFontScale(0.01f);
		}
		
		/**
		 * The children are not in a Group, so draw calls this every frame to place them by hand
		 * relative to the table.
		 */
		public void update(){
			float startX = 0 , startY =0;
			float width = getWidth();
			startX = getX();
			startY = getY();
			lifeTable.setSize(2.5f, 1f);
			// Centres the 2.5-wide life row on the 3-wide table, 0.25 in from the left and 1.4
			// above the bottom.
			lifeTable.setX(startX+(width - lifeTable.getWidth())*0.5f);
			lifeTable.setY(startY+1.4f);
			
			bonusLabel.pack();
			bonusLabel.setX(startX + 1.19f);
			bonusLabel.setY(startY + 0.42f);
			
			timerImage.setX(startX + 0.6f);
			timerImage.setY(startY + 1.1f);
			
			timerLabel.pack();
			// Right-aligns the timer text 0.8 in from the right edge, using the width that pack()
			// just measured.
			timerLabel.setX(startX + width - timerLabel.getWidth() - 0.8f);
			timerLabel.setY(startY + 1.05f);
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);	
			
			// The background is drawn first so the labels, the timer icon and the life row land on
			// top of it.
			batch.draw(background, getX(), getY() ,getWidth() ,getHeight());
			update();
			bonusLabel.draw(batch, parentAlpha);
			
			timerImage.draw(batch, parentAlpha);
			timerLabel.draw(batch, parentAlpha);
			
			lifeTable.draw(batch, parentAlpha);
		}
	}
	private class LifeTable extends Actor {

		private TextureRegion background;
		private Drawable empty;
		private Drawable fill;
		private List<Image> imageList;

		public LifeTable(TextureRegion background, Drawable empty, Drawable fill) {
			this.background = background;
			this.empty = empty;
			this.fill = fill;

			this.imageList = new ArrayList<Image>();
			// Five ball icons, all filled at the start.
			imageList.add(new Image(fill));
			imageList.add(new Image(fill));
			imageList.add(new Image(fill));
			imageList.add(new Image(fill));
			imageList.add(new Image(fill));
		}

		public void missed(int value) {
			// Empties indices 0 to value - 1. missed(2) empties the first two; 0 or less changes
			// nothing; 5 or more empties all. Icons are only ever switched to empty here, never
			// back.
			for(int i=0;i<imageList.size();i++){
				int index = value - 1;
				if(i <= index){
					imageList.get(i).setDrawable(empty);
				}
			}
		}
		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			
			float startX, startY;
			// the middle ball is centred, the others are spaced out to each side
			float inLifePieceGap = getWidth() * 0.05f;
			float inLifeStartY = getHeight() * 0.02f;
			float ImageSize = getWidth() * 0.1f;
			for(int i=0;i<imageList.size();i++){
				int index = i;
				Image image = imageList.get(index);
				image.setSize(ImageSize, ImageSize);
				startY = inLifeStartY;
				if(index == 2){
					startX=(getWidth() - image.getWidth()) * 0.5f;
					image.setX(getX() + startX);
				}else if(index < 2){
					startX =  (getWidth() - image.getWidth()) * 0.5f;
					image.setX(getX() + startX - ((2-index) * (image.getWidth()+ inLifePieceGap)));
				}else{
					startX =  (getWidth() - image.getWidth()) * 0.5f;
					image.setX(getX() + startX + ((index-2) * (inLifePieceGap+image.getWidth())));
				}
				image.setY(getY() + startY);
				image.draw(batch, parentAlpha);
			}
		}
	}
	

}
