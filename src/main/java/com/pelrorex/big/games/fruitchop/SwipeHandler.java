/*
 * Turns one pointer's touch stream into a swipe. It records points in world space, feeds them
 * through a ResolverRadialChaikin into a smoothed path, and while dragging it explodes bombs and
 * cuts fruits under the finger. touchDown resets combo state and starts a new stroke. touchDragged
 * tests for hits, counts chained cuts, plays knife sounds and appends points, and touchUp reports
 * any combo and clears isDrawing. A renderer reads path() and uses isDrawing to decide whether to
 * draw.
 */
package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.pelrorex.big.utils.InitialValue;

public class SwipeHandler {
    public boolean isDrawing;
    public float initialDistance;
    public float minDistance;

    //a list of input dots
    private FixedList<Vector2> inputPoints;

    //the simplified input points
    private Array<Vector2> simplified;

    /**
     * Only pointer 0, the first finger, is tracked; events from other pointers return false.
     */
    private int inputPointer = 0;

    //the stroke resolver/smoother in use
    private SwipeResolver simplifier;
    private float currentTime, comboTime;
    private NinjaWorld ninjaWorld;
    private Sound knifeSound;
    private InitialValue initialValue;
    /**
     * dir and lastDir hold the last two accepted segment vectors; lastPos is where the latest cut
     * fruit was and places the combo display.
     */
    private Vector2 lastPoint, dir, lastDir, currCutDir, lastCutDir, lastPos;
    private int choppedFruits, pId, cId;

    public SwipeHandler(int capacity, NinjaWorld ninjaWorld) {
        initialDistance = 0.1f;
        minDistance = 0.1f;
        lastPoint = new Vector2();
        isDrawing = false;
        simplifier = new ResolverRadialChaikin();
        dir = new Vector2();
        lastDir = new Vector2();
        lastCutDir = new Vector2();
        currCutDir = new Vector2();
        lastPos = new Vector2();
        this.ninjaWorld = ninjaWorld;
        initialValue = ninjaWorld.screen.initialValue;
        this.knifeSound = ninjaWorld.knife;

        inputPoints = new FixedList<Vector2>(capacity, Vector2.class);
        simplified = new Array<Vector2>(true, capacity, Vector2.class);
        resolve();
    }

    /** Returns list of raw, un-simplified input points. */
    public Array<Vector2> input() {
        return inputPoints;
    }

    /** Returns list of simplified points. */
    public Array<Vector2> path() {
        return simplified;
    }

    public void resolve() {
        simplifier.resolve(inputPoints, simplified);
    }

    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer != inputPointer) return false;

        isDrawing = true;
        currentTime = 0f;
        comboTime = 0;
        //reset the points to initial values
        pId = -1;
        cId = -1;
        choppedFruits = 0;
        lastCutDir.set(0, 0);

        inputPoints.clear();

        // A new Vector2 is made each time instead of calling set(), because inputPoints keeps this
        // reference; touchDragged reassigns lastPoint the same way.
        lastPoint = new Vector2(ninjaWorld.getWorldX(screenX), ninjaWorld.getWorldY(screenY));

        inputPoints.insert(lastPoint);

        // update our simplified list
        resolve();

        return true;
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer != inputPointer) return false;
        resolve();
        lastDir.set(0, 0);
        dir.set(0, 0);
        // Only two or more chained cuts are reported as a combo.
        if (choppedFruits >= 2) {
            ninjaWorld.showCombo(choppedFruits, lastPos.x, lastPos.y);
        }
        lastCutDir.set(0, 0);
        choppedFruits = 0;
        currentTime = 0;
        comboTime = 0;

        isDrawing = false;
        return false;
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer != inputPointer) return false;
        isDrawing = true;

        Vector2 nextPoint = new Vector2(ninjaWorld.getWorldX(screenX), ninjaWorld.getWorldY(screenY));
        // In world state 1 and in states 3 and above, the drag is swallowed: no hits, cuts or
        // points are recorded.
        if (ninjaWorld.state >= 3 || ninjaWorld.state == 1)
            return true;

        for (NinjaBomb bomb : ninjaWorld.bombs) {
            if (bomb.bounds.contains(nextPoint)) {
                // Hitting the first bomb ends this event, so fruits under the same point are not
                // cut.
                bomb.explode();
                return true;
            }
        }

        // Cut Mechanics
        comboTime += Gdx.graphics.getDeltaTime();
        for (Fruit f : ninjaWorld.fruits) {
            // Only fruits in state 1 can be cut.
            if (f.state != 1)
                continue;

            if (f.sprite.getBoundingRectangle().contains(nextPoint)) {
                // The cut runs from the last recorded point to the current one.
                f.setCut(inputPoints.get(inputPoints.size - 1), nextPoint);
                ninjaWorld.addScore(initialValue.getFive());
                if (choppedFruits == 0) {
                    pId = f.id;
                    choppedFruits++;

                } else {
                    // Consecutive cuts of fruits with the same id chain together. A different id
                    // restarts the count at 1 and resets the combo timer; for example, ids A, A, B
                    // give counts of 1, 2, then 1.
                    if (f.id == pId) {
                        choppedFruits++;

                    } else {
                        pId = f.id;
                        choppedFruits = 1;
                        comboTime = Gdx.graphics.getDeltaTime();
                    }
                }
                lastPos.set(f.getX(), f.getY());
            }
        }

        float distToLast = (float) Math.sqrt((nextPoint.x - lastPoint.x) * (nextPoint.x - lastPoint.x) + (nextPoint.y - lastPoint.y) * (nextPoint.y - lastPoint.y));
        if (inputPoints.size > 0) {

            Vector2 lastInput = inputPoints.get(inputPoints.size - 1);
            float len2 = lastInput.cpy().sub(nextPoint).len2();
            // Signed turn from lastDir to dir, -180 to 180; 0 while lastDir is still zero.
            float angle = dir.angle(lastDir);
            // A turn of 30 degrees or more, or 0.75 s of drag time since the combo started, closes
            // the current combo and starts counting again.
            if (Math.abs(angle) >= 30 || comboTime >= 0.75) {
                ninjaWorld.showCombo(choppedFruits, lastPos.x, lastPos.y);
                choppedFruits = 0;
                comboTime = 0;
            }

            // Reduce gap between points
            if (len2 < 800 * 0.5f) {
                return false;
            }

            lastDir.set(dir);
            dir = nextPoint.cpy().sub(lastInput);
            // A dot product of zero or less means the stroke turned by 90 degrees or more. After
            // touchUp, lastDir is zero, so the first accepted move also plays the sound.
            if (dir.dot(lastDir) <= 0) {
                ninjaWorld.playSound(knifeSound);
            }
        }

        currentTime += Gdx.graphics.getDeltaTime();
        if (distToLast < minDistance) {
            //don't add points too close to one another
            //unless the earlier points were skipped
            if (inputPoints.size > 1 || distToLast < initialDistance)
                return false;
        }

        //the fixed list limits the total number of points
        inputPoints.insert(nextPoint);

        // In a long stroke the knife sound plays again each time more than 3 s of drag time has
        // built up.
        if (inputPoints.size > 5 && currentTime > 3) {
            ninjaWorld.playSound(knifeSound);
            currentTime = 0;
        }
        // lastPoint only advances on accepted points, so distToLast is measured from the last
        // stored point.
        lastPoint = nextPoint;

        //resolve it to a smoother shape
        resolve();
        return true;
    }
}
