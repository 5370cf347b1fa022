/*
 * Per-frame contract: advance by delta, report leaving play, then draw.
 */
package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface NinjaObject {
    void update(float delta, float ttl);
    boolean isOut();
    void draw(SpriteBatch batch);
}
