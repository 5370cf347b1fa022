/*
 * Stacks three full-screen layers in add order, so later ones draw on top: a static background, a
 * running sky that stays hidden until started, and an overlay image. startAnimation and
 * stopAnimation swap which of the last two is visible, and start or stop the sky's own animation.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;

public class BackgroundLayer extends Group {

	SkyRunningBackground skyRunningBackground;
	Image blurImage;

	public BackgroundLayer(SkyGameScreen gameScreen) {

		float width = gameScreen.width;
		float height = gameScreen.height;

		Image bg = new Image(gameScreen.skyAssets.findRegion("crash_skill_game_bg-min"));
		bg.setSize(width, height);
		addActor(bg);

		skyRunningBackground = new SkyRunningBackground(gameScreen);
		skyRunningBackground.setVisible(false);
		skyRunningBackground.setSize(width, height);
		addActor(skyRunningBackground);

		blurImage = new Image(gameScreen.skyAssets.findRegion("timerBg"));
		blurImage.setSize(width, height);
		addActor(blurImage);
	}

	public void startAnimation() {
		// Hiding the overlay uncovers the running sky that sits beneath it.
		blurImage.setVisible(false);
		skyRunningBackground.setVisible(true);
		skyRunningBackground.startAnimation();
	}

	public void stopAnimation() {
		blurImage.setVisible(true);
		skyRunningBackground.setVisible(false);
		skyRunningBackground.stopAnimation();
	}
}
