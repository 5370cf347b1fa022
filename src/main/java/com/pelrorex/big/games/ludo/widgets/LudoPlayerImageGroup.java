/*
 * Draws its children clipped to its own bounds minus a strip leftPad wide on the left edge.
 * Transform is turned on at construction, so drawing takes the first branch unless it is turned
 * off later.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class LudoPlayerImageGroup extends Group {
    private final float leftPad;

    public LudoPlayerImageGroup(float leftPad) {
        setName("LudoPlayerImageGroup");
        this.leftPad = leftPad;
        setTransform(true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // With a transform the clip is in local coordinates and starts at leftPad; otherwise it is
        // in parent coordinates and adds the group's position.
        if (isTransform()) {
            applyTransform(batch, computeTransform());
            // Flushing before and after the scissor limits the clip to this group's children.
            // clipBegin returns false for an empty area, such as when leftPad is at least the
            // width, and then nothing is drawn.
            batch.flush();
            if (clipBegin(leftPad, 0, getWidth()- leftPad, getHeight())) {
                drawChildren(batch, parentAlpha);
                batch.flush();
                clipEnd();
            }
            resetTransform(batch);
        } else {
            batch.flush();
            if (clipBegin(getX() + leftPad, getY(), getWidth() - leftPad, getHeight())) {
                drawChildren(batch, parentAlpha);
                batch.flush();
                clipEnd();
            }
        }
    }
}
