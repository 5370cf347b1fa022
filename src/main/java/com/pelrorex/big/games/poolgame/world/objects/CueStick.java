/*
 * A cue stick image that draws aiming lines through its PoolCueController and, after takeShot,
 * slides toward the ball over shotTime, then calls the controller's takeShot once it arrives.
 */
package com.pelrorex.big.games.poolgame.world.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrorex.big.games.poolgame.controllers.PoolCueController;
import com.pelrorex.big.games.poolgame.world.PoolWorld;

public class CueStick extends Image {

    public PoolCueController cueController;
    public boolean takingShot;
    private float toX, toY, fromX, fromY, currentTime, shotTime;
    private PoolWorld poolWorld;

    public CueStick(PoolWorld poolWorld, TextureRegion poolImages) {
        super(poolImages);
        this.poolWorld = poolWorld;
        cueController = new PoolCueController(this, poolWorld);
    }

    @Override
    public void setRotation(float degrees) {
        // Java's remainder keeps the sign, so 370 becomes 10 and -30 stays -30.
        super.setRotation(degrees % 360);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (takingShot) {
            currentTime = currentTime + delta;
            // Clamping makes the last alpha exactly 1, so the stick ends on the target; with
            // shotTime 0.2 and delta 0.05, the first frame covers a quarter of the way.
            if (currentTime >= shotTime) {
                takingShot = false;
                currentTime = shotTime;
            }
            float alpha = currentTime / shotTime;
            this.setX(fromX + alpha * (toX - fromX));
            this.setY(fromY + alpha * (toY - fromY));
            // takingShot was cleared just above, so the controller fires only on the arriving
            // frame.
            if (!takingShot) {
                cueController.takeShot();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        cueController.drawLines(batch, parentAlpha);
        super.draw(batch, parentAlpha);
        // Resets the batch tint left by the Image draw, so later draws are not coloured by the
        // stick.
        batch.setColor(Color.WHITE);
    }

    public void takeShot(Vector2 ballPosition, float shotTime, float speed) {
        fromX = this.getX();
        fromY = this.getY();
        // Offsetting by the origin puts the stick's origin on the ball position.
        toX = ballPosition.x - this.getOriginX();
        toY = ballPosition.y - this.getOriginY();
        this.shotTime = shotTime;
        currentTime = 0;
        takingShot = true;
    }

    public void reset() {
        takingShot = false;
    }
}
