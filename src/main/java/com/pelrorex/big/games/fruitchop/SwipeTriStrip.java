/*
 * Builds a tapered triangle strip around a point path and draws it with an immediate-mode
 * renderer. update(points) rebuilds the vertices by walking the path once for each side of the
 * stroke. draw then sends those vertices as two strips, restarting at batchSize so the two sides
 * are not joined.
 */
package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class SwipeTriStrip {
    int batchSize;
    Array<Vector2> texcoord = new Array<Vector2>();
    Array<Vector2> tristrip = new Array<Vector2>();

    Vector2 perp = new Vector2();

    public float thickness = 0.01f;
    /**
     * endcap is a multiple of the first and last segment lengths, not of thickness; at 0 or below,
     * the strip ends sit on the path's end points.
     */
    public float endcap = 1.0f;
    public Color color = new Color(Color.WHITE);

    ImmediateModeRenderer20 gl20;

    public SwipeTriStrip() {
        // No normals, one colour per vertex and one set of texture coordinates.
        gl20 = new ImmediateModeRenderer20(false, true, 1);
    }

    public void draw(Camera camera, SwipeHandler swipe) {
        if (!swipe.isDrawing) return;
        if (tristrip.size <= 0) return; //don't render unless 2 points

        gl20.begin(camera.combined, GL20.GL_TRIANGLE_STRIP);

        for (int i = 0; i < tristrip.size; i++) {
            //restart batch
            if(i == batchSize) {
                gl20.end();
                gl20.begin(camera.combined, GL20.GL_TRIANGLE_STRIP);
            }

            Vector2 p = tristrip.get(i);
            Vector2 t = texcoord.get(i);
            gl20.color(color.r, color.g, color.b, color.a);
            gl20.texCoord(t.x, 0);
            gl20.vertex(p.x, p.y, 0);
        }

        gl20.end();
    }

    //returns number of verts added
    private int generate(Array<Vector2> points, float dir) {
        // Each pass adds 2 * points.size - 2 vertices: one end vertex at each end and two for each
        // interior point, so 5 points give 8.
        int num = tristrip.size;

        if (endcap <= 0) {
            tristrip.add(points.get(0));
        } else {
            //add endcap first
            Vector2 p0 = points.get(0);
            Vector2 p1 = points.get(1);
            perp.set(p0).sub(p1).scl(endcap);
            tristrip.add(new Vector2(p0.x + perp.x, p0.y + perp.y));
        }
        texcoord.add(new Vector2(0, 0));
        for (int i = 1; i < points.size - 1; i++) {
            // Each interior point gives an offset edge vertex (u = 0) and a centre-line vertex (u
            // = 1). The offset is half of thickness * (1 - i / size), turned 90 degrees from the
            // next segment and flipped by dir; with 10 points the factor is 0.9 at i = 1 and 0.2
            // at i = 8.
            Vector2 p0 = points.get(i);
            Vector2 p1 = points.get(i + 1);

            //create the vector
            perp.set(p0).sub(p1).nor();

            //get the perpendicular vector
            perp.set(-perp.y, perp.x);

            //figure out thickness
            float scaleFactor = (1f - i / (float) points.size);

            //our thickness
            float stroke = thickness * scaleFactor;

            //scale the perpendicular vector to the thickness
            perp.scl(stroke / 2f);

            //scale by direction
            perp.scl(dir);

            tristrip.add(new Vector2(p0.x + perp.x, p0.y + perp.y));
            texcoord.add(new Vector2(0, 0));

            tristrip.add(new Vector2(p0.x, p0.y));
            texcoord.add(new Vector2(1, 0));
        }
        if (endcap <= 0) {
            tristrip.add(points.get(points.size - 1));
        } else {
            //add endcap last
            Vector2 p0 = points.get(points.size - 2);
            Vector2 p1 = points.get(points.size - 1);
            perp.set(p1).sub(p0).scl(endcap);
            tristrip.add(new Vector2(p1.x + perp.x, p1.y + perp.y));
        }
        texcoord.add(new Vector2(0, 0));

        return (tristrip.size - num);
    }

    public void update(Array<Vector2> points) {
        tristrip.clear();
        texcoord.clear();
        if (points.size < 2) return;

        //one pass for each side of the stroke
        batchSize = generate(points, 1);
        generate(points, -1);
    }

    public void dispose() {
        gl20.dispose();
    }
}
