/*
 * Draws a vertical shot-power meter and turns a downward drag on it into cue power, then fires the
 * shot or replays one received from the other player. A gesture runs touchDown, then touchDragged
 * for each move, then touchUp, with the touchDown flag tying them together. The drawn cue's y
 * position is the shared state: dragging lowers it and touchUp reads the power back from it.
 * updateBounds must run after the actor is placed or resized, because drawing and hit tests use
 * the rectangles it computes. On the local player's turn power changes and the final shot are sent
 * through the warp controller; setShotPower and takeShot apply the other side's values.
 */
package com.pelrorex.big.games.poolgame.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.controllers.PoolCueController;
import com.pelrorex.big.games.poolgame.controllers.PoolGameController;

public class ShotPowerImage extends Image {

    private PoolWorld poolWorld;
    private PoolCueController cueController;
    private PoolGameController gameManager;
    private Stage stage;
    private boolean touchDown;
    private TextureRegion meter, cue;
    private float touchDownY, powerPercent;
    @SuppressWarnings("unused")
    private float meterX, meterY, meterWidth, meterHeight, cueX, cueY, cueWidth, cueHeight, fixedCueY, bottomCueY;
    private Rectangle imageBounds, scissorsBounds, scissors;
    private Color startColor;

    public ShotPowerImage(PoolWorld poolWorld) {
        super(poolWorld.gameScreen.gameAtlas.findRegion("shot_controller1"));
        this.poolWorld = poolWorld;
        this.stage = poolWorld.gameScreen.getStage();
        this.cueController = poolWorld.poolCueController;
        this.gameManager = poolWorld.gameController;
        meter = poolWorld.gameScreen.gameAtlas.findRegion("shot_controller2");
        cue = poolWorld.gameScreen.gameAtlas.findRegion("cue_shot");
        imageBounds = new Rectangle();
        scissorsBounds = new Rectangle();
        scissors = new Rectangle();
        startColor = new Color();
    }

    /**
     * For a 100 by 400 actor at (0,0): meter at (18,8) sized 52 by 384, cue 26 by 384 at (31,8),
     * so fixedCueY is 8.
     */
    public void updateBounds() {
        imageBounds.set(getX(), getY(), getWidth(), getHeight());
        meterX = getX() + (getWidth() * 0.18f);
        meterY = getY() + (getHeight() * 0.02f);
        meterWidth = getWidth() * 0.52f;
        meterHeight = getHeight() * 0.96f;

        cueWidth = meterWidth * 0.5f;
        cueHeight = meterHeight;
        cueX = meterX + ((meterWidth - cueWidth) / 2);
        cueY = meterY + ((meterHeight - cueHeight) / 2);
        fixedCueY = cueY;
        bottomCueY = cueY - cueHeight;
        scissorsBounds.set(meterX, meterY, meterWidth, meterHeight);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // The meter fades from dark gray at zero power to white at full power.
        batch.setColor(startColor.set(Color.DARK_GRAY).lerp(Color.WHITE, powerPercent));
        batch.draw(meter, meterX, meterY, meterWidth, meterHeight);
        batch.setColor(Color.WHITE);
        // Flushing here keeps the meter out of the scissor region pushed next.
        batch.flush();

        poolWorld.gameScreen.getStage().calculateScissors(scissorsBounds, scissors);
        // The cue is clipped to the meter rectangle, so as cueY drops the cue appears to slide
        // down into it; it is flushed before the pop so the clip applies to it.
        if (ScissorStack.pushScissors(scissors)) {
            batch.draw(cue, cueX, cueY, cueWidth, cueHeight);
            batch.flush();
            ScissorStack.popScissors();
        }

        // The frame image is drawn last, on top of meter and cue.
        super.draw(batch, parentAlpha);


    }

    public boolean touchDown(float x, float y) {
        // No new shot can start while balls are still moving.
        if (poolWorld.ballsInMovement)
            return false;
        if (imageBounds.contains(x, y) && isVisible() && !touchDown) {
            poolWorld.ballHand.setVisible(false);
            powerPercent = 0;
            cueController.updatePosition();
            touchDownY = y;
            touchDown = true;
            return true;
        }
        return false;
    }

    public boolean touchDragged(float x, float y) {
        if (touchDown && isVisible()) {
            if (y < touchDownY) {
                // Power grows with the drag distance below the start point: touchDownY 300, y 108
                // and cueHeight 384 give 0.5, moving cueY from 8 to -184.
                powerPercent = (touchDownY - y) / cueHeight;
                if (powerPercent > 1)
                    powerPercent = 1;
                powerPercent = poolWorld.floatFormatter.formatFloat(powerPercent);
                cueController.updateShotPower(powerPercent);
                cueY = fixedCueY - (cueHeight * powerPercent);
                if (gameManager.isMyTurn())
                    poolWorld.warpController.sendUpdate(PoolConstants.EVENT_CUE_POWER, buildPowerEvent(powerPercent));
            } else
                cueY = fixedCueY;

            return true;
        }
        return false;
    }

    public void setShotPower(float power) {
        poolWorld.ballHand.setVisible(false);
        cueController.updateShotPower(power);
        cueY = fixedCueY - (cueHeight * power);
    }

    private JsonValue buildPowerEvent(float power) {
        JsonValue eventData = new JsonValue(JsonValue.ValueType.object);
        eventData.addChild("pow", new JsonValue(power));
        return eventData;
    }

    public boolean touchUp(float x, float y) {
        if (touchDown && isVisible()) {
            // Power is read from the cue offset, not from powerPercent, so a drag that ended back
            // above the start gives zero.
            powerPercent = (fixedCueY - cueY) / cueHeight;
            float shotTime;
            // Below 2% power no shot is taken; the touch just ends.
            if (powerPercent >= 0.02f) {
                // Shot time runs linearly from minShotTime at zero power to maxShotTime at full
                // power; halfway between 0.1 and 0.5 gives 0.3.
                shotTime = cueController.minShotTime + (cueController.maxShotTime - cueController.minShotTime) * powerPercent;
                float cueStickRotation = poolWorld.cueStick.getRotation();
                cueController.drawLines(cueStickRotation);
                cueController.updateShotPower(powerPercent);
                Vector2 stickPosition = cueController.stickPosition;
                // Outside the local turn, or once the timer has stopped, the gesture ends without
                // a shot and the cue stays where it was dragged.
                if (gameManager.isMyTurn() && poolWorld.gameScreen.myTimer.isTimerRunning()) {
                    poolWorld.gameController.setMoveState(1);
                    poolWorld.gameScreen.myTimer.cancelTimer();
                    poolWorld.cueStick.takeShot(stickPosition, shotTime, powerPercent);
                    poolWorld.warpController.sendMessage(PoolConstants.EVENT_SHOT, buildShotEvent(cueStickRotation, powerPercent, cueController.spinAngle, poolWorld.cueBall.position));
                    setVisible(false);
                    reset();
                }
            } else if (poolWorld.cueBall.canReset)
                setVisible(true);
            touchDown = false;
            return true;
        }
        return false;
    }

    /**
     * Keys rot, pow, tx, ty, tz, px and py carry the stick angle, power, spin vector and cue ball
     * position that takeShot needs on the other side.
     */
    private JsonValue buildShotEvent(float rotation, float power, Vector3 spin, Vector3 cueBallPosition) {
        JsonValue shotData = new JsonValue(JsonValue.ValueType.object);
        shotData.addChild("rot", new JsonValue(rotation));
        shotData.addChild("pow", new JsonValue(power));
        shotData.addChild("tx", new JsonValue(spin.x));
        shotData.addChild("ty", new JsonValue(spin.y));
        shotData.addChild("tz", new JsonValue(spin.z));
        shotData.addChild("px", new JsonValue(cueBallPosition.x));
        shotData.addChild("py", new JsonValue(cueBallPosition.y));
        return shotData;
    }

    /**
     * Moves the cue ball to the sent position first so the stick position computed next is based
     * on where the shooter's cue ball was.
     */
    public void takeShot(float rotation, float power, Vector3 spin, Vector2 cueBallPosition) {
        float shotTime;
        poolWorld.cueBall.resetTransform(cueBallPosition, poolWorld.cueBall.rotation, poolWorld.cueBall.body.getAngle());
        cueController.spinAngle.set(spin);
        shotTime = cueController.minShotTime + (cueController.maxShotTime - cueController.minShotTime) * power;
        cueController.updatePosition(rotation);
        cueController.drawLines(rotation);
        cueController.updateShotPower(power);
        poolWorld.cueStick.takeShot(cueController.stickPosition, shotTime, power);
    }

    public void reset() {
        powerPercent = 0;
        cueY = fixedCueY;
        touchDown = false;
    }
}
