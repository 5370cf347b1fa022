/*
 * Draws a texture region scaled to cover the given bounds while keeping its aspect ratio. The
 * region is centred on the bounds, so its longer side spills past them equally at both ends, and a
 * fixed rotation in degrees is added. Both draw methods share calculateDimensions, which caches
 * the last bounds and recomputes the drawn rectangle only when they change. The transform variant
 * then moves the caller's origin into that rectangle.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;

public class ScalableDrawable extends BaseDrawable implements TransformDrawable {

    private final TextureRegion region;
    private final float regionWidth;
    private final float regionHeight;
    /**
     * Height over width of the source region; comparing it with the destination's ratio picks
     * which side to match.
     */
    private final float regionRatio;

    private float drawableWidth;
    private float drawableHeight;
    private float drawableX;
    private float drawableY;
    private float drawableOriginX;
    private float drawableOriginY;

    private float width;
    private float height;
    private float x;
    private float y;

    private int rotation;

    public ScalableDrawable(TextureRegion region, int rotation) {
        this.region = region;
        this.rotation = rotation;
        regionWidth = region.getRegionWidth();
        regionHeight = region.getRegionHeight();
        regionRatio = regionHeight / regionWidth;
    }

    public ScalableDrawable(TextureRegion region) {
        this(region, 0);
    }

    public ScalableDrawable(Texture texture, int rotation) {
        this(new TextureRegion(texture), rotation);
    }

    public ScalableDrawable(Texture texture) {
        this(texture, 0);
    }

    /**
     * Takes effect on the next draw, since no cached value depends on it.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    private void calculateDimensions(float x, float y, float newWidth, float newHeight) {
        // Compares exact floats against the last bounds. The cached fields start at 0, so a first
        // call with zero-sized bounds at the origin is treated as already computed.
        if (this.x == x && this.y == y && this.width == newWidth && this.height == newHeight)
            return;

        this.x = x;
        this.y = y;
        this.width = newWidth;
        this.height = newHeight;

        float dstRatio = newHeight / newWidth;
        if (regionRatio == dstRatio) {
            // Same ratio.
            drawableWidth = newWidth;
            drawableHeight = newHeight;
        } else if (regionRatio > dstRatio) {
            // Destination is relatively wider, fill width.
            drawableWidth = newWidth;
            // Example: a 100×200 region (ratio 2) in 100×100 bounds is drawn 100×200, with
            // drawableY at y - 50.
            drawableHeight = regionRatio * drawableWidth;
        } else {
            // Destination is relatively taller, fill height.
            drawableHeight = newHeight;
            // Example: a 200×100 region (ratio 0.5) in 100×100 bounds is drawn 200×100, with
            // drawableX at x - 50.
            drawableWidth = drawableHeight / regionRatio;
        }

        drawableX = x + (newWidth - drawableWidth) / 2.0f;
        drawableY = y + (newHeight - drawableHeight) / 2.0f;
    }

    private void updateTransform(float x, float y, float originX, float originY) {
        // Shifts the origin from bounds space into drawable space so rotation and scale pivot on
        // the same screen point; in the 200×100 example, originX 50 becomes 100, the drawable's
        // centre.
        drawableOriginX = originX + (x - drawableX);
        drawableOriginY = originY + (y - drawableY);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        calculateDimensions(x, y, width, height);
        // This variant always pivots on the drawable's centre at scale 1 and applies only the
        // fixed rotation.
        batch.draw(region, drawableX, drawableY, drawableWidth / 2, drawableHeight / 2, drawableWidth, drawableHeight, 1, 1, rotation);
    }

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        calculateDimensions(x, y, width, height);
        updateTransform(x, y, originX, originY);
        // The caller's rotation and the fixed rotation are added together.
        batch.draw(region, drawableX, drawableY, drawableOriginX, drawableOriginY, drawableWidth, drawableHeight,
                scaleX, scaleY, rotation + this.rotation);
    }
}
