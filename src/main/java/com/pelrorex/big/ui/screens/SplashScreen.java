/*
 * Splash screen that draws the splash background scaled to fit and then moves on to LoginScreen.
 * show calls super.show and then posts the switch, so the change runs on the render thread at the
 * next frame instead of inside show.
 */
package com.pelrorex.big.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.MainController;
import com.pelrorex.big.utils.UIAssets;

public class SplashScreen extends UIScreen {
    UIAssets uiAssets;

	public SplashScreen(MainController controller) {
		super(controller);
		setName(SplashScreen.class.getSimpleName());

        uiAssets = UIAssets.getInstance();
	}

    @Override
    public void onBackKeyPressed() {

    }

    @Override
    public void show() {
        super.show();
        showLogin();
    }

    @Override
    public void buildUI() {

        Image bgImage = new Image(UIAssets.getInstance().findRegion("bg_splash"));
        bgImage.setSize(width, height);
        bgImage.setScaling(Scaling.fit);
        stage.addActor(bgImage);

    }

    /**
     * Creates a new LoginScreen with the same controller each time it is called.
     */
    private void showLogin() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(new LoginScreen(controller));
            }
        });
    }
}
