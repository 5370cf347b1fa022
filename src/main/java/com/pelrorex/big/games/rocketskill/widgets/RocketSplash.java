/*
 * Plays a looping splash animation cut from one texture laid out as a row of square frames. Each
 * frame is drawn centred, turned a quarter turn from the actor's own rotation, and tinted by the
 * actor colour and parent alpha.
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

public class RocketSplash extends Actor {

    private Animation<TextureRegion> regionAnimation;
    private TextureRegion currentRegion;
    private float frameRate = 0.04f;
    private float current;
    private float duration;

    public RocketSplash(SkyGameScreen screen) {


        Texture splashTexture = screen.skyAssets.findTexture("rocket_splash");
        splashTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // square frames laid out in a single horizontal strip
        int frames = splashTexture.getHeight();
        // The frame count is width divided by height; a leftover strip narrower than one frame is
        // dropped.
        int totalframes = splashTexture.getWidth()/frames;

        Array<TextureRegion> textureRegionArray = new Array<>();

        for (int i = 0; i < totalframes; i++) {
            textureRegionArray.add(new TextureRegion(splashTexture, frames * i, 0, frames, frames));
        }

        regionAnimation = new Animation<>(frameRate, textureRegionArray, Animation.PlayMode.LOOP_REVERSED);
        // One full cycle lasts frameRate times the frame count; for example, 12 frames at 0.04 s
        // last 0.48 s.
        duration = frameRate * totalframes;
        current = 0f;


    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (regionAnimation != null) {

            // Time runs backward and is wrapped into (0, duration]; with LOOP_REVERSED this still
            // shows the frames in strip order. Example: duration 0.48, current 0.05 and delta 0.1
            // give -0.05, which wraps to 0.43. The loop needs duration above zero, that is, a
            // texture at least as wide as it is tall.
            current -= delta;
            while (current <= 0) {
                current += duration;
            }

        }

        currentRegion = regionAnimation.getKeyFrame(current);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (currentRegion != null) {

            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

            // Subtracting 90 degrees, about the centre, turns each frame a quarter turn clockwise
            // relative to the actor.
            batch.draw(currentRegion, getX(), getY(), getWidth() / 2f, getHeight() / 2f, getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation() - 90, false);

        }
    }
}
