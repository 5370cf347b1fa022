/*
 * Drives the bowler's run-up and release. startThrow arms a throw only from REST. Each update then
 * walks the bowler down the screen with the ball in hand until the release line, where the bowler
 * swaps to the throwing pose, hands the ball a BallingPath for the chosen type and stays BALLED
 * until reset. The shadow follows the body on every update and is drawn under the sprite.
 */
package com.pelrorex.big.games.cricket.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.games.cricket.paths.BallingPath;

public class Baller extends GameActor {

    /* states */
    public static final int REST = 0;
    /**
     * State 1 is unused here; the cycle is REST, then BALLING on startThrow, then BALLED at
     * release, then REST again on reset.
     */
    public static final int BALLED = 3;
    public static final int BALLING = 2;

    private int state;
    private int type;
    private Ball ball;
    private TextureRegion standingBaller;
    private TextureRegion throwingBaller;
    private TextureRegion shadowTexture;
    private float shadowX;
    private float shadowY;
    private float shadowWidth;
    private float shadowHeight;
    private float shadowScale;
    private float shadowOriginX;
    private float shadowOriginY;

    public Baller(CricketGameScreen gameScreen, Ball ball) {
        super(gameScreen, gameScreen.gameAssets.findRegion("baller_ready"));

        this.ball = ball;
        this.standingBaller = this.actorTexture;
        this.throwingBaller = gameAssets.findRegion("baller_standing");
        this.shadowTexture = gameAssets.findRegion("shadow");

        this.state = REST;
        // Puts the ball in the bowler's hand using the defaults from setDefaults: x 1.5 − 0.2 =
        // 1.3 and y 52 + 5.5 × 0.75 = 56.125.
        ball.setX(defaultX - 0.2f);
        ball.setY(defaultY + defaultHeight * 0.75f);
    }

    @Override
    public void setDefaults() {
        defaultX = 1.5f;
        defaultY = 52f;
        defaultHeight = 5.5f;
        defaultWidth = 3.4f;
        defaultScale = 1f;

        shadowWidth = defaultWidth;
        shadowHeight = 1;
        shadowScale = 1;

        // Pivot sits 0.5 right of the body centre, at x 2.2 for the 3.4-wide sprite.
        setOrigin(defaultWidth / 2 + 0.5f, 0);
        defaultScale = 1f;
    }

    @Override
    public void reset() {

        // Only a finished delivery leaves the throwing pose on screen, so the standing pose is
        // restored only then.
        if(state == BALLED) {
            actorTexture = standingBaller;
        }

        setX(defaultX);
        setY(defaultY);
        setWidth(defaultWidth);
        setHeight(defaultHeight);
        setScale(defaultScale);

        shadowX = getX() + 0.5f;
        shadowY = getY() - 0.5f;

        this.state = REST;
    }

    public void update(float delta) {
        if(state == BALLING) {

            setWidth(defaultWidth);
            // Moves down 5 units per second, so the trip from y 52 to the release line at 49 takes
            // 0.6 s.
            setY(getY() - delta * 5f);

            // Keeps the ball at three quarters of body height, so it travels with the hand during
            // the run-up.
            ball.setY(getY() + defaultHeight * 0.75f);

            // Release happens once per throw, because the state leaves BALLING here.
            if (getY() <= 49) {
                actorTexture = throwingBaller;
                BallingPath ballingPath = BallingPath.instance(ball, type);
                ball.startBalling(ballingPath);
                state = BALLED;
            }
        }
        shadowX = getX() + 0.5f;
        shadowY = getY() - 0.5f;
    }

    public void startThrow(int type) {
        if(state == REST) {
            this.type = type;
            state = BALLING;
            // Shifts the ball slightly left (x 1.2 with the defaults) and sets it to state 8 for
            // the run-up. A call while BALLING or BALLED is ignored, so the first type is kept.
            ball.setX(defaultX - 0.3f);
            ball.setState(8);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(shadowTexture, shadowX, shadowY, shadowOriginX, shadowOriginY, shadowWidth, shadowHeight,
                shadowScale, shadowScale, 0f);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void dispose() {

    }

    @Override
    public void reset(float alpha) {

    }

    @Override
    public void update(float delta, float x, float y) {

    }
}
