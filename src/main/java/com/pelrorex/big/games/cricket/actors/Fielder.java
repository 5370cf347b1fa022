/*
 * Runs a fielder who stands at a set spot, chases the hit ball and either catches or misses it.
 * approachBall, given the shot's path, seeds the distance tracking and switches to FIELDING. Each
 * update then steps the fielder toward the ball while the gap is not growing and decides catch or
 * miss on close approach. Scale is derived from y, so fielders lower on the field draw larger.
 * calculateOffset followed by reset(alpha) slides a fielder back to its spot, and throwBall
 * returns the ball along a ThrowPath built from the stored shot.
 */
package com.pelrorex.big.games.cricket.actors;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.games.cricket.controllers.CricketGameController;
import com.pelrorex.big.games.cricket.controllers.FieldController;
import com.pelrorex.big.games.cricket.paths.ShotPath;
import com.pelrorex.big.games.cricket.paths.ThrowPath;
import com.pelrorex.big.utils.GameUtils;

public class Fielder extends GameActor {

    /* states */
    public static final int REST = 0;
    public static final int FIELDING = 1;
    public static final int CAUGHT = 2;
    public static final int MISSED = 3;
    /**
     * JUMPING is read only in update, where it stops the shadow scale from following the body
     * scale.
     */
    public static final int JUMPING = 4;

    private Vector2 offset;
    private Vector2 offsetPosition;
    private Ball ball;
    /**
     * Ball distance after the previous step. The chase continues only while this distance does not
     * grow.
     */
    private float previousDst;
    private float currentDst;
    private ShotPath shotPath;
    private float shadowX;
    private float shadowY;
    private float shadowWidth;
    private float shadowHeight;
    private float shadowScale;
    private float shadowOriginX;
    private float shadowOriginY;
    private int state;
    private Sound caughtSound;

    public TextureRegion offFielder;
    public TextureRegion onFielder;
    public TextureRegion shadowTexture;
    public TextureRegion CaughtTexture;

    private CricketGameController gameController;

    public Fielder(CricketGameScreen gameScreen, Ball ball, CricketGameController gameController) {
        super(gameScreen, gameScreen.gameAssets.findRegion("baller_standing"));
        this.ball = ball;
        this.gameController = gameController;

        offset = new Vector2();
        offsetPosition = new Vector2();
        offFielder = gameAssets.findRegion("off_fielder");
        onFielder = gameAssets.findRegion("on_fielder");
        shadowTexture = gameAssets.findRegion("shadow");
        CaughtTexture = gameAssets.findRegion("fielder_catch");
        state = REST;

        caughtSound = gameScreen.gameAssets.findSound("caught");

    }

    @Override
    public void setDefaults() {
        defaultX = 4;
        defaultY = 50;
        defaultWidth = 3.5f;
        defaultHeight = 7.0f;

        shadowWidth = defaultWidth * 1.2f;
        shadowHeight = 2.0f;
        shadowScale = 1.0f;

        setOrigin(1.75f, 0);
        shadowOriginX = shadowWidth / 2f;
        shadowOriginY = 1.0f;

        defaultScale = 1f;
    }

    public void setDefaultPosition(Vector2 defaultPosition) {
        setDefaultPosition(defaultPosition.x, defaultPosition.y);
    }

    public void setDefaultPosition(float defaultX, float defaultY) {
        this.defaultX = defaultX;
        this.defaultY = defaultY;

        // Fielders left of x 0 use the on-side texture, and the rest use the off-side one.
        if (this.defaultX < 0) {
            actorTexture = onFielder;
        } else
            actorTexture = offFielder;

        // Depth scale: y 40 gives 1, y 50 gives 0.75 and y 20 gives 1.5.
        this.defaultScale = (40.0f - defaultY) / 40.0f + 1.0f;
        shadowScale = defaultScale;

        // Applies the new spot at once and drops any chase state.
        reset();
    }

    @Override
    public void reset() {
        setX(defaultX);
        setY(defaultY);

        setWidth(defaultWidth);
        setHeight(defaultHeight);

        setScale(defaultScale);

        shadowX = getX() - 0.4f;
        shadowY = getY() - 1f;

        state = REST;
    }

    @Override
    public void reset(float alpha) {
        // Linear slide from the point captured by calculateOffset. Alpha 0 stays there and alpha 1
        // lands on the default spot; from (10, 30) toward a default of (4, 50), alpha 0.5 gives
        // (7, 40).
        setX(offsetPosition.x + offset.x * alpha);
        setY(offsetPosition.y + offset.y * alpha);

        setScale((40.0f - getY()) / 40.0f + 1.0f);

        shadowX = getX() - 0.4f;
        shadowY = getY() - 1f;
        shadowScale = getScaleX();

        if (getX() < 0) {
            actorTexture = onFielder;
        } else
            actorTexture = offFielder;
    }

    /**
     * Must run before a series of reset(alpha) calls, because it records the current spot and the
     * remaining vector to the default.
     */
    public void calculateOffset() {
        offsetPosition.set(getX(), getY());
        offset.x = (defaultX - getX());
        offset.y = (defaultY - getY());
    }

    @Override
    public void update(float delta) {
        if (state == FIELDING) {
            // Batsman sets the ball to state 4 on a hit; any other ball state leaves a fielding
            // fielder standing.
            if (ball.getState() == 4) {

                // No chase step happens while the ball's y is 58 or more.
                if (ball.getY() < 58) {
                    Vector2 ballPos = GameUtils.getCenterPosition(ball);
                    Vector2 bodyPos = GameUtils.getBodyPosition(this);

                    Vector2 direction = new Vector2(ballPos.x - bodyPos.x, ballPos.y - bodyPos.y);
                    float dst = direction.len();

                    direction.x /= dst;
                    direction.y /= dst;

                    if (direction.x >= 0)
                        actorTexture = onFielder;
                    else
                        actorTexture = offFielder;

                    // Each update moves the fielder a fixed FieldController.fielderSpeed, not
                    // scaled by delta.
                    bodyPos.x += direction.x * FieldController.fielderSpeed;
                    bodyPos.y += direction.y * FieldController.fielderSpeed;

                    currentDst = ballPos.dst(bodyPos);

                    // Equal distances still count as approaching.
                    if (previousDst >= currentDst) {

                        GameUtils.setBodyPosition(this, bodyPos);

                        // A catch needs three things: the fielder within 1 unit of the ball, the
                        // ball's shadow distance under 1.1 scaled body heights (7.7 at scale 1),
                        // and the ball below that same height above the fielder's y. Failing only
                        // the last is a miss; failing either of the first two keeps the chase
                        // going.
                        if(currentDst <= 1.0f) {
                            if(ball.getShadowDistance() < (defaultHeight * 1.1f) * getScaleY()) {

                                if (ball.getY() < getY() + (defaultHeight * 1.1f) * getScaleY()) {

                                    state = CAUGHT;

                                    ball.setX(getX() + (defaultWidth / 2f) - 0.4f);

                                    // Places the ball in the hands at a height fraction chosen by
                                    // depth band: below 25, 25 to 40, or above 40.
                                    if (getY() < 25) {
                                        ball.setY(getY() + defaultHeight * 0.60f);
                                    } else if (getY() >= 25 && getY() <= 40) {
                                        ball.setY(getY() + defaultHeight * 0.52f);
                                    } else {
                                        ball.setY(getY() + defaultHeight * 0.36f);
                                    }



                                    actorTexture = CaughtTexture;
                                } else {
                                    state = MISSED;
                                }
                            }
                        }

                        previousDst = currentDst;
                    } else {
                        // the ball is moving away from the fielder
                        state = MISSED;
                    }
                }

            }
        }

        // Recomputed on every update whatever the state, so moving fielders grow or shrink with
        // depth.
        setScale((40.0f - getY()) / 40.0f + 1.0f);

        shadowX = getX() - 0.4f;
        shadowY = getY() - 1f;
        if (state != JUMPING) {
            shadowScale = getScaleX();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(shadowTexture, shadowX, shadowY, shadowOriginX, shadowOriginY, shadowWidth, shadowHeight,
                shadowScale, shadowScale, 0f);
        super.draw(batch, parentAlpha);
    }

    public void approachBall(ShotPath shotPath) {
        Vector2 ballPos = GameUtils.getCenterPosition(ball);
        Vector2 bodyPos = GameUtils.getBodyPosition(this);

        // Seeds both distances with the current gap, so the first update compares against it.
        previousDst = ballPos.dst(bodyPos);
        currentDst = previousDst;
        this.shotPath = shotPath;
        state = FIELDING;
    }

    public void throwBall() {
        // Uses the shot path stored by approachBall, which must have been called first.
        ThrowPath throwPath = ThrowPath.instance(ball, shotPath);
        ball.startThrow(throwPath);
        gameScreen.playSound(caughtSound, 0.4f);
    }

    public void calculateJumpOffset() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    @Override
    public void dispose() {

    }

    @Override
    public void update(float delta, float x, float y) {

    }
}
