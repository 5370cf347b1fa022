/*
 * Shows a blank screen in a requested orientation and runs a callback once the display size
 * matches it; PoolSearchScreen uses it to reach HomeScreen in portrait.
 */
package com.pelrorex.big.games.poolgame.screens;

import com.badlogic.gdx.Gdx;
import com.pelrorex.big.MainController;
import com.pelrorex.big.ui.screens.UIScreen;

public class TransitionScreen extends UIScreen {

	private int targetOrientation;
	private Runnable targetRunnable;

	public TransitionScreen (MainController controller, int targetOrientation, Runnable targetRunnable) {
		super(controller, targetOrientation);
		setName("TransitionScreen");
		this.targetRunnable = targetRunnable;
		this.targetOrientation = targetOrientation;
	}

	@Override public void show () {
		// The field is reassigned before super.show runs, so show sees the target orientation.
		orientation = targetOrientation;
		super.show();
	}

	// Runs the target once the screen has actually rotated to the requested orientation
	@Override public void render (float delta) {
		super.render(delta);
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		if (targetRunnable != null) {
			// Target 0 waits for width >= height and any other value waits for height >= width.
			// For example, with target 0 a 1080x1920 display waits, and at 1920x1080 the target
			// runs and is set to null, so it never runs twice.
			if (targetOrientation == 0) {
				if (width >= height) {
					targetRunnable.run();
					targetRunnable = null;
				}
			} else {
				if (height >= width) {
					targetRunnable.run();
					targetRunnable = null;
				}
			}
		}
	}

	@Override public void buildUI () {

	}

	@Override
	public void onBackKeyPressed() {

	}
}
