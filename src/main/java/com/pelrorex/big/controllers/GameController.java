/*
 * Drives the libGDX lifecycle for one current UIScreen, forwarding resize, render, pause, resume
 * and dispose to it. Screen changes go through setScreen. If the new screen needs a different
 * orientation, it waits in pendingScreen while the platform is asked to rotate. render() then
 * swaps it in once the surface width and height match the target orientation.
 */
package com.pelrorex.big.controllers;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.pelrorex.big.ui.screens.UIScreen;

public abstract class GameController implements ApplicationListener {

	protected UIScreen screen;
	protected UIScreen pendingScreen;

	private float  normalDelta = 1 / 60f;
	/**
	 * render() clamps each frame's delta between 1/144 s and 1/30 s. A 0.2 s stall, for example,
	 * reaches the screen as about 0.033 s.
	 */
	private float  minDelta = 1/144f;
	private float  maxDelta = 1/30f;

	/**
	 * The steps run in a set order: hide the old screen, build the new stage at the current
	 * surface size, show it, and only then dispose the old screen. Clearing pendingScreen first
	 * drops any switch still waiting.
	 */
	private void switchScreen(UIScreen newScreen) {
		pendingScreen = null;
		UIScreen oldScreen = screen;
		if (screen != null)
			screen.hide();
		screen = newScreen;
		if (screen != null) {
			screen.buildStage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			screen.show();
		}
		if (oldScreen != null)
			oldScreen.dispose();
	}

	public void setScreen(UIScreen newScreen) {

		if (newScreen == null) return;

		// A sensor screen works in any orientation.
		if (newScreen.orientation == UIScreen.ORIENTATION_SENSOR) {
			switchScreen(newScreen);
		} else if (screen == null || screen.orientation == newScreen.orientation) {
			switchScreen(newScreen);
		} else {
			// switch once the device has rotated, see render()
			pendingScreen = newScreen;
			changeOrientation(newScreen.orientation);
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
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 0);

		if(this.screen != null) {
		    float delta = MathUtils.clamp(Gdx.graphics.getDeltaTime(), minDelta, maxDelta);

			this.screen.render(delta);
        }

		if (pendingScreen != null) {

			// Landscape targets wait for width > height and portrait targets for height > width. A
			// square surface matches neither, so the screen keeps waiting.
			if(pendingScreen.orientation == UIScreen.ORIENTATION_USER_LANDSCAPE || pendingScreen.orientation == UIScreen.ORIENTATION_SENSOR_LANDSCAPE) {
                if(Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
                    UIScreen newScreen = pendingScreen;
                    // pendingScreen is cleared first so that later frames do not switch screens again.
                    pendingScreen = null;
                    switchScreen(newScreen);
                }
            }else if(pendingScreen.orientation == UIScreen.ORIENTATION_PORTRAIT) {
                if(Gdx.graphics.getHeight() > Gdx.graphics.getWidth()) {
                    UIScreen newScreen = pendingScreen;
                    pendingScreen = null;
                    switchScreen(newScreen);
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

	/**
	 * Subclasses ask the platform to rotate. render() checks for the result on each frame.
	 */
	public abstract void changeOrientation(int orientation);
}
