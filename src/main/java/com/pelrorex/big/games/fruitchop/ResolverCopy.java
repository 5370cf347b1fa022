package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/** Simply copies the input points to the output. */
public class ResolverCopy implements SwipeResolver {
    public ResolverCopy() { }

    @Override
    public void resolve(Array<Vector2> pointsIn, Array<Vector2> pointsOut) {
        // Cleared first, so the output holds only this call's points; the same Vector2 instances
        // are shared.
        pointsOut.clear();
        pointsOut.addAll(pointsIn);
    }
}
