/*
 * Places the pitch strip as a fixed, centred rectangle on the ground.
 */
package com.pelrorex.big.games.cricket.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.cricket.CricketGameScreen;

public class Pitch extends GameActor {

    public Pitch(final CricketGameScreen gameScreen, TextureRegion textureRegion) {
        super(gameScreen, textureRegion);
    }

    @Override
    public void setDefaults() {
        defaultY = 10.4f;
        // An x of -15.6 is half the 31.2 width, so the strip is centred on x = 0.
        defaultX = -15.6f;
        defaultWidth = 31.2f;
        defaultHeight = 40;

        // Puts the origin at the bottom centre, so rotation or scaling pivots around that point.
        setOriginX(defaultWidth/2f);
        setOriginY(0);
    }

    @Override
    public void reset() {
        setX(defaultX);
        setY(defaultY);
        setWidth(defaultWidth);
        setHeight(defaultHeight);
    }

    @Override
    public void update(float x, float y, float rot) {

    }

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void reset(float xOrigin) {

    }
}
