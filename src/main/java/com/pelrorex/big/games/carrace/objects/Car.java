/*
 * Models one car on the track: forward motion along a world length that wraps around, sideways
 * lane changes that slide between offsets, and drawing with side sprites and blinking indicator
 * lights. CarData loads textures and sizes from a region name, and each Car copies what it needs
 * from it. A lane change runs in steps. readyToMove, moveLeft or moveRight records a target and
 * sets READY, move switches to MOVING, and update then slides offset each frame until
 * MOVING_FINISHED. draw puts the car back to STRAIGHT once it has passed below the screen, which
 * lets readyToMove and dontMove act on it again.
 */
package com.pelrorex.big.games.carrace.objects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.pelrorex.big.games.carrace.GameWorld;

public class Car extends SpeedObject {
    private TextureRegion straight;
    private TextureRegion left;
    private TextureRegion right;

    private TextureRegion leftLight;
    private TextureRegion rightLight;

    public float sideWidth;
    public float width;
    public float height;
    public float lightXP;
    public float lightYP;
    public float lightWidth;
    public float lightHeight;

    private Animation<TextureRegion> leftLightAnimation;
    private Animation<TextureRegion> rightLightAnimation;

    public float scale;
    public float speed;
    /**
     * Seconds fed to the light animations; draw resets it to 0 whenever no lane change is pending,
     * so each blink starts on the lit frame.
     */
    public float keyFrame;
    private float accel;
    public float maxSpeed;
    /**
     * position is the distance along the track, kept in [0, worldLength) by update; offset is the
     * current sideways position, targetOffset where a lane change ends and tempOffset where it
     * started.
     */
    public float position;
    public float offset;
    public float targetOffset;
    public float tempOffset;
    /**
     * The world's offset limits pulled in by 0.5, one lane step; moveLeft and moveRight refuse to
     * start beyond them.
     */
    private float maxOffset;
    private float minOffset;
    /**
     * Length of the current lane change in seconds. The move methods set it to the distance
     * travelled, so cars slide at one offset unit per second.
     */
    public float timeToMove = 0.5f;
    public float currentTime;

    /**
     * STRAIGHT is idle, READY has a target but no slide yet, MOVING slides, MOVING_FINISHED has
     * arrived, and DONT_MOVE is skipped by readyToMove until draw resets it.
     */
    public final int STRAIGHT = 0, READY = 1, MOVING = 2, MOVING_FINISHED = 3, DONT_MOVE = 4;
    public int state;

    /**
     * Screen rectangle from the latest draw call.
     */
    public final Rectangle bounds = new Rectangle();

    public static class CarData {
        public TextureRegion carTexture;
        public TextureRegion leftOffLight;
        public TextureRegion leftOnLight;
        public TextureRegion rightOffLight;
        public TextureRegion rightOnLight;
        public TextureRegion left;
        public TextureRegion right;

        public float carWidth;
        public float carHeight;
        public float sideWidth;
        public float indicatorWidth;
        public float indicatorHeight;
        public float inX;
        public float inY;

        public float minSpeed;
        public float maxSpeed;

        /**
         * Loads the body region plus its _off, _on, _left and _right variants from the given name.
         */
        public CarData(GameWorld gameWorld, String name, float carWidth, float indicatorRatio, float inX, float inY, float minSpeed, float maxSpeed) {
            carTexture = gameWorld.findRegion(name);
            TextureRegion offLight = gameWorld.findRegion(name + "_off");
            TextureRegion onLight = gameWorld.findRegion(name + "_on");

            // Copies are made before flipping, so the flipped right lights leave the left lights'
            // regions unflipped.
            leftOffLight = new TextureRegion(offLight);
            leftOnLight = new TextureRegion(onLight);
            rightOffLight = new TextureRegion(offLight);
            rightOffLight.flip(true, false);
            rightOnLight = new TextureRegion(onLight);
            rightOnLight.flip(true, false);

            left = gameWorld.findRegion(name + "_left");
            right = gameWorld.findRegion(name + "_right");

            this.carWidth = carWidth;
            // Height keeps the body region's aspect ratio: width 0.4 with a 200x100 region gives
            // 0.2. The side sprite and indicator widths follow their own regions' ratios at that
            // height.
            this.carHeight = carWidth * carTexture.getRegionHeight() / carTexture.getRegionWidth();
            this.sideWidth = carHeight * left.getRegionWidth() / left.getRegionHeight();
            this.indicatorHeight = carHeight * indicatorRatio;
            this.indicatorWidth = indicatorHeight * leftOffLight.getRegionWidth() / leftOffLight.getRegionHeight();

            this.inX = inX;
            this.inY = inY;

            this.minSpeed = minSpeed;
            this.maxSpeed = maxSpeed;
        }
    }

    public Car(GameWorld gameWorld, CarData carData, float position, float offset) {
        super(gameWorld);
        straight = carData.carTexture;
        left = carData.left;
        right = carData.right;

        sideWidth = carData.sideWidth;
        width = carData.carWidth;
        height = carData.carHeight;

        // Top speed is picked at random for each car, and acceleration is a tenth of it. Starting
        // from maxSpeed/10, the car therefore takes 9 s to reach full speed.
        maxSpeed = MathUtils.random(carData.minSpeed, carData.maxSpeed);
        this.position = position;
        this.offset = offset;
        this.targetOffset = offset;

        accel = maxSpeed / 10;

        leftLight = carData.leftOffLight;
        rightLight = carData.rightOffLight;
        lightWidth = carData.indicatorWidth;
        lightHeight = carData.indicatorHeight;
        lightXP = carData.inX;
        lightYP = carData.inY;
        // Frames switch between lit and unlit every 0.2 s; with only two frames, the right light's
        // ping-pong mode gives the same on/off pattern as the left loop.
        leftLightAnimation = new Animation<TextureRegion>(0.2f, new TextureRegion[]{carData.leftOnLight, carData.leftOffLight});
        leftLightAnimation.setPlayMode(Animation.PlayMode.LOOP);
        rightLightAnimation = new Animation<TextureRegion>(0.2f, new TextureRegion[]{carData.rightOnLight, carData.rightOffLight});
        rightLightAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);


        state = STRAIGHT;

        minOffset = gameWorld.minOffSet + 0.5f;
        maxOffset = gameWorld.maxOffSet - 0.5f;
    }

    public void update(float delta, float worldLength) {
        keyFrame += delta;

        // A stopped car restarts at a tenth of its top speed and then accelerates.
        if (speed == 0) {
            speed = maxSpeed / 10;
        }

        speed += accel * delta;
        speed = MathUtils.clamp(speed, 0.0f, maxSpeed);
        // Position wraps around the track through increase, so worldLength must be positive.
        position = increase(position, delta * speed, worldLength);

        // The slide runs only in MOVING with a target still different from offset; this also keeps
        // a zero timeToMove from ever being used as a divisor.
        if (targetOffset == offset || state != MOVING) {

        } else {
            currentTime += delta;
            // Clamping the time makes alpha end at 1, so offset reaches targetOffset and state
            // becomes MOVING_FINISHED. With tempOffset -0.75, target 0.25 and timeToMove 1, offset
            // is -0.35 after 0.4 s.
            if (currentTime >= timeToMove) {
                currentTime = timeToMove;
            }
            float alpha = Interpolation.linear.apply(currentTime / timeToMove);
            offset = tempOffset + ((targetOffset - tempOffset) * alpha);

            if (offset == targetOffset) {
                state = MOVING_FINISHED;
            }
        }
        // The final clamp keeps offset inside the world range whatever the slide produced.
        offset = MathUtils.clamp(offset, gameWorld.minOffSet, gameWorld.maxOffSet);
    }


    public void draw(Batch batch, float parentAlpha, float x, float y, float carWidth, float carHeight, float scale) {
        bounds.set(x, y, carWidth, carHeight);
        // Once the car is wholly below the screen, any lane change finishes at once and the car
        // returns to STRAIGHT so it can be picked again.
        if ((y + carHeight) <= 0) {
            offset = targetOffset;
            state = STRAIGHT;
        }
        if (state == MOVING) {
            if (targetOffset != offset) {
                // The side sprite's width is scaled to screen size by the carWidth/width ratio.
                // The right-turn sprite is anchored at the car's left edge, the left-turn sprite
                // at its right edge.
                float sideWidth = this.sideWidth * carWidth / width;
                if (targetOffset > offset) {
                    batch.draw(right, x, y, sideWidth, carHeight);
                } else {
                    batch.draw(left, ((x + carWidth) - sideWidth), y, sideWidth, carHeight);
                }
            } else {
                batch.draw(straight, x, y, carWidth, carHeight);
            }
        } else {
            batch.draw(straight, x, y, carWidth, carHeight);
        }

        float beepW = lightWidth * carWidth / width;
        float beepH = lightHeight * carHeight / height;

        // lightXP and lightYP are fractions of the car's size; the right light mirrors the left
        // one, measured from the right edge minus its own width.
        float leftLightX = x + carWidth * lightXP;
        float leftLightY = y + carHeight * lightYP;

        float rightLightX = x + carWidth - carWidth * lightXP - beepW;
        float rightLightY = leftLightY;

        // Blinking starts as soon as a target is set, even while READY before the slide begins;
        // targetOffset above offset means moving right.
        if (targetOffset > offset) {
            drawLeftLight(batch, false, leftLightX, leftLightY, beepW, beepH);
            drawRightLight(batch, true, rightLightX, rightLightY, beepW, beepH);
        } else if (targetOffset < offset) {
            drawLeftLight(batch, true, leftLightX, leftLightY, beepW, beepH);
            drawRightLight(batch, false, rightLightX, rightLightY, beepW, beepH);
        } else {
            // Resetting here makes the next blink start on the lit first frame.
            keyFrame = 0;
            drawLeftLight(batch, false, leftLightX, leftLightY, beepW, beepH);
            drawRightLight(batch, false, rightLightX, rightLightY, beepW, beepH);
        }

    }

    private void drawLeftLight(Batch batch, boolean animate, float x, float y, float carWidth, float carHeight) {
        if (animate) {
            batch.draw(leftLightAnimation.getKeyFrame(keyFrame), x, y, carWidth, carHeight);
        } else {
            batch.draw(leftLight, x, y, carWidth, carHeight);
        }
    }

    private void drawRightLight(Batch batch, boolean animate, float x, float y, float carWidth, float carHeight) {
        if (animate) {
            batch.draw(rightLightAnimation.getKeyFrame(keyFrame), x, y, carWidth, carHeight);
        } else {
            batch.draw(rightLight, x, y, carWidth, carHeight);
        }
    }

    private void stopMusic() {
    }

    private void playMusic() {
    }

    private void setVolume(float volume) {
    }

    /**
     * Starts a random lane change only from STRAIGHT. At the outer lanes -0.75 and 0.75 the
     * direction is forced inward; otherwise a coin flip picks it. The step count is random from 1
     * to countDown. A successful move leaves READY, so move must follow; a refused move leaves
     * STRAIGHT.
     */
    public void readyToMove(int countDown) {
        if (state == STRAIGHT) {
            if (offset == -0.75f) {
                moveRight(MathUtils.random(1, countDown));
            } else if (offset == 0.75f) {
                moveLeft(MathUtils.random(1, countDown));
            } else if (MathUtils.randomBoolean(0.5f)) {
                moveRight(MathUtils.random(1, countDown));
            } else {
                moveLeft(MathUtils.random(1, countDown));
            }
        }
    }

    /**
     * Unlike readyToMove, this ignores state and goes straight to MOVING, but only when no change
     * is pending. If the move is refused, state is still MOVING, yet update leaves offset alone
     * because the target equals it.
     */
    public void forceMove(int countDown) {
        if (targetOffset == offset) {
            if (offset == -0.75f) {
                moveRight(MathUtils.random(1, countDown));
            } else if (offset == 0.75f) {
                moveLeft(MathUtils.random(1, countDown));
            } else if (MathUtils.randomBoolean(0.5f)) {
                moveRight(MathUtils.random(1, countDown));
            } else {
                moveLeft(MathUtils.random(1, countDown));
            }
            state = MOVING;
        }
    }

    /**
     * Marks an idle car so readyToMove skips it until draw resets it after it leaves the screen.
     */
    public void dontMove() {
        if (state == STRAIGHT) {
            state = DONT_MOVE;
        }
    }

    /**
     * Begins the slide set up by readyToMove or a move call.
     */
    public void move() {
        if (state == READY) {
            state = MOVING;
        }
    }


    /**
     * Accepted only with no change pending and targetOffset at or above minOffset. Each countDown
     * step is 0.5 units, clamped at -0.75. From 0.25 with countDown 3 the target is -1.25, clamped
     * to -0.75, and timeToMove is 1.0.
     */
    public void moveLeft(int countDown) {
        if (targetOffset == offset && targetOffset >= minOffset) {
            tempOffset = targetOffset;
            targetOffset -= countDown * 0.5f;
            if (targetOffset < -0.75f) {
                targetOffset = -0.75f;
            }
            timeToMove = offset - targetOffset;
            currentTime = 0;
            state = READY;
        }
    }

    /**
     * Mirror of moveLeft: from -0.75 with countDown 2 the target is 0.25 and timeToMove is 1.0.
     */
    public void moveRight(int countDown) {
        if (targetOffset == offset && targetOffset <= maxOffset) {
            tempOffset = targetOffset;
            targetOffset += countDown * 0.5f;
            if (targetOffset > 0.75f) {
                targetOffset = 0.75f;
            }
            timeToMove = targetOffset - offset;
            currentTime = 0;
            state = READY;
        }
    }

    /**
     * Wraps start plus increment into [0, max); the loops also handle increments larger than max
     * and negative results. For example, 98 + 5 with max 100 gives 3.
     */
    private float increase(float start, float increment, float max) {
        float result = start + increment;
        while (result >= max)
            result -= max;
        while (result < 0)
            result += max;
        return result;
    }

}
