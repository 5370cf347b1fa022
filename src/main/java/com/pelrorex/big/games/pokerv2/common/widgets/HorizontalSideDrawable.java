/*
 * A Drawable that splits a texture region into a left cap, a right cap and a middle strip. The
 * caps are scaled to the drawn height with their aspect kept, so they never stretch sideways, and
 * the middle is drawn through a NinePatch across the remaining width. Every draw uses this
 * drawable's own color and then puts back the batch color. tint returns a copy that shares the
 * regions and patch but has a different color.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public class HorizontalSideDrawable extends BaseDrawable {

    /**
     * Last draw size and the cap widths derived from it; layout recomputes them only when the size
     * changes.
     */
    private float width, height, leftWidth, rightWidth;
    private TextureRegion leftRegion;
    private TextureRegion rightRegion;
    private NinePatch patch;
    private Color color;
    private float leftRatio, rightRatio;

    public HorizontalSideDrawable(TextureRegion region, int corners) {
        // The left cap is the region's first `corners` pixel columns. The right cap is a mirrored
        // copy of it, so the region's own right columns are never drawn. The middle strip is the
        // region minus `corners` on each side.
        leftRegion = new TextureRegion(region, 0, 0, corners, region.getRegionHeight());
        rightRegion = new TextureRegion(leftRegion);
        rightRegion.flip(true, false);
        // Arguments after the region are left, right, top and bottom split sizes, so the strip
        // stretches between 1-pixel left and right edges.
        patch = new NinePatch(new TextureRegion(region, corners, 0, region.getRegionWidth() - corners * 2, region.getRegionHeight()), 1, 1, 1, 1);

        this.leftRatio = (float) leftRegion.getRegionWidth() / leftRegion.getRegionHeight();
        this.rightRatio = this.leftRatio;
        this.color = Color.valueOf("#FFFFFF");
    }

    public HorizontalSideDrawable(TextureRegion region, int corners, int borders) {
        leftRegion = new TextureRegion(region, 0, 0, corners, region.getRegionHeight());
        rightRegion = new TextureRegion(leftRegion);
        rightRegion.flip(true, false);
        patch = new NinePatch(new TextureRegion(region, corners, 0, region.getRegionWidth() - corners * 2, region.getRegionHeight()), 1, 1, borders, borders);

        this.leftRatio = (float) leftRegion.getRegionWidth() / leftRegion.getRegionHeight();
        this.rightRatio = this.leftRatio;
        this.color = Color.valueOf("#FFFFFF");
    }

    public HorizontalSideDrawable(TextureRegion region, int leftCorners, int rightCorners, int borders) {
        leftRegion = new TextureRegion(region, 0, 0, leftCorners, region.getRegionHeight());
        // The right cap is cut from the region's own right edge instead of being mirrored, so the
        // two caps may differ in width.
        rightRegion = new TextureRegion(region, region.getRegionWidth() - rightCorners, 0, rightCorners, region.getRegionHeight());
        patch = new NinePatch(new TextureRegion(region, leftCorners, 0, region.getRegionWidth() - leftCorners - rightCorners, region.getRegionHeight()), 1, 1, borders, borders);

        this.leftRatio = (float) leftRegion.getRegionWidth() / leftRegion.getRegionHeight();
        this.rightRatio = (float) rightRegion.getRegionWidth() / rightRegion.getRegionHeight();
        this.color = Color.valueOf("#FFFFFF");
    }

    public HorizontalSideDrawable(HorizontalSideDrawable drawable) {
        // The copy shares regions, patch and color object. Its cached width and height start at 0,
        // so the first draw at a non-zero size computes the cap widths.
        this.leftRegion = drawable.leftRegion;
        this.rightRegion = drawable.rightRegion;
        this.patch = drawable.patch;
        this.leftRatio = drawable.leftRatio;
        this.rightRatio = drawable.rightRatio;
        this.color = drawable.color;
    }

    private void layout(float width, float height) {
        if (this.width == width && this.height == height) {
            return;
        }

        this.width = width;
        this.height = height;

        // Cap width follows height. A 20x40 cap (ratio 0.5) drawn 60 high is 30 wide.
        this.leftWidth = this.leftRatio * height;
        this.rightWidth = this.rightRatio * height;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // The batch color is copied before it is changed, so the caller's color can be restored
        // after the three parts are drawn.
        Color oldColor = batch.getColor().cpy();
        batch.setColor(color);

        layout(width, height);

        batch.draw(leftRegion, x, y, leftWidth, height);
        batch.draw(rightRegion, x + width - rightWidth, y, rightWidth, height);
        // The middle starts where the left cap ends and fills whatever width the two caps leave.
        patch.draw(batch, x + leftWidth, y, width - leftWidth - rightWidth, height);

        batch.setColor(oldColor);
    }

    public HorizontalSideDrawable tint(Color color) {
        // The copy gets the new color and this instance keeps its own.
        HorizontalSideDrawable drawable = new HorizontalSideDrawable(this);
        drawable.color = color;

        return drawable;
    }
}
