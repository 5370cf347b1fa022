/*
 * Plays a 100-frame trail animation from a 10×10 sprite sheet while moving a point along a fixed
 * cubic Bézier curve and easing an angle up from -90 degrees. Nothing advances until
 * startAnimation resets this state; act then advances time, the frame-driven angle and the curve
 * position, and after 4.5 seconds travelRocket turns false. draw renders the frame for the current
 * time at the size given in the constructor.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pelrorex.big.utils.UIAssets;

public class RocketTail extends Actor {

    public boolean travelRocket = false;
    public Vector2 currentPosition;
    TextureRegion[] icons;
    Animation<TextureRegion> animation;
    float frameDuration, width, height;
    float elapsedTime;
    TextureRegion currentFrame;
    int indexFrame = -1;
    float rocketAngle, curveProgress;
    private float stateTime;
    private Bezier<Vector2> bezierCurve;
    boolean drawNextFrame;

    int totalChange;

    public RocketTail(float width, float height) {

        this.width = width;
        this.height = height;
        setSize(width, height);

        // Both axes of the curve scale with the actor's width, lifted by marginY; the curve rises
        // from 0.5 × width at the left edge to 0.888 × width near the right.
        float marginY = 0.2f * width;
        Vector2 start = new Vector2(0, 0.3f * width + marginY);
        Vector2 control1 = new Vector2(0.365f * width, 0.31f * width + marginY);
        Vector2 control2 = new Vector2(0.75f * width, 0.43f * width + marginY);
        Vector2 end = new Vector2(0.99f * width, width * 0.688f + marginY);
        bezierCurve = new Bezier<>(start, control1, control2, end);

        currentPosition = new Vector2();

        Texture trailTexture = UIAssets.getInstance().findTexture("rocketTail");

        int frameWidth = trailTexture.getWidth() / 10;
        int frameHeight = trailTexture.getHeight() / 10;


        // Row-major order: index i*10+j is row i, column j of the sheet, so frames play left to
        // right, then top to bottom.
        icons = new TextureRegion[100];

        for (int i = 0; i < 10; i++) {

            for (int j = 0; j < 10; j++) {
                icons[i * 10 + j] = new TextureRegion(trailTexture, j * frameWidth, i * frameHeight, frameWidth, frameHeight);
            }

        }

        // 100 frames × 0.045 s = 4.5 s, the same limit act uses to end the run.
        frameDuration = 0.045f;
        animation = new Animation<>(frameDuration, icons);
    }

    public void startAnimation() {

        elapsedTime = 0;
        stateTime = 0;
        curveProgress = 0;
        indexFrame = -1;
        rocketAngle = -90;
        // totalChange is 41 degrees, the span from -90 to -49.
        totalChange = -49 - (int) rocketAngle;
        drawNextFrame = true;
        travelRocket = true;
        currentPosition = new Vector2();
    }

    public void stopAnimation() {
        drawNextFrame = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (drawNextFrame) {


            stateTime += delta;

            elapsedTime += delta;

            // Past 4.5 s the time is pinned, so draw holds one frame and the angle stops changing;
            // travelRocket turning false marks the end of the run.
            if (elapsedTime > 4.5f) {
                elapsedTime = 4.5f;
                travelRocket = false;

            } else {
                // The angle moves once per new frame index: 41/125 ≈ 0.33 degrees for the first 60
                // frames, then 41/75 ≈ 0.55. With no skipped frames that totals about 41.5
                // degrees, ending near -48.5; a long delta that jumps several frames adds only one
                // step.
                if (animation.getKeyFrameIndex(elapsedTime) > indexFrame) {


                    indexFrame = animation.getKeyFrameIndex(elapsedTime);
                    if (indexFrame < 60) {
                        rocketAngle += totalChange / 125.0;
                    } else {
                        rocketAngle += totalChange / 75.0;
                    }

                }

            }

            // stateTime is not clamped, so the point keeps moving after the frames stop; at 3 s
            // the curve parameter is 0.62 × 0.99 ≈ 0.614.
            curveProgress = (stateTime / 3) * 0.62f;

            bezierCurve.valueAt(currentPosition, curveProgress * 0.99f);

        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (animation != null) {

            currentFrame = animation.getKeyFrame(elapsedTime, true);

            // Uses the constructor's width and height, so later setSize calls do not change the
            // drawn size.
            batch.draw(currentFrame, getX(),getY(),width,height);

        }

    }
}
