/*
 * A scene2d actor that draws a run balloon and moves it along a Bezier curve. After obtaining it
 * from RunPool, callers set the run value and path with setRun. They then advance it with update
 * each frame until isComplete is true, and hand it back with free.
 */
package com.pelrorex.big.games.cricket.pools.runs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.pelrorex.big.utils.GameAssets;

public class ScoreRun extends Actor implements Pool.Poolable {
    private RunPool runPool;
    private GameAssets gameAssets;

    private TextureRegion balloonTexture;
    private Bezier<Vector2> path;
    private float current;
    private float speed;
    private boolean complete;
    private int run;

    /**
     * Width is fixed at 2 units and height keeps the balloon_one region's aspect ratio; a 100x150
     * region gives height 3. Every run texture is drawn at this size.
     */
    public ScoreRun(RunPool runPool, GameAssets gameAssets) {
        this.runPool = runPool;
        this.gameAssets = gameAssets;
        this.speed = 0.2f;
        this.complete = false;

        TextureRegion texture = gameAssets.findRegion("balloon_one");
        setWidth(2);
        setHeight(getWidth() * texture.getRegionHeight()/ texture.getRegionWidth());
    }

    /**
     * Only runs 1, 2, 3, 4 and 6 have a texture. Any other value keeps the texture from the
     * previous use, or none on a new actor, in which case draw shows nothing.
     */
    public void setRun(int run, Bezier<Vector2> path) {
        this.run = run;
        switch (run) {
            case 1: {
                this.balloonTexture = gameAssets.findRegion("balloon_one");
                break;
            }
            case 2: {
                this.balloonTexture = gameAssets.findRegion("balloon_two");
                break;
            }
            case 3: {
                this.balloonTexture = gameAssets.findRegion("balloon_three");
                break;
            }
            case 4: {
                this.balloonTexture = gameAssets.findRegion("balloon_four");
                break;
            }
            case 6: {
                this.balloonTexture = gameAssets.findRegion("balloon_six");
                break;
            }
        }

        this.path = path;
        this.current  = 0;
        this.complete = false;
    }

    /**
     * Progress grows by delta times 0.2, so the trip takes about five seconds. The actor stays at
     * the point sampled just before the step that sets complete.
     */
    public void update(float delta) {
        if (current < 1) {
            Vector2 loc = new Vector2();
            path.valueAt(loc, current);

            setPosition(loc.x, loc.y);
            current += delta * speed;
            if (current >= 1) {
                complete = true;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (balloonTexture != null) {
            batch.draw(balloonTexture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                    getScaleX(), getScaleY(), getRotation());
        }
    }

    /**
     * Clears progress and the run value but keeps the texture and path until setRun replaces them.
     */
    @Override
    public void reset() {
        this.run = 0;
        this.current = 0;
        this.complete = false;
    }

    public boolean isComplete() {
        return complete;
    }

    public void free() {
        runPool.free(this);
    }
}
