/*
 * Runs one bomb's life: it flies along a gravity arc, can be set off by a swipe, swells while rays
 * fan out, then turns into a popping explosion image and ends the game. Callers place it with
 * update(position, speed, rotate), then call update(delta, ttl) every frame and draw(batch) after
 * it. explode() is called from outside and moves the integer state from moving to exploding.
 * Falling out through the bottom sets outOfBounds and removes the bomb from ninjaWorld.bombs in a
 * later runnable. The rays and the explosion are scene2d Images that are acted and drawn here by
 * hand, without a Stage.
 */
package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrorex.big.utils.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class NinjaBomb implements NinjaObject {
    private static final float GRAVITY = -700f;
    /**
     * States only move forward, REST to MOVING to EXPLODING to EXPLODED; state starts at REST
     * because that is an int field's default.
     */
    private final int REST = 0;
    private final int MOVING = 1;
    private final int EXPLODING = 2;
    private final int EXPLODED = 3;
    private NinjaWorld ninjaWorld;
    public int state;
    private float x, speedX, y, speedY, maxY, minY, rotate, dRotate;
    public Sprite sprite;
    public Circle bounds;
    private float currentTime, totalTime, targetScale;
    public boolean outOfBounds;
    private ExplodeAnimation explodeAnimation;
    private List<Image> rayImages;

    public NinjaBomb(NinjaWorld ninjaWorld, TextureRegion textureRegion, float scale) {
        this.ninjaWorld = ninjaWorld;
        // Upward travel stops at 90% of the world height: once y reaches maxY, update zeroes
        // speedY and gravity takes over.
        maxY = ninjaWorld.worldHeight * 0.9f;
        float sw = textureRegion.getRegionWidth();
        float sh = textureRegion.getRegionHeight();

        sprite = new Sprite(textureRegion);
        sprite.setSize(sw * scale, sh * scale);
        bounds = new Circle();
        // The hit circle uses only the scaled height and is centred on (x, y), with half that
        // height as its radius.
        bounds.setRadius(sh * scale * 0.5f);
        // minY is minus half the larger scaled side, where the sprite is wholly below the bottom
        // edge; for example, a 100x80 region at scale 0.5 gives -25.
        minY = -(sh > sw ? sh / 2 : sw / 2) * scale;
        sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() * 0.25f);

        TextureRegion animationRegion = ninjaWorld.gameAssets.findRegion("boom");
        explodeAnimation = new ExplodeAnimation(animationRegion);
        float h = ninjaWorld.worldHeight * 0.7f;
        // Width keeps the region's aspect ratio: a 200x100 region in a world 1000 high gives a
        // height of 700 and a width of 1400.
        float w = h * animationRegion.getRegionWidth() / animationRegion.getRegionHeight();
        explodeAnimation.setSize(w, h);
        explodeAnimation.setOrigin(w / 2f, h / 2f);

        rayImages = new ArrayList<>();
        // There are between 6 and 10 rays, both bounds included. Each starts at scale 0, so it
        // draws nothing until explode() animates it, and its bottom-centre origin makes it grow
        // outward from the bomb.
        int n = MathUtils.random(6, 10);
        for (int i = 0; i < n; i++) {
            Image ray = new Image(ninjaWorld.gameAssets.findRegion("explode"));
            ray.setSize(sprite.getWidth() / 2f, sprite.getHeight() * 3);
            ray.setOrigin(ray.getWidth() / 2f, 0);
            ray.setScale(0f);
            rayImages.add(ray);
        }
    }

    public void update(Vector2 position, Vector2 speed, float rotate) {
        this.x = position.x;
        this.y = position.y;
        this.speedX = speed.x;
        this.speedY = speed.y;
        this.rotate = rotate;
        // The sprite's rotation grows by rotate * delta each frame, so rotate acts as a speed in
        // degrees per second.
        this.dRotate = 1;

        // A zero step plays the launch sound, switches REST to MOVING and places the sprite and
        // bounds without moving them.
        update(0, 0);
    }

    public float getX() { return x; }
    public float getY() { return y; }

    public void explode() {
        // This guard makes repeated hits harmless: only the first call restarts the timers,
        // vibration, sounds and game stop.
        if (state == EXPLODED || state == EXPLODING)
            return;
        currentTime = 0;
        totalTime = MathUtils.random(0.75f, 1f);
        targetScale = MathUtils.random(1.5f, 2f);

        GameUtils.vibrate(1000, 0);
        ninjaWorld.stopGame();

        // n is a float so that index / n does not truncate. Each ray gets a random angle inside
        // its own equal sector; for example, with 8 rays, ray 2 lies between 90 and 135 degrees.
        float n = rayImages.size();
        int index = 0;
        for(Image ray : rayImages) {
            ray.setPosition(x - ray.getOriginX(), y - ray.getOriginY());
            // Scales X to 1 and Y to 3 over one second, so each ray ends three times its set
            // length.
            ray.addAction(Actions.scaleTo(1, 3, 1, Interpolation.pow3));
            ray.setRotation(MathUtils.random(index / n * 360, (index + 1) * 360/n));
            index++;
        }

        float bx = x - (explodeAnimation.getOriginX());
        float by = y - (explodeAnimation.getOriginY());
        // Clamping keeps the explosion image inside the world even when the bomb is near an edge.
        bx = MathUtils.clamp(bx, 0, ninjaWorld.worldWidth - explodeAnimation.getWidth());
        by = MathUtils.clamp(by, 0, ninjaWorld.worldHeight - explodeAnimation.getHeight());
        explodeAnimation.setPosition(bx, by);
        ninjaWorld.playSound(ninjaWorld.hit);

        // From here on the MOVING branch no longer runs, so the bomb stays where it was hit.
        this.state = EXPLODING;
    }

    @Override
    public void update(float delta, float ttl) {
        if (state == REST) {
            ninjaWorld.playSound(ninjaWorld.bomb);
            state = MOVING;
        }

        if (state == MOVING) {
            if (y >= maxY)
                speedY = 0;
            x += speedX * delta;
            // This is a constant-acceleration step: position uses the speed at the start of the
            // frame, and speedY is updated after it.
            y += speedY * delta + 0.5f * GRAVITY * delta * delta;
            bounds.setPosition(x, y);

            speedY += GRAVITY * delta;

            sprite.setPosition(x - sprite.getWidth() / 2f, y - sprite.getHeight() / 2f);
            sprite.setRotation(sprite.getRotation() + dRotate * delta * rotate);

            // outOfBounds stops a second removal from being posted. The removal runs later on the
            // render thread instead of changing ninjaWorld.bombs inside update.
            if (speedY < 0 && y <= minY && !outOfBounds) {
                outOfBounds = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ninjaWorld.bombs.remove(NinjaBomb.this);
                    }
                });
            }
        }

        if (state == EXPLODING) {
            for (Image ray : rayImages) {
                ray.act(delta);
            }

            if ((currentTime += delta) >= totalTime) {
                state = EXPLODED;
                // Pinning currentTime makes the final scale set below exactly targetScale.
                currentTime = totalTime;
                ninjaWorld.playSound(ninjaWorld.explode);
                explodeAnimation.setScale(0);
                // The explosion pops from nothing to full size in 0.3 s, with an elastic
                // overshoot.
                explodeAnimation.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.elasticOut));
                ninjaWorld.setGameOver(1);
            }
            // bounceOut maps progress from 0 to 1 onto a scale from 1 to targetScale.
            sprite.setScale(Interpolation.bounceOut.apply(1, targetScale, currentTime / totalTime));
        }

        if (state == EXPLODED) {
            explodeAnimation.act(delta);
        }
    }

    @Override
    public boolean isOut() {
        return outOfBounds;
    }

    @Override
    public void draw(SpriteBatch batch) {
        // Rays are drawn before the sprite so the bomb sits on top; once the bomb has exploded,
        // only the explosion image is drawn.
        if (state != EXPLODED) {
            if (state == EXPLODING) {
                for(Image ray : rayImages) {
                    ray.draw(batch, 1);
                }
            }
            sprite.draw(batch);
        } else {
            explodeAnimation.draw(batch, 1);
        }
    }

    private class ExplodeAnimation extends Image {

        public ExplodeAnimation(TextureRegion region) {
            super(region);
        }
    }
}
