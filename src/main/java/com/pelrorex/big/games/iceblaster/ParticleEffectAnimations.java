/*
 * Plays short star particle effects at points in the world, one pool and one active list each for
 * diamonds and gems. addEffect posts the work to the render thread, which takes an effect from the
 * matching pool, places it and restarts it. IceWorld calls update to advance every active effect
 * and draw to render them. draw also returns each completed effect to its pool and then removes
 * the completed ones from the active lists.
 */
package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Pool;
import com.pelrorex.big.utils.GameAssets;

import java.util.ArrayList;
import java.util.List;

public class ParticleEffectAnimations {


    public static class ParticleEffectRenderer{
        private List<ParticleEffectAnimation> gemsParticle = new ArrayList<>();
        private List<ParticleEffectAnimation> diamondParticle = new ArrayList<>();
        /**
         * Scratch lists of completed effects, emptied each draw, so the active lists are not
         * changed while being iterated.
         */
        private List<ParticleEffectAnimation> tempDiamonds = new ArrayList<>();
        private List<ParticleEffectAnimation> tempGems = new ArrayList<>();
        private GemEffectPool gemEffectPool;
        private DiamondEffectPool diamondEffectPool;

        public ParticleEffectRenderer(IceWorld screen){
            gemEffectPool = new GemEffectPool(screen);
            diamondEffectPool = new DiamondEffectPool(screen);
        }

        // Type 9 is a diamond effect; any other type is a gem effect.
        public void addEffect(final int type, final float x, final float y){
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ParticleEffectAnimation particleEffectAnimation;
                    if(type == 9){
                        particleEffectAnimation = diamondEffectPool.obtain();
                        diamondParticle.add(particleEffectAnimation);
                    }
                    else{
                        particleEffectAnimation = gemEffectPool.obtain();
                        gemsParticle.add(particleEffectAnimation);
                    }
                    // Resetting before start makes a reused pooled effect play from the beginning.
                    particleEffectAnimation.particleEffect.setPosition(x, y);
                    particleEffectAnimation.particleEffect.reset(false);
                    particleEffectAnimation.particleEffect.start();
                }
            });
        }

        public void update(float delta){
            for(ParticleEffectAnimation particleEffectAnimation : diamondParticle)
                particleEffectAnimation.particleEffect.update(delta);
            for(ParticleEffectAnimation particleEffectAnimation : gemsParticle)
                particleEffectAnimation.particleEffect.update(delta);
        }

        /**
         * The second parameter is unused here; effects keep the scale set when they were created.
         */
        public void draw(SpriteBatch batch, float delta){
            for(ParticleEffectAnimation particleEffectAnimation : diamondParticle){
                particleEffectAnimation.particleEffect.draw(batch);
                if(particleEffectAnimation.particleEffect.isComplete()){
                    tempDiamonds.add(particleEffectAnimation);
                    // Pool.free calls reset on the effect, which resets it again before the next
                    // obtain.
                    diamondEffectPool.free(particleEffectAnimation);
                }
            }
            diamondParticle.removeAll(tempDiamonds);
            tempDiamonds.clear();
            for(ParticleEffectAnimation particleEffectAnimation : gemsParticle){
                particleEffectAnimation.particleEffect.draw(batch);
                if(particleEffectAnimation.particleEffect.isComplete()){
                    tempGems.add(particleEffectAnimation);
                    gemEffectPool.free(particleEffectAnimation);
                }
            }
            gemsParticle.removeAll(tempGems);
            tempGems.clear();
        }

    }

    /**
     * The type chooses the effect: 9 loads goldstar_effect, any other value silverstar_effect.
     */
    private static class ParticleEffectAnimation implements Pool.Poolable{
        private int type;
        private ParticleEffect particleEffect;

        public ParticleEffectAnimation(int type, float ppu, GameAssets gameAssets){
            this.type = type;
            if(type == 9) {
                particleEffect = gameAssets.findParticleEffect("goldstar_effect");
                // Scales the effect into world units; with ppm 108 the factor is 6/108 ≈ 0.056.
                particleEffect.scaleEffect(6F / ppu);
            }
            else{
                particleEffect = gameAssets.findParticleEffect("silverstar_effect");
                particleEffect.scaleEffect(6F / ppu);
            }
        }

        @Override
        public void reset() {
            particleEffect.reset(false);
        }
    }

    /**
     * Creates gem effects with type 10; super(1) only sets the pool's initial capacity.
     */
    private static class GemEffectPool extends Pool<ParticleEffectAnimation> {
        private IceWorld iceWorld;
        public GemEffectPool(IceWorld screen){
            super(1);
            iceWorld = screen;
        }

        @Override
        protected ParticleEffectAnimation newObject() {
            return new ParticleEffectAnimation(10, iceWorld.ppm, iceWorld.gameAssets);
        }
    }

    /**
     * Creates diamond effects with type 9, matching the branch in addEffect.
     */
    private static class DiamondEffectPool extends Pool<ParticleEffectAnimation> {
        private IceWorld iceWorld;
        public DiamondEffectPool(IceWorld screen){
            super(1);
            iceWorld = screen;
        }

        @Override
        protected ParticleEffectAnimation newObject() {
            return new ParticleEffectAnimation(9, iceWorld.ppm, iceWorld.gameAssets);
        }
    }

}
