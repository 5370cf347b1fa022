package com.pelrorex.big.games.eggtoss;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * Base of the world's objects: a position and a speed. The setters copy the given vector.
 */
public abstract class EObject {
    private final Vector2 position = new Vector2();
    private final Vector2 speed = new Vector2();

    public EObject() {
    }

    /**
     * Returns the internal vector, not a copy.
     */
    public Vector2 getPosition() {
        return position;
    }

    public void setPosition(Vector2 position) {
        this.position.set(position);
    }

    /**
     * Returns the internal vector, not a copy.
     */
    public Vector2 getSpeed() {
        return speed;
    }

    public void setSpeed(Vector2 speed) {
        this.speed.set(speed);
    }

    public abstract void update(float dt);

    public abstract void draw(SpriteBatch batch);
}
