/*
 * Animated rocket sprite. The constructor slices one texture strip into square frames and builds a
 * reverse-looping animation. act moves a private clock to pick the current frame, and draw renders
 * that frame with the actor's color, size, scale and rotation.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;

public class Rocket extends Actor {

    //making the animator
    private Animation<TextureRegion> regionAnimation;
    private float duration;

    private float current = 0;
    private TextureRegion currentRegion;
    private float frameRate = 0.1f;

    public Rocket(SkyGameScreen screen) {

        //collecting the regions from texture
        Texture slow = screen.skyAssets.findTexture("rocketRegions");
        slow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Frames are squares whose side is the texture height, so a 512 by 128 strip gives 4
        // frames. Any width left over that is smaller than one frame is dropped by integer
        // division.
        int sliceWidth = slow.getHeight();
        int sliceHeight = sliceWidth;
        int numOfFrames = slow.getWidth() / sliceWidth;
        Array<TextureRegion> frames = new Array<TextureRegion>();

        //adding the square frames to an array
        for (int i = 0; i < numOfFrames; i++) {
            frames.add(new TextureRegion(slow, i * sliceWidth, 0, sliceWidth, sliceHeight));
        }

        //setting up the animation frames
        regionAnimation = new Animation<TextureRegion>(frameRate, frames, Animation.PlayMode.LOOP_REVERSED);

        //calculating duration
        duration = frameRate * numOfFrames;

        //setting current time
        current = 0;

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (regionAnimation != null) {
            // Time runs backwards and wraps by whole durations, which keeps it within (0, duration].
            current -= delta;

            while (current <= 0) {
                current += duration;
            }
        }

        currentRegion = (regionAnimation.getKeyFrame(current));

    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (currentRegion != null) {
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            // The frame is drawn around its center at the actor's rotation minus 90 degrees, so
            // rotation 0 shows it turned a quarter clockwise. Alpha is multiplied by the parent's
            // alpha.
            batch.draw(currentRegion, getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation() + -90, false);
        }
    }

}
