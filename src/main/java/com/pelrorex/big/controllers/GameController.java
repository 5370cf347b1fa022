package com.pelrorex.big.controllers;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.pelrorex.big.ui.screens.UIScreen;

public abstract class GameController implements ApplicationListener {

	protected UIScreen screen;
	protected UIScreen tmpScreen;

	private float  normalDelta = 1 / 60f;
	private float  minDelta = 1/144f;
	private float  maxDelta = 1/30f;

	/**
	 * The new screen is built and shown before the old one is disposed. The old screen's resources
	 * therefore stay alive until the replacement is up.
	 */
	private void setTmpScreen(UIScreen mTmpScreen) {
		tmpScreen = null;
		UIScreen oldScreen = screen;
		if (screen != null)
			screen.hide();
		screen = mTmpScreen;
		if (screen != null) {
			// The stage is built at the current surface size, so a pending screen gets the rotated
			// dimensions.
			screen.buildStage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			screen.show();
		}
		if (oldScreen != null)
			oldScreen.dispose();
	}

	public void setScreen(UIScreen mTmpScreen) {

		// A null screen is ignored, so setScreen can never clear the current screen.
		if (mTmpScreen == null) return;

		// 3: screen works in any orientation
		if (mTmpScreen.orientation == 3) {
			setTmpScreen(mTmpScreen);
		} else if (screen == null || screen.orientation == mTmpScreen.orientation) {
			setTmpScreen(mTmpScreen);
		} else {
			// switch once the device has rotated, see render()
			tmpScreen = mTmpScreen;
			changeOrientation(mTmpScreen.orientation);
		}
	}

    public UIScreen getScreen() {
        return screen;
    }

	@Override
	public void resize(int width, int height) {
		if (screen != null)
			screen.resize(width, height);
	}

	@Override
	public void render() {
		// The clear color set on the next line applies from the following frame's clear onward.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 0);

		if(this.screen != null) {
		    // The clamp keeps delta between 1/144 s and 1/30 s. After a 2 s stall, the screen
		    // advances only about 0.033 s.
		    float delta = MathUtils.clamp(Gdx.graphics.getDeltaTime(), minDelta, maxDelta);

			this.screen.render(delta);
        }

		if (tmpScreen != null) {

			// 0 and 2: landscape orientations, 1: portrait
			if(tmpScreen.orientation == 0 || tmpScreen.orientation == 2) {
                // The comparison is strict, so a square surface never completes a pending switch.
                if(Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
                    UIScreen newScreen = tmpScreen;
                    // tmpScreen is cleared first so that later frames do not switch screens again.
                    tmpScreen = null;
                    setTmpScreen(newScreen);
                }
            }else if(tmpScreen.orientation == 1) {
                if(Gdx.graphics.getHeight() > Gdx.graphics.getWidth()) {
                    UIScreen newScreen = tmpScreen;
                    tmpScreen = null;
                    setTmpScreen(newScreen);
                }
            }
		}
	}

	@Override
	public void pause() {
		if (screen != null)
			screen.pause();
	}
				 
	@Override
	public void resume() {
		if (screen != null)
			screen.resume();
	}

	@Override
	public void dispose() {
		if (screen != null)
			screen.dispose();
	}

	public abstract void changeOrientation(int orientation);
}
