/*
 * Runs the game's physics: step splits the frame time into sub-steps, and each update moves the
 * active cubes, bullets and stones under one shared gravity vector and resolves their overlaps. A
 * cube touching the collidable machine gun ends the round. While the gun is not collidable, its
 * shield throws falling cubes back upward. A bullet touching a cube registers a hit and is
 * retired. A stone touching the gun is collected, and its particle effect, score label and removal
 * are deferred to a posted runnable that uses the two label styles built in the constructor.
 */
package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GameUtils;

public class WorldController {

    private IceWorld iceWorld;
    private Vector2 gravity;
    private UILabel.UILabelStyle gemStyle;
    private UILabel.UILabelStyle diamondStyle;

    public WorldController(IceWorld world, Vector2 gravity) {
        iceWorld = world;
        this.gravity = gravity;

        gemStyle = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("af8aff"));
        gemStyle.fontStyle.setShadow(.5f, .5f);
        gemStyle.fontStyle.setOutlineDistance(.5f);
        gemStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
        gemStyle.fontStyle.setOutlineColor(Color.valueOf("ffffff"));

        diamondStyle = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("ff69ca"));
        diamondStyle.fontStyle.setShadow(0.5f, 0.5f);
        diamondStyle.fontStyle.setOutlineDistance(0.5f);
        diamondStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
        diamondStyle.fontStyle.setOutlineColor(Color.valueOf("ffffff"));
    }

    /**
     * Splits the frame time into equal sub-steps and runs {@link #update(float)} for each of them.
     *
     * @param delta The delta time, in seconds
     * @param maxSteps The number of sub-steps
     */
    public void step(float delta, int maxSteps) {
        // For example, a delta of 0.02 with maxSteps 4 gives four updates of 0.005 each; a delta
        // of zero or less runs no update at all.
        float stepTime = delta / maxSteps;
        for (int i = 0; i < maxSteps && delta > 0; i++) {
            update(stepTime);
        }
    }

    /**
     * Advances the cubes, bullets and stones by one sub-step and resolves their collisions.
     *
     * @param delta The step time, in seconds
     */
    public void update(float delta) {
        for (IceCube cube : iceWorld.activeCubes) {
            cube.step(delta, gravity);
            if(iceWorld.machineGun.isCollidable()) {
                if(cube.isCollidable() && cube.getBounds().overlaps(iceWorld.machineGun.bounds)) {
                    GameUtils.vibrate(300, 0);
                    // With a total score of zero the world pauses and offers another try.
                    // Otherwise fire starts at the gun's horizontal centre, at its bounds' y, and
                    // the game stops.
                    if(iceWorld.getTotalScore() == 0) {
                        iceWorld.pause();
                        iceWorld.screen.showTryAgain();
                    } else {
                        iceWorld.startFire(iceWorld.machineGun.bounds.x + iceWorld.machineGun.bounds.width / 2, iceWorld.machineGun.bounds.y);
                        iceWorld.stopGame(true);
                    }
                }
            } else if(cube.isCollidable() && cube.getBounds().overlaps(iceWorld.machineGun.shieldBounds)){
                // The shield bounces falling cubes back up
                if(cube.getVelocity().y < 0) {
                    // Only falling cubes are relaunched, so a cube that is rising while it still
                    // overlaps the shield keeps its first launch speed of 7 to 9 instead of
                    // getting a new one on each sub-step.
                    cube.setVelocity(cube.getVelocity().x, MathUtils.random(7f, 9f));
                }
            }
        }
        for (Bullet bullet : iceWorld.bullets) {
            if(bullet.isDrawable()) {
                bullet.step(delta, gravity);
            }
            for (IceCube cube : iceWorld.activeCubes) {
                if(bullet.isCollidable() && cube.isCollidable() && bullet.getBounds().overlaps(cube.getBounds())) {
                    cube.validateCollision();
                    iceWorld.animationPool.addHit(bullet.getBounds().x + bullet.getBounds().width / 2, bullet.getBounds().y + bullet.getBounds().height / 2);
                    // Clearing collidable first keeps this bullet from hitting another cube later
                    // in the inner loop or in a later sub-step.
                    bullet.setCollidable(false);
                    bullet.setDrawable(false);
                    iceWorld.free(bullet);
                }
            }
        }

        for(final Stone stone : iceWorld.stonePool.stones) {
            stone.step(delta, gravity);
            if(stone.isCollidable() && stone.getBounds().overlaps(iceWorld.machineGun.bounds)) {
                if(stone.type == 9)
                    iceWorld.increaseDiamonds();
                if(stone.type == 10)
                    iceWorld.increaseGems();
                // The type is copied into a final local so the anonymous Runnable can read it.
                final int type = stone.type;
                iceWorld.playSound(iceWorld.chimeSound, 0.4f);
                // Making the stone non-collidable stops a second pickup on later sub-steps and
                // keeps checkBottomCollision from queueing the stone as well.
                stone.setCollidable(false);
                stone.setDynamic(false);

                // postRunnable runs this on the rendering thread before the next frame's render,
                // so the stone stays in stones, and is drawn, until the pool's draw after that.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        iceWorld.particleEffectRenderer.addEffect(type, stone.sprite.getX() + stone.sprite.getWidth()/2, stone.sprite.getY() + stone.sprite.getHeight()/2);
                        UILabel label;
                        // Type 9 shows +30 in the diamond style; any other type, including 10,
                        // shows +20 in the gem style.
                        if(type == 9)
                            label = new UILabel("+30", diamondStyle);
                        else
                            label =  new UILabel("+20", gemStyle);
                        label.pack();
                        // The sprite coordinates are in world units; multiplying them by
                        // iceWorld.ppm places the label on the stage.
                        label.setPosition(stone.sprite.getX()*iceWorld.ppm, stone.sprite.getY()*iceWorld.ppm);
                        iceWorld.screen.stage.addActor(label);
                        // The label rises by 2 * ppm over one second and then removes itself from
                        // the stage.
                        label.addAction(Actions.sequence(Actions.moveBy(0, 2*iceWorld.ppm, 1), Actions.removeActor()));
                        iceWorld.stonePool.removeStone(stone);
                    }
                });
            }
        }
    }
}
