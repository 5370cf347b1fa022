package com.pelrorex.big.games.ludo.animations;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/** Moves an actor's y coordinate from its current value to a specific value. */
public class MoveYAction extends TemporalAction {

	private float startY;
	private float endY;

	public MoveYAction() {

	}

	/**
	 * This captures the actor's current y and overwrites any value passed to setStartPosition,
	 * unless begin is overridden.
	 */
	protected void begin () {
		startY = this.target.getY();
	}

	protected void update (float percent) {

		float yy;
		// The endpoints are assigned exactly, so a finished move lands on endY with no float
		// rounding from the formula.
		if (percent == 0)
			yy =  startY;
		else if (percent == 1)
			yy = endY;
		else
			yy = startY + (endY - startY) * percent;

		this.target.setY(yy);
	}

	public void reset () {
		super.reset();
	}

	/** Sets the position to move from. If {@link #begin()} is overridden, this method should be called before the action
	 * executes. */
	public void setStartPosition (float startY) {
		this.startY = startY;
	}

	/** Sets the position to move to. */
	public void setPosition (float endY) {
		this.endY = endY;
	}

	public float getY () {
		return endY;
	}

	public void setY (float endY) {
		this.endY = endY;
	}

	public float getStartY () {
		return startY;
	}

	/**
	 * The start y is read from the actor when the action begins, not when it is built here.
	 */
	static public MoveYAction action (float y, float duration, Interpolation interpolation) {
		MoveYAction action = new MoveYAction();
		action.setPosition(y);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

}
