/*
 * Shows a hand image that starts hidden and is placed so the given point lands on its origin
 * instead of its lower-left corner.
 */
package com.pelrorex.big.games.poolgame.world.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BallHand extends Image {

    public BallHand(TextureRegion poolImages) {
        super(poolImages);
        setVisible(false);
    }

    public void setPosition(Vector2 position) {
        setPosition(position.x, position.y);
    }

    @Override
    public void setPosition(float x, float y) {
        // With origin (16, 16), a point at (100, 50) puts the image corner at (84, 34).
        super.setPosition(x - getOriginX(), y - getOriginY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isVisible())
            super.draw(batch, parentAlpha);
    }
}
