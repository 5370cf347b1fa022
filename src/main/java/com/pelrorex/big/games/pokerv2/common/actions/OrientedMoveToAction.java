/*
 * A scene2d move action whose start and end points come from subclass callbacks, so they can
 * differ between portrait and landscape. start() places the actor at the start point, sets the
 * action's target to the end point and attaches the action to the actor. On each update the
 * listener's orientation is compared with the last one seen. On a change, a runnable posted to the
 * render thread moves the actor to the new start point, captures it again through begin(), sets
 * the new target and reapplies the same progress.
 */
package com.pelrorex.big.games.pokerv2.common.actions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;

public abstract class OrientedMoveToAction extends MoveToAction {
    private ScreenOrientationListener listener;
    private boolean landscape;
    private boolean orientationChanged;
    private Actor actor;
    private MoveToAction moveToAction;

    public OrientedMoveToAction(Actor actor, ScreenOrientationListener listener) {
        this.actor = actor;
        this.listener = listener;
        orientationChanged = false;
        landscape = listener.isLandscape();
        setAlignment(Align.center);
    }

    @Override
    protected void update(final float percent) {
        super.update(percent);

        // Only a flip of the listener's value raises the flag, and the flag is cleared before
        // posting, so one orientation change posts one runnable.
        if (landscape != listener.isLandscape()) {
            landscape = listener.isLandscape();
            orientationChanged = true;
        }

        if (orientationChanged) {
            orientationChanged = false;

            // Restart the move from the new orientation's positions, keeping the current progress
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Vector2 startPosition = getStartPosition();
                    actor.setPosition(startPosition.x, startPosition.y, getAlignment());
                    // begin() reads the actor's current position as the new starting point, so the
                    // actor has to be placed on the line above first.
                    begin();
                    Vector2 endPosition = getEndPosition();
                    setPosition(endPosition.x, endPosition.y);

                    OrientedMoveToAction.super.update(percent);
                }
            });
        }
    }

    public abstract Vector2 getStartPosition();

    public abstract Vector2 getEndPosition();

    public void start() {

        Vector2 startPosition = getStartPosition();
        Vector2 endPosition = getEndPosition();

        // This setPosition sets the action's target, not the actor's position; the actor is placed
        // separately with the action's alignment.
        setPosition(endPosition.x, endPosition.y);
        actor.setPosition(startPosition.x, startPosition.y, getAlignment());
        actor.addAction(this);
    }
}
