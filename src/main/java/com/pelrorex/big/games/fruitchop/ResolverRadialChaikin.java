package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/** Simplifies the stroke by dropping points closer than a radial
 * distance tolerance, then smooths it with iterated Chaikin
 * corner cutting. */
public class ResolverRadialChaikin implements SwipeResolver {
    public static int iterations = 2;
    public static float simplifyTolerance = 35f;

    private Array<Vector2> tmp = new Array<>(Vector2.class);

    public ResolverRadialChaikin() {
    }

    @Override
    public void resolve(Array<Vector2> pointsIn, Array<Vector2> pointsOut) {
        pointsOut.clear();

        // Two or fewer points are passed through unchanged.
        if (pointsIn.size <= 2) {
            pointsOut.addAll(pointsIn);
            return;
        }

        Array<Vector2> input = pointsIn;

        //see if we need to simplify first
        //note our values here are raw, you may need to scale to your screen
        if (simplifyTolerance > 0 && input.size > 3) {
            // Squared because simplify compares squared distances. With 35, points within 35 units
            // of the last kept point are dropped.
            simplify(input, simplifyTolerance*simplifyTolerance, tmp);
            input = tmp;
        }

        // A local copy, so the static field cannot change the loop count in the middle of a call.
        int iterations = ResolverRadialChaikin.iterations;

        //fast path, just copy contents and return
        if (iterations <= 0) {
            pointsOut.addAll(input);
            return;
        }

        //apply iteration smoothing
        if (iterations == 1) {
            //One iteration
            smooth(input, pointsOut);
        } else {
            //apply iterations
            do {
                //perform chaikin smoothing
                smooth(input, pointsOut);

                //apply the other to input and start again
                tmp.clear();
                // tmp is refilled only after smooth has finished reading it, so one pass never
                // reads and writes the same list.
                tmp.addAll(pointsOut);
                input = tmp; //now refine further
            } while (--iterations > 0);
        }
    }

    public static void smooth(Array<Vector2> source, Array<Vector2> dest) {
        //clear and resize output so we don't keep growing the array
        dest.clear();
        // Each pass turns n points into 2n: two per segment plus both ends. For example, 4 points
        // become 8, and two passes give 16.
        dest.ensureCapacity(source.size * 2);

        // Add first point to list
        dest.add(source.get(0));

        for (int i = 0; i < source.size - 1; i++) {
            Vector2 p0 = source.get(i);
            Vector2 p1 = source.get(i + 1);

            // Chaikin smoothing factor
            float factor = 0.25f;
            // q lies at 1/4 and r at 3/4 along each segment. The ends are kept, so the curve stays
            // anchored.
            Vector2 qPoint = new Vector2(p0.x * (1f-factor) + p1.x * factor, p0.y * (1f-factor) + p1.y * factor);
            Vector2 rPoint = new Vector2(p0.x * factor + p1.x * (1f-factor), p0.y * factor + p1.y * (1f-factor));

            dest.add(qPoint);
            dest.add(rPoint);
        }

        // Add last point to the course curve.
        dest.add(source.get(source.size - 1));
    }

    public static void simplify(Array<Vector2> source, float sqTolerance, Array<Vector2> dest) {
        int len = source.size;

        Vector2 point = new Vector2();
        Vector2 prevPoint = source.get(0);

        dest.clear();
        dest.add(prevPoint);

        for (int i = 1; i < len; i++) {
            point = source.get(i);
            float dsq = distSq(point, prevPoint);
            // A point is kept only if it is farther than the tolerance from the last kept point,
            // not from its neighbour.
            if (dsq > sqTolerance) {
                dest.add(point);
                prevPoint = point;
            }
        }

        //re-add the last point
        if (!prevPoint.equals(point))
            dest.add(point);
    }

    /** Square distance between two points. */
    public static float distSq(Vector2 p1, Vector2 p2) {
        float dx = p1.x - p2.x;
        float dy = p1.y - p2.y;
        return dx * dx + dy * dy;
    }
}
