/*
 * An Actor that cuts a sprite sheet into 81 equal frames and loops them. The frames are played
 * with a countdown timer. act lowers the timer by each frame's delta and wraps it, then picks the
 * frame; draw renders that frame with the actor's tint, origin, scale and rotation.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.UIAssets;

public class SpriteSheetAnimationBuilder extends Actor {
    private TextureRegion currentRegion;
    private Animation<TextureRegion> regionAnimation;

    /**
     * This is seconds per frame: 0.04 gives 25 frames per second.
     */
    private float frameRate = 0.04f;
    UIAssets uiAssets = UIAssets.getInstance();

    private float duration;
    private float current;

    public SpriteSheetAnimationBuilder (UIScreen screen) {
        // UIAssets loads the sheet once, with linear filtering.
        Texture sheet = uiAssets.findTexture("lock_animation_sprite");

        int rows = 9;
        int cols = 9;

        // sqrt(81) is 9 and 81 / 9 is 9, so the grid is 9 by 9.
        int squareWidth = (int) Math.sqrt(rows * cols);
        int squareHeight = (rows * cols) / squareWidth;

        // Frame sizes come from a fixed 4500 px sheet rather than from the texture, so each frame
        // is 4500 / 9 = 500 px.
        int width = 4500 / squareHeight;
        int height = 4500 / squareWidth;

        System.out.println("Frame Width: " + width);
        System.out.println("Frame Height: " + height);

        Array<TextureRegion> spriteFrames = new Array<>();

        for (int y = 0; y < squareWidth; y++) {
            for (int x = 0; x < squareHeight; x++) {
                spriteFrames.add(new TextureRegion(sheet, x * width, y * height, width, height));
            }
        }

        // LOOP_REVERSED maps a rising time to frames counted from the last one down.
        regionAnimation = new Animation<TextureRegion>(frameRate, spriteFrames, Animation.PlayMode.LOOP_REVERSED);

        // 0.04 s times 81 frames gives one cycle of 3.24 s.
        duration = frameRate * (rows * cols);

        current = 0.0f;

    }



    /**
     * Update the animation.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if (regionAnimation != null) {
            // The first act starts at 0, wraps to 3.24 and lands at 3.24 minus delta.
            current -= delta;

            // The countdown wraps back by whole durations until it is above zero again.
            while (current <= 0) {
                    current += duration;
            }
        }
        // With the time falling, the reversed mode plays forward: at 3.23 the index is 80, so
        // frame 81 - 80 - 1 = 0 shows, and near 0.01 the index is 0, so frame 80 shows.
        currentRegion = regionAnimation.getKeyFrame(current);
    }

    /**
     * Draw the animation at its current frame.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (currentRegion != null) {
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
            // The frame fills the actor's bounds and is scaled and rotated around the actor's
            // origin.
            batch.draw(currentRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(),
                       getRotation());
        }
    }
}
