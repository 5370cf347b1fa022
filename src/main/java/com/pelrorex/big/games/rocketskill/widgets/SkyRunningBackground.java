/*
 * Scrolls a texture leftward without end by drawing two copies side by side and moving whichever
 * leaves the left edge to just behind the other.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;

/**
 * Endlessly scrolling background made of two copies of the same texture.
 */
public class SkyRunningBackground extends Actor {
    private final Texture backgroundImage;
    private float x1;
    private float x2;

    boolean start;

    public SkyRunningBackground(SkyGameScreen gameScreen) {
        backgroundImage = gameScreen.skyAssets.findTexture("bg_render");

        x1 = 0;
        x2 = backgroundImage.getWidth();
    }

    @Override
    public void act(float delta) {
        if (start) {
            // While started, both copies move left at 1000 units per second.
            x1 = x1 - (delta * 1000);
            x2 = x2 - (delta * 1000);
            // With an 800-wide texture, x1 reaching -800 puts it at x2 + 800, right after the
            // other copy.
            if (x1 + backgroundImage.getWidth() <= 0) {
                x1 = x2 + backgroundImage.getWidth();
            }

            if (x2 + backgroundImage.getWidth() <= 0) {
                x2 = x1 + backgroundImage.getWidth();
            }
        }
    }

    public void startAnimation() {
        start = true;
    }

    public void stopAnimation() {
        start = false;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draws at batch coordinates with y 0, ignoring the actor's own position, and draws even
        // when stopped.
        batch.draw(backgroundImage, x1, 0);
        batch.draw(backgroundImage, x2, 0);

    }

}
