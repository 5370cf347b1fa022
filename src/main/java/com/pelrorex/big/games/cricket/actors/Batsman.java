/*
 * Animates the batsman's swing and decides whether the bat meets the ball. hitBall starts a swing
 * once per reset. Each update then turns the bat about a fixed pivot, sweeping every degree
 * crossed since the last frame and testing the ball against the blade. A hit builds a ShotPath
 * from the swing angle and the contact point along the blade, launches the ball and sends the
 * fielders through the FieldController. Drawing layers the body, the bat and a wave effect, and
 * the head and body textures come from a shuffled cycle of three outfits.
 */
package com.pelrorex.big.games.cricket.actors;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.games.cricket.ActionSprite;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.games.cricket.controllers.CricketGameController;
import com.pelrorex.big.games.cricket.controllers.FieldController;
import com.pelrorex.big.games.cricket.helpers.Line;
import com.pelrorex.big.games.cricket.paths.ShotPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Batsman extends GameActor {


    /* states */
    public static final int REST = 0;
    /**
     * REST is idle, ACTIVE waits for hitBall, PLAY is a swing in progress, and FINISHED is a swing
     * that has already struck the ball.
     */
    public static final int ACTIVE = 1;
    public static final int PLAY = 2;
    public static final int FINISHED = 3;

    private CricketGameController gameController;

    private List<String> batsmanArray;
    private int batsmanIndex;
    private TextureRegion headTexture;
    private TextureRegion bottomTexture;
    private float headX;
    private float headY;
    private float headWidth;
    private float headHeight;
    private float bottomX;
    private float bottomY;
    private float bottomWidth;
    private float bottomHeight;
    private float shadowX;
    private float shadowY;
    private float shadowWidth;
    private float shadowHeight;
    private float shadowScale;
    private float shadowOriginX;
    private float shadowOriginY;

    private float spriteAngle;

    private Ball ball;
    private Vector2 previousPosition;
    private Vector2 ballDirection;
    private Vector2 batDirection;
    private Vector2 ballPosition;
    private FieldController fieldController;

    /**
     * Pivot of the bat in world units, set in setDefaults to (-4.05, 24). Every blade end point is
     * measured from it.
     */
    private Vector2 center;

    private int state;

    private ActionSprite actionSprite;
    private TextureRegion actionTexture;
    private float topY;
    private Sound batSound;

    private TextureRegion shadowTexture;

    /**
     * Degrees per second added to the bat rotation during a swing.
     */
    private float rotationSpeed;

    /**
     * Swings taken since the last reset. hitBall acts only while this is 0, so after a miss the
     * bat returns to ACTIVE but cannot swing again until reset clears it.
     */
    private int count;

    /**
     * Distances from the pivot to the bat tip (endLength) and to the start of the hitting part
     * (startLength). The hit zone is 8 − 3.25 = 4.75 units long.
     */
    private float endLength;
    private float startLength;

    public List<String> getBatsmanArray() {
        return batsmanArray;
    }

    public Batsman(CricketGameScreen gameScreen, Ball ball, FieldController fieldController,CricketGameController controller) {
        super(gameScreen, gameScreen.gameAssets.findRegion("bat"));
        this.gameController = controller;
        gameController.disableButton(false);

        batSound = gameScreen.gameAssets.findSound("ball");

        previousPosition = new Vector2();
        ballDirection = new Vector2();
        batDirection = new Vector2();
        ballPosition = new Vector2();

        this.ball = ball;
        this.fieldController = fieldController;
        this.state = REST;

        shadowTexture = gameAssets.findRegion("shadow");


        this.batsmanArray = new ArrayList<>();
        this.batsmanArray.add("bm_green");
        this.batsmanArray.add("bm_brown");
        this.batsmanArray.add("bm_red");

        // The order of the three outfits is random per instance; nextBatsman then cycles through
        // that order.
        Collections.shuffle(this.batsmanArray);

        nextBatsman();

        this.actionTexture = gameAssets.findRegion("wave");
        // Reads center, so setDefaults must already have filled it before this point.
        this.topY = center.y + defaultHeight * 0.7f;

        // The wave effect is a square twice the actor's height, centred on the bat pivot.
        this.actionSprite = new ActionSprite(actionTexture, center.x - getHeight(), center.y - getHeight(), getHeight() * 2,
                getHeight() * 2, false);
    }

    @Override
    public void setDefaults() {
        defaultX = -4.8f;
        defaultY = 16;
        defaultWidth = 1.7f;
        defaultHeight = 8.0f;
        setOriginX(0.75f);
        setOriginY(8f);
        // Uses the origin just set, giving (-4.8 + 0.75, 16 + 8) = (-4.05, 24).
        center = new Vector2(defaultX + getOriginX(), defaultY + getOriginY());
        endLength = defaultHeight;
        startLength = 3.25f;

        rotationSpeed = 3000;
    }

    @Override
    public void reset() {
        setX(defaultX);
        setY(defaultY);

        setWidth(defaultWidth);
        setHeight(defaultHeight);

        // The bat rests at -100°, below the 0° where the sweep starts testing for contact.
        setRotation(-100f);

        count = 0;
        if(null != gameController)
            gameController.disableButton(false);
        this.state = REST;
    }

    public void update(float delta) {

        if (state == PLAY || state == FINISHED) {
            float previousAngle = getRotation();
            // At 3000°/s a 1/60 s frame turns the bat 50°. That is too far to test only the end
            // angle, so the loop below steps through each degree.
            float currentAngle = previousAngle + delta * rotationSpeed;

            float angle = getRotation();

            Vector2 startLine = new Vector2();
            Vector2 endLine = new Vector2();

            // Contact is tested only while the ball reports state 1; otherwise the bat just turns.
            if (ball.getState() == 1) {
                // sweep the bat one degree at a time to find where it meets the ball
                while (angle < currentAngle) {
                    // Angles at or below 0 are skipped, so contact can happen only once the blade
                    // has swung past straight down.
                    if (0f < angle) {
                        setScaleY(endLength / endLength);

                        float cos = MathUtils.cosDeg(angle);
                        float sin = MathUtils.sinDeg(angle);

                        // At 0° the blade hangs straight down from the pivot; larger angles swing
                        // it right and up. At 90° the blade runs horizontally from x −0.8 to 3.95
                        // at y 24.
                        startLine.x = center.x + startLength * sin;
                        startLine.y = center.y - startLength * cos;

                        endLine.x = center.x + endLength * sin;
                        endLine.y = center.y - endLength * cos;

                        ballPosition.set(ball.getX() + ball.getOriginX(), ball.getY());

                        float minY, maxY, minX, maxX;

                        // The min and max of both ends form the blade's axis-aligned bounding box.
                        // The ball counts as touching when its point lies inside that box.
                        if (startLine.x < endLine.x) {
                            minX = startLine.x;
                            maxX = endLine.x;
                        } else {
                            maxX = startLine.x;
                            minX = endLine.x;
                        }

                        if (startLine.y < endLine.y) {
                            minY = startLine.y;
                            maxY = endLine.y;
                        } else {
                            maxY = startLine.y;
                            minY = endLine.y;
                        }

                        if (ballPosition.y >= minY && ballPosition.y <= maxY) {
                            // Once the balling path has crossed its line, the ball can no longer
                            // be hit.
                            if (!ball.getBallingPath().crossedY) {
                                if (ballPosition.x >= minX && ballPosition.x <= maxX) {

                                    Line hitLine = new Line(startLine, endLine);

                                    hitLine.getX(ballPosition.y);

                                    // Distance from the blade's inner end to the ball, divided
                                    // below by 4.75. Contact 2.375 units along gives 0.5, and
                                    // contact near the tip gives about 1.
                                    float dst = ballPosition.dst(startLine);
                                    setDirection(ballDirection, previousPosition, ballDirection);

                                    setDirection(batDirection, startLine, endLine);
                                    Vector2 tmp = batDirection.cpy();
                                    tmp.mulAdd(ballDirection, 1);

                                    Vector2 batDirectionVector = new Vector2(endLine.x - startLine.x, endLine.y - startLine.y);

                                    // The ShotPath receives the ball type, the bat angle at
                                    // contact, that fraction and the blade vector from inner end
                                    // to tip.
                                    ShotPath shotPath = ShotPath.instance(ball, ball.getCurrentBallType(), angle,
                                            dst / (endLength - startLength), batDirectionVector);

                                    ball.startShot(shotPath);

                                    // State 4 is the ball state that Fielder.update waits for
                                    // before chasing.
                                    ball.setState(4);
                                    fieldController.activateFielders(shotPath);
                                    state = FINISHED;
                                    // Ends the sweep; the bat still turns all the way to
                                    // currentAngle this frame.
                                    angle = currentAngle;
                                }
                            }
                        }
                    }
                    angle += 1;
                }
            }

            spriteAngle = currentAngle;
            setRotation(currentAngle);

            // The swing ends at 225°. A miss re-arms the bat at -120° as ACTIVE, and a hit goes
            // back to REST.
            if (currentAngle >= 225f) {
                if (state != FINISHED)
                    setActive();
                else
                    state = REST;
            }

        }

        // Keeps the last sampled ball point; ballPosition is refreshed only inside the sweep.
        previousPosition.set(ballPosition);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(shadowTexture, shadowX, shadowY, shadowOriginX, shadowOriginY, shadowWidth, shadowHeight,
                shadowScale, shadowScale, 0f);
        batch.draw(headTexture, headX, headY, headWidth, headHeight);

        float percent;
        // Past 180° the body is drawn after the bat, so it covers the bat; otherwise the bat is
        // drawn on top.
        if (getRotation() > 180f && state == PLAY) {
            // Progress of the wave effect, clamped only above 1. For example, at 200° it is (200 −
            // 240)/360 ≈ −0.11.
            percent = (getRotation() - 240f) / 360f;
            percent = (percent > 1) ? 1 : percent;
            actionSprite.setPercent(percent);
            actionSprite.draw(batch);

            super.draw(batch, parentAlpha);

            batch.draw(bottomTexture, bottomX, bottomY, bottomWidth, bottomHeight);
        } else {

            batch.draw(bottomTexture, bottomX, bottomY, bottomWidth, bottomHeight);

            if (state == PLAY) {
                percent = (getRotation() - 240f) / 360f;
                percent = (percent > 1) ? 1 : percent;
                actionSprite.setPercent(percent);
                actionSprite.draw(batch);
            }
            super.draw(batch, parentAlpha);
        }
    }

    public void setActive() {
        setRotation(-120f);
        state = ACTIVE;
    }

    public void hitBall() {
        // Ignored unless ACTIVE with no swing since reset. The first accepted call plays the bat
        // sound, calls disableButton(true) and starts PLAY.
        if (state == ACTIVE) {

            if(count == 0) {
                gameScreen.playSound(batSound, 0.4f);
                gameController.disableButton(true);
                count++;
                state = PLAY;
            }
        }
    }

    /**
     * Sets direction to the unit vector from point0 toward point1, reusing the given vector.
     */
    private void setDirection(Vector2 direction, Vector2 point0, Vector2 point1) {
        direction.set(point1.x - point0.x, point1.y - point0.y);
        float length = direction.len();
        direction.x /= length;
        direction.y /= length;
    }

    /**
     * Loads the outfit at batsmanIndex, then advances the index with wrap-around, and returns the
     * outfit before it in the cycle. With the order [A, B, C], successive calls show A, B, C, A
     * and return C, A, B, C.
     */
    public String nextBatsman() {

        if(batsmanIndex >= batsmanArray.size()) {
            batsmanIndex = 0;
        }

        changeBatsman(batsmanArray.get(batsmanIndex));

        if((batsmanIndex = batsmanIndex + 1) > 1) {
            return batsmanArray.get(batsmanIndex - 2);
        } else {
            return batsmanArray.get(2);
        }
    }

    /**
     * The constructor's nextBatsman call leaves batsmanIndex at 1 or more, so index − 1 is the
     * outfit on screen.
     */
    public String currentBatsman() {
        return batsmanArray.get(batsmanIndex - 1);
    }

    private void changeBatsman(String type) {
        this.headTexture = gameAssets.findRegion(type + "_head");
        this.bottomTexture = gameAssets.findRegion(type + "_body");

        // matches with a plain name acts as exact equality here. The three known outfits share one
        // layout; only an unknown name falls through to the wider layout at the end.
        if (type.matches("bm_brown")) {
            this.headX = -8.1f;
            this.headY = 24.8f;
            this.headWidth = 4;
            // Height keeps the region's aspect ratio at the chosen width; the body is then
            // flattened to 60%.
            this.headHeight = headWidth * headTexture.getRegionHeight() / headTexture.getRegionWidth();
            this.bottomX = -7.8f;
            this.bottomY = 18;
            this.bottomWidth = 5;
            this.bottomHeight = bottomWidth * bottomTexture.getRegionHeight() / bottomTexture.getRegionWidth();
            this.bottomHeight *= 0.6f;

        } else if (type.matches("bm_green")) {
            this.headX = -8.1f;
            this.headY = 24.8f;
            this.headWidth = 4;
            this.headHeight = headWidth * headTexture.getRegionHeight() / headTexture.getRegionWidth();
            this.bottomX = -7.8f;
            this.bottomY = 18;
            this.bottomWidth = 5;
            this.bottomHeight = bottomWidth * bottomTexture.getRegionHeight() / bottomTexture.getRegionWidth();
            this.bottomHeight *= 0.6f;

        } else if (type.matches("bm_red")) {
            this.headX = -8.1f;
            this.headY = 24.8f;
            this.headWidth = 4;
            this.headHeight = headWidth * headTexture.getRegionHeight() / headTexture.getRegionWidth();
            this.bottomX = -7.8f;
            this.bottomY = 18;
            this.bottomWidth = 5;
            this.bottomHeight = bottomWidth * bottomTexture.getRegionHeight() / bottomTexture.getRegionWidth();
            this.bottomHeight *= 0.6f;

        } else {

            this.headX = -7;
            this.headY = 25.2f;
            this.headWidth = 5;
            this.headHeight = headWidth * headTexture.getRegionHeight() / headTexture.getRegionWidth();
            this.bottomX = -10.5f;
            this.bottomY = 18.5f;
            this.bottomWidth = 8;
            this.bottomHeight = bottomWidth * bottomTexture.getRegionHeight() / bottomTexture.getRegionWidth();

        }

        this.shadowWidth = bottomWidth;
        this.shadowHeight = 2.0f;
        this.shadowScale = 1.0f;

        // The shadow sits one unit below the body and matches its width.
        this.shadowX = bottomX;
        this.shadowY = bottomY - 1f;
        this.shadowOriginX = shadowWidth / 2f;
        this.shadowOriginY = 2.0f;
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
