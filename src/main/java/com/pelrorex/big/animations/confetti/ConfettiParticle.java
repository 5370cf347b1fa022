package com.pelrorex.big.animations.confetti;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * One piece of confetti, placed at a random start point of its widget and launched inside the
 * configured cone. It falls under gravity, fades out once below the widget's y=0 over
 * scaleFactor*ppm pixels, and removes itself when faded or after MAX_LIFE seconds.
 */
public abstract class ConfettiParticle extends Group {
    private static final float MAX_LIFE = 8f;

    protected ConfettiWidget confettiWidget;
    protected Confetti.ConfettiConfig confettiConfig;
    /** Pixels per second (squared) in widget coordinates. */
    protected Vector2 gravity, velocity;
    protected final Vector2 tmp = new Vector2();
    protected boolean increaseDistance;
    protected float fadeDistance, scaleFactor;

    private float distance, flutter, life;

    public ConfettiParticle(ConfettiWidget confettiWidget, Confetti.ConfettiConfig confettiConfig) {
        this.confettiWidget = confettiWidget;
        this.confettiConfig = confettiConfig;
        this.gravity = new Vector2();
        this.velocity = new Vector2();
        setPosition(
                MathUtils.random(confettiConfig.minStart.x, confettiConfig.maxStart.x) * confettiWidget.getWidth(),
                MathUtils.random(confettiConfig.minStart.y, confettiConfig.maxStart.y) * confettiWidget.getHeight());
    }

    /** Picks the launch velocity, gravity and fading; subclasses call it at the end of their constructor. */
    protected void setProperties() {
        float ppm = confettiWidget.ppm;
        float deg = confettiConfig.angle + MathUtils.random(-confettiConfig.cone / 2f, confettiConfig.cone / 2f);
        float speed = MathUtils.random(confettiConfig.particleMinVelocity, confettiConfig.particleMaxVelocity) * ppm;
        velocity.set(MathUtils.cosDeg(deg) * speed, MathUtils.sinDeg(deg) * speed);
        gravity.set(confettiConfig.gravity).scl(ppm);
        increaseDistance = true;
        scaleFactor = MathUtils.random(1.5f, 3f);
        flutter = MathUtils.random(0.5f, 1.5f) / Math.max(ppm * 0.1f, 1f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        life += delta;
        updateParticle(delta);
        updateScaling(delta);
        if (getColor().a <= 0f || life > MAX_LIFE)
            remove();
    }

    /** pos += v·dt + ½g·dt², v += g·dt; fades below y=0. */
    protected void updateParticle(float delta) {
        tmp.set(getX(), getY());
        moveBy(velocity.x * delta + 0.5f * gravity.x * delta * delta,
                velocity.y * delta + 0.5f * gravity.y * delta * delta);
        velocity.mulAdd(gravity, delta);
        distance += increaseDistance ? tmp.dst(getX(), getY()) : -tmp.dst(getX(), getY());

        if (getY() < 0f) {
            fadeDistance = -getY();
            float fade = scaleFactor * confettiWidget.ppm;
            getColor().a = MathUtils.clamp((fade - fadeDistance) / fade, 0f, 1f);
        }
    }

    /** Turns the piece about its axis as it travels, by squeezing it vertically. */
    protected void updateScaling(float delta) {
        setScaleY(MathUtils.cos(distance * flutter));
    }
}
