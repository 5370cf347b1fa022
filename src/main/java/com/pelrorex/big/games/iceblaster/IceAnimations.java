/*
 * Pooled ice particle effects. AnimationPool holds the list of active effects and one pool per
 * effect kind: addBeak and addHit obtain an effect, add it to the list and start it at a point,
 * then update and draw walk the list each frame. Each effect moves its particle images until its
 * time reaches its duration, then stops and asks AnimationPool to drop it. That drop is queued
 * with Gdx.app.postRunnable so the list is not changed while update is iterating it.
 */
package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;
import java.util.List;

public class IceAnimations {

    public static class AnimationPool {

        private IceWorld world;
        /**
         * Holds effects that have been started and not yet removed; a finished effect can stay
         * here until its queued removal runs, with running false, which its update and draw check.
         */
        private List<IceAnimation> animations;
        private BreakAnimationPool breakAnimationPool;
        private HitAnimationPool hitAnimationPool;

        public AnimationPool(IceWorld world) {
            this.world = world;
            animations = new ArrayList<>();
            breakAnimationPool = new BreakAnimationPool(this, world);
            hitAnimationPool = new HitAnimationPool(this, world);
        }

        public void addBeak(float x, float y, float size) {
            BreakAnimation breakAnimation = breakAnimationPool.obtain();
            animations.add(breakAnimation);
            breakAnimation.startAnimation(x, y, 0.25f);
        }

        public void addHit(float x, float y) {
            HitAnimation hitAnimation = hitAnimationPool.obtain();
            animations.add(hitAnimation);
            hitAnimation.startAnimation(x, y, 0.25f);
        }

        /**
         * An effect's update may call freeBreak or freeHit from inside this loop; those only queue
         * the removal, because removing from the list during the for-each would throw
         * ConcurrentModificationException.
         */
        public void update(float delta) {
            for (IceAnimation animation : animations) {
                animation.update(delta);
            }

        }

        public void draw(SpriteBatch batch, float parentAlpha) {
            for (IceAnimation animation : animations) {
                animation.draw(batch);
            }
        }

        public void freeBreak(final BreakAnimation breakAnimation) {
            // Runs on the render thread before the next frame, then returns the effect to its
            // pool, where reset clears its time and running flag.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    animations.remove(breakAnimation);
                    breakAnimationPool.free(breakAnimation);
                }
            });
        }

        public void freeHit(final HitAnimation hitAnimation) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Only takes the effect off the active list; unlike freeBreak, it does not
                    // call free on hitAnimationPool.
                    animations.remove(hitAnimation);
                }
            });

        }
    }

    public abstract static class IceAnimation implements Pool.Poolable {

        /**
         * Seconds since startAnimation; ParticleImage divides it by duration to get the scale
         * fraction, so duration must be above zero.
         */
        public float currentTime;
        public float duration;
        public List<ParticleImage> images;
        public boolean running;
        public float gravityX;
        /**
         * Vertical acceleration, in world units per second squared, that ParticleImage applies to
         * each particle every step.
         */
        public float gravityY;
        public TextureRegion region;
        public IceWorld iceWorld;
        public AnimationPool pool;

        public IceAnimation(AnimationPool pool, IceWorld world) {
            this.pool = pool;
            this.iceWorld = world;
            images = new ArrayList<>();
        }

        public abstract void update(float delta);
        public abstract void draw(SpriteBatch batch);
    }

    public static class BreakAnimationPool extends Pool<BreakAnimation> {

        private AnimationPool animationPool;
        private IceWorld iceWorld;

        public BreakAnimationPool(AnimationPool animationPool, IceWorld world) {
            // Gives the pool's free list an initial capacity of one; the list grows as more
            // effects are freed.
            super(1);
            this.animationPool = animationPool;
            this.iceWorld = world;
        }

        @Override
        protected BreakAnimation newObject() {
            return new BreakAnimation(animationPool, iceWorld);
        }
    }
    public static class HitAnimationPool extends Pool<HitAnimation> {

        private AnimationPool animationPool;
        private IceWorld iceWorld;

        public HitAnimationPool(AnimationPool animationPool, IceWorld world) {
            super(1);
            this.animationPool = animationPool;
            this.iceWorld = world;
        }

        @Override
        protected HitAnimation newObject() {

            return new HitAnimation(animationPool, iceWorld);
        }
    }


    public static class BreakAnimation extends IceAnimation {

        public BreakAnimation(AnimationPool pool, IceWorld iceWorld) {
            super(pool, iceWorld);
            region = iceWorld.gameAssets.findRegion("ice_particle");
            this.currentTime = 0f;
            this.duration = 0.5f;
            this.gravityX = 0f; // Gravitational force in the x direction
            this.gravityY = -9.8f; // Gravitational force in the y direction
            running = false;
            build();

        }

        @Override
        public void reset() {
            currentTime = 0f;
            running = false;

        }
        /**
         * Creates the fixed set of 50 particle images once per BreakAnimation; startAnimation
         * re-randomizes every one of them, so each replay reuses these images.
         */
        void build () {

            for (int i = 0; i < 50; i++) {
                ParticleImage image = new ParticleImage(region, this);

                float size = MathUtils.random(0.1f, 0.2f);
                image.setSize(size, size);
                image.velocityX = MathUtils.random(-5, 5);
                image.velocityY = MathUtils.random(2, 8);
                image.setX(iceWorld.worldWidth * MathUtils.random(0.25f, 0.75f));
                image.setY(MathUtils.random(4.2f, 7.0f));
                image.startScale = MathUtils.random(0.25f, 0.5f);
                image.targetScale = MathUtils.random(0.6f, 1.25f);
                images.add(image);
            }
        }

        /**
         * Scatters each particle within half a unit of (x, y) and gives it a small sideways and
         * upward speed. Each particle shrinks from 0.8 to 1 of its size down to 0.1 to 0.2 over
         * the half-second run.
         */
        public void startAnimation(float x, float y, float size) {
            for (ParticleImage image : images) {

                image.setSize(size, size);
                image.velocityX = MathUtils.random(-2, 2);
                image.velocityY = MathUtils.random(0, 2);
                image.setX(MathUtils.random(x - 0.5f, x + 0.5f));
                image.setY(MathUtils.random(y - 0.5f, y + 0.5f));
                image.startScale = MathUtils.random(0.8f, 1f);
                image.targetScale = MathUtils.random(0.1f, 0.2f);
            }

            currentTime = 0f;
            running = true;
        }

        @Override
        public void update(float delta) {
            if (running) {

                currentTime += delta;

                for (ParticleImage image : images) {
                    image.act(delta);
                }

                // Stops at the first update where elapsed time reaches 0.5 s, about 30 frames of
                // 1/60 s; the effect stays in the list until the queued freeBreak runs.
                if (currentTime >= duration) {
                    running = false;
                    currentTime = 0f;
                    pool.freeBreak(this);
                }
            }
        }

        @Override
        public void draw(SpriteBatch batch) {

            // Nothing is drawn once running is cleared, which covers the gap before the queued
            // removal.
            if (running) {
                for (ParticleImage image : images) {
                    image.draw(batch, 1.0f);
                }
            }
        }
    }
    public static class HitAnimation extends IceAnimation {

        public HitAnimation(AnimationPool pool, IceWorld iceWorld) {
            super(pool, iceWorld);
            region = iceWorld.gameAssets.findRegion("ice_particle");
            this.currentTime = 0f;
            this.duration = 0.1f;
            this.gravityX = 0f; // Gravitational force in the x direction
            this.gravityY = -9.8f; // Gravitational force in the y direction
            running = false;
            build();

        }

        @Override
        public void reset() {
            currentTime = 0f;
            running = false;

        }
        void build () {

            // Same setup as BreakAnimation.build, but with 10 particles.
            for (int i = 0; i < 10; i++) {
                ParticleImage image = new ParticleImage(region, this);

                float size = MathUtils.random(0.1f, 0.2f);
                image.setSize(size, size);
                image.velocityX = MathUtils.random(-5, 5);
                image.velocityY = MathUtils.random(2, 8);
                image.setX(iceWorld.worldWidth * MathUtils.random(0.25f, 0.75f));
                image.setY(MathUtils.random(4.2f, 7.0f));
                image.startScale = MathUtils.random(0.25f, 0.5f);
                image.targetScale = MathUtils.random(0.6f, 1.25f);
                images.add(image);
            }
        }

        /**
         * A tight burst: particles start within 0.05 of the hit point with no vertical speed, so
         * gravity alone pulls them down, and they shrink from about half size over 0.1 s.
         */
        public void startAnimation(float x, float y, float size) {
            for (ParticleImage image : images) {

                image.setSize(size, size);
                image.velocityX = MathUtils.random(-2, 2);
                image.velocityY = 0;
                image.setX(MathUtils.random(x - 0.05f, x + 0.05f));
                image.setY(MathUtils.random(y - 0.05f, y + 0.05f));
                image.startScale = MathUtils.random(0.5f, 0.55f);
                image.targetScale = MathUtils.random(0.1f, 0.2f);
            }

            currentTime = 0f;
            running = true;
        }

        @Override
        public void update(float delta) {
            if (running) {

                currentTime += delta;

                for (ParticleImage image : images) {
                    image.act(delta);
                }

                // With duration 0.1 s this ends after about 6 frames at 60 fps.
                if (currentTime >= duration) {
                    running = false;
                    currentTime = 0f;
                    pool.freeHit(this);
                }
            }
        }

        @Override
        public void draw(SpriteBatch batch) {
            // Image.draw sets the batch colour from the image's own colour, so the tint comes from
            // image.setColor. The batch is set back to white afterwards so later draws are not
            // left cyan.
            batch.setColor(Color.CYAN);
            if (running) {
                for (ParticleImage image : images) {
                    image.setColor(Color.CYAN);
                    image.draw(batch, 1.0f);
                }
            }
            batch.setColor(Color.WHITE);
        }
    }

    /**
     * A scene2d Image used as a free particle: act moves it under its parent's gravity and scales
     * it, and the parent effect calls act and draw directly.
     */
    public static class ParticleImage extends Image {

        private float velocityX;
        private float velocityY;
        private float startScale;
        private float targetScale;
        private IceAnimation iceAnimation;

        public ParticleImage(TextureRegion region, IceAnimation iceAnimation) {
            super(region);
            this.iceAnimation = iceAnimation;

        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Update the x and y positions
            velocityY += iceAnimation.gravityY * delta;
            // Horizontal motion is uniform, since gravityX is never applied.
            setX(getX() + velocityX * delta);
            setY(getY() + velocityY * delta + 0.5f * iceAnimation.gravityY * delta * delta);
            // Scale moves linearly from startScale to targetScale by the parent's elapsed
            // fraction. With currentTime 0.25 of duration 0.5 the fraction is 0.5, so 0.9 to 0.15
            // gives 0.525. The fraction can pass 1 slightly on the final step, but the parent then
            // stops drawing.
            float scale = Interpolation.linear.apply(
                    startScale,
                    targetScale,
                    iceAnimation.currentTime / iceAnimation.duration);
            setScale(scale);
        }
    }
}
