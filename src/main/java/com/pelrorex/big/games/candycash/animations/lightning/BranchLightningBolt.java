/*
 * Passes all its constructor arguments unchanged to SimpleLightningBolt and adds no state or
 * behaviour of its own.
 */
package com.pelrorex.big.games.candycash.animations.lightning;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

public class BranchLightningBolt extends SimpleLightningBolt {

    public BranchLightningBolt(Vector2 start, Vector2 end, Color color, Texture coreMask, Texture edgeMask) {
        super(start, end, color, coreMask, edgeMask);
    }
}
