/*
 * Runs the turn flow and ball potting for one pool match. setTurn or resumeTurn compare a player
 * id with the local player's id to decide whose turn it is, reset the cue, spin and per-ball hit
 * counters, and set moveState. update is called with whether balls are moving: it moves
 * MOVE_SHOT_FIRED to MOVE_READY when they stop, and sends the move when MOVE_READY meets movement.
 * Balls entering a pocket go through ballInPocket into turnPottedBalls and a short pocket
 * animation. addPottedBall queues balls in tempPottedBalls, which update releases one at a time
 * onto the pot spot and records in totalPottedBalls; work on bodies and lists is posted to the
 * render thread with Gdx.app.postRunnable.
 */
package com.pelrorex.big.games.poolgame.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.world.PoolPlayer;
import com.pelrorex.big.games.poolgame.world.PoolWorld;
import com.pelrorex.big.games.poolgame.world.objects.PoolBall;
import com.pelrorex.big.games.poolgame.world.objects.PoolPocket;
import com.pelrorex.big.utils.TextDataPool;

import java.util.ArrayList;
import java.util.List;

public class PoolGameController {

	private PoolWorld poolWorld;

	/**
	 * Balls pocketed during the current turn, in the order their runnables ran; the list is
	 * cleared on each turn change and when a move string is built.
	 */
	public List<PoolBall> turnPottedBalls;
	/**
	 * FIFO queue of balls waiting to roll onto the pot spot; update releases its head every
	 * totalTime seconds.
	 */
	public List<PoolBall> tempPottedBalls;
	/**
	 * Every non-cue ball already placed on the pot spot; addPottedBall skips balls found here, so
	 * none is queued twice.
	 */
	public List<PoolBall> totalPottedBalls;

	public PoolPlayer myPlayer;
	public PoolPlayer opponentPlayer;

	public boolean firstMove;

	private boolean myTurn;

	/**
	 * Turn-level part of potNumber, reset to 1 on each turn, so a ball entering pocket index 3
	 * gets potNumber 1*10+3 = 13.
	 */
	private int potIndex;

	/**
	 * Current step of the shot cycle, one of the constants below: setTurn and resumeTurn give
	 * MOVE_AWAIT to the local player and MOVE_DENIED otherwise; MOVE_SHOT_FIRED arrives through
	 * setMoveState, and update then turns it into MOVE_READY and, after sending, back to
	 * MOVE_DENIED.
	 */
	private int moveState;
	public static final int MOVE_DENIED = -1;
	public static final int MOVE_READY = 2;
	public static final int MOVE_SHOT_FIRED = 1;
	public static final int MOVE_AWAIT = 0;
	public static final int SEND_MOVE = 3;

	/**
	 * currentTime accumulates frame deltas while tempPottedBalls is non-empty; totalTime, 0.6 s,
	 * is the gap between releasing two queued balls.
	 */
	private float currentTime, totalTime;

	public PoolGameController(PoolWorld poolWorld, PoolPlayer myPlayer, PoolPlayer opponentPlayer) {
		this.poolWorld = poolWorld;
		this.turnPottedBalls = new ArrayList<PoolBall>();
		this.tempPottedBalls = new ArrayList<PoolBall>();
		this.totalPottedBalls = new ArrayList<PoolBall>();
		this.myPlayer = myPlayer;
		this.opponentPlayer = opponentPlayer;

		this.firstMove = true;

		this.myTurn = false;

		// No shot is allowed until setTurn or resumeTurn has run.
		this.moveState = MOVE_DENIED;

		this.currentTime = 0;
		this.totalTime = 0.6f;
	}

	public boolean isMyTurn() {
		return myTurn;
	}

	/**
	 * Starts a fresh turn; turn is the id of the player to move and must not be null, since equals
	 * is called on it. Only the local side's turn plays the sound, vibrates for 500 ms and lights
	 * the spin button; showMsg controls only the banner.
	 */
	public void setTurn(String turn, boolean showMsg) {
		myTurn = turn.equals(myPlayer.getId());
		poolWorld.poolCueController.reset();
		poolWorld.cueBall.resetFakeBall();
		for (PoolBall ball : poolWorld.poolBalls.values()) {
			ball.resetHits();
		}
		if (myTurn) {
			poolWorld.gameScreen.scaleMyTimer(true);
			poolWorld.gameScreen.scaleOpponentTimer(false);
			poolWorld.gameScreen.myTimer.startTimer();
			poolWorld.gameScreen.opponentTimer.resetTimer();
			poolWorld.spinBall.spinButton.setColor(Color.WHITE);
			poolWorld.poolCueController.setSetOwnBallType(myPlayer.getOwnBallType(), myPlayer.getPottedBallsCount());
			poolWorld.gameScreen.playSound(poolWorld.warpController.yourTurnSound, 1f);
			Gdx.input.vibrate(500);
			if (showMsg)
				poolWorld.gameScreen.showMessage(true, 1, TextDataPool.getInstance().getLocalizedString("yourTurn_GSEP", "Your Turn"), 1.0f);
		} else {
			poolWorld.gameScreen.scaleMyTimer(false);
			poolWorld.gameScreen.scaleOpponentTimer(true);
			poolWorld.gameScreen.opponentTimer.startTimer();
			poolWorld.gameScreen.myTimer.resetTimer();
			poolWorld.spinBall.spinButton.setColor(Color.DARK_GRAY);
			poolWorld.poolCueController.setSetOwnBallType(opponentPlayer.getOwnBallType(), opponentPlayer.getPottedBallsCount());
			if (showMsg)
				poolWorld.gameScreen.showMessage(true, 1, TextDataPool.getInstance().getLocalizedString("opponentTurn_GSEP", "Opponent's Turn"), 1.0f);
		}
		poolWorld.gameScreen.updateNameLabel(true, myTurn);
		// The new turn starts with no potted balls, so pots from the previous turn are not sent
		// again.
		turnPottedBalls.clear();
		potIndex = 1;
		poolWorld.poolCueController.showCueOnTurn(true, myTurn, poolWorld.cueStick.getRotation());
		poolWorld.shotPowerImage.reset();
		poolWorld.spinBall.reset();
		poolWorld.poolCueController.cueState = 0;
		moveState = myTurn ? MOVE_AWAIT : MOVE_DENIED;
	}

	/**
	 * Rebuilds a turn after reconnecting; timeElapsed is handed to the active side's resumeTimer.
	 * When that returns false, neither timer is enlarged, the cue is hidden and the owned ball
	 * type is set to -1 with a count of 0, yet moveState below still follows myTurn.
	 */
	public void resumeTurn(String turn, long timeElapsed) {
		poolWorld.poolCueController.reset();
		poolWorld.cueBall.resetFakeBall();
		myTurn = turn.equals(myPlayer.getId());
		for (PoolBall ball : poolWorld.poolBalls.values()) {
			ball.resetHits();
		}
		if (myTurn) {
			poolWorld.gameScreen.opponentTimer.resetTimer();
			if (poolWorld.gameScreen.myTimer.resumeTimer(timeElapsed)) {
				poolWorld.gameScreen.scaleMyTimer(true);
				poolWorld.gameScreen.scaleOpponentTimer(false);
				poolWorld.poolCueController.showCueOnTurn(true, true, poolWorld.cueStick.getRotation());
				poolWorld.spinBall.spinButton.setColor(Color.WHITE);
				poolWorld.poolCueController.setSetOwnBallType(myPlayer.getOwnBallType(), myPlayer.getPottedBallsCount());
				poolWorld.gameScreen.playSound(poolWorld.warpController.yourTurnSound, 0.5f);
				Gdx.input.vibrate(500);
				poolWorld.gameScreen.updateNameLabel(true, true);
				poolWorld.gameScreen.showMessage(true, 1, TextDataPool.getInstance().getLocalizedString("yourTurn_GSEP", "Your Turn"), 1.0f);
			} else {
				poolWorld.gameScreen.scaleMyTimer(false);
				poolWorld.gameScreen.scaleOpponentTimer(false);
				Logger.error("resumeTurn", "false");
				poolWorld.poolCueController.showCue(false, poolWorld.cueStick.getRotation());
				poolWorld.spinBall.spinButton.setColor(Color.DARK_GRAY);
				poolWorld.poolCueController.setSetOwnBallType(-1, 0);
				poolWorld.gameScreen.updateNameLabel(false, false);
			}
		} else {
			poolWorld.gameScreen.myTimer.resetTimer();
			if (poolWorld.gameScreen.opponentTimer.resumeTimer(timeElapsed)) {
				poolWorld.gameScreen.scaleMyTimer(false);
				poolWorld.gameScreen.scaleOpponentTimer(true);
				poolWorld.poolCueController.showCueOnTurn(true, false, poolWorld.cueStick.getRotation());
				poolWorld.spinBall.spinButton.setColor(Color.DARK_GRAY);
				poolWorld.poolCueController.setSetOwnBallType(opponentPlayer.getOwnBallType(), opponentPlayer.getPottedBallsCount());
				poolWorld.gameScreen.updateNameLabel(true, false);
				poolWorld.gameScreen.showMessage(true, 1, TextDataPool.getInstance().getLocalizedString("opponentTurn_GSEP", "Opponent's Turn"), 1.0f);
			} else {
				poolWorld.gameScreen.scaleMyTimer(false);
				poolWorld.gameScreen.scaleOpponentTimer(false);
				Logger.error("showCue", "false");
				poolWorld.poolCueController.showCue(false, poolWorld.cueStick.getRotation());
				poolWorld.spinBall.spinButton.setColor(Color.DARK_GRAY);
				poolWorld.poolCueController.setSetOwnBallType(-1, 0);
				poolWorld.gameScreen.updateNameLabel(false, false);
			}
		}
		turnPottedBalls.clear();
		potIndex = 1;
		poolWorld.shotPowerImage.reset();
		poolWorld.spinBall.reset();
		poolWorld.poolCueController.cueState = 0;
		moveState = myTurn ? MOVE_AWAIT : MOVE_DENIED;
	}

	/**
	 * The two state checks cannot both fire in one call, because the first needs no movement and
	 * the second needs movement. The queue part releases the head of tempPottedBalls once
	 * currentTime reaches totalTime; at a delta of 0.016 that takes 38 frames, since 37 frames
	 * give only 0.592.
	 */
	public void update(boolean ballInMovement, float delta) {
		if (moveState == MOVE_SHOT_FIRED && !ballInMovement) {
			moveState = MOVE_READY;
		}

		if (moveState == MOVE_READY && ballInMovement) {
			sendMove();
			moveState = MOVE_DENIED;
		}

		if (tempPottedBalls.size() > 0) {
			currentTime = currentTime + delta;
			if (currentTime >= totalTime) {
				if (tempPottedBalls.size() > 0) {
					PoolBall poolBall = tempPottedBalls.get(0);
					potBall(poolBall);
					// Removing the head after potBall keeps arrival order; currentTime then
					// restarts for the next ball.
					tempPottedBalls.remove(poolBall);
				}
				currentTime = 0f;
			}
		}
	}

	public void setMoveState(int moveState) {
		this.moveState = moveState;
	}

	/**
	 * The potIndex parameter is the pocket index, not the field. Clearing notPotted at once makes
	 * a second report for the same ball do nothing, and the list add and animation run later on
	 * the render thread.
	 */
	public void ballInPocket(final PoolBall poolBall, final int potIndex, final PoolPocket pocket) {
		if (poolBall.notPotted) {
			poolBall.notPotted = false;
			poolBall.potNumber = this.potIndex * 10 + potIndex;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					poolBall.notPotted = false;
					turnPottedBalls.add(poolBall);
					startPocketAnimation(poolBall, pocket);
				}
			});
		}
	}

	/**
	 * Sends the ball straight at the pocket centre with gravity off. Speed is distance / 0.15, so
	 * at constant velocity the trip takes about 0.15 s: a ball 0.3 units away moves at 2 units per
	 * second.
	 */
	private void startPocketAnimation(PoolBall poolBall, PoolPocket pocket) {
		poolBall.disableTableCollision();
		Vector2 ballPos = new Vector2(poolBall.position.x, poolBall.position.y);
		Vector2 pocketPos = new Vector2(pocket.body.getPosition());
		float power = ballPos.dst(pocketPos) / 0.15f;
		Vector2 velocity = new Vector2(pocketPos).sub(ballPos).nor().scl(power);
		poolBall.body.setGravityScale(0);
		poolWorld.gameScreen.playSound(poolWorld.warpController.pocketSound, 0.8f);
		poolBall.body.setLinearVelocity(velocity);
		poolBall.startPottingBall();
	}

	/**
	 * Runs on the render thread and sends only during the local player's turn. The move is enabled
	 * only when wrongBallHit and blackHit are both false and hitCounts is positive; the result
	 * becomes the leading flag of the move string.
	 */
	private void sendMove() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (isMyTurn()) {
					boolean enableMove = (!poolWorld.cueBall.wrongBallHit && !poolWorld.cueBall.blackHit && poolWorld.cueBall.hitCounts > 0);
					// With an owned ball type, potting any ball also needs the 8-ball
					// rule.
					if (enableMove && myPlayer.isOwnsBall() && turnPottedBalls.size() > 0)
						enableMove = isValidMove();
					poolWorld.warpController.sendMove(buildMoveDataString(enableMove, turnPottedBalls));
					turnPottedBalls.clear();
				}
			}
		});
	}

	/**
	 * With the 8-ball off the table, the move stands only if the player already has 7 potted balls
	 * and the first ball potted this turn is the 8: 7 potted with the 8 first gives true, while 6
	 * potted gives false. With the 8-ball still on the table the result is true. turnPottedBalls
	 * must be non-empty, which sendMove checks before calling.
	 */
	private boolean isValidMove() {
		boolean validMove = true;
		if (!poolWorld.getBall(8).notPotted) {
			if (myPlayer.getPottedBallsCount() == 7) {
				validMove = (turnPottedBalls.get(0).userValue == 8);
			} else {
				validMove = false;
			}
		}
		return validMove;
	}

	/**
	 * Drops a queued ball onto the pot spot with gravity on, no bounce and a push of 2 along x,
	 * then wakes every collected ball. The notPotted check skips a ball whose flag has been set
	 * again by the time the runnable runs; the cue ball is shown but not added to
	 * totalPottedBalls.
	 */
	private void potBall(final PoolBall poolBall) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (!poolBall.notPotted) {
					if (poolBall.userValue != PoolConstants.VALUE_CUE)
						totalPottedBalls.add(poolBall);
					poolBall.renderBall = true;
					poolBall.bodyFixture.setRestitution(0f);
					poolBall.body.setGravityScale(1.0f);
					poolBall.resetTransform(new Vector2(poolWorld.potSpot.potX, poolWorld.potSpot.potY), poolBall.rotation, poolBall.body.getAngle());
					poolBall.body.setLinearVelocity(new Vector2(2.0f, 0f));
					poolBall.ballInMovement = true;
					poolBall.hasMovement = false;
					poolWorld.gameScreen.playSound(poolWorld.warpController.runnerSound, 0.8f);
					activatePottedBalls();
				}
			}
		});
	}

	/**
	 * Parks the ball at y = 40 with gravity and velocity zeroed and rendering off, then queues it;
	 * a ball already queued or already collected is ignored. currentTime is reset only when the
	 * queue was empty, so a ball added mid-countdown does not delay the one ahead of it.
	 */
	public void addPottedBall(PoolBall poolBall, boolean ballInMovement) {
		if (!tempPottedBalls.contains(poolBall) && !totalPottedBalls.contains(poolBall)) {
			if (tempPottedBalls.size() == 0)
				currentTime = 0f;
			poolBall.hasMovement = ballInMovement;
			poolBall.body.setGravityScale(0);
			poolBall.body.setAngularVelocity(0);
			poolBall.body.setLinearVelocity(Vector2.Zero);
			poolBall.resetTransform(new Vector2(poolBall.position.x, 40f), poolBall.rotation, poolBall.body.getAngle());
			poolBall.renderBall = false;
			poolBall.notPotted = false;
			tempPottedBalls.add(poolBall);
		}
	}

	/**
	 * Restores collected balls without animation, stacking them one unit apart upward from the
	 * bottom of the pot spot: the third ball (i = 2) goes to bottomY + 2. Unlike addPottedBall,
	 * nothing here checks whether a ball is already in totalPottedBalls.
	 */
	public void setPottedBalls(List<PoolBall> ballsList) {
		Vector2 pos = new Vector2(poolWorld.potSpot.bottomX, 0f);
		for (int i = 0; i < ballsList.size(); i++) {
			pos.y = poolWorld.potSpot.bottomY + i * 1.0f;
			PoolBall poolBall = ballsList.get(i);
			poolBall.resetTransform(pos, poolBall.rotation, poolBall.body.getAngle());
			poolBall.renderBall = true;
			poolBall.body.setLinearVelocity(Vector2.Zero);
			poolBall.body.setAngularVelocity(0);
			poolBall.body.setGravityScale(1.0f);
			poolBall.bodyFixture.setRestitution(0f);
			if (poolBall.userValue != PoolConstants.VALUE_CUE)
				totalPottedBalls.add(poolBall);
		}
	}

	/**
	 * Sleeping Box2D bodies are not simulated until woken, so waking all collected balls lets them
	 * react to a newly landed ball.
	 */
	public void activatePottedBalls() {
		for (PoolBall poolBall : totalPottedBalls) {
			poolBall.body.setAwake(true);
		}
	}

	/**
	 * Writes a leading validity flag, then "|" plus the data of every ball still on the table,
	 * then the same for this turn's potted balls; a valid shot over balls A and B gives
	 * "1|A-data|B-data". The passed list is cleared, and sendMove passes the turnPottedBalls
	 * field.
	 */
	public String buildMoveDataString(boolean validMove, List<PoolBall> turnPottedBalls) {
		List<PoolBall> movedBalls = new ArrayList<PoolBall>();
		for (PoolBall poolBall : poolWorld.poolBalls.values()) {
			if (poolBall.notPotted)
				movedBalls.add(poolBall);
		}
		int potCount = turnPottedBalls.size() > 0 ? 1 : 0;
		movedBalls.addAll(turnPottedBalls);
		turnPottedBalls.clear();
		String moveData = "";
		// Set to 1 when any listed ball has bumperHits above zero; like potCount it serves only as
		// a flag.
		int bumpCount = 0;
		for (PoolBall poolBall : movedBalls) {
			if (poolBall.bumperHits > 0)
				bumpCount = 1;
			moveData += "|" + poolBall.getBallDataString();
		}
		// a shot with no cushion hit and no potted ball is not valid
		if (bumpCount == 0 && potCount == 0)
			validMove = false;
		moveData = (validMove ? "1" : "0") + moveData;
		return moveData;
	}

}
