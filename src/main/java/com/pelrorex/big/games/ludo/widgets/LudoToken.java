/*
 * Animates one player's token along that player's waypoint path, one waypoint per action, and lays
 * it out when it shares a waypoint. Visible parts sit in an inner group that layout shifts and
 * shrinks while the token itself stays at the waypoint's origin. moveForward and close detach the
 * token, then chain steps: each step's finishing action updates index and calls checkSteps, which
 * posts the next step or, on arrival, rejoins a waypoint and reports to the player.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.ludo.animations.MoveXAction;
import com.pelrorex.big.games.ludo.animations.MoveYAction;
import com.pelrorex.big.ui.widgets.label.UILabel;

import java.util.ArrayList;
import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class LudoToken extends Group {

	public static final int BLUE = 1;
	public static final int RED = 2;
	public static final int GREEN = 3;
	public static final int YELLOW = 4;

	/**
	 * Seconds per step; backward steps are ten times faster.
	 */
	private final float forwardDuration;
	private final float backwardDuration;

	/**
	 * Slot points for two tokens sharing a waypoint; for a 40 by 40 waypoint they are (10, 10) and
	 * (30, 10).
	 */
	private List<Vector2> twoPositions;
	/**
	 * Ordered bottom-left, top-right, bottom-right, top-left, so slots 0 and 1 are diagonal.
	 */
	private List<Vector2> fourPositions;

	public LudoGameWorld world;

	public LudoPlayer player;
	public LudoWaypoint waypoint;

	private final Image image;
	private final TokenHighlighter highlighter;
	private final UILabel tokenCountLabel;

	private Group child;

	public final int id;
	/**
	 * Path position; -1 until init places the token on entry 0.
	 */
	public int index;
	/**
	 * LudoWaypoint.addToken treats tokens of a different type as capturable.
	 */
	public int type;
	public int next;
	/**
	 * Where a move stops: index plus steps going forward, 0 going backward.
	 */
	public int target;
	public int movement;
	public final int MOVE_NONE = 0;
	public final int MOVE_FORWARD = 1;
	public final int MOVE_BACKWARD = 2;

	public LudoToken(LudoGameWorld world, LudoPlayer player, int id) {
		setName("LudoToken");

		this.world = world;
		this.player = player;
		this.id = id;

		this.index = -1;
		this.movement = MOVE_NONE;
		forwardDuration = 0.1f;
		backwardDuration = 0.01f;

		setSize(world.tokenWidth, world.tokenHeight);

		child = new Group();
		child.setSize(world.tokenWidth, world.tokenHeight);
		// Bottom-center origin keeps the body's base on its slot point when it is shrunk to 0.6.
		child.setOrigin(world.tokenWidth / 2, 0f);
		child.setPosition(0f, 0f);
		addActor(child);

		highlighter = new TokenHighlighter();
		highlighter.setPosition(
				(getWidth() - highlighter.getWidth()) / 2f,
				(getHeight() * 0.26f) - (highlighter.getHeight() / 2f)
		);
		child.addActor(highlighter);

		image = new Image();
		image.setSize(world.tokenWidth, world.tokenHeight);
		child.addActor(image);

		tokenCountLabel = new UILabel("4", world.tokenCountStyle);
		tokenCountLabel.setAlignment(Align.center);
		tokenCountLabel.setSize(world.tokenCountSize, world.tokenCountSize);
		tokenCountLabel.setPosition(
				(getWidth() - tokenCountLabel.getWidth()) / 2f,
				getHeight() - tokenCountLabel.getHeight()
		);
		child.addActor(tokenCountLabel);

		this.twoPositions = new ArrayList<Vector2>();
		this.fourPositions = new ArrayList<Vector2>();

		float width = world.waypointWidth;
		float height = world.waypointHeight;

		twoPositions.add(new Vector2(1f * width / 4f, height / 4f));
		twoPositions.add(new Vector2(3f * width / 4f, height / 4f));

		fourPositions.add(new Vector2(width / 4f, 0f));
		fourPositions.add(new Vector2(3f * width / 4f, height / 2f));
		fourPositions.add(new Vector2(3f * width / 4f, 0f));
		fourPositions.add(new Vector2(width / 4f, height / 2f));
	}

	/**
	 * Leaves the start waypoint's layout unchanged; addToken also sets the waypoint field.
	 */
	public void init() {
		clearActions();

		LudoWaypoint waypoint = player.getPath().get(0);
		waypoint.addToken(this);

		this.index = 0;
		this.next = -1;
		this.target = -1;
		this.tokenCountLabel.setVisible(false);
	}

	public void setDrawable(Drawable drawable) {
		image.setDrawable(drawable);
	}

	public void reset() {
		clearActions();
		setScale(1f, 1f);
		init();
	}

	/**
	 * Centers the body horizontally on slot point x with its base at y: for x 30 and width 40 the
	 * left edge goes to 10.
	 */
	private void updateChildPosition(float x, float y, boolean animated) {
		child.clearActions();
		if(animated) {
			child.addAction(parallel(
					moveTo(x - child.getWidth() / 2f, y, 0.1f),
					scaleTo(0.6f, 0.6f, 0.1f)
			));
		} else {
			child.setPosition(x - getWidth() / 2f, y);
			child.setScale(0.6f);
		}
	}

	/**
	 * clearActions first stops any running step so it cannot override this placement; index must
	 * be 0 or 1.
	 */
	public void updatePositionWhenTwo(LudoWaypoint waypoint, int index, boolean animated) {
		clearActions();
		Vector2 pos = twoPositions.get(index);
		if(animated) {
			addAction(moveTo(waypoint.getX(), waypoint.getY(), 0.1f));
			updateChildPosition(pos.x, pos.y, true);
		} else {
			setPosition(waypoint.getX(), waypoint.getY());
			updateChildPosition(pos.x, pos.y, false);
		}
	}

	public void updatePositionWhenFour(LudoWaypoint waypoint, int index, boolean animated) {
		clearActions();
		Vector2 pos = fourPositions.get(index);
		if(animated) {
			addAction(moveTo(waypoint.getX(), waypoint.getY(), 0.1f));
			updateChildPosition(pos.x, pos.y, true);
		} else {
			setPosition(waypoint.getX(), waypoint.getY());
			updateChildPosition(pos.x, pos.y, false);
		}
	}

	public void resetChild(LudoWaypoint waypoint, boolean animated) {
		clearActions();
		child.clearActions();
		if(animated) {
			addAction(moveTo(waypoint.getX(), waypoint.getY(), 0.1f));
			child.addAction(parallel(
					moveTo(0f, 0f, 0.1f),
					scaleTo(1f, 1f, 0.1f)
			));
		} else {
			setPosition(waypoint.getX(), waypoint.getY());
			child.setPosition(0f, 0f);
			child.setScale(1f);
		}
	}

	public void updateTokenCount(int tokenCount) {
		tokenCountLabel.setText(tokenCount);
	}

	public void showTokenCount(boolean visible) {
		tokenCountLabel.setVisible(visible);
	}

	/**
	 * Steps below 1 do nothing; no path bound is checked here, canMove gives that test. For index
	 * 10 and 4 steps, target 14 is reached by four chained steps.
	 */
	public void moveForward(int steps) {
		if (steps < 1) {
			return;
		}

		LudoWaypoint waypoint = this.waypoint;

		// Leaving first lets the remaining tokens spread back out and returns this body to full
		// size.
		if(waypoint != null) {
			waypoint.removeToken(this);
			resetChild(waypoint, true);

			waypoint.updateTokensPosition(true);
			world.tokenGroup.sortTokens();
		}

		showTokenCount(false);

		target = index + steps;
		movement = MOVE_FORWARD;

		world.tokenGroup.bringToTop(this);

		stepForward();
	}

	/**
	 * Flashes the player's color on the waypoint being left, then moves toward index + 1 with
	 * linear x and swingOut y, so the token overshoots vertically, while scale pulses to 1.1 and
	 * back.
	 */
	private void stepForward() {
		player.stopHighlighting();
		world.screen.playSound(world.screen.jumpSound);

		clearActions();

		LudoWaypoint waypoint = player.getPath().get(index);
		waypoint.showMotion(player.tokenColor);

		next = index + 1;

		waypoint = player.getPath().get(next);

		// move towards the next index
		float x = waypoint.getX() + world.tokenXOffset;
		float y = waypoint.getY() + world.tokenYOffset;

		addAction(sequence(
				parallel(
						MoveXAction.action(x, forwardDuration, Interpolation.linear),
						MoveYAction.action(y, forwardDuration, Interpolation.swingOut),
						sequence(
								scaleTo(1.1f, 1.1f, forwardDuration * 0.6f),
								scaleTo(1f, 1f, forwardDuration * 0.4f)
						)
				),
				run(() -> {
					// index advances only when the animation ends, so mid-step it still names the
					// waypoint being left.
					index = next;
					checkSteps();
				})
		));
	}

	/**
	 * Sends the token back to path start, drawn beneath the others; a token at index 0 or not yet
	 * placed is left alone.
	 */
	public void close() {
		if(index <= 0) {
			return;
		}

		target = 0;

		LudoWaypoint waypoint = this.waypoint;
		if(waypoint != null) {
			waypoint.removeToken(this);
			resetChild(waypoint, true);

			waypoint.updateTokensPosition(true);
			world.tokenGroup.sortTokens();
		}

		showTokenCount(false);
		world.tokenGroup.sendToBack(this);
		movement = MOVE_BACKWARD;
		stepBackward();
	}

	private void stepBackward() {
		player.stopHighlighting();

		clearActions();

		next = index - 1;

		LudoWaypoint waypoint = player.getPath().get(next);

		// move towards the next index
		float x = waypoint.getX() + world.tokenXOffset;
		float y = waypoint.getY() + world.tokenYOffset;

		addAction(sequence(
				moveTo(x, y, backwardDuration),
				run(() -> {
					index = next;
					checkSteps();
				})
		));
	}

	/**
	 * Forward arrival reports to player.onMoveCompleted with code 2 and the tokens addToken
	 * returned if there are any, else with 3 at index 56 and 1 elsewhere.
	 */
	private void checkSteps() {
		if(movement == MOVE_FORWARD) {
			if(index == target) {
				List<LudoToken> closableTokens = player.getPath().get(index).addToken(this);
				if(closableTokens.size() == 0) {
					if(index == 56) {
						player.onMoveCompleted(this, 3, null);
					} else {
						player.onMoveCompleted(this, 1, null);
					}
				} else {
					player.onMoveCompleted(this, 2, closableTokens);
				}
				// waypoint is the field addToken just set, the arrival waypoint.
				waypoint.updateTokensPosition(true);
				world.tokenGroup.sortTokens();
				movement = MOVE_NONE;
			} else if(index < target) {
				// Posted rather than called, since the finishing action's sequence is still
				// running.
				world.screen.post(this::stepForward);
			}
		} else if(movement == MOVE_BACKWARD) {
			if(index == 0) {
				player.getPath().get(0).addToken(this);
				waypoint.updateTokensPosition(true);
				world.tokenGroup.sortTokens();
				movement = MOVE_NONE;
			} else if(index > target) {
				world.screen.post(this::stepBackward);
			}
		}
	}

	public void startHighlighting() {
		highlighter.setVisible(true);
	}

	public void stopHighlighting() {
		highlighter.setVisible(false);
	}

	/**
	 * Sort key that LudoTokenGroup uses for draw order.
	 */
	public float getChildY() {
		return getY() + child.getY();
	}

	/**
	 * From index 50, 6 steps pass and 7 do not.
	 */
	public boolean canMove(int steps) {
		return index + steps < 57;
	}

	/**
	 * Jumps without animation, re-laying out the old and new waypoints; after addToken,
	 * this.waypoint is the new one.
	 */
	public void setIndex(int index) {
		LudoWaypoint waypoint = this.waypoint;
		if(waypoint != null) {
			waypoint.removeToken(this);
			waypoint.updateTokensPosition(false);
		}

		this.index = index;
		player.getPath().get(index).addToken(this);
		this.waypoint.updateTokensPosition(false);
	}

	/**
	 * Squashed to 70 percent height; its image turns 30 degrees every 0.2 seconds, 150 degrees per
	 * second, without end.
	 */
	private class TokenHighlighter extends Group {

		Image highlightImage;

		public TokenHighlighter() {
			setSize(world.highlightSize, world.highlightSize);
			setOrigin(getWidth() / 2f, getHeight() / 2f);
			setScaleY(0.7f);

			highlightImage = new Image(world.highlightRegion);
			highlightImage.setSize(world.highlightSize, world.highlightSize);
			highlightImage.setOrigin(highlightImage.getWidth() / 2f, highlightImage.getHeight() / 2f);

			highlightImage.addAction(forever(
					Actions.rotateBy(-30f, 0.2f, Interpolation.linear)
			));

			addActor(highlightImage);
		}
	}
}
