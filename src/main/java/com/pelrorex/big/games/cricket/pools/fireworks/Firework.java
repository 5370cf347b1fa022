/*
 * Animates one firework for a libGDX batch: a trail particle travels along a Bezier curve, and
 * when it reaches the end a burst particle starts at that spot. Callers give it a path with
 * setPath, then call start with a delay, then call draw every frame until isComplete returns true.
 * The pool can reset it for reuse, and dispose releases both particle effects.
 */
package com.pelrorex.big.games.cricket.pools.fireworks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Timer;
import com.pelrorex.big.utils.GameAssets;

public class Firework implements Pool.Poolable, Disposable {
    private Bezier<Vector2> path;
    /**
     * Progress along the path from 0 to 1. The trail phase runs while it is below 1 and the burst
     * phase runs after that.
     */
    private float current;
    private ParticleEffect trailParticle;
    private ParticleEffect fireworkParticle;
    private FireworkPool pool;
    /**
     * Set once the burst particle reports complete in draw, and cleared by start, setPath and
     * reset.
     */
    private boolean isComplete;

    public Firework(FireworkPool pool, GameAssets assets, String color) {
        this.pool = pool;

        String trail = "", firework = "";
        // String.matches needs the whole string to match, so only these exact names pick their
        // effects. Any other color falls through to green.
        if (color.matches("red")) {
            trail = "trail_red";
            firework = "firework_red";
        } else if (color.matches("yellow")) {
            trail = "trail_yellow";
            firework = "firework_yellow";
        } else if (color.matches("blue")) {
            trail = "trail_blue";
            firework = "firework_blue";
        } else {
            trail = "trail_green";
            firework = "firework_green";
        }

        trailParticle = assets.findParticleEffect(trail);
        fireworkParticle = assets.findParticleEffect(firework);
        // Shrinks both effects to world-sized units. Scale factors are applied again after the
        // resets further down.
        trailParticle.scaleEffect(0.03f);
        fireworkParticle.scaleEffect(0.07f);
        isComplete = false;
    }

    public void draw(Batch batch, float parentAlpha) {
        float delta = Gdx.graphics.getDeltaTime();
        fireworkParticle.update(delta);
        trailParticle.update(delta);

        // In the trail phase, progress grows by half of delta, so a full path takes about two
        // seconds; at 60 fps each frame adds about 0.0083.
        if (current < 1) {
            Vector2 loc = new Vector2();
            path.valueAt(loc, current);

            trailParticle.setPosition(loc.x, loc.y);
            current += delta * 0.5f;

            trailParticle.draw(batch);
            // A trail that finishes before the path ends is restarted, so it keeps emitting until
            // the burst.
            if (trailParticle.isComplete()){
                trailParticle.reset();
                trailParticle.scaleEffect(0.03f);
            }

            // The burst is placed where the trail last drew, which is the point sampled before
            // progress crossed 1, not exactly the curve's end.
            if (current >= 1) {
                fireworkParticle.setPosition(loc.x, loc.y);
                fireworkParticle.start();
            }
        }
        else {
            Vector2 loc = new Vector2();
            path.valueAt(loc, 1);

            // In the burst phase only the burst effect is drawn, and the firework counts as done
            // once that effect stops.
            fireworkParticle.draw(batch);

            if (fireworkParticle.isComplete()) {
                isComplete = true;
            }
        }
    }

    /**
     * Resets and starts the trail after delay seconds through a libGDX Timer task. Until the task
     * runs, progress keeps its previous value.
     */
    public void start(float delay) {
        isComplete = false;
        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                fireworkParticle.reset();
                trailParticle.reset();
                trailParticle.scaleEffect(0.03f);
                fireworkParticle.scaleEffect(0.07f);
                trailParticle.start();
                current = 0;
                isComplete = false;
            }
        }, delay);
    }

    /**
     * Must be called before draw, which samples this path every frame; it also rewinds progress to
     * 0.
     */
    public void setPath(Bezier<Vector2> path) {
        this.path = path;
        current = 0;
        isComplete = false;

        trailParticle.scaleEffect(0.03f);
        fireworkParticle.scaleEffect(0.07f);
    }

    @Override
    public void reset() {
        current = 0;
        fireworkParticle.reset();
        trailParticle.reset();
        isComplete = false;

        trailParticle.scaleEffect(0.07f);
        fireworkParticle.scaleEffect(0.07f);
    }

    public boolean isComplete() {
        return isComplete;
    }

    @Override
    public void dispose() {
        trailParticle.dispose();
        fireworkParticle.dispose();
    }
}
