/*
 * Draws a wickets sprite at a fixed spot with a flat shadow beneath it. Only reset applies the
 * position and size; every per-frame hook is empty.
 */
package com.pelrorex.big.games.cricket.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.cricket.CricketGameScreen;

public class FrontWickets extends GameActor {

    private TextureRegion shadowTexture;
    private float shadowX;
    private float shadowY;
    private float shadowWidth;
    private float shadowHeight;

    public FrontWickets(CricketGameScreen gameScreen) {
        super(gameScreen, gameScreen.gameAssets.findRegion("wickets"));
        shadowTexture = this.gameAssets.findRegion("shadow");
    }

    @Override
    public void setDefaults() {
        this.defaultX = -0.8f;
        this.defaultY = 49.6f;
        this.defaultWidth = 1.6f;
        this.defaultHeight = 2.8f;
        this.defaultScale = 1.0f;

        // The shadow spans x -1.2 to 1.2, centred under the 1.6-wide wickets that run from -0.8 to
        // 0.8, and sits half a unit below their base.
        shadowX = -1.2f;
        shadowY = defaultY - 0.5f;
        shadowWidth = 2.4f;
        shadowHeight = 1f;
    }

    @Override
    public void reset() {
        setX(defaultX);
        setY(defaultY);
        setWidth(defaultWidth);
        setHeight(defaultHeight);
        setScale(defaultScale);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {

        // The shadow is drawn first, so the wickets cover it.
        batch.draw(shadowTexture, shadowX, shadowY, shadowWidth, shadowHeight);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void reset(float alpha) {

    }

    @Override
    public void update(float delta, float x, float y) {

    }
}
