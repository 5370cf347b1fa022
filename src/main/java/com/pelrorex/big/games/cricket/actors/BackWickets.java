/*
 * Draws the far-end stumps. A fixed shadow is drawn first, then either the normal wickets region
 * through the base class or the knocked-over region once setOut has been called. reset returns the
 * stumps to the normal state.
 */
package com.pelrorex.big.games.cricket.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.cricket.CricketGameScreen;

public class BackWickets extends GameActor {
    public static final int NORMAL = 0;
    public static final int OUT = 1;

    private TextureRegion outTexture;
    private TextureRegion shadowTexture;

    /**
     * Shadow X position
     */
    private float shadowX;

    /**
     * Shadow Y position
     */
    private float shadowY;

    /**
     * Shadow Width
     */
    private float shadowWidth;

    /**
     * Shadow Height
     */
    private float shadowHeight;

    private float outX;
    private float outY;
    private float outWidth;
    private float outHeight;

    /**
     * Holds NORMAL or OUT; it decides which texture draw uses.
     */
    private int state;

    public BackWickets(CricketGameScreen gameScreen) {
        super(gameScreen, gameScreen.gameAssets.findRegion("wickets"));
        outTexture = gameAssets.findRegion("wickets_out");
        shadowTexture = gameAssets.findRegion("shadow");
        state = NORMAL;
    }

    @Override
    public void setDefaults() {
        // Shadow and stumps share a centre at x 0: the stumps span -2.2 to 2.2, and the shadow
        // spans -3.5 to 3.5.
        defaultX = -2.2f ;
        defaultY = 15.8f;
        defaultWidth = 4.4f;
        defaultHeight = 8;
        defaultScale = 1.0f;
        shadowX = -3.5f ;
        // Puts the shadow 1.3 units below the stumps' base.
        shadowY = defaultY-1.3f;
        shadowWidth = 7.0f;
        shadowHeight = 2;
        // The out texture uses the same box as the stumps, so swapping textures does not shift the
        // image.
        outX = defaultX ;
        outY = defaultY;
        outWidth = defaultWidth;
        outHeight = 8;
    }

    @Override
    public void reset() {
        setX(defaultX);
        setY(defaultY);
        setWidth(defaultWidth);
        setHeight(defaultHeight);
        setScale(defaultScale);
        state = NORMAL;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The shadow is drawn before the stumps so it appears under them, and it uses fixed fields
        // that do not follow the actor's position.
        batch.draw(shadowTexture, shadowX, shadowY, shadowWidth, shadowHeight);
        if (state == OUT) {
            batch.draw(outTexture, outX, outY, outWidth, outHeight);
        } else {
            super.draw(batch, parentAlpha);
        }
    }

    public void setOut() {
        // Stays OUT until reset() restores NORMAL.
        this.state = OUT;
    }

    @Override
    public void reset(float deltaTime) {

    }

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void update(float x, float y, float scale) {

    }

}
