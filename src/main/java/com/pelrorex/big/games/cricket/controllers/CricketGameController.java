/*
 * Owns the game state of the cricket round: it creates every actor, the field and camera
 * controllers, and the boundary outline. Each frame it forwards `update` and `render` to them.
 * When a ball finishes, one of the `resetCamera…` methods refreshes the scoreboard and fireworks
 * and raises difficulty at each new hundred. It then either stops the game or asks the camera to
 * reset, and the camera calls `throwBall` back to start the next delivery. Bowling speed limits
 * and fielder speed are static fields on other classes, so changes made here carry over to later
 * balls.
 */
package com.pelrorex.big.games.cricket.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.pelrorex.big.games.cricket.CricketData;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.games.cricket.actors.BackWickets;
import com.pelrorex.big.games.cricket.actors.Ball;
import com.pelrorex.big.games.cricket.actors.Baller;
import com.pelrorex.big.games.cricket.actors.Batsman;
import com.pelrorex.big.games.cricket.actors.CricketScoreBoard;
import com.pelrorex.big.games.cricket.actors.CricketScoreBoardLotteryOnly;
import com.pelrorex.big.games.cricket.actors.Fielder;
import com.pelrorex.big.games.cricket.actors.FrontWickets;
import com.pelrorex.big.games.cricket.actors.Ground;
import com.pelrorex.big.games.cricket.actors.Pavellion;
import com.pelrorex.big.games.cricket.actors.Pitch;
import com.pelrorex.big.games.cricket.actors.Sky;
import com.pelrorex.big.games.cricket.helpers.RanGen;
import com.pelrorex.big.games.cricket.paths.BallingPath;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.InitialValue;

import java.util.ArrayList;
import java.util.List;

public class CricketGameController {

	public CricketGameScreen cricketScreen;
	private CricketData cricketData;
	private InitialValue initialValue;
	/**
	 * For rendering the screen
	 */
	private CameraController cameraController;
	private FieldController fieldController;

	/**
	 * Static, so each new controller replaces the outline shared by all instances.
	 */
	private static List<Vector2> vertices;
	/**
	 * Scene 2D Instances
	 */
	private Sky sky;
	private Pavellion pavellion;
	private CricketScoreBoard scoreBoard;
	private CricketScoreBoardLotteryOnly scoreBoardLotteryOnly;
	private Ground ground;
	private Pitch pitch;
	private Batsman batsman;
	private Ball ball;
	private Baller baller;
	private FrontWickets frontWickets;
	private BackWickets backWickets;
	private List<Fielder> fielders;

	private RanGen ranGen;
	private int hundredCounts;
	private int fiftyCounts;
	/**
	 * The `playing` flag gates the ball, bowler and batsman updates and drawing; `stopGame` is the
	 * only code that sets it false.
	 */
	public boolean isChangeRefreshLogic;
	private boolean hardFielding;
	public boolean playing, isGlobalTargetFeatureEnable = true;
	public int contestType;
	public String lifeUsed;

	/**
	 * @param cricketScreen
	 * @param cricketData
	 */
	public CricketGameController(CricketGameScreen cricketScreen,
			CricketData cricketData) {
		this.cricketScreen = cricketScreen;
		this.cricketData = cricketData;
		this.initialValue = cricketScreen.initialValue;

		// Static limits are set again for every new game, undoing any speed-ups from earlier
		// rounds.
		BallingPath.minSpeed = 25f;
		BallingPath.maxSpeed = 35f;

		hardFielding = false;
		playing = true;
		isGlobalTargetFeatureEnable = UserProfile.getInstance()
				.isGlobalTargetFunctionalityEnabled();
		contestType = contestType;
		// The life count is kept only in encrypted text form; every read decrypts it and parses it
		// as an int.
		lifeUsed = GameUtils.encrypt(initialValue.getZero() + "");
		fielders = new ArrayList<Fielder>();
		addGameObjects();
		ranGen = RanGen.instance();
		setBoundaryLimits();
	}

	/**
	 * Order matters: the field controller needs the ball and fielder list, the batsman needs the
	 * field controller, and the camera controller must come last because it reads every actor.
	 */
	private void addGameObjects() {
		GameAssets gameAssets = cricketScreen.gameAssets;
		sky = new Sky(cricketScreen, gameAssets.findTexture("sky_bg"),
				gameAssets.findRegion("nature"));
		pavellion = new Pavellion(cricketScreen, this);
		if (isGlobalTargetFeatureEnable) {
			scoreBoard = new CricketScoreBoard(cricketScreen, 0);
		} else {
			scoreBoardLotteryOnly = new CricketScoreBoardLotteryOnly(
					cricketScreen, 0);
		}
		ground = new Ground(cricketScreen, gameAssets.findRegion("ground"));
		pitch = new Pitch(cricketScreen, gameAssets.findRegion("pitch"));

		ball = new Ball(cricketScreen, this);
		frontWickets = new FrontWickets(cricketScreen);
		backWickets = new BackWickets(cricketScreen);

		// Receives the same list instance held here, so `getFielders` sees the fielders it fills
		// in.
		fieldController = new FieldController(cricketScreen, ball, fielders,
				this);
		baller = new Baller(cricketScreen, ball);
		batsman = new Batsman(cricketScreen, ball, fieldController, this);

		// The scoreboard gets the camera's instance, so it shares the zoom and pan made by the
		// score focus.
		cameraController = new CameraController(this, fieldController);
		if (isGlobalTargetFeatureEnable) {
			scoreBoard.setCamera(cameraController.camera);
		} else {
			scoreBoardLotteryOnly.setCamera(cameraController.camera);
		}

	}

	public void resize(int width, int height) {
		cameraController.resize(width, height);
	}

	/**
	 * Actors update before the camera, so the camera follows the ball's newest position within the
	 * same frame.
	 */
	public void update(float dt) {
		sky.update(dt);
		pavellion.update(dt);
		if (isGlobalTargetFeatureEnable) {
			scoreBoard.update(dt);
		} else {
			scoreBoardLotteryOnly.update(dt);
		}
		ground.update(dt);
		pitch.update(dt);
		if (playing) {
			ball.update(dt);
		}
		frontWickets.update(dt);
		backWickets.update(dt);
		fieldController.updateFielders(dt);

		if (playing) {
			baller.update(dt);
			batsman.update(dt);
		}
		cameraController.updateCamera(dt);
	}

	public void render(float dt) {
		cameraController.draw(dt, 1.0f);
	}

	public Pavellion getPavellion() {
		return pavellion;
	}

	public Sky getSky() {
		return sky;
	}

	public CricketScoreBoard getScoreBoard() {
		return scoreBoard;
	}

	/**
	 * @return the scoreBoardLotteryOnly
	 */
	public CricketScoreBoardLotteryOnly getScoreBoardLotteryOnly() {
		return scoreBoardLotteryOnly;
	}

	public Ground getGround() {
		return ground;
	}

	public Pitch getPitch() {
		return pitch;
	}

	public Batsman getBatsman() {
		return batsman;
	}

	public FrontWickets getFrontWickets() {
		return frontWickets;
	}

	public BackWickets getBackWickets() {
		return backWickets;
	}

	public Ball getBall() {
		return ball;
	}

	public List<Fielder> getFielders() {
		return fielders;
	}

	public FieldController getFieldController() {
		return fieldController;
	}

	public Baller getBaller() {
		return baller;
	}

	/**
	 * A new delivery starts only when the ball is in state 0 and both the ball and wicket limits
	 * remain; otherwise the game ends. In any other ball state it only checks the limits.
	 */
	public void throwBall() {
		int maxBall = cricketData.getMaxBalls();
		if (ball.getState() == 0) {
			if (ball.getTotalBalls() < maxBall
					&& ball.getTotalWickets() < cricketData.getMaxWicket()) {
				batsman.setActive();
				// The random float is truncated to an int before being passed to the bowler.
				int ranVal = (int) ranGen.randomFloat(0f, 5f);

				baller.startThrow(ranVal);
			} else {
				stopGame();
			}
		} else {
			if (ball.getTotalBalls() >= maxBall
					|| ball.getTotalWickets() >= cricketData.getMaxWicket()) {
				stopGame();
			}
		}
	}

	/**
	 * Batsman hits the ball
	 */
	public void hit() {
		batsman.hitBall();
	}

	/**
	 * Disables the hit button Usually called while ball is in midair or on
	 * ground
	 * 
	 * @param isDisable
	 */
	public void disableButton(boolean isDisable) {
		cricketScreen.setButtonDisabled(isDisable);
	}

	/**
	 * UI update for each ball
	 */
	public void resetCameraLife(int fireCount) {
		// The ball limit is the product of two `InitialValue` values rather than
		// `cricketData.getMaxBalls()`.
		int maxBall = initialValue.getFive() * initialValue.getTwelve();
		int totalBalls = ball.getTotalBalls();
		int totalWickets = ball.getTotalWickets();
		int scoreRuns = ball.getTotalRuns();
		// Float division, so a call with zero balls gives infinity or NaN rather than throwing.
		scoreBoard.updateScore(fireCount, scoreRuns, totalBalls,
				GameUtils.roundValue(((scoreRuns * 100f) / totalBalls)));

		cricketScreen.updateBalls(totalBalls);
		int fiftyCount = scoreRuns / 50;
		int hundredCount = scoreRuns / 100;
		boolean runAgain = true;
		// A hundred is celebrated only when `scoreRuns / 100` grows. Bowling speeds then scale by
		// 1.1 if a life has been used, or by 1.2 if not, e.g. min speed 25 becomes 30.
		if (hundredCount > 0 && hundredCount > hundredCounts) {
			float mult = Integer.parseInt(GameUtils.decrypt(lifeUsed)) > 0 ? 1.1f
					: 1.2f;
			float minSpeed = BallingPath.minSpeed * mult;
			float maxSpeed = BallingPath.maxSpeed * mult;
			BallingPath.minSpeed = minSpeed;
			BallingPath.maxSpeed = maxSpeed;

			// Fielder speed grows by 10% per hundred but is capped at 0.5.
			float speed = (FieldController.fielderSpeed * 1.1f);
			FieldController.fielderSpeed = speed > 0.5f ? 0.5f : speed;
			hundredCounts = hundredCount;
			ground.addFireworks(20);
		} else {
			// `fiftyCounts` is not updated on a hundred. Example: at 100 runs the hundred branch
			// runs; at 150 runs fiftyCount 3 exceeds the stored count and gives 10 fireworks.
			if (fiftyCount > 0 && fiftyCount > fiftyCounts) {
				fiftyCounts = fiftyCount;
				ground.addFireworks(10);
			} else {
				if (fireCount > 2) {
					ground.addFireworks(fireCount);
				}
			}
		}
		int lifeLines = Integer.parseInt(GameUtils.decrypt(lifeUsed));

		// Any wicket above zero ends the game on this path.
		if (totalBalls >= maxBall || totalWickets > initialValue.getZero()) {
			runAgain = false;
			stopGame();
		} else {
			resetFielding(scoreRuns, totalBalls);
		}

		if (fireCount >= 4 && runAgain) {
			pavellion.cheers();
		}
	}

	/**
	 * With `showReset`, the encrypted life count goes up by getOne(), wickets are cleared and play
	 * resumes with a camera reset; without it, the game ends.
	 */
	public void resetCameraLife(boolean showReset) {
		if (showReset) {
			lifeUsed = GameUtils.encrypt((Integer.parseInt(GameUtils
					.decrypt(lifeUsed)) + initialValue.getOne()) + "");
			ball.setTotalWickets(initialValue.getZero());

			int totalBalls = ball.getTotalBalls();
			resetFielding(ball.getTotalRuns(), totalBalls);

		} else {
			stopGame();
		}

	}

	/**
	 * UI update for each ball
	 */
	public void resetCamera(int fireCount) {
		// The contest update runs first and may already have stopped the game before the rest of
		// this method.
		resetCameraContest(fireCount);

		int totalBalls = ball.getTotalBalls();
		int changeFieldBalls = initialValue.getSix();
		// The interval switches from getSix() to getThree() only with the refresh flag on and
		// outside a mega contest.
		if (isChangeRefreshLogic && !cricketScreen.megaContest) {
			changeFieldBalls = initialValue.getThree();
		}
		if (totalBalls > initialValue.getZero()
				&& totalBalls < initialValue.getTwelve()
						* initialValue.getFive()) {
			// Strictly between zero and the ball limit, every changeFieldBalls-th ball ends a
			// contest segment with the current runs.
			if ((totalBalls % changeFieldBalls) == initialValue.getZero()) {
				cricketScreen.endContest(ball.getTotalRuns(), false);
			}
		}

		// Adds the earlier mega-contest totals, so the rate covers all balls played.
		int roundScore = ball.getTotalRuns() + cricketData.getMegaContestScore();
		float runRate = ((float) (roundScore * 100))
				/ (ball.getTotalBalls() + cricketData.getMegaContestBallPlayed());
		updateProgressOffline(roundScore, runRate);
	}

	/**
	 * Same scoreboard and milestone logic as `resetCameraLife(int)`, but updating whichever
	 * scoreboard exists. Speeds always scale by 1.2, and the end test uses `cricketData` limits.
	 */
	public void resetCameraContest(int fireCount) {
		int totalBall = ball.getTotalBalls();
		int totalWicket = ball.getTotalWickets();
		int totalRun = ball.getTotalRuns();
		float runRate = ((float) (totalRun * 100)) / totalBall;
		int fiftyCount = totalRun / 50;
		int hundredCount = totalRun / 100;
		int breakBall = cricketData.getMaxBalls();
		if (isGlobalTargetFeatureEnable) {
			scoreBoard.updateScore(fireCount, totalRun, totalBall,
					GameUtils.roundValue(runRate));
		} else {
			scoreBoardLotteryOnly.updateScore(fireCount, totalRun, totalBall,
					GameUtils.roundValue(runRate));
		}

		cricketScreen.updateBalls(totalBall);
		boolean runAgain = true;
		// Example: crossing 100 runs with fielderSpeed 0.4 raises it to 0.44; from 0.5 it stays at
		// the 0.5 cap.
		if (hundredCount > 0 && hundredCount > hundredCounts) {
			float minSpeed = BallingPath.minSpeed * 1.2f;
			float maxSpeed = BallingPath.maxSpeed * 1.2f;
			BallingPath.minSpeed = minSpeed;
			BallingPath.maxSpeed = maxSpeed;

			float speed = (FieldController.fielderSpeed * 1.1f);
			FieldController.fielderSpeed = speed > 0.5f ? 0.5f : speed;
			hundredCounts = hundredCount;
			ground.addFireworks(20);
		} else {
			if (fiftyCount > 0 && fiftyCount > fiftyCounts) {
				fiftyCounts = fiftyCount;
				ground.addFireworks(10);
			} else {
				if (fireCount > 2) {
					ground.addFireworks(fireCount);
				}
			}
		}
		// Equality test: play continues until the ball count equals exactly the data's max balls.
		if (totalBall != breakBall && totalWicket < cricketData.getMaxWicket()) {
			resetFielding(totalRun, totalBall);

		} else {
			stopGame();
			runAgain = false;
		}

		if (fireCount >= 4 && runAgain) {
			pavellion.cheers();
		}
	}

	/**
	 * Chooses the camera reset kind; RESET makes the camera apply random fielding and sweep the
	 * field, while REST only throws the next ball.
	 */
	private void resetFielding(int totalRun, int totalBall) {
		int wicketFallBalls = initialValue.getTwelve();
		if (cricketScreen.megaContest) {
			wicketFallBalls = initialValue.getSix();
		}

		// Example: with an interval of 12, balls 12 and 24 trigger a field change; ball 0 never
		// does.
		if ((totalBall % wicketFallBalls) == initialValue.getZero()
				&& totalBall > initialValue.getZero()) {
			cameraController.reset(CameraController.RESET);
		} else {
			cameraController.reset(CameraController.REST);
		}
	}

	/**
	 * Show random run on popup screen for impact
	 * 
	 * @param str
	 */
	public void showRuns(String str) {
		// The run string is decrypted before parsing; zero or negative runs show no popup.
		int run = Integer.parseInt(GameUtils.decrypt(str));

		if (run > initialValue.getZero()) {
			ground.addScoreRuns(run, (int) ranGen.randomFloat(5f, 15f),
					cricketScreen.gameAssets);
		}
	}

	public void setOut() {
		backWickets.setOut();
	}

	/**
	 * Guarded by `playing`, so the buttons, dialogs and score focus run only once per game.
	 */
	public void stopGame() {
		if (playing) {
			playing = false;
			cricketScreen.pauseButton.setTouchable(Touchable.disabled);
			cricketScreen.soundButton.setTouchable(Touchable.disabled);
			cricketScreen.hideTimerDialog();
			cricketScreen.showGameOver();
			// The camera's `scoreFocused` later calls the screen's `stopGame`, after the zoom
			// finishes.
			cameraController.focusScore();
		}

	}

	/**
	 * Boundary coordinates
	 */
	private void setBoundaryLimits() {
		// Fifteen points symmetric about x = 0, rising from (−75, 0) to the top at (0, 65) and
		// back down to (75, 0).
		vertices = new ArrayList<Vector2>();
		vertices.add(new Vector2(-75f, 0f));
		vertices.add(new Vector2(-75f, 38.4f));
		vertices.add(new Vector2(-70f, 45f));
		vertices.add(new Vector2(-60f, 50f));
		vertices.add(new Vector2(-46f, 53f));
		vertices.add(new Vector2(-31f, 61f));
		vertices.add(new Vector2(-15f, 64f));
		vertices.add(new Vector2(0f, 65f));
		vertices.add(new Vector2(15f, 64f));
		vertices.add(new Vector2(31f, 61f));
		vertices.add(new Vector2(46f, 53f));
		vertices.add(new Vector2(60f, 50f));
		vertices.add(new Vector2(70f, 45f));
		vertices.add(new Vector2(75f, 38.4f));
		vertices.add(new Vector2(75f, 0f));

	}

	public void showFieldingMessage() {
		cricketScreen.showFieldingChanged();
	}

	public void showOut(boolean isOut, int outBy) {
		cricketScreen.showWicket(isOut, outBy);
	}

	public void stopSounds() {
		pavellion.stopSounds();
	}

	public void dispose() {
		cameraController.dispose();

	}

	private String decryptStr(String str) {
		return GameUtils.decrypt(str, "SCORE_KEY_PLACEHOLDER");
	}

	public void tryAgain() {
		cricketScreen.showTryAgain();
	}

	public void nextBatsman() {
		// Posted to run on the application's render thread at its next frame, not inside the
		// caller.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				cricketScreen.removeBatman(batsman.nextBatsman());
				cricketScreen.updateBatsman(batsman.currentBatsman());
			}
		});
	}

	private void updateProgressOffline(int ballRun, float runPerOver) {

	}

	public boolean isSoundEnabled() {

		return false;
	}

	public void setSoundEnabled(boolean soundEnabled) {

	}
}
