package com.pelrorex.big.ui.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

/**
 * Draws a region as a pie sector that grows clockwise from twelve o'clock. The fill is in degrees
 * (0 = nothing, 360 = the whole region) and starts empty. The colour tints the region.
 */
public class RadialDrawable extends BaseDrawable {
    private static final float STEP = 5f;

    private final TextureRegion region;
    private final Color color = new Color(Color.WHITE);
    private final Color tmpColor = new Color();
    private final float[] verts = new float[20];
    private float fill;

    public RadialDrawable(TextureRegion region) {
        this.region = region;
        setMinWidth(region.getRegionWidth());
        setMinHeight(region.getRegionHeight());
    }

    public void setFillDegrees(float degrees) {
        fill = MathUtils.clamp(degrees, 0f, 360f);
    }

    public void setColor(Color c) {
        color.set(c);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        if (fill <= 0)
            return;
        float packed = tmpColor.set(color).mul(batch.getColor()).toFloatBits();
        float cx = x + width / 2f, cy = y + height / 2f;
        vertex(0, cx, cy, x, y, width, height, packed);
        // Triangles of at most STEP degrees from the centre to points on the bounding box edge.
        float from = 0;
        while (from < fill) {
            float to = Math.min(from + STEP, fill);
            edgePoint(5, from, cx, cy, x, y, width, height, packed);
            edgePoint(10, to, cx, cy, x, y, width, height, packed);
            System.arraycopy(verts, 10, verts, 15, 5);
            batch.draw(region.getTexture(), verts, 0, 20);
            from = to;
        }
    }

    /** The point where the ray at the given clockwise angle from straight up leaves the box. */
    private void edgePoint(int index, float deg, float cx, float cy, float x, float y, float w, float h, float packed) {
        float dx = MathUtils.sinDeg(deg) * w / 2f, dy = MathUtils.cosDeg(deg) * h / 2f;
        float scale = 1f / Math.max(Math.abs(dx) / (w / 2f), Math.abs(dy) / (h / 2f));
        vertex(index, cx + dx * scale, cy + dy * scale, x, y, w, h, packed);
    }

    private void vertex(int index, float px, float py, float x, float y, float w, float h, float packed) {
        verts[index] = px;
        verts[index + 1] = py;
        verts[index + 2] = packed;
        verts[index + 3] = MathUtils.lerp(region.getU(), region.getU2(), (px - x) / w);
        verts[index + 4] = MathUtils.lerp(region.getV2(), region.getV(), (py - y) / h);
    }
}
