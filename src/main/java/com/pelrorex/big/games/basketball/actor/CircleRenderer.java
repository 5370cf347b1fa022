/*
 * Draws a colored ring-shaped arc with OpenGL as one triangle strip, outside any sprite batch.
 * Callers set the sweep with setAngles and the two colors with setColors, then call arc each frame
 * with a highlight angle. getColor shades each vertex pair from sideColor toward midColor,
 * reaching midColor only at that highlight angle. dispose frees the renderer's GPU resources.
 */
package com.pelrorex.big.games.basketball.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;

public class CircleRenderer {

    private boolean clockwise;
    /**
     * No normals, per-vertex colors, no texture coordinates.
     */
    private ImmediateModeRenderer20 renderer = new ImmediateModeRenderer20(false, true, 0);
    private Color sideColor, midColor;
    private float start, end;

    public CircleRenderer(boolean clockwise) {
        this.clockwise = clockwise;
    }

    public void setColors(Color sideColor, Color midColor) {
        this.sideColor = sideColor;
        this.midColor = midColor;
    }

    public void setAngles(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public void arc(float x, float y, float radius, float width, float rotation, Matrix4 uiCamera) {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        renderer.begin(uiCamera, GL20.GL_TRIANGLE_STRIP);
        // Gives one segment per whole 3 degrees of sweep, so 158 to 22 (136 degrees) gives 45
        // segments of about 3.02 degrees. Any sweep under 6 degrees is raised to 2 segments.
        int segments = segments(Math.abs(start - end));
        segments = segments <= 1 ? 2 : segments;

        for (int index = 0; index < segments; index++) {
            float a1, a2;
            if (clockwise) {
                a1 = start - Math.abs(start - end) * index / segments;
                a2 = start - Math.abs(start - end) * (index + 1) / segments;
            } else {
                a1 = start + Math.abs(start - end) * index / segments;
                a2 = start + Math.abs(start - end) * (index + 1) / segments;
            }
            Color color1 = getColor(a1, rotation);
            Color color2 = getColor(a2, rotation);

            float x1 = x + MathUtils.cosDeg(a1) * radius;
            float y1 = y + MathUtils.sinDeg(a1) * radius;
            float x2 = x + MathUtils.cosDeg(a2) * radius;
            float y2 = y + MathUtils.sinDeg(a2) * radius;

            float innerRadius = radius - width;
            float x3 = x + MathUtils.cosDeg(a1) * innerRadius;
            float y3 = y + MathUtils.sinDeg(a1) * innerRadius;
            float x4 = x + MathUtils.cosDeg(a2) * innerRadius;
            float y4 = y + MathUtils.sinDeg(a2) * innerRadius;

            // Each segment appends outer a1, outer a2, inner a1 and inner a2 into the same strip;
            // the outer pair takes the a1 color and the inner pair the a2 color.
            renderer.color(color1);
            renderer.vertex(x1, y1, 0f);
            renderer.color(color1);
            renderer.vertex(x2, y2, 0f);
            renderer.color(color2);
            renderer.vertex(x3, y3, 0f);
            renderer.color(color2);
            renderer.vertex(x4, y4, 0f);
        }

        renderer.end();
    }

    /**
     * Gives 1 at the highlight angle, falling linearly toward 0 at the arc ends, then pow4In keeps
     * most of the arc near sideColor. Clockwise from 158 with rotation 90, a1 = 124 gives
     * (158-124)/(158-90) = 0.5, which pow4In turns into 0.0625, a 6.25 percent blend. A zero
     * denominator yields 1.
     */
    private Color getColor(float a1, float rotation) {
        // The copy keeps lerp from changing the caller's Color; setColors must have been called
        // first.
        Color color = new Color(sideColor);
        float point = 1f;
        if (clockwise) {
            if (a1 >= rotation) {
                point = (((start - rotation) == 0f) ? 1f : (start - a1) / (start - rotation));
            } else {
                point = ((rotation - end) == 0f) ? 1f : (a1 - end) / (rotation - end);
                point = point < 0 ? 0 : point;
            }
        } else {
            if (a1 >= rotation) {
                point = ((end - rotation) == 0f) ? 1f : (end - a1) / (end - rotation);
            } else {
                point = ((rotation - start) == 0f) ? 1f : (a1 - start) / (rotation - start);
            }
            point = point < 0 ? 0 : point;
        }
        point = Interpolation.pow4In.apply(point);
        color.lerp(midColor, point);
        return color;
    }

    public void dispose() {
        renderer.dispose();
    }

    private int segments(float angle) {
        return (int) (angle / 3);
    }
}
