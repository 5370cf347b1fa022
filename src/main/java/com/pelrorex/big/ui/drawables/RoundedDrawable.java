/*
 * Draws a horizontally stretchable shape from one texture region. The constructor cuts the region
 * into a left cap, a right cap and a middle nine-patch, and draw sizes the caps through validate
 * before laying all three side by side in this drawable's color.
 */
package com.pelrorex.big.ui.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public class RoundedDrawable extends BaseDrawable {
    private final Color tmpColor = new Color(1f, 1f, 1f, 1f);
    private TextureRegion leftRegion;
    private TextureRegion rightRegion;
    private NinePatch centerPatch;
    private Color color;
    private float x, y, width, height, leftWidth, rightWidth, centerWidth;

    /**
     * Slices the region by pixel columns. For a 30-wide region with left 10 and right 10, the caps
     * take columns 0–9 and 20–29 and the center takes 10–19. That center keeps one fixed column on
     * each side and the top and bottom rows fixed.
     */
    public RoundedDrawable(TextureRegion region, int left, int right, int top, int bottom) {
        leftRegion = new TextureRegion(region, 0, 0, left, region.getRegionHeight());
        rightRegion = new TextureRegion(region, region.getRegionWidth() - right, 0, right, region.getRegionHeight());
        TextureRegion centerRegion = new TextureRegion(region, left, 0, region.getRegionWidth() - (left + right), region.getRegionHeight());
        centerPatch = new NinePatch(centerRegion, 1, 1, top, bottom);
        this.color = Color.valueOf("ffffff");
    }

    /**
     * Shares the texture parts with the source but copies the color, so tinting the copy leaves
     * the source's color alone.
     */
    public RoundedDrawable(RoundedDrawable drawable) {
        this.leftRegion = drawable.leftRegion;
        this.rightRegion = drawable.rightRegion;
        this.centerPatch = drawable.centerPatch;
        this.color = drawable.color.cpy();
    }

    public RoundedDrawable(TextureRegion region, int horizontal, int vertical) {
        this(region, horizontal, horizontal, vertical, vertical);
    }

    /**
     * Recomputes only when the bounds change. Example: a 10x20 left cap drawn 40 high becomes 20
     * wide, and with a matching right cap at width 100 the center gets 60.
     */
    private void validate(float x, float y, float width, float height) {
        if (this.x == x && this.y == y && this.width == width && this.height == height)
            return;

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        // End caps keep their aspect ratio at the drawn height; the center fills the rest.
        this.leftWidth = leftRegion.getRegionWidth() * height / leftRegion.getRegionHeight();
        this.rightWidth = rightRegion.getRegionWidth() * height / rightRegion.getRegionHeight();
        this.centerWidth = width - (leftWidth + rightWidth);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        validate(x, y, width, height);

        // Copied because setColor below changes the batch color and this value is restored
        // afterwards. Its alpha multiplies ours, so a fading parent fades this drawable too.
        Color color = batch.getColor().cpy();
        batch.setColor(this.color.r, this.color.g, this.color.b, this.color.a * (color.a));

        batch.draw(leftRegion, x, y, leftWidth, height);
        centerPatch.draw(batch, x + leftWidth, y, centerWidth, height);
        batch.draw(rightRegion, x + width - rightWidth, y, rightWidth, height);

        batch.setColor(color);
    }

    /**
     * Returns a new drawable; set copies the tint's values, so later changes to the passed Color
     * do not reach it.
     */
    public RoundedDrawable tint(Color tint) {
        RoundedDrawable drawable = new RoundedDrawable(this);
        drawable.color.set(tint);

        return drawable;
    }
}
