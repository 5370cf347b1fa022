/*
 * Draws the playing field and the celebration effects over it, and answers whether a world point
 * lies inside the field. Fireworks and floating run labels are taken from pools, queued on the
 * render thread by addFireworks and addScoreRuns, and then drawn each frame until each one reports
 * complete, when it goes back to its pool. The drawFireWork and drawRuns flags skip that work
 * while nothing is active. The field shape is a static rectangle plus ellipse that every instance
 * shares, so insideGround depends on a Ground having been constructed.
 */
package com.pelrorex.big.games.cricket.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.games.cricket.helpers.RanGen;
import com.pelrorex.big.games.cricket.pools.fireworks.Firework;
import com.pelrorex.big.games.cricket.pools.fireworks.FireworkPool;
import com.pelrorex.big.games.cricket.pools.runs.RunPool;
import com.pelrorex.big.games.cricket.pools.runs.ScoreRun;
import com.pelrorex.big.utils.GameAssets;

import java.util.ArrayList;
import java.util.List;

public class Ground extends GameActor {

    /**
     * Completed fireworks are collected here while the active list is being iterated, then removed
     * afterwards, since removing from an ArrayList inside a for-each would throw.
     */
    private final List<Firework> inactiveFirework = new ArrayList<>(),
            activeFireWork = new ArrayList<>();
    private final List<ScoreRun> inactiveRuns = new ArrayList<>(),
            activeRuns = new ArrayList<>();
    private RanGen generator;
    private FireworkPool fireworkPool;
    private RunPool runPool;
    private boolean drawFireWork = false, drawRuns = false;

    /**
     * Static and reassigned by each constructor, so the most recently built Ground defines the
     * shape insideGround tests against.
     */
    private static Ellipse ellipse;
    private static Rectangle rectangle;

    public Ground(final CricketGameScreen gameScreen, TextureRegion textureRegion) {
        super(gameScreen, textureRegion);
        generator = RanGen.instance();
        fireworkPool = new FireworkPool(gameAssets);
        runPool = new RunPool(gameAssets);
        setGroundPolygon();
    }

    /**
     * A point counts as inside if it is in the rectangle, or anywhere at or below the rectangle's
     * top (y <= 41.6) whatever its x, or inside the ellipse.
     */
    public static boolean insideGround(float x, float y) {

        if (rectangle.contains(x, y))
            return true;

        if (y <= rectangle.getHeight())
            return true;

        return ellipse.contains(x, y);
    }

    @Override
    public void setDefaults() {
        defaultX = -75f;
        defaultY = 0f;
        defaultWidth = 150f;
        // Keeps the texture's aspect ratio at a width of 150; for example, a 300 by 200 region
        // gives a height of 100. An x of -75 centres the ground on x = 0.
        defaultHeight = (defaultWidth * actorTexture.getRegionHeight())/actorTexture.getRegionWidth();
    }

    @Override
    public void reset() {
        setX(defaultX);
        setY(defaultY);
        setWidth(defaultWidth);
        setHeight(defaultHeight);
    }

    @Override
    public void update(float x, float y, float rot) {

    }

    @Override
    public void update(float deltaTime) {
        // Only runs get a per-frame update here; fireworks are only drawn.
        if (drawRuns) {
            for (ScoreRun run:
                 activeRuns) {
                run.update(deltaTime);
            }
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Drawn before the effects, so the fireworks and runs appear on top of the ground texture.
        super.draw(batch, parentAlpha);

        if (drawFireWork) {
            for (Firework firework :
                    activeFireWork) {
                firework.draw(batch, parentAlpha);

                if (firework.isComplete()) {
                    inactiveFirework.add(firework);
                }
            }

            // Each finished firework is dropped from the active list and returned to the pool only
            // after the loop, for the same reason as the collection list above.
            if (inactiveFirework.size() > 0) {
                for (Firework firework :
                        inactiveFirework) {
                    activeFireWork.remove(firework);
                    fireworkPool.free(firework);
                }
            }

            inactiveFirework.clear();

            if (activeFireWork.size() == 0) {
                drawFireWork = false;
            }


        }

        if (drawRuns) {
            for (ScoreRun run :
                    activeRuns) {
                run.draw(batch, parentAlpha);

                if (run.isComplete()) {
                    // The run is freed as soon as it completes, then removed in one removeAll
                    // after the loop.
                    run.free();
                    inactiveRuns.add(run);
                }
            }

            activeRuns.removeAll(inactiveRuns);
            inactiveRuns.clear();

            if (activeRuns.size() == 0) {
                drawRuns = false;
            }
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public void reset(float xOrigin) {

    }

    public void addFireworks(final int fireworkCount) {
        // Posting to the application thread makes the list changes happen on the thread that
        // draws, so draw never sees the lists change mid-iteration.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < fireworkCount; i++) {
                    Vector2 point1 = new Vector2(),
                            point2 = new Vector2(),
                            point3 = new Vector2();

                    point1.x = generator.randomFloat(-20, 20);
                    point1.y = generator.randomFloat(50f, 55f);

                    point3.x = generator.randomFloat(-20, 20);
                    point3.y = generator.randomFloat(70f, 80f);

                    // The control point sits halfway between the end x values and higher (82 to
                    // 85) than either end (at most 80), so each quadratic path arcs upward before
                    // it comes down.
                    point2.x = (point1.x + point3.x) / 2f;
                    point2.y = generator.randomFloat(82f, 85f);

                    Firework firework = fireworkPool.obtain();
                    firework.setPath(new Bezier<Vector2>(point1, point2, point3));
                    activeFireWork.add(firework);

                    // Each firework gets a start value 0.25 larger than the previous one, so five
                    // fireworks get 0, 0.25, 0.5, 0.75 and 1.
                    firework.start(i * 0.25f);
                }

                drawFireWork = true;
            }
        });
    }

    public void addScoreRuns(final int runs, final int runCount, final GameAssets gameAssets) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                float y1, y2, x;
                for (int i = 0; i < runCount; i++) {
                    Vector2 point1 = new Vector2(),
                            point2 = new Vector2();

                    // Both points share one x, so this two-point (linear) Bezier rises straight up
                    // from 55 to 60 to 90 to 100.
                    x = generator.randomFloat(-40f, 40f);
                    y1 = generator.randomFloat(55f, 60f);
                    y2 = generator.randomFloat(90f, 100f);

                    point1.x = x;
                    point1.y = y1;

                    point2.x = x;
                    point2.y = y2;

                    ScoreRun scoreRun = runPool.obtain();

                    // Each run label gets its own random size between 0.9 and 2.5.
                    float scale = generator.randomFloat( 0.9f, 2.5f);
                    scoreRun.setRun(runs, new Bezier<Vector2>(point1, point2));
                    scoreRun.setScale(scale);

                    activeRuns.add(scoreRun);
                }

                drawRuns = true;
            }
        });
    }

    private void setGroundPolygon() {

        // Covers the lower strip of the field: x from -75 to 75, y from 0 to 41.6.
        rectangle = new Rectangle(-75f, 0, 150, 41.6f);

        float a = 167.5f, b = 89.33f;
        ellipse = new Ellipse();

        ellipse.setSize(a, b);
        // libGDX Ellipse position is its centre and its size is the full width and height, so the
        // top edge lands at defaultHeight as it stands when this runs: centre y is defaultHeight -
        // 44.665, plus a half-height of 44.665.
        ellipse.setPosition(0, defaultHeight - b/2);
    }

    public void checkPoints(float x, float y) {

        rectangle.contains(x, y);
        ellipse.contains(x, y);
    }
}
