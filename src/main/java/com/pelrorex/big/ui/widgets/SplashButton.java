/*
 * A Table that, once started, draws a 36-frame sprite-sheet animation behind its content. The
 * animation plays for about 0.9 s, holds for 1 s, then restarts from zero.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.utils.UIAssets;

public class SplashButton extends Table {
    TextureRegion currentFrame;
    Animation<TextureRegion> animation;
    TextureRegion[] icons;

    float elapsedTime;
    float width;
    float height;

    boolean drawNextFrame;
    boolean drawBg;

    /**
     * The given width and height are the size each frame is drawn at, kept apart from the table's
     * own size.
     */
    public SplashButton(float width, float height) {
        setTouchable(Touchable.enabled);
        setTransform(true);
        this.width = width;
        this.height = height;

        Texture texture = UIAssets.getInstance().findTexture("splash_button");

        int x_count = 6;
        int y_count = 6;

        // Integer division drops leftover pixels; a 1000 px wide sheet gives 166 px cells and
        // leaves 4 px unused.
        int w = texture.getWidth() / x_count;
        int h = texture.getHeight() / y_count;

        icons = new TextureRegion[x_count * y_count];

        for (int y = 0; y < y_count; y++) {
            for (int x = 0; x < x_count; x++) {
                // Frames are stored row by row, so index 7 is row 1, column 1.
                icons[y * x_count + x] = new TextureRegion(texture, x * w, y * h, w, h);
            }
        }

        frameDuration = 0.025f;
        // 36 frames at 0.025 s each is 0.9 s, which matches the threshold in act.
        animation = new Animation<TextureRegion>(frameDuration, icons);
        setOrigin(Align.center);
    }

    public void startAnimation() {
        drawBg = true;
        drawNextFrame = true;
    }

    public void stopAnimation() {
        drawBg = false;
        drawNextFrame = false;
        elapsedTime = 0;
    }

    float frameDuration;

    @Override
    public void act(float delta) {
        super.act(delta);
        if (drawNextFrame) {
            elapsedTime += delta;
            // Past 0.9 s the time stops advancing; at a value just over 0.9, for example 0.91, the
            // looping keyframe index is 36 mod 36, so the first frame is held during the pause.
            if (elapsedTime > 0.9f) {
                // After a 1 s delay the time resets to zero and playback resumes.
                addAction(Actions.delay(1, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        drawNextFrame = true;
                        elapsedTime = 0;
                    }
                })));
                drawNextFrame = false;
            }
        }
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        super.drawBackground(batch, parentAlpha, x, y);
        if (drawBg) {
            if (animation != null) {
                currentFrame = animation.getKeyFrame(elapsedTime, true);
                // Because transform is enabled, the batch is already in local space, so (0, 0) is
                // the table's corner.
                batch.draw(currentFrame, 0, 0, width, height);
            }
        }
    }
}
