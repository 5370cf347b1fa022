/*
 * Draws one drawable twice in two tints: a fill copy over the full bounds, then an outline copy
 * inset by the outline width on every side.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class OutlineDrawable extends BaseDrawable {

    protected Drawable drawable;
    protected float outline;

    protected Drawable outlineDrawable, fillDrawable;

    public OutlineDrawable(Drawable drawable, float outline) {
        this.drawable = drawable;
        this.outline = outline;

        // Both tints start as white.
        setOutlineColor(Color.WHITE);
        setFillColor(Color.WHITE);
    }

    /**
     * Copies only the source drawable and the width; the new object's colours are reset to white
     * rather than taken from the source.
     */
    public OutlineDrawable(OutlineDrawable drawable) {
        this.drawable = drawable.drawable;
        this.outline = drawable.outline;

        setOutlineColor(Color.WHITE);
        setFillColor(Color.WHITE);
    }

    public void setOutlineColor(Color color) {
        // Only texture-region and nine-patch drawables get tinted; any other drawable is used
        // as-is, so the colour has no effect on it.
        if (drawable instanceof TextureRegionDrawable) {
            outlineDrawable = ((TextureRegionDrawable) drawable).tint(color);
        } else if (drawable instanceof NinePatchDrawable) {
            outlineDrawable = ((NinePatchDrawable) drawable).tint(color);
        } else {
            outlineDrawable = drawable;
        }
    }

    public void setFillColor(Color color) {
        if (drawable instanceof TextureRegionDrawable) {
            fillDrawable = ((TextureRegionDrawable) drawable).tint(color);
        } else if (drawable instanceof NinePatchDrawable) {
            fillDrawable = ((NinePatchDrawable) drawable).tint(color);
        } else {
            fillDrawable = drawable;
        }
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        fillDrawable.draw(batch, x, y, width, height);
        // The outline copy is drawn second, so it covers the centre and the fill colour shows only
        // as a border band. With outline 2 and bounds 100x40, the inner copy is 96x36 at x+2, y+2.
        outlineDrawable.draw(batch, x + outline, y + outline, width - outline * 2, height - outline * 2);
    }
}
