/*
 * Controls the cue stick. Touch input rotates it around the cue ball, a shot-power value pulls it
 * back and sets the impulse, and takeShot applies that impulse with spin to the cue ball. While
 * aiming, drawLines casts a ball-sized circle along the aim. If it meets a ball, it draws the
 * guide line, the hit ball's path and a deflection line; if it meets something else, it draws a
 * single line to that point. cueState moves from CUE_TOUCHED on touchDown, to CUE_DRAGGING on
 * drag, to CUE_SHOT on touchUp; in the shown code only the constructor sets CUE_REST. Rotations
 * reach the opponent through warpController, throttled while dragging and always sent on release.
 */
package com.pelrorex.big.games.poolgame.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.world.CircleClosestNotMeResultCallback;
import com.pelrorex.big.games.poolgame.world.PoolWorld;
import com.pelrorex.big.games.poolgame.world.objects.CueBall;
import com.pelrorex.big.games.poolgame.world.objects.CueStick;
import com.pelrorex.big.games.poolgame.world.objects.PoolBall;
import com.pelrorex.big.games.poolgame.world.objects.TargetLines;

public class PoolCueController implements Disposable {
    public static final int CUE_REST            = 0;
    public static final int CUE_TOUCHED         = 1;
    public static final int CUE_DRAGGING        = 2;
    public static final int CUE_SHOT            = 3;

    private PoolWorld poolWorld;
    private Image cueStick;
    private CueBall cueBall;

    /**
     * Cached world position of the cue ball, refreshed only by updatePosition(float); drag
     * handling and drawLines read this cached copy.
     */
    private final Vector2 cueBallPosition       = new Vector2();
    public final Vector2 stickPosition          = new Vector2();
    public final Vector2 stickDirection         = new Vector2();
    /**
     * Unit aim vector set by drawLines; stickDirection is its opposite and points from the cue
     * ball toward the stick butt.
     */
    public final Vector2 direction              = new Vector2();
    private final Vector2 impulse               = new Vector2();
    private final Vector2 touchPosition         = new Vector2();
    /**
     * Spin for the next shot. takeShot reads it and then zeroes it.
     */
    public final Vector3 spinAngle              = new Vector3();
    /**
     * -1 means no group is owned yet, so drawLines never marks a target as wrong.
     */
    private int ownBallType;
    private int pottedBalls;

    private CircleClosestNotMeResultCallback resultCallback;
    private TargetLines.CBLine cbLine;
    private TargetLines.CWLine cwLine;
    private float ballRadius;
    private boolean touchDown;

    public float minImpulse;
    public float maxImpulse;
    public float minShotTime;
    public float maxShotTime;
    public float minStickDt;
    public float maxStickDt;
    /**
     * Seconds accumulated since the last throttled rotate event; 0 means the next drag frame sends
     * one.
     */
    private float currentTime;
    public int cueState;
    private float power;
    public boolean executingShot;

    public PoolCueController(CueStick cue, PoolWorld pw) {
        this.poolWorld = pw;
        this.cueStick = cue;
        this.cueBall = poolWorld.cueBall;
        this.ballRadius = poolWorld.ballSize / 2;
        this.resultCallback = new CircleClosestNotMeResultCallback(pw, cueBall, ballRadius);

        this.cbLine = new TargetLines.CBLine(pw);
        this.cwLine = new TargetLines.CWLine(pw);
        touchDown = false;
        minImpulse = poolWorld.poolProperties.getMinImpulse();
        maxImpulse = poolWorld.poolProperties.getMaxImpulse();
        minShotTime = 0.01f;
        maxShotTime = 0.2f;
        minStickDt = 0;
        // Maximum pull-back is 15% of screen height; a height of 720 gives 108.
        maxStickDt = poolWorld.gameScreen.height * 0.15f;
        ownBallType = -1;
        currentTime = 0;
        cueState = CUE_REST;
    }

    public void setSetOwnBallType(int ownBallType, int pottedBalls) {
        this.ownBallType = ownBallType;
        // pottedBalls is the potted count. drawLines compares it with 7 to allow aiming at the
        // black.
        this.pottedBalls = pottedBalls;
    }

    /**
     * setPosition subtracts the stick's origin so that the origin, not the corner, lands on the
     * cue ball's screen point. Only x and y of the 3D ball position are used.
     */
    public void updatePosition(float rotationAngle) {
        cueBallPosition.set(cueBall.position.x, cueBall.position.y);
        stickPosition.set(poolWorld.toScreen(cueBallPosition));
        cueStick.setPosition(stickPosition.x - cueStick.getOriginX(),
                stickPosition.y - cueStick.getOriginY());
        cueStick.setRotation(rotationAngle);
    }

    /**
     * Redraws the guide lines at the current rotation without moving the stick or refreshing
     * cueBallPosition.
     */
    public void updatePosition() {
        drawLines(cueStick.getRotation());
    }

    /**
     * Refused while the stick is hidden or balls are moving. A second touchDown while one is
     * already held returns false.
     */
    public boolean touchDown(Vector2 screenPosition) {
        if (!cueStick.isVisible()) return false;
        if (poolWorld.ballsInMovement) return false;
        if (!touchDown) {
            cueState = CUE_TOUCHED;
            updatePosition(cueStick.getRotation());
            touchPosition.set(screenPosition);
            touchDown = true;
            return true;
        }
        return false;
    }

    public boolean touchDragged(Vector2 screenPosition) {
        if (touchDown && cueStick.isVisible()) {
            poolWorld.ballHand.setVisible(false);
            cueState = CUE_DRAGGING;
            // Vector2.sub changes its receiver, so a fresh vector is built for each side to keep
            // the two differences separate.
            Vector2 touchVector = new Vector2(touchPosition.x, touchPosition.y);
            Vector2 previousVector = touchVector.sub(cueBallPosition.x, cueBallPosition.y);
            touchVector = new Vector2(screenPosition.x, screenPosition.y);
            Vector2 currentVector = touchVector.sub(cueBallPosition.x, cueBallPosition.y);

            float sensitivity = 0.5f;

            // The signed angle between the two touch vectors is halved. A negative result is
            // wrapped, so a -20° sweep becomes -10 and then 350, which turns the stick the same
            // way modulo 360.
            float angle = previousVector.angle(currentVector) * sensitivity;
            if (angle < 0) angle += 360;

            if (angle != 0) {
                cueStick.setRotation(cueStick.getRotation() + angle);
                touchPosition.set(screenPosition);
                drawLines(cueStick.getRotation());

                //Throttle drag updates sent to the opponent
                if (currentTime == 0)
                    poolWorld.warpController.sendUpdate(
                            PoolConstants.EVENT_CUE_ROTATE,
                            buildDragEvent(cueStick.getRotation()));
                if ((currentTime += Gdx.graphics.getDeltaTime()) >= 0.1f)
                    currentTime = 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Packs the stick rotation plus the cue ball's 3D position and its yaw, pitch and roll, under
     * the keys rot, x, y, z, ry, rp and rr.
     */
    private JsonValue buildDragEvent(float rotationAngle) {
        JsonValue dragEvent = new JsonValue(JsonValue.ValueType.object);
        dragEvent.addChild("rot", new JsonValue(rotationAngle));
        Vector3 pos = cueBall.position;
        Quaternion rot = cueBall.rotation;
        dragEvent.addChild("x", new JsonValue(pos.x));
        dragEvent.addChild("y", new JsonValue(pos.y));
        dragEvent.addChild("z", new JsonValue(pos.z));
        dragEvent.addChild("ry", new JsonValue(rot.getYaw()));
        dragEvent.addChild("rp", new JsonValue(rot.getPitch()));
        dragEvent.addChild("rr", new JsonValue(rot.getRoll()));
        return dragEvent;
    }

    public boolean touchUp(Vector2 screenPosition) {
        if (touchDown && cueStick.isVisible()) {
            // The final rotation is always sent on release, so the opponent ends at the exact
            // angle even if the last drag frames were throttled.
            poolWorld.warpController.sendUpdate(PoolConstants.EVENT_CUE_ROTATE,
                    buildDragEvent(cueStick.getRotation()));
            cueState = CUE_SHOT;
            touchDown = false;
            return true;
        }
        return false;
    }

    public void drawLines(float rotationAngle) {
        // A negative rotation stays negative after %, which cos and sin handle the same.
        float angle = rotationAngle % 360;
        direction.x = MathUtils.cosDeg(angle);
        direction.y = MathUtils.sinDeg(angle);
        stickDirection.set(direction).scl(-1);

        // The circle is cast from the cached cue-ball position; the callback's hit flags, hit ball
        // and endPoint decide which line set is shown.
        resultCallback.castCircle(direction, cueBallPosition, 100);
        if (resultCallback.hasHitBall) {
            Vector2 cueBallScreen = new Vector2(poolWorld.toScreen(cueBallPosition));
            Vector2 endPointScreen = new Vector2();
            endPointScreen.set(poolWorld.toScreen(resultCallback.endPoint));
            cbLine.circle.updatePosition(endPointScreen);
            cbLine.line1.updateLine(cueBallScreen, endPointScreen);

            boolean wrongBall = false;
            PoolBall hitBall = resultCallback.hitBall;
            // With no owned group, nothing is wrong. With seven potted, the black is right.
            // Otherwise a type mismatch is wrong; for example, owning one type and aiming at a
            // ball of the other type sets wrongBall.
            if (ownBallType != -1) {
                //The black ball is the right target once all own balls are potted
                if (pottedBalls == 7 && hitBall.userValue == 8) {
                    wrongBall = false;
                    cbLine.wrongBall = false;
                } else {
                    if (ownBallType != hitBall.type)
                        wrongBall = true;

                    cbLine.wrongBall = wrongBall;
                }
            } else {
                wrongBall = false;
                cbLine.wrongBall = false;
            }
            drawLine(cueBallPosition, resultCallback.hitBallPosition,
                    resultCallback.endPoint, wrongBall,
                    1);

            cbLine.drawLines = true;
            cwLine.drawLines = false;
        } else if (resultCallback.hasHit) {
            Vector2 cueBallScreen = new Vector2();
            Vector2 endPointScreen = new Vector2();
            cueBallScreen.set(poolWorld.toScreen(cueBallPosition));
            endPointScreen.set(poolWorld.toScreen(resultCallback.endPoint));
            cwLine.circle.updatePosition(endPointScreen);
            cwLine.line1.updateLine(cueBallScreen, endPointScreen);

            cwLine.drawLines = true;
            cbLine.drawLines = false;
        } else {
            cwLine.drawLines = false;
            cbLine.drawLines = false;
        }
    }

    public void drawLine(Vector2 hitCueBall, Vector2 hitBall, Vector2 endPoint,
                         boolean wrongBall, float factor) {
        // With the factor of 1 used in drawLines, ballLineLength = 2r and deflectionLength = r
        // whether or not the ball is wrong.
        float ballLineLength = ballRadius + (ballRadius * factor);
        float deflectionLength = 0;
        if (wrongBall)
            deflectionLength = ballRadius;
        else
            deflectionLength = ballRadius + ((ballRadius * 2) * (1 - factor));
        // ballDirection is the unit vector from endPoint to the hit ball's centre; the hit ball's
        // predicted path (line2) runs along it from the ball's centre.
        Vector2 hitBallScreen = new Vector2(poolWorld.toScreen(hitBall));
        Vector2 ballDirection = new Vector2(hitBall)
                .sub(endPoint).nor();
        Vector2 ballLineEnd = new Vector2(ballDirection).scl(ballLineLength).add(hitBall);
        Vector2 ballLineEndScreen = new Vector2(poolWorld.toScreen(ballLineEnd));
        cbLine.line2.updateLine(hitBallScreen, ballLineEndScreen);

        Vector3 deflectionEnd = new Vector3(ballDirection, 0).scl(deflectionLength);
        Quaternion q = new Quaternion();
        q.setEulerAngles(0, 0, -90);
        // The deflection line is ballDirection turned -90 degrees about z and placed at the
        // contact point.
        deflectionEnd.mul(q).add(new Vector3(endPoint, 0));
        // The rotated vector is flattened back to the plane before its x and y are converted to
        // screen.
        deflectionEnd.z = 0;
        Vector2 endPointScreen = new Vector2(poolWorld.toScreen(endPoint));
        // The angle is measured at endPoint between the line to the cue ball and the line to the
        // deflection end.
        float angle = angleBetweenThreePoints(hitCueBall, endPoint,
                new Vector2(deflectionEnd.x, deflectionEnd.y));
        //Deflection line points back towards the cue ball, mirror it to the other side
        if (angle < 90 || angle > 270) {
            deflectionEnd.set(new Vector3(ballDirection, 0)).scl(deflectionLength);
            q = new Quaternion();
            q.setEulerAngles(0, 0, 90);
            deflectionEnd.mul(q).add(new Vector3(endPoint, 0));
            deflectionEnd.z = 0;
        }
        Vector2 deflectionEndScreen = new Vector2(poolWorld.toScreen(deflectionEnd.x, deflectionEnd.y, 0));
        cbLine.line3.updateLine(endPointScreen, deflectionEndScreen);
    }

    /**
     * Returns the absolute difference of two headings taken from d, in 0 to 360. Example: me
     * (0,-1), d (0,0), obj (1,0) give headings 0 and -90, so the result is 90.
     */
    public float angleBetweenThreePoints(Vector2 me, Vector2 d, Vector2 obj) {
        // atan2 takes (dx, dy), so angles are measured from the y axis.
        float pertAngle = MathUtils.atan2((d.x - me.x), (d.y - me.y))
                * MathUtils.radiansToDegrees;
        float objAngle = MathUtils.atan2((d.x - obj.x), (d.y - obj.y))
                * MathUtils.radiansToDegrees;
        return Math.abs(objAngle - pertAngle);
    }

    /**
     * On the opponent's turn the stick is tinted slightly translucent. The power control is shown
     * only when the stick is shown on this player's own turn.
     */
    public void showCueOnTurn(boolean show, boolean ownTurn, float rotation) {
        if (ownTurn) {
            cueStick.setColor(Color.WHITE);
        } else {
            cueStick.setColor(Color.valueOf("ffffffcc"));
        }
        Logger.error("showCueOnTurn", "" + show);
        showCue(show, rotation);
        if (show && ownTurn)
            poolWorld.shotPowerImage.setVisible(true);
        else
            poolWorld.shotPowerImage.setVisible(false);
    }

    /**
     * Showing re-centres the stick and recomputes the lines. Hiding also clears both line flags,
     * so no guide stays on screen.
     */
    public void showCue(boolean show, float rotation) {
        if (show) {
            Logger.error("showCue", "" + show);
            cueStick.setVisible(true);
            updatePosition(rotation);
            drawLines(rotation);
        } else {
            Logger.error("showCue", "" + show);
            cueStick.setVisible(false);
            cbLine.drawLines = false;
            cwLine.drawLines = false;
        }
    }

    public void drawLines(Batch batch, float parentAlpha) {
        cbLine.draw(batch, parentAlpha);

        cwLine.draw(batch, parentAlpha);
    }

    /**
     * The impulse is direction scaled by minImpulse plus the power share of the range; for
     * example, min 10, max 50 and power 0.5 give 30. Power is not clamped, so values outside 0 to
     * 1 extrapolate. The pull-back is measured from stickPosition as last set by
     * updatePosition(float).
     */
    public void updateShotPower(float shotPower) {
        power = shotPower;
        impulse.set(direction)
                .scl(minImpulse
                        + (maxImpulse - minImpulse)
                        * (power));

        // The stick moves back from the cue ball by minStickDt plus the power share of the range.
        // For example, power 0.5 with maxStickDt 108 gives 54.
        Vector2 stickPlace = new Vector2(stickDirection)
                .scl(minStickDt
                        + (maxStickDt - minStickDt)
                        * (power)).add(stickPosition);
        cueStick.setPosition(stickPlace.x - cueStick.getOriginX(),
                stickPlace.y - cueStick.getOriginY());
    }

    public void takeShot() {
        // postRunnable defers the shot to the next frame on the application thread, so
        // executingShot stays true until the impulse has been applied.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Logger.error("takeShot", "false");
                showCue(false, cueStick.getRotation());
                poolWorld.gameScreen.playSound(
                        poolWorld.warpController.cueCollisionSound, power);
                // The spin is copied before spinAngle is zeroed, so the next shot starts without
                // spin.
                Vector3 my_spin = new Vector3(spinAngle);
                Vector2 w_spin = new Vector2(my_spin.x, my_spin.z);

                spinAngle.set(Vector3.Zero);
                Vector3 a_spin = new Vector3(my_spin.x, my_spin.y, 0);
                // Subtracting 90 from the impulse heading gives zero rotation for a shot along +y,
                // which turns the spin from global to ball-local axes. Only x and y are rotated; z
                // is restored from the copy below.
                a_spin.rotate(impulse.angle() - 90, 0, 0, 1);
                w_spin.rotate(impulse.angle() - 90);//Rotating to convert global angle to local angle
                a_spin.z = my_spin.z;

                cueBall.applyImpulse(impulse, a_spin, w_spin);
                executingShot = false;
            }
        });
    }

    /**
     * Re-centres the stick and clears touch, impulse and aim. cueState and power are unchanged.
     * Until drawLines runs again, direction is zero, so updateShotPower yields a zero impulse.
     */
    public void reset() {
        updatePosition(cueStick.getRotation());
        touchDown = false;
        impulse.set(Vector2.Zero);
        stickDirection.set(Vector2.Zero);
        direction.set(Vector2.Zero);
        spinAngle.set(Vector3.Zero);
    }

    @Override
    public void dispose() {
    }
}
