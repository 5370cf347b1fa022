/*
 * Draws a blocker sprite in the soccer scene and, once started, slides it sideways back and forth
 * with tweens. Its position lives in point.world, which the overridden Actor position accessors
 * read and write, so position changes and GameWorld's projection work on the same coordinates.
 * GameWorld projects point each frame and then calls draw with the resulting screen rectangle, and
 * draw also refreshes blockerRect.
 */
package com.pelrorex.big.games.soccer;

import com.pelrorex.big.games.carrace.objects.Point;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Blocker extends Actor {

    private float blockerSize;

    public boolean isblockerinit;

    public boolean isBlockerActive;

    public Point point;

    public Rectangle blockerRect;

    private TextureRegion pointTexture;

    private GameWorld gameWorld;

    private boolean moving;

    private SoccerScreen screen;

    /**
     * Starts at world x 0 and depth 250, with a world width of 400 that the projection scales into
     * the drawn size. isblockerinit starts true so that GameWorld.addPoint skips one point right
     * after the blocker appears.
     */
    public Blocker(GameWorld gameWorld) {
        this.pointTexture = gameWorld.soccerScreen.gameAssets.findRegion("blocker");
        this.gameWorld = gameWorld;

        this.blockerSize = 400;
        this.point = new Point();
        this.point.world.x = 0;
        this.point.world.y = 0;
        this.point.world.z = 250;
        this.point.world.w = blockerSize;
        this.point.world.dr = 50;
        blockerRect = new Rectangle();
        isblockerinit = true;
        isBlockerActive = true;

    }

    /**
     * Lifts the sprite by 30 percent of its height and keeps blockerRect on the middle 80 percent
     * of the drawn width; for x 10 and width 20 the rectangle spans x 12 to 28.
     */
    public void draw(Batch batch, float delta, float x, float y, float height, float width) {
        float newY = y + (height * 0.3f);
        batch.draw(pointTexture, x, newY, width, height);
        blockerRect.set(x + (width * 0.1f), newY, (width * 0.8f), height);
    }

    /**
     * Kills any tween still on this blocker, then tweens it to x 700 or -700, keeping y, over a
     * random whole 1 to 4 seconds with linear easing. A blocker at exactly x 0 picks a side at
     * random. On completion it calls itself, so the blocker keeps sweeping from side to side.
     */
    private void addMoveAnimation(final TweenManager tweenManager) {
        tweenManager.killTarget(Blocker.this);
        Vector2 position = new Vector2(getX(), getY());
        Vector2 destination = new Vector2();
        float createdTime = MathUtils.random(1, 4);
        if (position.x < 0) {
            destination.x = 700;    //if blocker is on the left side, move it to the right
        } else if (position.x > 0) {
            destination.x = -700;   //if blocker is on the right side, move it to the left
        } else {
            if (MathUtils.randomBoolean(0.5f)) {
                destination.x = -700;
            } else {
                destination.x = 700;
            }
        }
        destination.y = position.y;

        Tween.to(Blocker.this, 3, createdTime)
                .target(destination.x, destination.y)
                .ease(TweenEquations.easeNone)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        if (i == TweenCallback.COMPLETE) {
                            addMoveAnimation(tweenManager);
                        }
                    }
                }).start(tweenManager);
    }

    /**
     * The moving flag keeps repeated calls from restarting the sweep.
     */
    public void moveBlocker(TweenManager tweenManager) {
        if (moving) {
            return;  // animation already running
        }
        moving = true;
        addMoveAnimation(tweenManager);
    }

    /**
     * Position calls go to point.world instead of Actor's own fields, so moves made through these
     * accessors reach the projection.
     */
    @Override
    public void setPosition(float x, float y) {
        this.point.world.x = x;
        this.point.world.y = y;
    }

    @Override
    public float getX() {
        return this.point.world.x;
    }

    @Override
    public void setX(float x) {
        this.point.world.x = x;
    }

    @Override
    public float getY() {
        return this.point.world.y;
    }

    @Override
    public void setY(float y) {
        this.point.world.y = y;
    }
}
