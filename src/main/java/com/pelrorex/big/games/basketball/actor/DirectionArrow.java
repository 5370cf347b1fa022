/*
 * Draws and animates the aiming arrow. update swings the arrow between -40 and 40 degrees while
 * not paused, and draw places the arrow, the ring image and the colored arc at the screen's body.
 * getAngle returns the angle the arc highlights, where rotation 0 reads as 90.
 */
package com.pelrorex.big.games.basketball.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.utils.GameAssets;

public class DirectionArrow {
	float boardWidth,boardHeight;
	float arrowHeight,arrowWidth;
	private Sprite arrowSprite,boardSprite;
	public float movingSpeed;
	private float arrowAngle;
	private CircleRenderer renderer;
	private Vector2 center;
	private float radius;
	private BasketBallScreen screen;
	private final int LEFT=-1,RIGHT=1,CENTER=0;
	private int currentState;
	public boolean isPause=false;
	public int count=0;
	private TextureRegion arrow,board;


	public DirectionArrow(BasketBallScreen screen,GameAssets gameAssets) {
		arrow  = gameAssets.findRegion("arrow");
		board  = gameAssets.findRegion("ring_one");
		this.screen=screen;
		boardWidth=screen.spriteSize*1.2f;
		// The board keeps its region's aspect ratio; the arrow is 54 percent of the board's height
		// and keeps its own aspect ratio.
		boardHeight=boardWidth*board.getRegionHeight()/board.getRegionWidth();
		arrowHeight=boardHeight*0.54f;
		arrowWidth=arrowHeight*arrow.getRegionWidth()/arrow.getRegionHeight();
		arrowSprite=new Sprite(arrow);
        arrowSprite.setSize(arrowWidth, arrowHeight);
		// Puts the pivot at the bottom middle, so rotation swings the arrow around its base.
		arrowSprite.setOrigin(arrowWidth / 2, 0);
        boardSprite=new Sprite(board);
		boardSprite.setSize(boardWidth, boardHeight);
        movingSpeed=25f;
		arrowAngle = 0f;
		renderer = new CircleRenderer(true);
		// Sets a 136 degree clockwise sweep centered on 90, matching getAngle at rotation 0.
		renderer.setAngles(158f, 22f);
        renderer.setColors(Color.valueOf("cfebf8"), Color.valueOf("df1457"));
		// The arrow sprite has no position yet; draw overwrites this center whenever it is not
		// paused.
		center = new Vector2(screen.getWidth() / 2f, arrowSprite.getY());
		radius = arrowHeight;
		currentState = LEFT;

	}
	public void update(float delta) {
		if(isPause)return;
		float previousRot = arrowAngle;
		// At speed 25 and a 0.016 s frame, the angle moves 0.4 degrees, reaching -40 from 0 after
		// 100 frames; the last step can overshoot the limit.
		if (currentState == LEFT) {
			arrowAngle -= movingSpeed*delta;
			if (arrowAngle <= -40) {
				currentState = RIGHT;
			}
		} else {
			arrowAngle += movingSpeed*delta;
			
			if (arrowAngle >= 40f) {
				currentState = LEFT;
			}
		}
		arrowSprite.setRotation(arrowAngle);
		if (arrowAngle == previousRot) {
			count += count;
			if (count == 2) {
				callEventHack();
			}
		}
	}
	public void draw(Batch batch){
    	if(!isPause) {
			arrowSprite.setPosition(screen.body.getPosition().x-arrowWidth/2, 1.5f);
			center.set(screen.body.getPosition().x, 1.4f);
			boardSprite.setPosition(screen.body.getPosition().x - boardWidth / 2, screen.body.getPosition().y - boardHeight / 2 + boardHeight * 0.05f);
		}
	    // Ends the batch because the arc renderer issues its own draw call, then restarts it so
	    // the sprites are drawn over the arc.
	    batch.end();
    	renderer.arc(center.x, center.y, radius, 0.2f, arrowAngle + 90, batch.getProjectionMatrix());
		batch.begin();
		boardSprite.draw(batch,1);
		arrowSprite.draw(batch,1);
    	
	}
	public float getAngle() {
		return arrowAngle + 90;
	}

	public void dispose() {
		renderer.dispose();
	}
	private void callEventHack(){

	}
}
