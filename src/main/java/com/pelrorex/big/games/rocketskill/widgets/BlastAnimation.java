/*
 * Plays a blast sprite sheet as a looping actor. The constructor slices the sheet into frames, act
 * moves a countdown clock on and picks the key frame, and draw renders that frame with the actor's
 * color, alpha, size, scale and rotation.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;

public class BlastAnimation extends Actor {

	private float frameRate = 0.1f;
	private float current;
	private float duration;
	private Animation<TextureRegion> regionAnimation;
	private TextureRegion currentRegion;

	public BlastAnimation(SkyGameScreen gameScreen) {

		Texture wholeBlast = gameScreen.skyAssets.findTexture("blast_Sprite");
		wholeBlast.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Frames are squares whose side is the sheet height, laid left to right; e.g. a 640x64
		// sheet gives 10 frames of 64x64 and a 1.0 s cycle.
		int rows = wholeBlast.getHeight();
		int cols = wholeBlast.getWidth() / rows;

		Array<TextureRegion> regions = new Array<>();
		for (int i = 0; i < cols; i++) {
			regions.add(new TextureRegion(wholeBlast, i * rows, 0, rows, rows));
		}
		// LOOP_REVERSED plays the frames from last to first and repeats.
		regionAnimation = new Animation<>(frameRate, regions, Animation.PlayMode.LOOP_REVERSED);
		duration = frameRate * cols;
		current = 0f;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (regionAnimation != null) {
			// Time counts down and wraps by full cycles, so it stays within (0, duration].
			current -= delta;
			while (current <= 0) {
				current += duration;
			}
		}

		currentRegion = regionAnimation.getKeyFrame(current);
	}

	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
		if (currentRegion != null) {
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * alpha);
			// The origin is the actor's centre, so scale and rotation pivot there; the extra -90
			// degrees turns the frame a quarter turn clockwise from the actor's own rotation.
			batch.draw(currentRegion, getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), getScaleX(), getScaleY(),
					getRotation() - 90f, false);
		}
	}
}
