/*
 * Builds the flight of a struck ball as a queue of MotionPath segments and then moves the ball
 * along them one frame at a time. instance() reuses one shared object: it resets it and then calls
 * addPaths, which must run before update because it sets currentPath. Shots at angles from 80 to
 * 120 with low power get one lofted arc tagged as a six. Every other shot gets three segments: two
 * hops and a final roll. update() places the ball, its shadow, scale and spin from the current
 * segment, moves to the next segment with slower speed, and passes the run string to ball.stopShot
 * at the end.
 */
package com.pelrorex.big.games.cricket.paths;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.games.cricket.actors.Ball;
import com.pelrorex.big.games.cricket.actors.CricketScoreBoard;
import com.pelrorex.big.games.cricket.actors.CricketScoreBoardLotteryOnly;
import com.pelrorex.big.games.cricket.actors.Ground;
import com.pelrorex.big.games.cricket.helpers.RanGen;
import com.pelrorex.big.games.cricket.interpolations.InterpolationConstant;
import com.pelrorex.big.games.cricket.interpolations.LinearSqaure;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.InitialValue;

public class ShotPath extends PathUpdater {

    /**
     * There is one shared instance: every call to instance() rebuilds its paths, so a caller
     * holding an older reference sees the new shot, and clearInstance() makes the next call build
     * a new object around the given Ball.
     */
    private static ShotPath instance;
    private InitialValue initialValue;
    private float time = 45;
    private RanGen ranGen;
    private float speedFactor;
    private boolean insideGround;
    private String run;
    public Vector2 start;
    private float rotation;
    private float verticalDistance;

    private float previousY;

    private String sixRuns;


    private ShotPath(Ball ball) {
        super(ball);
        ranGen = RanGen.instance();
    }

    public static ShotPath instance(Ball ball, int cricketScore, float angle, float power, Vector2 ball1) {
        if (instance == null) {
            instance = new ShotPath(ball);
        }
        instance.reset();
        instance.addPaths(cricketScore, angle, power, ball1);
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    private void addPaths(int cricketScore, float angle, float power, Vector2 ball1) {
        initialValue = UserProfile.getInstance().getInitialValue();
        // sixRuns is the encrypted six value that update compares against, and run starts as the
        // encrypted zero value until one of the branches below replaces it.
        sixRuns = GameUtils.encrypt(initialValue.getSix()+"");
        run = GameUtils.encrypt(initialValue.getZero()+"");
        // (-y, x) turns ball1 a quarter turn counter-clockwise, and dividing by the length makes
        // it a unit direction; for example, ball1 (0, 2) gives (-1, 0).
        Vector2 vector2Normal = new Vector2(-ball1.y, ball1.x);
        float vectorMagnitude = vector2Normal.len(); // | A | = sqrt(a^2 + b^2)
        vector2Normal.x /= vectorMagnitude;
        vector2Normal.y /= vectorMagnitude;
        start = new Vector2(ball.getX(), ball.getY());
        insideGround = true;

        previousY = ball.getY();


        // Example: a ball Y plus origin Y of 24 gives (24-16)/16 = 0.5, then 1 - 0.5 = 0.5; a sum
        // of 40 gives 1.5, which is clamped to 1 and becomes 0.
        verticalDistance = (ball.getY() + ball.getOriginY() - 16) / 16;

        if (verticalDistance > 1)
            verticalDistance = 1;

        verticalDistance = 1 - verticalDistance;

        Gdx.app.error("Shot Path:", "Angle:" + angle + " Direction:" + vector2Normal.toString());

        // Angles from 80 to 120 with power at most 0.4 take the single lofted path; every other
        // angle and power takes the three-segment path in the else branch.
        if (angle >= 80 && angle <= 120 && (power <= 0.4f)) {
            if (power <= 0.7f) {
                time = 30;
                float hit = ranGen.randomFloat(44, 50);
                // end is measured from the origin along the direction, not from start; for
                // example, hit 47 puts it 77 units out.
                Vector2 end = vector2Normal.cpy().scl(hit + 30);
                float distance = start.dst(end);

                Vector2 ctrl1 = new Vector2();
                ctrl1.x = start.x + (end.x - start.x) * ranGen.randomFloat(0.6f, 0.75f);
                // Raising the only control point 20 to 30 above end gives the high arc.
                ctrl1.y = ranGen.randomFloat(end.y + 20, end.y + 30);


                // This is the total scale change over the segment: start.y 30 and end.y 0 give
                // 30*1.4/60 = 0.7 added by the end, and a rising segment gives a negative value.
                float scale=getDistance(start.y, end.y)*1.4f;
                scale/=60f;
                addPath(new MotionPath(start).addPoint(ctrl1).addPoint(end).scale(scale).create().speed(time).interpolation(Interpolation.sine));

                run = GameUtils.encrypt(initialValue.getSix()+"");
                if (end.x > 0)
                    rotation = -6;
                else
                    rotation = 6;
            }
        } else {
            float hit;
            if ((angle > 60 && angle < 120)) {
                hit = ranGen.randomFloat(50, 55);
            } else if ((angle > 30 && angle <= 60) || (angle >= 120 && angle < 150)) {
                hit = ranGen.randomFloat(50, 55);
            } else
                hit = ranGen.randomFloat(55, 60);

            Vector2 end = vector2Normal.cpy().scl(hit + 30);

            // The speed is tied to the hit length; for example, hit 52 gives 26.
            time = 0.5f * hit;
            float distance = start.dst(end);

            Vector2 unitVector = new Vector2(end.x - start.x, end.y - start.y); // | B - A | = sqrt( (bx-ax)^2 + (by-ay)^2)
            float unitVecorMagnitude = unitVector.len(); // | B-A |
            unitVector.x /= unitVecorMagnitude;
            unitVector.y /= unitVecorMagnitude;

            // Angles from 70 to 120 put the first landing 40 to 60 percent of the way to end, and
            // wider angles put it 10 to 30 percent; the second landing is a further 10 to 20 or 10
            // to 30 percent.
            float p1PosPer = 0;
            if (!(angle > 120 || angle < 70)) {
                p1PosPer = ranGen.randomFloat(0.4f, 0.6f);
            } else
                p1PosPer = ranGen.randomFloat(0.1f, 0.3f);

            float p2PosPer = 0;
            if (!(angle > 120 || angle < 70)) {
                p2PosPer = ranGen.randomFloat(p1PosPer + 0.1f, p1PosPer + 0.2f);
            } else
                p2PosPer = ranGen.randomFloat(p1PosPer + 0.1f, p1PosPer + 0.3f);

            // p1 lies on the straight line from start to end at that fraction of the full
            // distance.
            Vector2 p1 = new Vector2(start.x + p1PosPer * distance * unitVector.x, start.y + unitVector.y * distance * p1PosPer);  // start point + position % * unit vector * distance

            Vector2 ctrl1 = new Vector2();
            // The control point sits midway and about one unit above the higher endpoint, so the
            // ball makes a short hop rather than an arc.
            ctrl1.x = (start.x + p1.x) / 2;
            if (start.y > p1.y)
                ctrl1.y = ranGen.randomFloat(start.y, start.y + 1);
            else
                ctrl1.y = ranGen.randomFloat(p1.y, p1.y + 1);

            Vector2 p2 = new Vector2(start.x + p2PosPer * distance * unitVector.x, start.y + unitVector.y * distance * p2PosPer);
            Vector2 ctrl2 = new Vector2();
            ctrl2.x = (p1.x + p2.x) / 2;
            if (p1.y > p2.y)
                ctrl2.y = ranGen.randomFloat(p1.y + 1, p1.y);
            else
                ctrl2.y = ranGen.randomFloat(p2.y + 2, p2.y);



            float scale=getDistance(start.y, p1.y)*1.4f;
            scale/=60f;
            addPath(new MotionPath(start).addPoint(ctrl1).addPoint(p1).scale(scale).create().speed(time).interpolation(new LinearSqaure()));

            scale=getDistance(p1.y,p2.y)*1.4f;
            scale/=60f;
            addPath(new MotionPath(p1).addPoint(ctrl2).addPoint(p2).scale(scale).create().speed(time).interpolation(new LinearSqaure()));

            scale=getDistance(p2.y,end.y)*1.4f;
            scale/=60f;
            // The last segment has no control point, so the ball rolls in a straight line to end.
            addPath(new MotionPath(p2).addPoint(end).scale(scale).create().speed(time).interpolation(new InterpolationConstant()));

            distance = start.dst(end);
            // Because bounced is false, runs() always takes its outer else branch here and returns
            // the encrypted four value.
            run = getRun(end, false);
            // The spin direction follows the side of the field: an end with positive x spins the
            // ball by -6 each frame.
            if (end.x > 0)
                rotation = -6;
            else
                rotation = 6;

        }
        speedFactor = 1;
        currentScale=ball.getScaleX();
        currentShadowScale=ball.getShadowScale();
        // The first segment becomes current and the rest stay queued for update to take in order.
        currentPath = motionPaths.removeFirst();


    }

    /**
     * A bounced ball that stops inside the ground scores by distance: under 25 gives one, 25 up to
     * 37 gives two, and more gives three. Anything else gives the four value.
     */
    private String runs(float distance, Vector2 end, boolean bounced)  {
        if(Ground.insideGround(end.x,end.y) && bounced) {

            if (distance < 25){
                return GameUtils.encrypt(initialValue.getOne()+"");
            }

            else if(distance >= 25 && distance < 37){
                return GameUtils.encrypt(initialValue.getTwo()+"");
            }
            else{
                return GameUtils.encrypt(initialValue.getThree()+"");
            }


        }
        else{
            return GameUtils.encrypt(initialValue.getFour()+"");
        }
    }


    /**
     * Distance is measured from (0, 33); for example, an end of (0, 53) is 20 away and gives the
     * one value when bounced.
     */
    public String getRun(Vector2 end, boolean bounced) {
        Vector2 start = new Vector2(0, 33);
        float distance = start.dst(end);
        return runs(distance, end, bounced);
    }

    public String getThrowRun(Vector2 end) {
        return getRun(end, true);
    }

    @Override
    public void update(float delta) {
        // Once the last segment reaches 1 and stopShot has been called, later frames do nothing.
        if (currentPath.current < 1) {
            Vector2 point = new Vector2();
            // Scale grows linearly across the segment from the scale it started at; for example,
            // 0.5 plus half of 0.7 gives 0.85. It never goes below 0.1.
            float scale = currentScale + currentPath.current * currentPath.scale;
            if (scale < 0.1f)
                scale = 0.1f;
            currentPath.path.valueAt(point, currentPath.current);
            // A non-six is only moved along the path while it is still inside the ground, and a
            // six always follows its path.
            if (insideGround || run.matches(sixRuns)) {

                if (!run.equals(sixRuns)) {        // Not a six


                    // The assignment stores the ground test in insideGround, so after the first
                    // frame outside the ground, later frames take the else branch and hold the
                    // ball still.
                    if (!(insideGround = Ground.insideGround(point.x, point.y))) {      // Left the ground on a non-six hit: stop where the ball is

                        point.y = ball.getY();
                        point.x = ball.getX();
                        ball.stopShot(run);
                    }
                } else {    // Six
                    // The flag chooses which scoreboard area is used; the ball is hidden only
                    // while it is falling, meaning Y is below last frame's Y, inside that area.
                    if (UserProfile.getInstance().isGlobalTargetFunctionalityEnabled()) {
                        if (point.y < previousY && CricketScoreBoard.insideBoard(point.x, point.y)) {        // Falling ball behind the scoreboard is hidden
                            ball.setVisible(false);
                        } else {
                            ball.setVisible(true);
                        }
                    } else {
                        if (point.y < previousY && CricketScoreBoardLotteryOnly.insideBoard(point.x, point.y)) {        // Falling ball behind the scoreboard is hidden
                            ball.setVisible(false);
                        } else {
                            ball.setVisible(true);
                        }
                    }

                }
            } else {        // Non-six hit already outside the ground
                point.y = ball.getY();
                point.x = ball.getX();
            }
            ball.setPosition(point.x, point.y);
            ball.setScale(scale);
            ball.setRotation(ball.getRotation() + rotation);
            Vector2 point1 = new Vector2();
            currentPath.shadowPath.valueAt(point1, currentPath.current);
            // The shadow is kept at least 0.2 below the ball, so it never draws above it.
            if (point1.y > point.y - 0.2f)
                point1.y = point.y - 0.2f;
            ball.setShadowPosition(point.x, point1.y);
            ball.setShadowScale(scale);

            // previousY is stored after the move so the next frame can tell whether the six is
            // falling.
            currentPath.current += delta * currentPath.speed;
            previousY = point.y;
            if (currentPath.current >= 1) {

                if (motionPaths.size() > 0) {
                    currentPath = motionPaths.removeFirst();
                    // speedFactor compounds, so segment speeds are multiplied by 1, 0.7 and then
                    // 0.49. Carrying the scale over stops the ball from jumping in size at each
                    // landing.
                    speedFactor *= 0.7f;
                    currentPath.speed *= speedFactor;
                    currentScale = scale;
                    currentShadowScale = scale;
                    ball.setBallBounced(true);
                } else {
                    // The run string passed here is the one chosen in addPaths.
                    ball.stopShot(run);
                }
            }
        }
    }

    /**
     * The result is positive when the second Y is lower; scale uses it to grow the ball on
     * downward segments.
     */
    private float getDistance(float p1, float p2){
        return p1-p2;
    }

}
