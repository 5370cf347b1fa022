/*
 * Sets up a sky actor from a background texture and draws a scenery region over it, after the base
 * class's drawing.
 */
package com.pelrorex.big.games.cricket.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.cricket.CricketGameScreen;

public class Sky extends GameActor {
    private TextureRegion natureTexture;
    private float natureX, natureY, natureWidth, natureHeight;

    public Sky(CricketGameScreen gameScreen, Texture background, TextureRegion nature) {
        // Horizontal mirrored repeat tiles texture coordinates past the edges in mirror image;
        // vertical coordinates are clamped.
        background.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.ClampToEdge);
        this.gameScreen = gameScreen;
        this.gameAssets = gameScreen.gameAssets;
        this.initialValue = gameScreen.initialValue;
        // Region taken from the texture's left edge, one third of its width and its full height.
        this.actorTexture = new TextureRegion(background, background.getWidth() / 3, background.getHeight());
        this.natureTexture = nature;
        // setDefaults runs first so that reset applies its values.
        setDefaults();
        reset();
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void update(float delta, float x, float y) {

    }

    @Override
    public void reset() {
        setWidth(defaultWidth);
        setHeight(defaultHeight);
        setX(defaultX);
        setY(defaultY);
    }

    @Override
    public void reset(float progress) {

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Drawn after the base class so the scenery sits in front.
        batch.draw(natureTexture, natureX, natureY, natureWidth, natureHeight);
    }

    @Override
    public void setDefaults() {
        defaultX = -75f;
        defaultY = 40f;
        defaultWidth = 150f;
        defaultHeight = 100f;

        natureX = -75f;
        natureWidth = 150f;
        // Keeps the region's aspect ratio at 150 wide: a 300x100 region gives a height of 50.
        natureHeight = natureWidth * natureTexture.getRegionHeight() / natureTexture.getRegionWidth();
        natureY = 50;
    }

    @Override
    public void dispose() {

    }
}
