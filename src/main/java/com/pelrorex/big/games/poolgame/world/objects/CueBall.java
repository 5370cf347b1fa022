/*
 * Extends a pool ball with cue-ball placement by touch and with spin. touchDown, touchDragged and
 * touchUp must come in that order: touchDown tests the touch against a screen-space circle,
 * touchDragged moves the body to free world points inside dragBounds, and touchUp commits the
 * spot. Each of these steps sends the position through warpController, and the onOpponent methods
 * replay such positions without sending anything. applyImpulse stores a spin vector that
 * applyAfterCollision turns into one extra linear impulse.
 */
package com.pelrorex.big.games.poolgame.world.objects;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.world.PoolWorld;

public class CueBall extends PoolBall {

    /**
     * Spin direction stored by applyImpulse; resetBall, setBallData and its one use in
     * applyAfterCollision set it back to zero.
     */
    public final Vector2 spinImpulse = new Vector2();
    public boolean canReset;
    public boolean wrongBallHit, blackHit;
    public int hitCounts;
    /**
     * World-space rectangle that drag targets must fall inside; updateBounds rebuilds it for the
     * current move.
     */
    public Rectangle dragBounds;
    /**
     * Enlarged cue-ball image shown while the local player drags, 8 ball screen sizes wide and
     * centred on the ball.
     */
    public Image fakeCueBall;
    /**
     * True between an accepted touchDown and its touchUp; further touchDown calls are ignored
     * meanwhile, and drags and touchUp do nothing while it is false.
     */
    private boolean touchDown = false;
    /**
     * Screen-space touch circle whose radius is twice the ball's screen size; it hides the
     * world-space bounds inherited from PoolBall, which resetTransform and overlaps still use.
     */
    private Circle bounds = new Circle();
    private float firstShotWidth, tableWidth, tableHeight, tableX, tableY;
    private Vector2 worldPosition;

    public CueBall(PoolWorld poolWorld, PoolBallDef def, Vector2 position) {
        // Passes user value 20, which the base class treats as the cue ball, and texture index 0.
        super(poolWorld, def, position, 20, 0, 33);
        bounds.setRadius(poolWorld.ballScreenSize * 2);
        dragBounds = new Rectangle();
        fakeCueBall = new Image(poolWorld.gameScreen.gameAtlas.findRegion("cue_ball"));
        fakeCueBall.setSize(poolWorld.ballScreenSize * 8, poolWorld.ballScreenSize * 8);
        fakeCueBall.setOrigin(fakeCueBall.getWidth() / 2, fakeCueBall.getHeight() / 2);
        fakeCueBall.setVisible(false);
        worldPosition = new Vector2();
        // With widthInWorld 10 and ballSize 0.2, tableWidth is 8.78, tableX is -4.39 and
        // firstShotWidth is 2.07, so the first-shot rectangle spans x from -4.39 to -2.32 while
        // later ones reach 4.39.
        firstShotWidth = poolWorld.poolTable.widthInWorld * 0.217f - (poolWorld.ballSize / 2);
        tableWidth = poolWorld.poolTable.widthInWorld * 0.898f - poolWorld.ballSize;
        tableHeight = poolWorld.poolTable.heightInWorld * 0.813f - poolWorld.ballSize;
        tableX = -tableWidth / 2;
        tableY = -tableHeight / 2;
    }

    /**
     * Re-reads the body position on each call, so the touch circle, the drag image and circle
     * follow the ball after physics has moved it.
     */
    public void updateBounds() {
        Vector2 positionInWorld = body.getPosition();
        Vector2 ballPositionOnScreen = poolWorld.toScreen(positionInWorld.x, positionInWorld.y);
        bounds.setPosition(ballPositionOnScreen);
        fakeCueBall.setPosition(bounds.x - fakeCueBall.getOriginX(), bounds.y - fakeCueBall.getOriginY());
        circle.setPosition(positionInWorld.x, positionInWorld.y);
        //Allow to drag inside "D" area of table only for first shot
        if (poolWorld.gameController.firstMove) {
            dragBounds.set(tableX, tableY, firstShotWidth, tableHeight);
        } else {
            dragBounds.set(tableX, tableY, tableWidth, tableHeight);
        }
    }

    private void updateBoundsOnDragging(Vector2 positionInWorld) {
        // Moves the physics body itself, not only the visuals, keeping the current rotation and
        // body angle.
        resetTransform(positionInWorld, rotation, body.getAngle());
        Vector2 ballPositionOnScreen = poolWorld.toScreen(positionInWorld.x, positionInWorld.y);
        bounds.setPosition(ballPositionOnScreen);
        fakeCueBall.setPosition(bounds.x - fakeCueBall.getOriginX(), bounds.y - fakeCueBall.getOriginY());
        circle.setPosition(positionInWorld.x, positionInWorld.y);
    }

    @Override
    public void resetHits() {
        super.resetHits();
        hitCounts = 0;
        blackHit = false;
        wrongBallHit = false;
        touchDown = false;
    }

    @Override
    public void resetBall() {
        super.resetBall();
        spinImpulse.set(Vector2.Zero);
        updateBounds();
        resetFakeBall();
        poolWorld.gameController.activatePottedBalls();
    }

    public void resetInCenter() {
        resetBall();
        // Moves the ball to the world origin after resetBall, keeping the identity rotation
        // resetBall just set; the screen circle still holds the old spot until touchDown refreshes
        // it.
        resetTransform(new Vector2(0, 0), rotation, body.getAngle());
    }

    public void resetFakeBall() {
        fakeCueBall.setVisible(false);
    }

    @Override
    public void setBallData(PoolBallData poolBallData, boolean notifyPotted) {
        // Cleared before the base call so spin left from an earlier shot cannot act once the
        // snapshot is applied.
        spinImpulse.set(Vector2.Zero);
        super.setBallData(poolBallData, notifyPotted);
        updateBounds();
        resetFakeBall();
    }

    public boolean touchDown(float x, float y) {
        if (!touchDown) {
            updateBounds();
            // x and y are screen coordinates here; the touch is accepted only when canReset is set
            // and the point lies inside the enlarged circle.
            if (canReset && bounds.contains(x, y)) {
                fakeCueBall.setVisible(true);
                Logger.error("touchDown", "false");
                poolWorld.poolCueController.showCue(false, poolWorld.cueStick.getRotation());
                poolWorld.ballHand.setVisible(false);
                // position is the 3D field kept by update and resetTransform, so the first event
                // carries where the ball is now.
                worldPosition.set(position.x, position.y);
                sendEvent(PoolConstants.EVENT_CUE_TOUCHDOWN, worldPosition);
                touchDown = true;
                return true;
            }
        }
        return false;
    }

    public boolean touchDragged(float x, float y) {
        if (touchDown) {
            Vector2 pos = poolWorld.toWorld(x, y);
            // A point outside dragBounds leaves the ball where it was, yet the method still
            // returns true, so the drag stays consumed.
            if (dragBounds.contains(pos.x, pos.y)) {
                boolean isFree = true;
                for (PoolBall poolBall : poolWorld.poolBalls.values()) {
                    // A spot is free when it lies at least one ball width from the bounds circle
                    // of every other ball on the table; with radius 0.1, a target 0.15 away is
                    // rejected and one 0.2 away is accepted.
                    if (poolBall.userValue != PoolConstants.VALUE_CUE && poolBall.notPotted) {
                        if (poolBall.overlaps(pos.x, pos.y)) {
                            isFree = false;
                            break;
                        }
                    }
                }
                if (isFree) {
                    worldPosition.set(pos);
                    updateBoundsOnDragging(worldPosition);
                    sendEvent(PoolConstants.EVENT_CUE_DRAGGED, worldPosition);
                }
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public void applyImpulse(Vector2 impulse, Vector3 angularVelocity, Vector2 spinImpulse) {
        // An impulse at the world centre adds no torque, and the final true wakes the body.
        body.applyLinearImpulse(impulse, body.getWorldCenter(), true);
        // The stored spin axis is the given vector crossed with the impulse in the table plane:
        // (0, 0, 1) crossed with (2, 0, 0) gives (0, 2, 0).
        this.angularVelocity.set(angularVelocity).crs(new Vector3(impulse, 0));
        this.spinImpulse.set(spinImpulse);
    }

    @Override
    public void applyAfterCollision(Vector2 ballPosition) {
        //Implement spin
        if (angularVelocity.len2() >= minAngularVelocity && !spinImpulse.epsilonEquals(Vector2.Zero)) {
            // The impulse length is the angular speed divided by 3, so a speed of 6 adds an
            // impulse of length 2 along the spin direction; both vectors are then cleared, so the
            // spin fires at most once per shot.
            float spinSpeed = angularVelocity.len() / 3;
            spinImpulse.nor().scl(spinSpeed);
            angularVelocity.set(Vector3.Zero);
            body.applyLinearImpulse(spinImpulse, body.getWorldCenter(), true);
            spinImpulse.set(Vector2.Zero);
        }
    }

    public boolean touchUp(float x, float y) {
        if (touchDown) {
            fakeCueBall.setVisible(false);
            // Commits the last accepted drag point to the body; if no drag was accepted, this is
            // the position saved at touchDown.
            resetTransform(worldPosition, rotation, body.getAngle());
            Logger.error("touchUp", "true");
            poolWorld.poolCueController.showCue(true, poolWorld.cueStick.getRotation());
            sendEvent(PoolConstants.EVENT_CUE_TOUCHUP, worldPosition);
            touchDown = false;
            return true;
        }
        return false;
    }

    private void sendEvent(int eventId, Vector2 position) {
        // The payload is a JSON object with x and y fields in world units.
        JsonValue jsonValue = new JsonValue(JsonValue.ValueType.object);
        jsonValue.addChild("x", new JsonValue(position.x));
        jsonValue.addChild("y", new JsonValue(position.y));
        poolWorld.warpController.sendUpdate(eventId, jsonValue);
    }

    /**
     * Replays a remote drag start: it hides the hand and the cue and moves the ball, but sends
     * nothing back.
     */
    public void onOpponentTouchDown(Vector2 position) {
        poolWorld.ballHand.setVisible(false);
        Logger.error("onOpponentTouchDown", "false");
        poolWorld.poolCueController.showCue(false, poolWorld.cueStick.getRotation());
        updateBoundsOnDragging(position);
    }

    public void onOpponentTouchDragged(Vector2 position) {
        poolWorld.ballHand.setVisible(false);
        updateBoundsOnDragging(position);
    }

    public void onOpponentTouchUp(Vector2 position) {
        poolWorld.ballHand.setVisible(false);
        // Unlike touchUp, this neither hides the drag image nor sends an event.
        resetTransform(position, rotation, body.getAngle());
        Logger.error("onOpponentTouchUp", "true");
        poolWorld.poolCueController.showCue(true, poolWorld.cueStick.getRotation());
    }
}
