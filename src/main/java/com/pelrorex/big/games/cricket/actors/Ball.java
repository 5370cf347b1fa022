package com.pelrorex.big.games.cricket.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.games.cricket.controllers.CricketGameController;
import com.pelrorex.big.games.cricket.paths.BallingPath;
import com.pelrorex.big.games.cricket.paths.ShotPath;
import com.pelrorex.big.games.cricket.paths.ThrowPath;
import com.pelrorex.big.utils.GameUtils;

/**
 * The ball's flight moves through BALLING, then SHOT or THROW, each driven by its path. Runs,
 * balls and wickets are kept as strings produced by GameUtils.encrypt, so every change decrypts,
 * parses, adds and encrypts again.
 */
public class Ball extends GameActor {
    private float shadowX;
    /**
     * Shadow Y position
     */
    private float shadowY;
    /**
     * Shadow Width
     */
    private float shadowWidth;
    /**
     * Shadow Height
     */
    private float shadowHeight;
    /**
     * Shadow x coordinate origin
     */
    private float shadowOriginX;
    /**
     * Shadow y coordinate origin
     */
    private float shadowOriginY;
    /**
     * Shadow Scale
     */
    private float shadowScale;
    /**
     * Current state of the ball
     */
    private int state;

    private float deltaTime;
    /**
     * Shadow texture region
     */
    private TextureRegion shadowTexture;
    public final static int REST = 0;
    public final static int BALLING = 1;
    /**
     * Ball state set to this when the {@link BallingPath} completes
     */
    public final static int BALLING_COMPLETE = 2;
    public final static int WICKET = 3;
    /**
     * Ball state set to this when {@link ShotPath} starts
     */
    public final static int SHOT = 4;

    /**
     * Ball state set to this when {@link ShotPath} completes
     */
    public final static int SHOT_COMPLETE = 5;
    public final static int THROW = 6;

    /**
     * Ball state set to this when {@link ThrowPath} completes
     */
    public final static int THROW_COMPLETE = 7;

    /**
     * In READY only the ball sprite is drawn, with no shadow and no tail.
     */
    public final static int READY = 8;

    private ParticleEffect tailEffect;
    private float particleScale;

    private int currentBallType;
    private String totalRuns;
    private String totalBalls;
    private String totalWickets;
    public boolean ballBounced;

    /**
     * Balling path of the {@link Ball}
     */
    private BallingPath ballingPath;

    /**
     * Shot path of the {@link Ball}
     */
    private ShotPath shotPath;

    /**
     * Throw path of the {@link Ball}
     */
    private ThrowPath throwPath;
    private CricketGameController gameController;

    private Sound ballSound,hitSound, one, two, three, four, six, out;
    /**
     * Comma-separated runs per recorded ball. Example: shots of 4 then 1 give "4,1".
     */
    private String secureBall="";

    public Ball(CricketGameScreen gameScreen, CricketGameController controller) {
        super(gameScreen, gameScreen.gameAssets.findRegion("ball"));
        this.gameController = controller;
        this.deltaTime = 0;
        this.tailEffect = gameAssets.findParticleEffect("tail");
        // 0.2 is the tail's base scale, and it is reapplied after every reset.
        this.tailEffect.scaleEffect(0.2f);
        state = REST;

        // All three counters start from the same encoded zero, so the getters can parse them from
        // the first call.
        String zero = GameUtils.encrypt(""+initialValue.getZero());
        totalRuns = zero;
        totalBalls = zero;
        totalWickets = zero;

        shadowTexture = gameAssets.findRegion("shadow");
        ballSound = gameAssets.findSound("ball");
        hitSound = gameAssets.findSound("hit");

        one = gameAssets.findSound("run_one");
        two = gameAssets.findSound("run_two");
        three = gameAssets.findSound("run_three");
        four = gameAssets.findSound("run_four");
        six = gameAssets.findSound("run_six");
        out = gameAssets.findSound("out");

    }

    /**
     * Set the default values of the ball
     */
    public void setDefaults() {
        this.defaultX = 1.5f;
        this.defaultY = 53;
        this.defaultWidth = 1;
        this.defaultHeight = 1;
        this.shadowWidth = 1;
        this.shadowHeight = 0.8f;
        this.shadowScale = 1.0f;
        this.shadowOriginX = 0.5f;
        this.shadowOriginY = 0.4f;
        this.defaultScale = 1.0f;
        setOrigin(0.5f, 0.5f);
    }

    /**
     * Reset the ball to defaults
     */
    public void reset() {
        setX(defaultX);
        setY(defaultY);
        setWidth(defaultWidth);
        setHeight(defaultHeight);
        setScale(defaultScale);
        setShadowScale(1.0f);
        // At rest the shadow sits 0.6 below the ball.
        setShadowPosition(defaultX, defaultY - 0.6f);
        setVisible(true);
        state = REST;
        ballBounced=false;
    }

    /**
     * Function override from {@link GameActor}
     *
     * @param deltaTime
     */
    public void reset(float deltaTime) {

    }

    /**
     * Function override from {@link GameActor}
     *
     * @param deltaTime
     */
    public void update(float deltaTime) {
        // Only the path matching the current state advances. Each start method assigns its path
        // before setting the state, so the path is never read before it is set.
        if (state == BALLING) {
            ballingPath.update(deltaTime);
        }

        if (state == SHOT) {
            shotPath.update(deltaTime);
        }

        if (state == THROW) {
            throwPath.update(deltaTime);
        }
    }

    /**
     * @return the shadowX
     */
    public float getShadowX() {
        return shadowX;
    }

    /**
     * @param shadowX the shadowX to set
     */
    public void setShadowX(float shadowX) {
        this.shadowX = shadowX;
    }

    /**
     * @return the shadowY
     */
    public float getShadowY() {
        return shadowY;
    }

    /**
     * @param shadowY the shadowY to set
     */
    public void setShadowY(float shadowY) {
        this.shadowY = shadowY;
    }

    /**
     * Function to get {@link #shadowX} and {@link #shadowY} as {@link Vector2}
     *
     * @return shadow position as {@link Vector2}
     */
    public Vector2 getShadowPosition() {
        return new Vector2(shadowX, shadowY);
    }

    public void setShadowPosition(Vector2 shadowPosition) {
        setShadowPosition(shadowPosition.x, shadowPosition.y);
    }

    public void setShadowPosition(float shadowX, float shadowY) {
        setShadowX(shadowX);
        setShadowY(shadowY);
    }

    /**
     * @return the {@link #shadowWidth}
     */
    public float getShadowWidth() {
        return shadowWidth;
    }

    /**
     * @param shadowWidth the {@link #shadowWidth} to set
     */
    public void setShadowWidth(float shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    /**
     * @return the {@link #shadowHeight}
     */
    public float getShadowHeight() {
        return shadowHeight;
    }

    /**
     * @param shadowHeight the {@link #shadowHeight} to set
     */
    public void setShadowHeight(float shadowHeight) {
        this.shadowHeight = shadowHeight;
    }

    /**
     * @return the {@link #shadowScale}
     */
    public float getShadowScale() {
        return shadowScale;
    }

    /**
     * @param shadowScale the {@link #shadowScale} to set
     */
    public void setShadowScale(float shadowScale) {
        this.shadowScale = shadowScale;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.badlogic.gdx.scenes.scene2d.Actor#draw(com.badlogic.gdx.graphics.g2d
     * .Batch, float)
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The tail advances by the frame delta on every draw, even when the ball is hidden.
        float delta = Gdx.graphics.getDeltaTime();
        tailEffect.update(delta);

        if (isVisible()) {
            if (state == BALLING || state == SHOT || state == THROW) {

                // The tail shows only after the bat or a throw, never during the delivery.
                if (state != BALLING) {
                    tailEffect.setPosition(getX() + getOriginX(), getY() + getOriginY());
                    // scaleEffect multiplies the current scale, so dividing by the last applied
                    // scale keeps the tail matched to the ball. Example: a ball going from 1.0 to
                    // 1.5 applies 1.5, and particleScale becomes 1.5. particleScale must be
                    // nonzero; startShot sets it.
                    tailEffect.scaleEffect(getScaleX() / particleScale);
                    particleScale = getScaleX();
                    tailEffect.draw(batch);

                    // When the effect finishes it is reset and brought back to the 0.2 base before
                    // the next cycle.
                    if (tailEffect.isComplete()) {
                        tailEffect.reset();
                        tailEffect.scaleEffect(0.2f);
                    }
                }

                // The shadow is drawn before the ball so it stays underneath, scaled about its own
                // origin.
                batch.draw(shadowTexture, shadowX, shadowY, shadowOriginX, shadowOriginY, shadowWidth, shadowHeight,
                        shadowScale, shadowScale, 0);

                if (state == BALLING || state == SHOT || state == THROW) {
                    this.deltaTime += delta;
                }
                super.draw(batch, parentAlpha);
            }
            if (state == READY) {
                super.draw(batch, parentAlpha);
            }
        }
    }

    /**
     * @return the {@link #state}
     */
    public int getState() {
        return state;
    }

    /**
     * @param state the {@link #state} to set
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * @return the {@link #ballingPath}
     */
    public BallingPath getBallingPath() {
        return ballingPath;
    }

    /**
     * Start balling with the given {@link BallingPath}
     *
     * @param ballingPath to use to balling
     */
    public void startBalling(BallingPath ballingPath) {
        setBallBounced(false);
        // Counts the delivery. The zero-runs out paths take it back again.
        setTotalBalls(getTotalBalls() + 1);
        this.ballingPath = ballingPath;
        state = BALLING;
        gameScreen.playSound(ballSound, 0.04f);
    }

    /**
     * Function to stop ball when balling has completed
     */
    public void stopBalling() {
        state = BALLING_COMPLETE;
        gameController.resetCamera(0);
    }

    /**
     * Function to set the wicket
     */
    public void setBoldOut() {
        gameController.setOut();
        playOutSound();
        // An out before any runs is scored does not cost a wicket: the ball is retried and the
        // delivery uncounted. Otherwise the limit is 1 wicket in a mega contest and 3 elsewhere.
        // Example: the 2nd wicket of 3 passes 1 as remaining.
        if (getTotalRuns() == 0){
            gameController.tryAgain();
            setTotalBalls(getTotalBalls()-1);
        }
        else {
            gameController.nextBatsman();
            int wickets =getTotalWickets() + 1;
            int TOTAL_WICKETS=gameController.cricketScreen.megaContest ? 1 : 3;

            gameController.showOut(true,TOTAL_WICKETS-wickets);
            setTotalWickets(wickets);
        }
    }


    /**
     * Function to start the shot
     *
     * @param shotPath to use
     */
    public void startShot(ShotPath shotPath) {
        this.shotPath = shotPath;
        tailEffect.reset();
        tailEffect.scaleEffect(0.2f);
        particleScale = getScaleX();
        tailEffect.start();
        state = SHOT;
        gameScreen.playSound(hitSound, 0.7f);
    }

    public void stopShot(String secureRuns) {
        // secureRuns must decrypt to an integer string, otherwise parseInt throws
        // NumberFormatException.
        int runs = Integer.parseInt(GameUtils.decrypt(secureRuns));
        // matches("") is true only for an empty string, so the first entry is written without a
        // comma.
        if (secureBall.matches("")) {
            secureBall = String.valueOf(runs);
        } else
            secureBall += "," + runs;

        totalRuns = GameUtils.encrypt(""+(getTotalRuns()+runs));
        gameController.showRuns(secureRuns);
        state = SHOT_COMPLETE;
        gameController.throwBall();
        gameController.resetCamera(runs);
    }

    /**
     * Function to Start the Throw at the wicket
     *
     * @param throwPath to use
     */
    public void startThrow(ThrowPath throwPath) {
        this.throwPath = throwPath;
        // After a bounce the throw scores the path's runs. A throw without a bounce is treated as
        // out under the same zero-runs rule as a bowled wicket.
        if (isBallBounced()) {
            gameController.showRuns(throwPath.getRuns());
        } else {
            if (getTotalRuns() == 0) {
                gameController.tryAgain();
                setTotalBalls(getTotalBalls()-1);
            }
            else {
                int wickets =getTotalWickets() + 1;
                setTotalWickets(wickets);
                gameController.nextBatsman();
                int TOTAL_WICKETS=gameController.cricketScreen.megaContest? 1: 3;

                gameController.showOut(false,TOTAL_WICKETS-wickets);
            }

        }
        state = THROW;
    }

    /**
     * Function to stop the throw
     */
    public void stopThrow(String secureRuns) {
        int runs = Integer.parseInt(GameUtils.decrypt(secureRuns));
        // A throw without a bounce records nothing, and the camera resets with 0 runs.
        if (!isBallBounced()) {
            runs = 0;
        } else {
                totalRuns = GameUtils.encrypt(""+(getTotalRuns()+runs));
            if (secureBall.matches("")) {
                secureBall = String.valueOf(runs);
            } else
                secureBall += "," + runs;
        }

        state = THROW_COMPLETE;
        gameController.resetCamera(runs);
    }


    /**
     * @return the distance between the ball and its shadow
     */
    public float getShadowDistance() {
        // The vertical gap between the ball and its shadow, always zero or more.
        return Math.abs(getY() - getShadowY());
    }

    /**
     * @return the {@link #currentBallType}
     */
    public int getCurrentBallType() {
        return currentBallType;
    }

    /**
     * @return the {@link #totalWickets}
     */
    public int getTotalWickets() {
        return Integer.parseInt(GameUtils.decrypt(totalWickets));
    }

    /**
     * @param totalWickets to set
     */
    public void setTotalWickets(int totalWickets) {
        this.totalWickets = GameUtils.encrypt(""+totalWickets);
    }


    /**
     * @return the {@link #totalRuns}
     */
    public int getTotalRuns() {
        return Integer.parseInt(GameUtils.decrypt(totalRuns));
    }

    /**
     * @param totalRuns to set
     */
    public void setTotalRuns(int totalRuns) {
        this.totalRuns = GameUtils.encrypt(""+totalRuns);
    }

    /**
     * @return the {@link #totalBalls}
     */
    public int getTotalBalls() {
        return Integer.parseInt(GameUtils.decrypt(totalBalls));
    }

    /**
     * @param totalBalls to set
     */
    public void setTotalBalls(int totalBalls) {
        this.totalBalls = GameUtils.encrypt(""+totalBalls);
    }

    public boolean isBallBounced() {
        return ballBounced;
    }

    public void setBallBounced(boolean ballBounced) {
        this.ballBounced = ballBounced;
    }

    /**
     * These three return the encoded strings, not the counts.
     */
    public String getBallsFaced() {
        return totalBalls;
    }

    public String getTotalScore() {
        return totalRuns;
    }

    public String getWickets() {
        return totalWickets;
    }
    public String getSecureBalls() {
        return secureBall;
    }

    public void playRunSound(int runs) {

        Sound sound = null;
        // Only 1, 2, 3, 4 and 6 have sounds, so any other value plays nothing.
        switch (runs) {
            case 1:
                sound = one;
                break;
            case 2:
                sound = two;
                break;
            case 3:
                sound = three;
                break;
            case 4:
                sound = four;
                break;
            case 6:
                sound = six;
                break;
        }

        if (sound != null) {
            gameScreen.playSound(sound, 1f);
        }
    }

    private void playOutSound() {
        gameScreen.playSound(out, 1f);
    }

    /**
     * Function override from {@link GameActor}
     *
     * @param positionX
     * @param positionY
     * @param scale
     */
    public void update(float positionX, float positionY, float scale) {

    }

    /**
     * Function override from {@link GameActor}
     */

    public void dispose() {

    }
}
