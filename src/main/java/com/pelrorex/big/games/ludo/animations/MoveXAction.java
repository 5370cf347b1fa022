package com.pelrorex.big.games.ludo.animations;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/** Moves an actor's x coordinate from its current value to a specific value. */
public class MoveXAction extends TemporalAction {

	private float startX;
	private float endX;

	public MoveXAction() {

	}

	/**
	 * This captures the actor's current x and overwrites any value passed to setStartPosition,
	 * unless begin is overridden.
	 */
	protected void begin () {
		startX = this.target.getX();
	}

	protected void update (float percent) {

		float xx;

		// The endpoints are assigned exactly, so a finished move lands on endX with no float
		// rounding from the formula.
		if (percent == 0)
			xx =  startX;
		else if (percent == 1)
			xx = endX;
		else
			xx = startX + (endX - startX) * percent;

		this.target.setX(xx);
	}

	public void reset () {
		super.reset();
	}

	/** Sets the position to move from. If {@link #begin()} is overridden, this method should be called before the action
	 * executes. */
	public void setStartPosition (float startX) {
		this.startX = startX;
	}

	/** Sets the position to move to. */
	public void setPosition (float endX) {
		this.endX = endX;
	}

	public float getX () {
		return endX;
	}

	public void setX (float endX) {
		this.endX = endX;
	}

	public float getStartX () {
		return startX;
	}

	/**
	 * The start x is read from the actor when the action begins, not when it is built here.
	 */
	static public MoveXAction action (float x, float duration, Interpolation interpolation) {
		MoveXAction action = new MoveXAction();
		action.setPosition(x);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

}
