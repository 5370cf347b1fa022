/*
 * An image of one candy that turns a single-finger drag into a swap request on the game screen.
 * touchDown records the start point in stage coordinates when input is allowed. touchUp measures
 * the end point, picks the dominant axis as a direction, sets the screen's shared check flag and
 * calls swap with the candy's grid position. Both events are ignored while check is set or the
 * timer reports the game finished.
 */
package com.pelrorex.big.games.candycash.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.games.candycash.screen.CandyGameScreen;

public class Candy extends Image {
	public int candyNumber;
	/**
	 * Row and column are not assigned in this class; they are passed to swap as this candy's grid
	 * position.
	 */
	public int candyLocationRow;
	public int candyLocationColumn;
	float xDiff;
	float yDiff;
	int movement;
	float pastX;
	float pastY;
	float newX;
	float newY;
	boolean pressed;

	@Override
	public void setDrawable(Drawable drawable) {
		super.setDrawable(drawable);
	}

	public Candy(final CandyGameScreen gameScreen, float cellWidth, float x, float y, TextureRegion region) {
		this.setName("Candy.java");
		if (region != null)
			setDrawable(new TextureRegionDrawable(region));
		setTouchable(Touchable.enabled);
		// The image is 94.5% of the cell wide and 79% high, then centred. For example, cell 60
		// gives 56.7 by 47.4, inset 1.65 and 6.3 from the cell corner.
		setSize(cellWidth * .945f, cellWidth * .79f);
		setPosition(x + (cellWidth - getWidth()) / 2, y + (cellWidth - getHeight()) / 2);
		addListener(new DragListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				// Only the first pointer is handled, so a second finger neither starts nor ends a
				// swap.
				if (pointer == 0) {
					if (gameScreen.check || gameScreen.timerWidget.isGameFinish()) {
						// ignore input while a swap is running or the game is over
						pressed = false;
					} else {
						pastX = event.getStageX();
						pastY = event.getStageY();
						// pressed lets touchUp act only on a press accepted here.
						pressed = true;
					}
				}
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer == 0) {
					if (gameScreen.check || gameScreen.timerWidget.isGameFinish() || !pressed) {
						// ignore input while a swap is running, the game is over or the press was ignored
					} else {
						newX = event.getStageX();
						newY = event.getStageY();
						xDiff = newX - pastX;
						xDiff = Math.abs(xDiff);

						yDiff = newY - pastY;
						yDiff = Math.abs(yDiff);

						// movement: 1 = up, 2 = right, 3 = down, 4 = left
						if (xDiff > 1 || yDiff > 1) {
							if (xDiff > yDiff) {
								if (newX > pastX) {
									movement = 2;
								} else {
									movement = 4;
								}
							} else if (newY > pastY) {
								movement = 1;
							} else {
								movement = 3;
							}
							// check is set before swap so that new touches are ignored while it
							// stays set.
							gameScreen.check = true;
							gameScreen.swap(candyLocationRow, candyLocationColumn, movement);
						}
						// Reset after every accepted release, whether or not it swapped, so the
						// next drag starts from zero.
						movement = 0;
						xDiff = 0;
						yDiff = 0;
						newX = 0;
						newY = 0;
						pastX = 0;
						pastY = 0;
						pressed = false;
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}
}
