/*
 * Drives the single orthographic camera and the sprite batch used to draw every cricket actor in a
 * fixed back-to-front order. Each frame `updateCamera` advances whichever timed move the `state`
 * field selects (RESET, FOCUS_FIELDS or FOCUS_SCORE). It then pans the camera by the ball's
 * per-frame movement while the ball is in states 4 or 6. `reset`, `focusScore` and `setFocusField`
 * capture the start position and offsets and set `state`; the matching update branch plays the
 * move. The end handlers then call back into the game controller to throw the next ball or stop
 * the game.
 */
package com.pelrorex.big.games.cricket.controllers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.games.cricket.actors.Ball;
import com.pelrorex.big.games.cricket.actors.GameActor;
import com.pelrorex.big.models.UserProfile;

/**
 * Built after every actor exists, because `initActors` reads them all from the game controller's
 * getters.
 */
public class CameraController {

	/**
	 * Various states of camera
	 */
	public static final int REST = 0, RESET = 1, FOCUS_SCORE = 2,
			FOCUS_FIELDS = 3;

	/**
	 * Captured together by `reset` and `focusScore`; the RESET and FOCUS_SCORE branches read them,
	 * so those states must only be entered through those methods.
	 */
	private Vector2 cameraOffset;
	private Vector2 fromPosition;

	public CricketGameScreen gameScreen;
	public OrthographicCamera camera;

	/**
	 * The start limits are the distances the ball must travel before the camera follows it; the
	 * end limits stop the camera centre half a screen short of the world edge.
	 */
	private float verticalStartLimit;
	private float horizontalEndLimit;
	private float verticalEndLimit;
	private float horizontalStartLimit;

	/**
	 * Holds one of the four state constants; `currentTime` is the elapsed seconds of the current
	 * move and is set to zero at the start of each phase.
	 */
	private int state;
	private float currentTime;
	/**
	 * Chosen by the game controller and read once in `resetComplete`: 0 means just throw again,
	 * FOCUS_SCORE means static fielding, and any other value means new random fielding plus the
	 * field sweep.
	 */
	private int changeField;

	private float resetTime;

	/**
	 * Ball position seen on the previous frame, kept up to date on every frame so the follow delta
	 * always covers exactly one frame.
	 */
	private float ballX, ballY;

	private Ball ball;
	private FieldController fieldController;
	private SpriteBatch batch;
	private CricketGameController gameController;
	/**
	 * Animation vars
	 */
	private float leftLimit;
	private float rightLimit;
	private float centerLimit;
	private float currentX;

	/**
	 * Durations in seconds of the three sweep phases.
	 */
	private float left;
	private float right;
	private float center;

	private boolean leftComplete;
	private boolean rightComplete;
	private boolean centerComplete;

	/**
	 * Bodies
	 */
	public GameActor sky;
	public GameActor pavellion, scoreboard, ground, pitch, baller, batsman,
			frontWickets, backWickets;

	public CameraController(CricketGameController gameController,
			FieldController fieldController) {

		this.gameController = gameController;
		gameScreen = gameController.cricketScreen;

		this.fieldController = fieldController;
		camera = new OrthographicCamera();
		camera.setToOrtho(false, gameScreen.gameWidth, gameScreen.gameHeight);
		batch = new SpriteBatch();
		// Starts horizontally centred on x = 0 with the bottom of the view at y = 0;
		// `resetComplete` returns to this same position.
		camera.position.set(0, camera.viewportHeight / 2, 0);
		camera.update();

		// Taken from the screen height, not the width, although it is compared with the ball's x
		// distance.
		horizontalStartLimit = gameScreen.gameHeight * .20f;
		verticalStartLimit = 50f;
		// Example: worldWidth 300 and gameWidth 100 give 100, so the camera centre stays within
		// ±100 and the view never passes ±150.
		horizontalEndLimit = (gameScreen.worldWidth / 2)
				- (gameScreen.gameWidth / 2);
		verticalEndLimit = gameScreen.worldHeight - (gameScreen.gameHeight / 2);
		initActors();

		state = REST;
		currentTime = 0;
		resetTime = 3;
		changeField = 0;
	}

	/**
	 * Only one of the two scoreboards is created by the game controller, so the choice here must
	 * follow the same user-profile flag.
	 */
	private void initActors() {
		sky = gameController.getSky();
		pavellion = gameController.getPavellion();
		scoreboard = !UserProfile.getInstance()
				.isGlobalTargetFunctionalityEnabled() ? gameController
				.getScoreBoardLotteryOnly() : gameController.getScoreBoard();
		ground = gameController.getGround();
		pitch = gameController.getPitch();
		batsman = gameController.getBatsman();
		ball = gameController.getBall();
		frontWickets = gameController.getFrontWickets();
		backWickets = gameController.getBackWickets();
		baller = gameController.getBaller();
	}

	/**
	 * Height is fixed at 80 world units and the width follows the aspect ratio; for example,
	 * 1920×1080 gives a width of about 142.2.
	 */
	public void resize(int width, int height) {
		float ratio = (float) width / (float) height;
		camera.viewportHeight = 8 * 10f;
		camera.viewportWidth = camera.viewportHeight * ratio;
		camera.update();
	}

	/**
	 * Updates camera
	 * 
	 * @param delta
	 */
	public void updateCamera(float delta) {

		/**
		 * Resets the camera to initial position while throw calls
		 */
		if (state == RESET && currentTime < resetTime) {
			// `cameraOffset` equals the start x and the height above gameHeight/2, so at progress
			// 1 the camera sits at x = 0 and y = gameHeight/2.
			float progress = Interpolation.linear.apply(currentTime / resetTime);
			camera.position.x = fromPosition.x - (cameraOffset.x * progress);
			camera.position.y = fromPosition.y - (cameraOffset.y * progress);
			// Moves the fielders back over the same fraction of time, so they arrive together with
			// the camera.
			fieldController.resetFielders(currentTime / resetTime);
			camera.update();
			currentTime += delta;
			if (currentTime >= resetTime) {
				resetComplete();
			}
		}
		/**
		 * Focus on fields
		 */
		if (state == FOCUS_FIELDS) {
			float progress = 0;
			// Three chained sweeps: first by leftLimit, then by rightLimit, then back by
			// centerLimit. Each phase restarts `currentTime` and rebases `currentX` on the
			// position just reached.
			if (!leftComplete) {

				progress = Interpolation.sineOut
						.apply(currentTime / (left + 0));
				camera.position.x = currentX + (leftLimit * progress);
				currentTime += delta;
				if (currentTime >= left) {
					leftComplete = true;
					currentTime = 0;
					currentX = camera.position.x;
				}
			} else {
				if (!rightComplete) {
					progress = Interpolation.sineOut.apply(currentTime / right);
					camera.position.x = currentX + (rightLimit * progress);
					camera.update();
					currentTime += delta;
					if (currentTime >= right) {
						rightComplete = true;
						currentTime = 0;
						currentX = camera.position.x;
						// Stores the actual x after the right sweep, so the centre phase, x =
						// currentX − centerLimit·progress, heads for 0. Progress is computed
						// before the time step and never quite reaches 1, so the last frame snaps
						// x to 0 exactly.
						centerLimit = camera.position.x;
					}
				} else {
					progress = Interpolation.sineOut.apply(currentTime / center);
					camera.position.x = currentX - (centerLimit * progress);
					currentTime += delta;
					if (currentTime >= center) {
						// Forcing zero removes the shortfall left because progress is computed
						// before `currentTime` advances.
						camera.position.x = 0f;
						fieldFocusComplete();
					}
				}
			}

		}
		/**
		 * Focusing on score with zoom in effect
		 */
		if (state == FOCUS_SCORE && currentTime < resetTime) {
			// swingOut overshoots past 1 before settling, so the pan and zoom go briefly beyond
			// their targets.
			float progress = Interpolation.swingOut.apply(currentTime
					/ resetTime);
			camera.position.x = fromPosition.x - (cameraOffset.x * progress);
			camera.position.y = fromPosition.y - (cameraOffset.y * progress);
			fieldController.resetFielders(currentTime / resetTime);
			// Zoom falls from 1 to 0.6 as progress goes to 1, which zooms in on the scoreboard
			// area.
			camera.zoom = 1f - (0f + progress * 0.4f);
			camera.update();
			currentTime += delta;
			if (currentTime >= resetTime) {
				scoreFocused();
			}
		}

		int ballState = ball.getState();
		float ballX = ball.getX();
		float ballY = ball.getY();
		/**
		 * Ball is hit and starts moving
		 */
		if (ballState == 4 || ballState == 6) {

			// Until the ball leaves the area near the pitch, the camera stays still and the else
			// branch only records its position.
			if ((Math.abs(ballX) > horizontalStartLimit)
					|| (ballY > verticalStartLimit)) {

				// Movement since the last frame; the camera shifts by the same amount, so the ball
				// stays at the same place on screen.
				float deltaX = ballX - this.ballX;
				this.ballX = ballX;
				float deltaY = ballY - this.ballY;
				this.ballY = ballY;

				float x = camera.position.x + deltaX;
				float y = camera.position.y + deltaY;

				/**
				 * Moves camera till the end of the boundary
				 */
				if (ballState == 4) {
					// In state 4 the horizontal move is accepted only when it takes the camera
					// further from centre and stays inside the boundary limit.
					if (Math.abs(x) > Math.abs(camera.position.x)
							&& Math.abs(x) < horizontalEndLimit) {
						camera.position.x = x;
					}
					if (y < verticalEndLimit) {
						camera.position.y = y;
					}
				}
				/**
				 * Moves camera back towards the center
				 */
				if (ballState == 6) {
					// In state 6 only moves that bring x closer to centre are accepted, so the
					// camera cannot drift outward again.
					if (Math.abs(x) < Math.abs(camera.position.x)
							&& Math.abs(x) < horizontalEndLimit) {
						camera.position.x = x;
					}
					if (y < verticalEndLimit) {
						camera.position.y = y;
					}
				}

				// These actors get the same deltas as the camera; they are passed into each
				// actor's own update.
				pitch.update(delta, deltaX, deltaY);
				batsman.update(delta, deltaX, deltaY);
				frontWickets.update(delta, deltaX, deltaY);
				backWickets.update(delta, deltaX, deltaY);
			} else {
				this.ballX = ballX;
				this.ballY = ballY;
			}

		} else {
			this.ballX = ballX;
			this.ballY = ballY;
		}
		camera.update();
	}

	/**
	 * Draw game
	 * 
	 * @param delta
	 * @param parentAlpha
	 */
	public void draw(float delta, float parentAlpha) {
		// Painter's order: sky, stands and scoreboard first, then the ground and pitch, with the
		// back wickets last so they cover whatever lies behind them.
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.enableBlending();

		sky.draw(batch, parentAlpha);
		pavellion.draw(batch, parentAlpha);
		scoreboard.draw(batch, parentAlpha);
		ground.draw(batch, parentAlpha);
		pitch.draw(batch, parentAlpha);
		frontWickets.draw(batch, parentAlpha);
		fieldController.drawBackFielder(batch, parentAlpha);
		// Bowler, ball and batsman are left out once play stops, leaving only the scene and
		// fielders during the score focus.
		if (gameController.playing) {
			baller.draw(batch, parentAlpha);
			ball.draw(batch, parentAlpha);
		}
		fieldController.drawFrontFielder(batch, parentAlpha);
		if (gameController.playing) {
			batsman.draw(batch, parentAlpha);
		}
		backWickets.draw(batch, parentAlpha);
		batch.disableBlending();
		batch.end();
	}

	/**
	 * Resets the camera to initial state post ball hit
	 * 
	 * @param newChangedField
	 */
	public void reset(int newChangedField) {
		currentTime = 0;
		// New vectors each time, so the RESET branch interpolates from where the camera was at
		// this call.
		fromPosition = new Vector2();
		fromPosition.x = camera.position.x;
		fromPosition.y = camera.position.y;

		cameraOffset = new Vector2();
		cameraOffset.x = camera.position.x;
		// Target y is half the game height, which puts the bottom of the view at y = 0.
		cameraOffset.y = camera.position.y - (gameScreen.gameHeight / 2);

		// Lets the field controller record fielder offsets before the RESET branch starts calling
		// `resetFielders` with a fraction.
		fieldController.calculateOffset();

		this.changeField = newChangedField;
		state = RESET;
	}

	/**
	 * Initial action while camera is reset
	 */
	public void resetComplete() {
		camera.position.set(0, camera.viewportHeight / 2, 0);
		camera.update();
		batsman.reset();
		backWickets.reset();
		baller.reset();
		ball.reset();

		fieldController.resetFielders();

		batch.disableBlending();
		/**
		 * Checks for the field change after each over
		 */
		switch (changeField) {
		// The game controller passes REST (0) here for ordinary balls.
		case 0:
			state = REST;
			gameController.throwBall();

			break;
		case CameraController.FOCUS_SCORE:
			fieldController.staticFielding();
			state = REST;
			gameController.throwBall();
			break;
		// Reached by RESET (1), which the game controller passes at its field-change ball
		// interval, and by FOCUS_FIELDS.
		default:
			fieldController.randomFielding();
			gameController.showFieldingMessage();
			setFocusField();
		}
		// Cleared so a later reset defaults to a plain throw unless told otherwise.
		changeField = 0;
	}

	/**
	 * Focuses on running over the field
	 */
	private void setFocusField() {
		currentX = camera.position.x;
		// Example: gameWidth 100 gives leftLimit −25 and rightLimit 50, so starting at 0 the
		// camera goes to −25, then to +25, then back to 0.
		leftLimit = (gameScreen.gameWidth / 2) - 75;
		rightLimit = 150 - gameScreen.gameWidth;
		left = 1;
		right = 2;
		center = 1;

		currentTime = 0;
		leftComplete = false;
		rightComplete = false;
		centerComplete = false;

		state = FOCUS_FIELDS;
	}

	/**
	 * Removes field focus state
	 */
	private void fieldFocusComplete() {
		state = REST;
		gameController.throwBall();
	}

	/**
	 * Triggers focus on the score screen
	 */
	public void focusScore() {
		currentTime = 0;
		// Shortens the move to 2 seconds; `resetTime` stays at 2 afterwards.
		resetTime = 2;
		fromPosition = new Vector2();
		fromPosition.x = camera.position.x;
		fromPosition.y = camera.position.y;

		cameraOffset = new Vector2();
		cameraOffset.x = camera.position.x;
		// Ends 32 units higher than the RESET target, bringing the scoreboard into the zoomed
		// view.
		cameraOffset.y = camera.position.y
				- ((gameScreen.gameHeight / 2) + 32);

		state = FOCUS_SCORE;
	}

	/**
	 * Stops the game after score focus
	 */
	public void scoreFocused() {
		// Called once the score focus finishes, so the screen's stop runs only after the camera
		// move.
		gameController.cricketScreen.stopGame();
	}

	public void dispose() {
		batch.dispose();
	}
}
