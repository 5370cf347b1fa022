package com.pelrorex.big.games.basketball.net;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;

/**
 * Draws one strand as a Bezier curve; libGDX's Bezier accepts only 2, 3 or 4 control points.
 */
public class NetRenderer {
    private final float SAMPLE_POINT_DISTANCE = 0.1f;
    private final Vector2 out = new Vector2();
    private final Vector2 next = new Vector2();

    private class NetPath {

        private NetPath(final Vector2 outPoint) {
        }
    }

    private float lineWidth;
    private Vector2[] points;
    public Bezier<Vector2> path;

    public NetRenderer(final Vector2... points){
        this(0.04f,points);
    }

    public NetRenderer(float lineWidth, final Vector2... points) {
        this.lineWidth = lineWidth;
        // The array is kept, not copied, and its vectors are reloaded into the curve on every
        // updatePath.
        this.points=points;
        path = new Bezier<Vector2>(this.points);
    }

    /**
     * Resets the curve's control points from the stored points.
     */
    public void updatePath() {
        path.set(this.points);
    }

    /**
     * Renders an initiated NetRenderer. Be sure to call updatePath() before
     *
     * @param shapeRenderer - where the outcome is going to be rendered
     */
    public void render(ShapeRenderer shapeRenderer) {
        //start circle
        this.path.valueAt(out, 0);
        // The end caps have radius lineWidth / 2, so a width of 0.08 gives 0.04.
        shapeRenderer.circle(out.x, out.y, this.lineWidth / 2.0f, 16);

        //add line sections
        for (float i = 0; i <= 1; i += SAMPLE_POINT_DISTANCE) {
            this.path.valueAt(out, i);
            // Float steps of 0.1 drift, so past 0.9 the segment end is pinned to t = 1 and the
            // strand always reaches its last point.
            if (i <= 0.9f) {
                this.path.valueAt(next, i + SAMPLE_POINT_DISTANCE);
            } else {
                this.path.valueAt(next, 1);
            }
            shapeRenderer.rectLine(out, next, this.lineWidth);

        }
        //end circle
        this.path.valueAt(next, 1);
        shapeRenderer.circle(next.x, next.y, this.lineWidth / 2.0f, 16);
    }

}
