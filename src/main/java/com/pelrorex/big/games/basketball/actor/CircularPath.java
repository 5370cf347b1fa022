/*
 * Places points on a circle: valueAt maps t from 0 to 1 onto a full counterclockwise turn starting
 * on the positive x side, so t = 0.25 gives (centre.x, centre.y + radius). Only valueAt computes
 * anything; the other Path methods return out unchanged or 0.
 */
package com.pelrorex.big.games.basketball.actor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;

public class CircularPath implements Path<Vector2> {

    private Vector2 centre, temp;
    private float radius;

    public CircularPath(Vector2 centre, float radius) {
        // The caller's vector is kept, not copied, so moving it moves the path.
        this.centre = centre;
        this.radius = radius;
        temp=new Vector2();
    }

    @Override
    public Vector2 derivativeAt(Vector2 out, float t) {
        return out;
    }

    @Override
    public Vector2 valueAt(Vector2 out, float t) {
        out.x = centre.x + radius * MathUtils.cosDeg(t * 360f);
        out.y = centre.y + radius * MathUtils.sinDeg(t * 360f);
        return out;
    }

    @Override
    public float approximate(Vector2 v) {
        return 0f;
    }

    @Override
    public float locate(Vector2 v) {
        return 0f;
    }

    @Override
    public float approxLength(int samples) {
        return 0f;
    }
}
