/*
 * Runs a falling snow effect. The constructor scatters 30 flakes over the whole world. Each update
 * can spawn a batch of 10 to 15 flakes just above the top edge, waits 1 to 2 seconds of
 * accumulated time before the next batch, and moves every active flake. A flake that drops below y
 * = 0 queues itself in tempFlakes. Only draw takes queued flakes out of the active list and
 * returns them to a pool for reuse, so a flake that has fallen out is still drawn once more.
 */
package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;
import java.util.List;

public class SnowFall {

    private List<SnowFlake> activeFlakes;
    private List<SnowFlake> tempFlakes;
    private SnowFlakePool flakePool;

    private TextureRegion snowFlakeTexture;
    private float nextTime;
    private float currentTime;

    private IceWorld gameWorld;

    public SnowFall(TextureRegion texture, IceWorld world){
        snowFlakeTexture = texture;
        gameWorld = world;
        activeFlakes = new ArrayList<>();
        tempFlakes = new ArrayList<>();
        flakePool = new SnowFlakePool();

        currentTime = 0;
        for(int i = 0; i < 30; i++) {
            SnowFlake flake = flakePool.obtain();
            flake.setX(MathUtils.random(0, gameWorld.worldWidth));
            flake.setY(MathUtils.random(0, gameWorld.worldHeight));
            // The flake is square, with a side between 1% and 4% of the world width.
            float size = MathUtils.random(gameWorld.worldWidth*0.01f, gameWorld.worldWidth*0.04f);
            flake.setSize(size, size);
            flake.vx = MathUtils.random(-0.5f, 0.5f);
            // Fall acceleration grows with size: for a world width of 100, sizes run from 1 to 4
            // and gy = -9.8 * size / 5 runs from -1.96 to -7.84, so bigger flakes fall faster.
            flake.gy = -9.8f * size / (gameWorld.worldWidth*0.05f);
            activeFlakes.add(flake);
        }
    }

    public void update(float delta) {
        // currentTime is zero on the first call and again after each interval ends, so the first
        // update spawns a batch at once and every later batch picks a fresh interval.
        if(currentTime == 0) {
            nextTime = MathUtils.random(1f, 2f);
            addSnowFlakes(MathUtils.random(10, 15));
        }
        currentTime += delta;
        if(currentTime >= nextTime)
            currentTime = 0;

        // act can call freeSnowFlake, which only queues the flake; removing it from activeFlakes
        // inside this loop would throw ConcurrentModificationException.
        for(SnowFlake s : activeFlakes) {
            s.act(delta);
        }
    }

    public void draw(SpriteBatch batch) {
        for(SnowFlake s : activeFlakes) {
            s.draw(batch, 1);
        }

        // Queued flakes leave the list only after the drawing loop has finished, and are then
        // returned to the pool.
        activeFlakes.removeAll(tempFlakes);

        for(SnowFlake s : tempFlakes)
            flakePool.free(s);
        tempFlakes.clear();
    }

    public void freeSnowFlake(SnowFlake s){
        tempFlakes.add(s);
    }

    private void addSnowFlakes(int count) {
        for(int i = 0; i < count; i++) {
            SnowFlake flake = flakePool.obtain();
            flake.setX(MathUtils.random(0, gameWorld.worldWidth));
            // New flakes start between the top edge and 5% above it, so they fall into view.
            flake.setY(MathUtils.random(gameWorld.worldHeight, gameWorld.worldHeight*1.05f));
            float size = MathUtils.random(gameWorld.worldWidth*0.01f, gameWorld.worldWidth*0.04f);
            flake.setSize(size, size);
            flake.vx = MathUtils.random(-0.5f, 0.5f);
            flake.gy = -9.8f * size / (gameWorld.worldWidth*0.05f);
            activeFlakes.add(flake);
        }
    }

    private class SnowFlake extends Image implements Pool.Poolable {

        private float vx;
        private float vy;
        private float gy;
        private Interpolation moveInterpolation;

        public SnowFlake (TextureRegion textureRegion) {
            super(textureRegion);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // vy gains gy * delta each step, and y moves by vy * delta plus half of gy * delta
            // squared.
            vy += gy * delta;
            setX(getX() + vx* delta);
            setY(getY() + vy*delta + 0.5f*gy*delta*delta);
            if(getY() < 0) {
                freeSnowFlake(this);
            }
        }

        /**
         * Only vy is cleared; x, y, size, vx and gy are set again by the code that obtains the
         * flake.
         */
        @Override
        public void reset () {
            vy = 0;
        }
    }

    private class SnowFlakePool extends Pool<SnowFlake> {
        @Override
        protected SnowFlake newObject() {
            return new SnowFlake(snowFlakeTexture);
        }
    }
}
