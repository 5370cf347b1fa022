package com.pelrorex.big.games.candycash.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

/**
 * Clock-wipe renderer of a region: shows the slice of the region that lies within a given number
 * of degrees, starting at twelve o'clock and going clockwise. The sprite's own colour tints the
 * slice on top of the batch colour.
 */
public class RadialSprite {
    private final TextureRegion region;
    private final Color color = new Color(Color.WHITE);
    private final Color tmp = new Color();
    private final float[] vertices = new float[20 * 6];
    private float angle = 360f;

    public RadialSprite(TextureRegion region) {
        this.region = region;
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void draw(Batch batch, float x, float y, float width, float height) {
        draw(batch, x, y, width, height, angle);
    }

    public void draw(Batch batch, float x, float y, float width, float height, float angle) {
        drawArc(batch, x, y, width, height, 90f, -MathUtils.clamp(angle, 0f, 360f));
    }

    /**
     * Draws the slice between the polar angles start and start + sweep (degrees, counter-clockwise
     * positive) seen from the centre of the bounds, clipped to the bounds.
     */
    public void drawArc(Batch batch, float x, float y, float width, float height, float start, float sweep) {
        if (sweep == 0f || color.a == 0f)
            return;
        if (sweep > 360f) sweep = 360f;
        if (sweep < -360f) sweep = -360f;
        float packed = tmp.set(batch.getColor()).mul(color).toFloatBits();
        float cx = x + width / 2f, cy = y + height / 2f;
        float dir = Math.signum(sweep), end = start + sweep;
        // Fan points on the border: the start ray, every corner passed (corners at 45, 135, ...
        // degrees of a square, scaled to the bounds), then the end ray.
        float prevX = 0, prevY = 0;
        int count = 0;
        float a = start;
        boolean first = true;
        while (true) {
            float rx = MathUtils.cosDeg(a), ry = MathUtils.sinDeg(a);
            float k = 1f / Math.max(Math.abs(rx), Math.abs(ry));
            float px = rx * k * width / 2f, py = ry * k * height / 2f;
            if (!first)
                count = put(count, packed, cx, cy, width, height, x, y, prevX, prevY, px, py);
            first = false;
            prevX = px;
            prevY = py;
            if (a == end)
                break;
            // next corner in the sweep direction
            float corner = dir > 0 ? (float) (Math.floor((a - 45f) / 90f) + 1) * 90f + 45f
                    : (float) (Math.ceil((a - 45f) / 90f) - 1) * 90f + 45f;
            a = dir > 0 ? Math.min(corner, end) : Math.max(corner, end);
        }
        batch.draw(region.getTexture(), vertices, 0, count);
    }

    private int put(int i, float packed, float cx, float cy, float w, float h, float x, float y,
                    float ax, float ay, float bx, float by) {
        i = vertex(i, packed, cx, cy, x, y, w, h);
        i = vertex(i, packed, cx + ax, cy + ay, x, y, w, h);
        i = vertex(i, packed, cx + bx, cy + by, x, y, w, h);
        return vertex(i, packed, cx + bx, cy + by, x, y, w, h);
    }

    private int vertex(int i, float packed, float px, float py, float x, float y, float w, float h) {
        vertices[i++] = px;
        vertices[i++] = py;
        vertices[i++] = packed;
        vertices[i++] = region.getU() + (px - x) / w * (region.getU2() - region.getU());
        vertices[i++] = region.getV2() + (py - y) / h * (region.getV() - region.getV2());
        return i;
    }
}
