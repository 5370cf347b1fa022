/*
 * Draws one texture region as a scene2d actor with the actor's full transform and tint. The batch
 * colour is saved and put back, so later draws keep their own tint.
 */
package com.pelrorex.big.games.cricket.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor showing one region over its bounds; score boards slide a pair of them shut and open.
 */
public class Shutter extends Actor {
    private final TextureRegion region;

    public Shutter(TextureRegion region) {
        this.region = region;
        // Starts at the region's pixel size, so a shutter placed without resizing shows the region
        // unscaled.
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float old = batch.getPackedColor();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
        batch.setPackedColor(old);
    }
}
