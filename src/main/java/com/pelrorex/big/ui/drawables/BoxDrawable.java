package com.pelrorex.big.ui.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.FloatArray;
import com.pelrorex.big.utils.UIAssets;

import space.earlygrey.shapedrawer.ShapeDrawer;

/**
 * Rounded rectangle that is filled solid (white by default), with a linear or radial gradient, or
 * not at all, with an optional outline. Configured through chained setters, each returning this.
 * Radii go clockwise, starting from the top-left corner. Gradient points are relative (0-1) to the
 * drawn bounds; the radial radius is in pixels. The batch colour tints everything.
 */
public class BoxDrawable extends BaseDrawable {
    private static final int NONE = 0, SOLID = 1, LINEAR = 2, RADIAL = 3;
    private static final int CORNER_SEGMENTS = 8;
    private static final int POINTS = 4 * (CORNER_SEGMENTS + 1);
    private static final int RINGS = 6;

    private ShapeDrawer drawer;
    private Batch drawerBatch;

    private float topLeft, topRight, bottomRight, bottomLeft;
    private int fill = SOLID;
    private final Color color1 = new Color(Color.WHITE), color2 = new Color(Color.WHITE);
    private final Vector2 point = new Vector2(0.5f, 0.5f);
    private float angle, gradientRadius;
    private float outlineWidth;
    private final Color outlineColor = new Color(Color.WHITE);

    private final float[] outer = new float[POINTS * 2], inner = new float[POINTS * 2];
    private final Color c1 = new Color(), c2 = new Color(), c3 = new Color(), tint = new Color();
    private final FloatArray dense = new FloatArray();
    private float bx, by, bw, bh;

    public BoxDrawable() {
    }

    public BoxDrawable radius(float all) {
        return radius(all, all, all, all);
    }

    public BoxDrawable radius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
        return this;
    }

    public BoxDrawable fillSolid(Color color) {
        fill = SOLID;
        color1.set(color);
        return this;
    }

    public BoxDrawable fillNone() {
        fill = NONE;
        return this;
    }

    public BoxDrawable outline(float width, Color color) {
        outlineWidth = width;
        outlineColor.set(color);
        return this;
    }

    /** Gradient across the whole box; angle 0 runs from left (from) to right (to), 90 from bottom to top. */
    public BoxDrawable linearGradient(Color from, Color to, float angleDeg) {
        return linearGradient(from, to, new Vector2(0.5f, 0.5f), angleDeg);
    }

    /** As above, with the gradient centred on pivot (relative) instead of the box centre. */
    public BoxDrawable linearGradient(Color from, Color to, Vector2 pivot, float angleDeg) {
        fill = LINEAR;
        color1.set(from);
        color2.set(to);
        point.set(pivot);
        angle = angleDeg;
        return this;
    }

    /** inner at centre (relative), fading to outer at radius pixels and beyond. */
    public BoxDrawable radialGradient(Color inner, Color outer, Vector2 centre, float radius) {
        fill = RADIAL;
        color1.set(inner);
        color2.set(outer);
        point.set(centre);
        gradientRadius = radius;
        return this;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        if (width <= 0 || height <= 0)
            return;
        if (drawer == null || drawerBatch != batch) {
            drawer = new ShapeDrawer(batch, UIAssets.getInstance().drawerRegion);
            drawerBatch = batch;
        }
        bx = x;
        by = y;
        bw = width;
        bh = height;
        tint.set(batch.getColor());

        // Radii larger than the box would make the outline cross itself.
        float limit = Math.min(width, height) / 2f;
        float tl = Math.min(topLeft, limit), tr = Math.min(topRight, limit);
        float br = Math.min(bottomRight, limit), bl = Math.min(bottomLeft, limit);
        float ow = Math.min(outlineWidth, limit);

        outline(outer, x, y, width, height, tl, tr, br, bl);
        if (ow > 0)
            outline(inner, x + ow, y + ow, width - 2 * ow, height - 2 * ow,
                    Math.max(tl - ow, 0), Math.max(tr - ow, 0), Math.max(br - ow, 0), Math.max(bl - ow, 0));

        if (fill != NONE) {
            float[] edge = ow > 0 ? inner : outer;
            // A rounded rectangle is convex, so a fan from any inner point covers it. The radial
            // centre is used when it lies inside, so the gradient follows the fan's rays.
            float cx = x + width / 2f, cy = y + height / 2f;
            if (fill == RADIAL) {
                cx = MathUtils.clamp(x + point.x * width, x + 1, x + width - 1);
                cy = MathUtils.clamp(y + point.y * height, y + 1, y + height - 1);
                fillRadial(edge, cx, cy);
            } else {
                fillColor(cx, cy, c1);
                for (int i = 0; i < POINTS; i++) {
                    int j = (i + 1) % POINTS;
                    fillColor(edge[i * 2], edge[i * 2 + 1], c2);
                    fillColor(edge[j * 2], edge[j * 2 + 1], c3);
                    drawer.filledTriangle(cx, cy, edge[i * 2], edge[i * 2 + 1], edge[j * 2], edge[j * 2 + 1], c1, c2, c3);
                }
            }
        }

        if (ow > 0) {
            c1.set(outlineColor).mul(tint);
            for (int i = 0; i < POINTS; i++) {
                int j = (i + 1) % POINTS;
                drawer.filledTriangle(outer[i * 2], outer[i * 2 + 1], outer[j * 2], outer[j * 2 + 1], inner[j * 2], inner[j * 2 + 1], c1, c1, c1);
                drawer.filledTriangle(outer[i * 2], outer[i * 2 + 1], inner[j * 2], inner[j * 2 + 1], inner[i * 2], inner[i * 2 + 1], c1, c1, c1);
            }
        }
    }

    /**
     * Colour varies with the distance from the centre, which a fan interpolates well only along its
     * rays: the edge is split into short pieces and each ray into RINGS parts, so that the colour
     * is exact at every vertex and the clamp at the radius falls inside one ring.
     */
    private void fillRadial(float[] edge, float cx, float cy) {
        float step = Math.max(Math.min(bw, bh) / 8f, 4f);
        dense.clear();
        for (int i = 0; i < POINTS; i++) {
            int j = (i + 1) % POINTS;
            float x0 = edge[i * 2], y0 = edge[i * 2 + 1], x1 = edge[j * 2], y1 = edge[j * 2 + 1];
            int parts = Math.max(1, (int) (Vector2.dst(x0, y0, x1, y1) / step));
            for (int k = 0; k < parts; k++)
                dense.add(x0 + (x1 - x0) * k / parts, y0 + (y1 - y0) * k / parts);
        }
        int n = dense.size / 2;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            float ax = dense.get(i * 2) - cx, ay = dense.get(i * 2 + 1) - cy;
            float ex = dense.get(j * 2) - cx, ey = dense.get(j * 2 + 1) - cy;
            for (int r = 0; r < RINGS; r++) {
                float s0 = r / (float) RINGS, s1 = (r + 1) / (float) RINGS;
                float a0x = cx + ax * s0, a0y = cy + ay * s0, b0x = cx + ex * s0, b0y = cy + ey * s0;
                float a1x = cx + ax * s1, a1y = cy + ay * s1, b1x = cx + ex * s1, b1y = cy + ey * s1;
                fillColor(a0x, a0y, c1);
                fillColor(a1x, a1y, c2);
                fillColor(b1x, b1y, c3);
                drawer.filledTriangle(a0x, a0y, a1x, a1y, b1x, b1y, c1, c2, c3);
                if (r > 0) {
                    fillColor(b0x, b0y, c2);
                    drawer.filledTriangle(a0x, a0y, b1x, b1y, b0x, b0y, c1, c3, c2);
                }
            }
        }
    }

    /** The fill colour at a point, tinted by the batch colour. */
    private void fillColor(float px, float py, Color out) {
        if (fill == SOLID) {
            out.set(color1);
        } else if (fill == LINEAR) {
            float t = 0.5f + (px - bx - point.x * bw) / bw * MathUtils.cosDeg(angle)
                    + (py - by - point.y * bh) / bh * MathUtils.sinDeg(angle);
            out.set(color1).lerp(color2, MathUtils.clamp(t, 0f, 1f));
        } else {
            float d = Vector2.dst(px, py, bx + point.x * bw, by + point.y * bh);
            out.set(color1).lerp(color2, gradientRadius <= 0 ? 1f : MathUtils.clamp(d / gradientRadius, 0f, 1f));
        }
        out.mul(tint);
    }

    /** Fills pts with the corner arcs, counter-clockwise from the bottom-left corner. */
    private static void outline(float[] pts, float x, float y, float w, float h, float tl, float tr, float br, float bl) {
        int n = 0;
        n = arc(pts, n, x + bl, y + bl, bl, 180);
        n = arc(pts, n, x + w - br, y + br, br, 270);
        n = arc(pts, n, x + w - tr, y + h - tr, tr, 0);
        arc(pts, n, x + tl, y + h - tl, tl, 90);
    }

    private static int arc(float[] pts, int n, float cx, float cy, float r, float startDeg) {
        for (int i = 0; i <= CORNER_SEGMENTS; i++) {
            float a = startDeg + 90f * i / CORNER_SEGMENTS;
            pts[n++] = cx + r * MathUtils.cosDeg(a);
            pts[n++] = cy + r * MathUtils.sinDeg(a);
        }
        return n;
    }
}
