/*
 * Holds the plain kinematic state shared by game objects: position, velocity, a gravity
 * multiplier, a bounds rectangle, and collidable and dynamic flags. step advances the object under
 * constant acceleration and refreshes the bounds, which subclasses may place differently by
 * overriding updateBounds. The getters return the live vectors and rectangle, so changing those
 * changes the object.
 */
package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public abstract class IceObject {
    private final Vector2 position = new Vector2();

    private final Vector2 velocity = new Vector2();

    private float gravityScale = 1f;

    private final Rectangle bounds = new Rectangle();

    private boolean collidable;

    private boolean dynamic;

    /**
     * Uses constant-acceleration formulas, updating position before velocity: with velocity y 0,
     * force y -10, gravity scale 1 and dt 0.1, y drops by 0.05 and velocity y becomes -1. The
     * bounds refresh even when the object is not dynamic.
     */
    public void step(float dt, Vector2 forces) {
        if (dynamic) {
            position.x += velocity.x * dt + 0.5f * gravityScale * forces.x * dt * dt;
            position.y += velocity.y * dt + 0.5f * gravityScale * forces.y * dt * dt;
            velocity.x += forces.x * gravityScale * dt;
            velocity.y += forces.y * gravityScale * dt;
        }
        updateBounds();
    }

    public void updateBounds() {
        bounds.setPosition(position.x, position.y);
    }


    public Vector2 getPosition() {
        return position;
    }


    public void setPosition(Vector2 position) {
        this.position.set(position);
    }

    public void update(float delta) {
    }


    public void setPosition(float x, float y) {
        this.position.set(x, y);
    }


    public Vector2 getVelocity() {
        return velocity;
    }


    public void setVelocity(Vector2 velocity) {
        this.velocity.set(velocity);
    }


    public void setVelocity(float x, float y) {
        this.velocity.set(x, y);
    }


    public boolean isDynamic() {
        return dynamic;
    }


    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }


    public float getGravityScale() {
        return gravityScale;
    }


    public void setGravityScale(float gravityScale) {
        this.gravityScale = gravityScale;
    }


    public boolean isCollidable() {
        return collidable;
    }


    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    public Rectangle getBounds() {
        return bounds;
    }
}
