/*
 * Simulates and draws the kicked ball as a point in a 3D world (point.world x, y, z) steered by
 * touch swipes. touchDown, touchDragged and touchUp move state from REST to TOUCHED or DRAGGING,
 * and applyForce turns the swipe into a velocity and sets MOVING_UP. update integrates the flight
 * in substeps and tests the blocker, the targets and the goal area, switching to MOVING_DOWN and
 * finally calling reset, which returns to REST and reports the counts to SoccerScreen. draw must
 * run each frame, as it stores the screen-space circle and rectangle that the collision tests
 * read. Total and missed counts are held as GameUtils.encrypt strings.
 */
package com.pelrorex.big.games.soccer;

import com.pelrorex.big.games.carrace.objects.Point;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Timer;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.InitialValue;

import java.util.Iterator;

public class Ball extends SoccerObject {

    public Vector2 initialPosition;
    public Vector2 center, bottomLeft;
    /**
     * State codes compared against state; touchDown tests state != 0, which is REST.
     */
    public final int REST = 0;
    public final int TOUCHED = 1;
    public final int DRAGGING = 2;

    public TextureRegion ballTexture;


    /**
     * Flight states, numbered on after the three input states.
     */
    public final int MOVING_UP = 3;
    public final int MOVING_DOWN = 4;

    /**
     * Velocity is in units per second along x, y and z; gravity pulls only along y, at -50 per
     * second squared.
     */
    private final Vector3 velocity;
    private final Vector3 gravity;

    public float yForce = 90;
    public int count = 0;
    float delay = 0.2f;

    private final Vector2 previousPosition;
    private final Vector2 initialTouch;

    Vector2 force;
    /**
     * Scratch vector reused by the move methods to build a new velocity without allocating.
     */
    Vector3 newVelocity = new Vector3();

    /**
     * Forward speed along z for every swipe and for the move methods.
     */
    private int Zforce = 300;

    public boolean isSwipeenabled, isSwipe = false, isJump;

    private SoccerScreen soccerScreen;
    public TextureRegion shadowtexture;
    public Sprite shadowSprite;

    public Point point;
    private Circle collisionBounds;
    private Rectangle shape;
    public int state;
    public boolean jump;
    private Circle ballBounds, areaBounds, throwBounds;
    private float shadowwidth, shadowheight;


    private ParticleEffect tailEffect;
    private float particleScale, delta;
    private ShapeRenderer renderer;

    /**
     * Counts are stored as encrypted strings; use the getters and setters, which decrypt or
     * encrypt on each call.
     */
    private String totalBall, missedball;

    public InitialValue initialValue;
    private Matrix4 transformation;

    public Ball(GameWorld gameWorld, SoccerScreen gameScreenparam) {
        super(gameWorld);
        initialPosition = new Vector2();
        center = new Vector2();
        bottomLeft = new Vector2();
        velocity = new Vector3();
        gravity = new Vector3(0, -50, 0);
        previousPosition = new Vector2();
        initialTouch = new Vector2();




        soccerScreen = gameScreenparam;
        initialValue = UserProfile.getInstance().getInitialValue();
        transformation = new Matrix4();

        shadowtexture = gameScreenparam.gameAssets.findRegion("red_round");
        shadowSprite = new Sprite(shadowtexture);
        point = new Point();
        // Start position; reset restores y, z, w and dr to these same values.
        point.world.x = 0;
        point.world.y = 5;
        point.world.z = 5;

        point.world.w = 65;
        point.world.dr = 50;


        collisionBounds = new Circle();
        shape = new Rectangle();
        // draw replaces this radius each drawn frame with half the drawn width.
        collisionBounds.setRadius(25);
        state = REST;
        ballBounds = new Circle();
        areaBounds = new Circle();
        throwBounds = new Circle();



        tailEffect = gameWorld.gameAssets.findParticleEffect("tail");
        tailEffect.scaleEffect(0.2f);

        renderer=new ShapeRenderer();
        renderer.setColor(Color.valueOf("84c0f5"));
        renderer.dispose();

        // Both counters start from initialValue.getZero().
        totalBall = GameUtils.encrypt(initialValue.getZero() + "");
        missedball = GameUtils.encrypt(initialValue.getZero() + "");


        // Picks the first ball texture from the missed count.
        UpdateBall(getMissedball());
    }

    /**
     * Touch circles grow with the drawn ball size: for size 100, a grab needs a touch within 55,
     * and a drag fires once it reaches twice the 75 radius, 150. The shadow is 1.25 times the ball
     * and rotates about its center.
     */
    public void setBounds(Vector2 position, float BallSize) {
        ballBounds.set(position, 0.55f * BallSize);
        areaBounds.set(position, 0.75f * BallSize);
        throwBounds.set(position, 0.9f * BallSize);
        shadowwidth = 1.25f * BallSize;
        shadowheight = 1.25f * BallSize;
        shadowSprite.setSize(shadowwidth, shadowheight);
        shadowSprite.setOrigin(shadowwidth / 2, shadowheight / 2);

    }

    @Override
    public void update(float deltaTime) {

        // Only a flying ball moves; REST, TOUCHED and DRAGGING skip the physics.
        if (state == MOVING_UP || state == MOVING_DOWN) {
            // Five substeps keep the ball from skipping the narrow z windows: at z speed 300 a
            // 0.02 s frame moves 6 units, more than the 4-unit target window 290..294, while each
            // substep moves 1.2.
            int n = 5;
            for (int i = 0; i < n; i++) {
                float partial = deltaTime / n;
                updatePosition(partial);
                checkBlockerCollision(partial);
                checkCollision(partial);

            }
            // From z 295 the ball is past the goal line, so gameWorld.swap is raised; at 320 it
            // counts as a miss and the ball resets.
            if (point.world.z >= 295) {
                gameWorld.swap = true;
            }
            if (point.world.z >= 320) {
                updateMissedball();
                reset("update");
            }
            // A falling ball bounces once. First ground contact (y <= 0) launches it up at 400
            // with count 1. Above y 30 it is sent down again and isJump is set. The next ground
            // contact resets the throw and clears the bounce flags.
            if (state == MOVING_DOWN) {

                if (point.world.y <= 0 && count == 0) {
                    velocity.set(0, 400, -2);
                    count++;
                } else if (count != 0 && point.world.y >= 30) {
                    isJump = true;
                    velocity.set(0, -200, -5);

                } else if (isJump && point.world.y <= 0) {
                    reset("update");
                    isJump = false;
                    count = 0;
                }
            }


        }
    }

    public void boardAnim() {
        gameWorld.net.isAnim = true;
    }

    /**
     * Constant-acceleration step: position uses the old velocity plus half of gravity times dt
     * squared, and only then does velocity gain gravity times dt. Updating velocity first would
     * change the arc.
     */
    private void updatePosition(float deltaTime) {
        point.world.x += velocity.x * deltaTime + gravity.x * deltaTime * deltaTime * 0.5f;
        point.world.y += velocity.y * deltaTime + gravity.y * deltaTime * deltaTime * 0.5f;
        point.world.z += velocity.z * deltaTime + gravity.z * deltaTime * deltaTime * 0.5f;
        velocity.x += gravity.x * deltaTime;
        velocity.y += gravity.y * deltaTime;
        velocity.z += gravity.z * deltaTime;
    }


    private void checkBlockerCollision(float delta) {
        // Tested only while rising, with the blocker active, for z from 289 to 294. shape is the
        // ball's last drawn rectangle and is compared with the blocker's rectangle. A hit counts a
        // miss and drops the ball straight down.
        if (point.world.z >= 289 && point.world.z <= 294 && state == MOVING_UP && gameWorld.blockerActive) {
            if (gameWorld.blocker.blockerRect.overlaps(shape)) {

                gameWorld.soccerScreen.scoreboardAnimation(soccerScreen.getLocalizedString("scoreMonitorDamn_GSSR", "DAMN"), soccerScreen.getLocalizedString("scoreMonitorIt_GSSR", "IT!!!"));
                velocity.set(0, -300, 0);
                updateMissedball();
                state = MOVING_DOWN;

            }
        }
    }

    private void checkCollision(float delta) {

        // In the target window, the first target whose circle overlaps the ball's drawn circle is
        // scored and the method returns. The state also becomes MOVING_DOWN, so one throw scores
        // at most one target.
        if (point.world.z >= 290 && point.world.z <= 294 && state == MOVING_UP) {

            for (Iterator<TargetPoint> itr = gameWorld.targetPointList.iterator(); itr.hasNext(); ) {
                TargetPoint targetPoint = itr.next();

                if (collisionBounds.overlaps(targetPoint.pointCircle)) {
                    soccerScreen.playColidesound();
                    targetPoint.isrotate = true;
                    targetPoint.isColide = true;
                    soccerScreen.addScore(targetPoint,false);
                    soccerScreen.setSecureHit(targetPoint.getScore());

                    soccerScreen.resultAnim(targetPoint.getScore() + "");
                    velocity.set(0, -400, 0);
                    state = MOVING_DOWN;
                    return;
                }
            }

        } else if (point.world.z > 295 && state == MOVING_UP) {

            // Past z 295 while still rising, the x ranges are checked in order. The two outer
            // bands come first and send the ball down as a miss, so x = 1025 is a miss even though
            // it lies inside the ±1050 net range checked below.
            if (point.world.x >= -1280 && point.world.x <= -1080) {

                velocity.set(-5, -400, -5);
                state = MOVING_DOWN;

                updateMissedball();
                gameWorld.swap = true;
                return;
            }

            if (point.world.x <= 1230 && point.world.x >= 1020) {

                velocity.set(5, -400, -5);
                state = MOVING_DOWN;
                updateMissedball();
                gameWorld.swap = true;
                return;
            }


            // A ball at y 430 or more goes over the bar. Within x ±1100 it takes the swipe force
            // with y raised by 15 and z speed 150. The miss is left to the z >= 320 check in
            // update.
            if (point.world.y >= 430) {

                if (point.world.x >= -1100 && point.world.x <= 1100) {
                    velocity.set(force.x, force.y + 15, 150);

                }

                state = MOVING_DOWN;

                gameWorld.swap = true;
            } else if (point.world.x >= -1050 && point.world.x <= 1050) {

                // Below the bar and within x ±1050, the ball is in the net: the net animation
                // starts, a net score and a "1" result are shown, and the ball drops. Outside
                // every range here, for example x = -1060, nothing happens until z reaches 320 and
                // update counts a miss.
                boardAnim();
                soccerScreen.addNetScore();
                gameWorld.updatePointNumber();
                soccerScreen.resultAnim("1");

                velocity.set(0, -400, -5);
                state = MOVING_DOWN;

            }
        }
    }


    public void updateMissedball() {
        // A miss is only counted once the screen's score is non-zero, but the vibration runs on
        // every call.
        if (soccerScreen.getScore()!=0)
            setMissedball(getMissedball() + initialValue.getOne());
        GameUtils.vibrate(100, 0);
    }

    public void draw(Batch batch, float parentAlpha, float x, float y, float width, float height) {
        // Derives screen-space values from where the caller draws the ball; at REST this is also
        // the start point and the source of the touch bounds.
        center.set(x + width / 2, y + height / 2);
        delta = soccerScreen.getDelta();
        tailEffect.update(delta);
        tailEffect.setPosition(x + width / 2, y + height / 2);
        if (state == REST) {
            initialPosition.set(x + width / 2, y + height / 2);
            bottomLeft.set(x, y);
            setBounds(initialPosition, width);
            if (state == REST || state == TOUCHED || state == DRAGGING)
                shadowSprite.setPosition(x - width * 0.15f,y + height * 0.3f);
        }

        // Shadow, tail and ball are only drawn when the screen's gameState is 6, and only then are
        // the collision circle and rectangle refreshed.
        if (soccerScreen.gameState == 6) {
            // The shadow stays hidden from a swipe until reset clears jump.
            if(!jump)
            drawShadow(batch, delta);
            if (state == MOVING_UP) {
                // scaleEffect multiplies the current scale, so dividing by the last applied scale
                // makes the tail follow the shadow: going from 0.5 to 0.4 scales it by 0.8.
                tailEffect.scaleEffect(shadowSprite.getScaleX() / particleScale);
                particleScale = shadowSprite.getScaleX();
                tailEffect.draw(batch);
                // A finished effect is reset and rescaled to 0.3.
                if (tailEffect.isComplete()) {
                    tailEffect.reset();
                    tailEffect.scaleEffect(0.3f);
                }
            }
            batch.draw(ballTexture, x, y, width, height);
            collisionBounds.set(x + width / 2, y + height / 2, width / 2);
            shape.set(x, y, width, height);
        }
    }

    public void drawShadow(Batch batch, float alpha) {
        // Squashes y to 0.3 so the round sprite reads as a flat ellipse on the ground, and spins
        // it by alpha times 220 degrees. draw passes the frame delta as alpha, so this is 220
        // degrees per second.
        Matrix4 mat = batch.getTransformMatrix();
        transformation.set(mat);
        transformation.setToScaling(1.0f, 0.3f, 1.0f);
        batch.setTransformMatrix(transformation);
        shadowSprite.setRotation(shadowSprite.getRotation() + (alpha * 220));
        shadowSprite.draw(batch);
        // Restores a unit scaling matrix for the ball drawn after the shadow.
        transformation.setToScaling(1.0f, 1f, 1.0f);
        batch.setTransformMatrix(transformation);
    }

    public boolean touchDown(Vector2 position) {
        // A new grab is only accepted at REST; every touch handler returns false.
        if (state != 0)
            return false;
        if (ballBounds.contains(position)) {
            previousPosition.set(position);
            initialTouch.set(position);
            state = TOUCHED;
        }
        return false;
    }

    public boolean touchDragged(Vector2 position) {

        if (state == REST) {
            if (ballBounds.contains(position)) {
                previousPosition.set(position);
                initialTouch.set(position);
                state = TOUCHED;
            }
        } else if (state == TOUCHED || state == DRAGGING) {

            // A drag below its start point is the wrong direction: the hand tutorial is shown the
            // first time, the message appears and the ball resets.
            if (((position.y - initialTouch.y)) < 0) {
                if (!soccerScreen.istutorialshow) {
                    soccerScreen.showHandTutorial();
                    soccerScreen.istutorialshow = true;

                }
                soccerScreen.scoreboardAnimation(soccerScreen.getLocalizedString("wrong_GSSR", "WRONG"), soccerScreen.getLocalizedString("direction_GSSR", "DIRECTION"));
                reset("touch dragged");
                return false;
            }
            // Reaching twice the area radius fires the shot while the finger is still down;
            // shorter drags wait for touchUp.
            if (initialTouch.dst(position) >= areaBounds.radius * 2) {

                applyForce(position);
            } else {
                state = DRAGGING;

            }
        }
        return false;
    }

    public boolean touchUp(Vector2 position) {
        if (state == DRAGGING)
            applyForce(position);
        return false;
    }

    private void applyForce(Vector2 position) {
        // Rejects a tap or a downward release. After clamping the length to twice the area radius,
        // it also rejects any drag no longer than a tenth of that radius.
        if (initialTouch.epsilonEquals(position) || initialTouch.y >= position.y) {
            reset("apply force");
            return;
        }
        float maxDistance = areaBounds.radius * 2;
        float distance = initialTouch.dst(position);
        distance = MathUtils.clamp(distance, 0, maxDistance);
        if (distance <= areaBounds.radius * 0.1f) {
            reset("apply force");
        } else {
            // force.x is weighted by the sine of the swipe angle, and force.y by the screen-scaled
            // length. y is then held within 135..500: a y component of 0.8 with scaled length 20
            // gives 0.8 × 20 × 24 = 384, which is left unchanged.
            force = GameUtils.direction(initialTouch, position);
            force.x *= 2500.0f * Math.abs(MathUtils.sinDeg(force.angleDeg()));

            distance = distance * soccerScreen.scaleVector;
            force.y *= distance * 24f;


            if (force.y < 135) {
                force.y = 135;
            }
            if (force.y > 500) {
                force.y = 500;
            }

            velocity.set(force.x, force.y, Zforce);


            soccerScreen.playswipesound();
            if (soccerScreen.istutorialshow)
                soccerScreen.draggingImage.remove();
            // Each launched shot adds initialValue.getOne() to the total.
            setTotalBall(getTotalball() + initialValue.getOne());
            state = MOVING_UP;
            jump = true;


            // isSwipeenabled turns on after the 0.2 s delay, and reset turns it off again.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    isSwipeenabled = true;

                }
            }, delay);


            soccerScreen.swipeDone = true;
            tailEffect.reset();
            tailEffect.scaleEffect(0.2f);
            // Baseline for the per-frame rescale in draw.
            particleScale = shadowSprite.getScaleX();
            tailEffect.start();
        }

    }


    public void reset(String event) {

        // matches needs the whole string to match, so only the event "update" places the ball
        // again: x becomes a random value between the world's left and right points once the score
        // reaches getFourty(), otherwise 0, and the screen receives the totals. Other events keep
        // the current x.
        if (event.matches("update")) {

            if (soccerScreen.getScore() >= getFourty())
                this.point.world.x = MathUtils.random(gameWorld.leftPoint.world.x, gameWorld.rightPoint.world.x);
            else
                this.point.world.x = 0;
            for (TargetPoint targetPoint : gameWorld.targetPointList) {
            }
            soccerScreen.update(getTotalball(), getMissedball());
        }
        this.point.world.y = 5;
        this.point.world.z = 5;
        this.point.world.w = 65;
        this.point.world.dr = 50;
        state = REST;
        isSwipe = false;
        isSwipeenabled = false;
        soccerScreen.swipeDone = false;
        gameWorld.swap = false;
        gameWorld.moveBlocker();
        if (force != null)
            force.set(Vector2.Zero);

        jump=false;
        // Clears the world's stored positions and the touch points, so the next throw starts from
        // fresh values.
        gameWorld.preposition.clear();
        if (previousPosition != null)
            previousPosition.setZero();
        if (initialTouch != null)
            initialTouch.setZero();
        // Refreshes the texture in case the missed count changed.
        UpdateBall(getMissedball());

    }

    /* TOTAL BALL */
    public void setTotalBall(int replace)
    {
        this.totalBall=GameUtils.encrypt(replace+"");
    }

    public int getTotalball()
    {
        // Counters are decrypted and parsed on every read; if a string does not decrypt to an
        // integer, parseInt throws NumberFormatException.
        return (int)Integer.parseInt(GameUtils.decrypt(this.totalBall));
    }

    /* MISSED BALL */

    public int getMissedball()
    {
        return (int)Integer.parseInt(GameUtils.decrypt(this.missedball));
    }

    public void setMissedball(int replace)
    {
        this.missedball=GameUtils.encrypt(replace+"");
    }

    /* UPDATE BALL */
    public void UpdateBall(int missedball) {

        // Missed counts 0 to 2 index soccerScreen.ball; from 3 on, the ball_white region is used.
        if (missedball<3)
            ballTexture=soccerScreen.ball.get(missedball);
            else ballTexture=soccerScreen.gameAssets.findRegion("ball_white");

    }


    /**
     * Each move rebuilds velocity from the launch force rather than the current velocity, so
     * repeated calls replace earlier steering and z returns to Zforce. force is only assigned in
     * applyForce, so a swipe must have happened first.
     */
    public void leftMove(float value) {
        newVelocity.setZero();
        newVelocity.x = force.x - value * getTen();
        newVelocity.y = force.y;
        newVelocity.z = Zforce;
        isSwipe = true;
        velocity.set(newVelocity);
    }

    public void rightMove(float value) {
        newVelocity.setZero();
        newVelocity.x = force.x + value * getTen();
        newVelocity.y = force.y;
        newVelocity.z = Zforce;
        isSwipe = true;
        velocity.set(newVelocity);
    }

    /**
     * Works like the side moves but steers the y speed.
     */
    public void upMove(float value) {
        newVelocity.setZero();
        newVelocity.x = force.x;
        newVelocity.y = force.y + value * getTen();
        newVelocity.z = Zforce;
        isSwipe = true;

        velocity.set(newVelocity);
    }

    public void downMove(float value) {
        newVelocity.setZero();
        newVelocity.x = force.x;
        newVelocity.y = force.y - value * getTen();
        newVelocity.z = Zforce;
        isSwipe = true;

        velocity.set(newVelocity);
    }

    /* TEN VALUE */
    public float getTen() {
        // Multiplier for the move methods: the product of initialValue.getTwo() and getFive().
        return initialValue.getTwo() * initialValue.getFive();
    }

    /* FOURTY VALUE */
    public float getFourty() {
        // Score threshold in reset at which the start x becomes random.
        return initialValue.getFour() * getTen();
    }


}
