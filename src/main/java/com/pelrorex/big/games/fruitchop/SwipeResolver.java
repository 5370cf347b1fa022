package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Turns raw swipe points into the handler's path.
 */
public interface SwipeResolver {
    /** Writes the resolved form of the input points into the output list. */
    void resolve(Array<Vector2> list, Array<Vector2> resolved);
}
