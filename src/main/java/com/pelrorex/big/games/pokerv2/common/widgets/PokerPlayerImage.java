/*
 * Draws a player avatar through a `MaskLayer`. On each frame the mask is moved to the image's
 * stage position, sized by the parent's scale, and opened with the seat map's dimensions around
 * the normal image draw. `reset` restores the default region and empties `imageUrl`.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.games.ludo.extra.MaskLayer;

public class PokerPlayerImage extends Image {
    protected Drawable userDrawable;
    /**
     * Reused on every frame to convert the image's corner into stage coordinates.
     */
    protected final Vector2 localPosition = new Vector2();
    protected MaskLayer maskLayer;
    protected SeatMap seatMap;

    public String imageUrl = "";

    public PokerPlayerImage(SeatMap seatMap, TextureRegion userRegion, MaskLayer maskLayer) {
        this.seatMap = seatMap;
        userDrawable = new TextureRegionDrawable(userRegion);
        this.maskLayer = maskLayer;
        setDrawable(userDrawable);
    }

    public void reset() {
        imageUrl = "";
        setDrawable(userDrawable);
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        // Validates first so the size used for the mask matches the current layout.
        validate();
        localPosition.set(0, 0);
        localToStageCoordinates(localPosition);
        maskLayer.setPosition(localPosition.x, localPosition.y);
        Actor parent = getParent();
        if (parent != null) {
            // Only the direct parent's scale is applied, which matches a parent group that is
            // scaled up for a showdown.
            maskLayer.setSize(getWidth() * parent.getScaleX(), getHeight() * parent.getScaleY());
        } else {
            maskLayer.setSize(getWidth(), getHeight());
        }
        // The mask must bracket `super.draw`. `begin` and `end` are paired around that single
        // draw.
        maskLayer.begin(batch, seatMap.getWidth(), seatMap.getHeight());
        super.draw(batch, parentAlpha);
        maskLayer.end(batch);
    }

}
