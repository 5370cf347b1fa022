/*
 * Drives the small LED scoreboard of the cricket game: a 24 by 12 screen at y 67.5 that shows a
 * score panel (next reward, target, runs, balls) and short animated messages. Two shutter sprites
 * slide over the screen while Universal Tween Engine timelines move, scale and swap the score and
 * message tables. Timelines go through a queue so only the head runs, and each one starts the next
 * when it completes. updateScore is the entry point for match progress: it detects the three
 * contest targets, plays the win sequence and asks the server for a global reward, and animates a
 * message for hits of four or more runs. Drawing is clipped to the screen rectangle, and the tween
 * manager advances from draw, so setCamera must be called before the first frame.
 */
package com.pelrorex.big.games.cricket.actors;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.GameTargetDTO;
import com.pelrorex.big.ui.widgets.NewTargetWidget;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Actor that owns the scoreboard's sprites, tables and tween manager; draw renders the board and
 * also advances every tween.
 */
public class CricketScoreBoard extends GameActor {

    /**
     * Timelines waiting to play; the head is the one running, and it is removed by its
     * TimelineCallBack on completion.
     */
    private final Deque<Timeline> queueTimeLine = new ArrayDeque<Timeline>();
    /**
     * True from the moment a target is reached until the delayed actions in changeTvState or the
     * global-reward widget reset it; while true, boundary messages are skipped.
     */
    boolean fireAnimation = false;
    /**
     * Each shot flag is cleared once its target fires, so each of the three target celebrations
     * plays at most once per board.
     */
    boolean shot1 = true;
    boolean shot2 = true;
    boolean shot3 = true;
    /**
     * Static, so insideBoard reads the rectangle written by the most recently built board; it
     * matches the digital filter area.
     */
    private static Rectangle bounds;
    private OrthographicCamera camera;
    Contest contest;
    private float width;
    private float height;
    /**
     * Score and reward of the target currently shown, taken from the contest target list and moved
     * forward in updateScore.
     */
    private int targetLabelValue = 0;
    private int tvDiamondValue = 0;
    private int currentRuns;
    private Shutter leftShutter;
    private Shutter rightShutter;
    private Sprite screenSprite;
    private Sprite digitalFilterSprite;
    /**
     * Reused each frame by ScissorStack.calculateScissors to hold the screen-space clip area of
     * bounds.
     */
    private Rectangle scissor;
    /**
     * Shutter x positions: open puts the left shutter at -36..-12 and the right at 12..36, both
     * beside the screen at -12..12, while both closed values are -12, so a closed shutter fully
     * covers the screen.
     */
    private float leftOpenX, leftCloseX;
    private float rightOpenX, rightCloseX;
    private TweenManager tweenManager;
    private ScoreTable scoreTable;
    private UILabel targetLabel;
    Table tvTable;
    Table targetWidgetTitleTable;
    Table globalWinTitleTable;
    private MessageTable messageTable;
    private Sound winSound;
    UILabel tvDiamond;
    float dt;
    GameTargetDTO gameTargetDTO;
    NewTargetWidget newTargetWidget;
    UILabel tvTitle;


    /**
     * Reads the first contest target, builds the sprites, shutters and labels, then the tables;
     * the contest must hold at least three targets, since updateScore reads indices 0 to 2.
     */
    public CricketScoreBoard(CricketGameScreen screen, int n) {
        super(screen, null);

        this.contest = screen.contest;
        this.height = screen.height;
        this.width = screen.width;
        targetLabelValue = (int) contest.getTargets().get(0).getScore();
        tvDiamondValue = (int) contest.getTargets().get(0).getReward();
        currentRuns = 0;
        leftShutter = new Shutter(gameAssets.findRegion("shutter_up"));
        rightShutter = new Shutter(gameAssets.findRegion("shutter_down"));
        screenSprite = new Sprite(gameAssets.findRegion("screen_led"));
        digitalFilterSprite = new Sprite(gameAssets.findRegion("digital_filter"));
        // Screen is 24 by 12 at x -12, so its center is x 0, y 73.5, the point
        // getActorCenterPosition uses; the filter and bounds are inset by 0.25 on each side.
        screenSprite.setSize(24, 12);
        screenSprite.setPosition(-12, 67.5f);
        digitalFilterSprite.setSize(23.5f, 11.5f);
        digitalFilterSprite.setPosition(-11.75f, 67.75f);
        bounds = new Rectangle(-11.75f, 67.75f, 23.5f, 11.5f);
        scissor = new Rectangle();

        leftOpenX = -36;
        leftCloseX = -12;
        rightOpenX = 12;
        rightCloseX = -12;

        leftShutter.setSize(24, 12);
        // Origin at the middle of each 24 by 12 shutter.
        leftShutter.setOrigin(12, 6);

        rightShutter.setSize(24, 12);
        rightShutter.setOrigin(12, 6);

        // Shutters start open, beside the screen, so the score table is visible at once.
        leftShutter.setPosition(leftOpenX, 67.5f);
        rightShutter.setPosition(rightOpenX, 67.5f);

        tweenManager = new TweenManager();

        UILabel.UILabelStyle gameMediumStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 60, Color.valueOf("#FFE200"));

        targetLabel = new UILabel("" + targetLabelValue, gameMediumStyle);

        winSound = UIAssets.getInstance().findSound("targetWon");

        // Must run after targetLabel exists, because the ScoreTable built here calls WidgetTitle,
        // which adds targetLabel to the title table.
        initTables(n);
    }

    /**
     * Tests a point against the static board rectangle, for example x 0, y 70 is inside and y 80
     * is above the 79.25 top edge.
     */
    public static boolean insideBoard(float x, float y) {
        return bounds.contains(x, y);
    }

    /**
     * Creates the title and tv tables before the ScoreTable, because the ScoreTable's DetailsTable
     * fills both of them.
     */
    private void initTables(int userNumber) {
        targetWidgetTitleTable = new Table();
        tvTable = new Table();
        scoreTable = new ScoreTable(userNumber);
        scoreTable.setWidth(24);
        scoreTable.setHeight(13);
        // A 24 by 13 table centered on the screen ends up at (-12, 67).
        Vector2 center = getActorCenterPosition(scoreTable);
        scoreTable.setPosition(center.x, center.y);

        messageTable = new MessageTable(23, 12);
        center = getActorCenterPosition(messageTable);
        // The message table starts 20 units above the screen center, outside the clip area, so it
        // stays hidden until a timeline moves it in.
        messageTable.setPosition(center.x, center.y + 20);

    }

    @Override
    public void update(float delta) {
        // Only the score table is acted here; the message table and shutters are changed by tweens
        // alone.
        scoreTable.act(delta);
    }

    @Override
    public void update(float delta, float x, float y) {

    }

    @Override
    public void reset() {
    }

    @Override
    public void reset(float delta) {
    }


    /**
     * Draws the LED backing unclipped, then the score table, message table and shutters inside a
     * scissor set to bounds, so anything moved beyond the screen edge disappears.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {


        // The frame's delta time also drives tweenManager below, so timelines only progress while
        // the board is being drawn.
        float deltaTime = Gdx.graphics.getDeltaTime();
        screenSprite.draw(batch);

        // Flushes the unclipped screen sprite before the scissor changes; otherwise it would be
        // rendered with the clip applied.
        batch.flush();
        // Projects bounds through the camera and the batch transform into screen pixels; this
        // needs the camera from setCamera.
        ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), bounds, scissor);
        // pushScissors returns false when the area is empty, and then nothing inside the screen is
        // drawn for that frame.
        if (ScissorStack.pushScissors(scissor)) {
            scoreTable.draw(batch, parentAlpha);
            messageTable.draw(batch, parentAlpha);
            leftShutter.draw(batch, parentAlpha);
            rightShutter.draw(batch, parentAlpha);
            // The second flush renders the clipped sprites before popScissors removes the clip.
            batch.flush();
            ScissorStack.popScissors();
        }
        // Advancing after drawing means each frame shows the positions from the previous update.
        tweenManager.update(deltaTime);

    }

    /**
     * Returns the lower-left position that centers the actor on the screen center (0, 73.5); for
     * the 23 by 12 message table that is (-11.5, 67.5).
     */
    public Vector2 getActorCenterPosition(Actor actor) {

        Vector2 position = new Vector2();
        position.x = -actor.getWidth() / 2f;
        position.y = 73.5f - actor.getHeight() / 2f;

        return position;
    }


    /**
     * Posted to the application thread so the labels and tween setup happen with rendering rather
     * than on the caller's thread.
     */
    public void startGame() {

        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                messageTable.setText(TextDataPool.getInstance().getLocalizedString("game_GSC", "GAME"), TextDataPool.getInstance().getLocalizedString("starts_GSC", "STARTS"));

                // Centering the origin makes scale tweens shrink and grow the tables around their
                // middle.
                messageTable.setOrigin(messageTable.getWidth() / 2.0f, messageTable.getHeight() / 2.0f);

                Vector2 messageBoardPosition = getActorCenterPosition(messageTable);
                Vector2 scoreTablePosition = getActorCenterPosition(scoreTable);
                scoreTable.setOrigin(scoreTable.getWidth() / 2.0f, scoreTable.getHeight() / 2.0f);

                // Sequence: place the message 10 above center and the score table at center;
                // shrink the score table to (0,0) while the shutters close in 0.3 s; open them
                // over 0.5 s as the message slides down to center over 1.5 s; hold 2 s; close
                // while the message moves to 13 below center; then grow the score table back to
                // (1,1) and open.
                Timeline timeLine = Timeline.createSequence().push(Tween.set(messageTable, 3).target(messageBoardPosition.x, messageBoardPosition.y + 10)).push(Tween.set(scoreTable, 3).target(scoreTablePosition.x, scoreTablePosition.y)).beginParallel().
                        push(Tween.to(scoreTable, 6, 0.3f).target(0, 0)).push(closeLeft(0.3f)).push(closeRight(0.3f)).
                        end().beginParallel().push(openLeft(0.5f)).push(openRight(0.5f)).push(Tween.to(messageTable, 2, 1.5f).target(messageBoardPosition.y).ease(TweenEquations.easeOutExpo)).
                        end().pushPause(2).beginParallel().push(closeLeft(0.5f)).push(closeRight(0.5f)).push(Tween.to(messageTable, 2, 0.5f).target(messageBoardPosition.y - 13)).
                        end().beginParallel().push(Tween.to(scoreTable, 6, 0.5f).target(1, 1)).
                        push(openLeft(0.5f)).push(openRight(0.5f)).end();


                // Without this completion callback the queue would never advance past this
                // timeline.
                timeLine.setCallback(new TimelineCallBack(timeLine));
                addTimeline(timeLine);
            }
        });
    }

    /**
     * Queues the timeline and starts it only if it is the sole entry; otherwise it waits until the
     * timelines before it complete.
     */
    private void addTimeline(final Timeline timeline) {
        synchronized (queueTimeLine) {
            queueTimeLine.add(timeline);
            // Size 1 right after adding means no other timeline is running.
            if (queueTimeLine.size() == 1) {
                timeline.start(tweenManager);
            }
        }
    }

    /**
     * Completion hook that removes its own timeline from the queue and starts the next queued one,
     * which chains timelines one after another.
     */
    private class TimelineCallBack implements TweenCallback {
        private Timeline timeline;

        public TimelineCallBack(Timeline timeline) {
            this.timeline = timeline;

        }

        @Override
        public void onEvent(int type, BaseTween<?> source) {
            // Other callback event types pass through without touching the queue.
            if (type == TweenCallback.COMPLETE) {

                synchronized (queueTimeLine) {

                    // Removes by identity rather than polling, so the queue keeps the right order
                    // even though this timeline is expected to be the head.
                    queueTimeLine.remove(timeline);

                    // getFirst is now the oldest waiting timeline; it starts on the same tween
                    // manager that draw updates.
                    if (queueTimeLine.size() > 0) {
                        queueTimeLine.getFirst().start(tweenManager);
                    }

                }

            }
        }

    }

    /**
     * Sends the current runs, game type and contest id to the server; only a global-reward
     * response changes the board, while errors and failures leave it as it is.
     */
    private void getTargetRequest() {

        APIController.instance(gameScreen.controller).getGameWiseTarget(currentRuns, gameScreen.property.getGameType(), contest.getContestId(),
                new ApiListener<String>() {
                    @Override
                    public void onSuccess(String data) {

                        gameTargetDTO = new GameTargetDTO(data);

                        // A global reward replaces the score panel for a while; the normal target
                        // flow in changeTvState still runs on its own delays.
                        if (gameTargetDTO.isGlobalReward()) {
                            // The 2.5 s delay matches the one in changeTvState, so the panel
                            // switches after the win title has been shown.
                            gameScreen.stage.addAction(Actions.sequence(Actions.delay(2.5f), Actions.run(new Runnable() {
                                @Override
                                public void run() {

                                    // Clears earlier widgets so repeated rewards do not stack in
                                    // the global table.
                                    scoreTable.dataTable.setVisible(false);
                                    scoreTable.globalTargetTable.clearChildren();
                                    scoreTable.globalTargetTable.setVisible(true);
                                    // Once the widget finishes its animation, the panel goes back
                                    // to the score data 2.5 s later and fireAnimation is cleared,
                                    // which lets boundary messages play again.
                                    newTargetWidget = new NewTargetWidget(gameTargetDTO, scoreTable.dataTable.getWidth(), gameScreen.property.getGameType()) {
                                        @Override
                                        public void callAfterAnimation() {
                                            super.callAfterAnimation();
                                            gameScreen.stage.addAction(Actions.sequence(Actions.delay(2.5f, Actions.run(new Runnable() {

                                                @Override
                                                public void run() {
                                                    scoreTable.dataTable.setVisible(true);
                                                    scoreTable.globalTargetTable.setVisible(false);
                                                    fireAnimation = false;
                                                }
                                            }))));

                                        }
                                    };
                                    // The global table is sized to the widget so the centering
                                    // math in ScoreTable.draw uses the widget's size.
                                    scoreTable.globalTargetTable.setSize(newTargetWidget.getWidth(), newTargetWidget.getHeight());
                                    newTargetWidget.setPosition(30, -10);
                                    scoreTable.globalTargetTable.addActor(newTargetWidget);
                                    UILabel.UILabelStyle gameMediumStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 60, Color.valueOf("#FFE200"));
                                    globalWinTitleTable = new Table();
                                    globalWinTitleTable.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("tvTitleBg")));
                                    globalWinTitleTable.add().height(15).row();
                                    globalWinTitleTable.add().width(60);

                                    UILabel titleLabel = new UILabel(TextDataPool.getInstance().getLocalizedString("youHaveEarned_TM", "You've Earned"), gameMediumStyle);

                                    globalWinTitleTable.setPosition(265, 360);

                                    globalWinTitleTable.add(titleLabel);
                                    globalWinTitleTable.add().width(60).row();
                                    globalWinTitleTable.add().height(20);
                                    globalWinTitleTable.pack();

                                    scoreTable.globalTargetTable.addActor(globalWinTitleTable);

                                }
                            })));
                        }
                    }

                    @Override
                    public void onError(int code, String error) {

                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
    }

    /**
     * Plays the received Sound
     *
     * @param sound  The Sound which you would like to play
     * @param volume The volume that should be used on playing this Sound
     */
    public void playSound(Sound sound, float volume) {
        // Plays only when game sound is enabled in the preferences.
        if (GamePreferences.getInstance().isGameSoundEnabled()) {
            sound.play(volume);
        }
    }

    /**
     * Plays the win sound and shows "You Won" with a Congratulations title, then, 2.5 s later,
     * puts the new target and reward on the labels and requests the server target.
     */
    public void changeTvState() {
        playSound(winSound, 0.7f);

        tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSC", "You Won"));
        WidgetTitle(true);
        // The delayed action runs on the score table, which update acts each frame, so it fires
        // only while the board is being updated.
        scoreTable.addAction(Actions.delay(2.5f, Actions.sequence(Actions.run(() -> {
            targetLabel.setText(targetLabelValue);
            tvDiamond.setText(tvDiamondValue + " ");
            // Reaching the third target keeps "You Won" on screen; otherwise the title returns to
            // Next Reward and the Target line is rebuilt.
            if (currentRuns >= contest.getTargets().get(2).getScore()) {
                tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSC", "You Won"));
            } else {
                // Portuguese text gets leading spaces, matching the padding tvWidgets uses for the
                // same title.
                if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                    tvTitle.setText("    " + TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSC", "Next Reward"));
                } else {
                    tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSC", "Next Reward"));
                }
                WidgetTitle(false);
            }
            // Reopens boundary messages once the panel shows the new target.
            fireAnimation = false;
        }))));

        getTargetRequest();
    }

    /**
     * Takes the ball event's runs and the innings totals; handles at most one target per call,
     * updates the labels, and queues a message animation for hits of four or more runs.
     */
    public void updateScore(int eventRuns, int runs, int balls, float strike) {

        currentRuns = runs;
        // The else-if chain means one call fires at most one target: with targets 50, 100 and 150
        // and runs jumping from 40 to 110, only the first fires now, and the second fires on the
        // next call where runs are still at least 100.
        if (shot1 && currentRuns >= contest.getTargets().get(0).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(1).getScore();
            tvDiamondValue = (int) contest.getTargets().get(1).getReward();
            fireAnimation = true;
            shot1 = false;
            changeTvState();
        } else if (shot2 && currentRuns >= contest.getTargets().get(1).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(2).getScore();
            tvDiamondValue = (int) contest.getTargets().get(2).getReward();
            fireAnimation = true;
            shot2 = false;
            changeTvState();
        } else if (shot3 && currentRuns >= contest.getTargets().get(2).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(2).getScore();
            tvDiamondValue = (int) contest.getTargets().get(2).getReward();
            fireAnimation = true;
            shot3 = false;
            changeTvState();
        }
        // Labels update at once; the boundary timeline below sets them again when its message
        // leaves.
        scoreTable.updateScore(currentRuns, balls, strike);

        // A target celebration blocks the runs message, so the two animations never run together.
        if (eventRuns >= 4 && !fireAnimation) {
            messageTable.setText(eventRuns + "", TextDataPool.getInstance().getLocalizedString("scoreMonitorRuns_GSC", "Runs"));

            Vector2 messageBoardPosition = getActorCenterPosition(messageTable);
            Vector2 scoreTablePosition = getActorCenterPosition(scoreTable);

            // Only x is reset here; the timeline's first steps move the message from above the
            // screen down to center.
            messageTable.setX(messageBoardPosition.x);

            // Score table drops 50 while shutters close in 0.2 s; shutters open over 0.8 s as the
            // message eases to center over 1.2 s; shutters close as the message moves 12 up over
            // 0.3 s, then the score table returns while shutters open over 0.4 s.
            Timeline timeLine = Timeline.createSequence().beginParallel().push(Tween.to(scoreTable, 2, 0.2f).target(scoreTablePosition.y - 50)).push(closeLeft(0.2f)).push(closeRight(0.2f)).
                    end().beginParallel().push(openRight(0.8f)).push(openLeft(0.8f)).push(Tween.to(messageTable, 2, 1.2f).target(messageBoardPosition.y).ease(TweenEquations.easeOutExpo)).
                    end().beginParallel().push(closeRight(0.3f)).push(closeLeft(0.3f)).push(Tween.to(messageTable, 2, 0.3f).target(messageBoardPosition.y + 12).setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    // Refreshes the score while the shutters are closed, so the change is hidden
                    // from view.
                    if (type == TweenCallback.COMPLETE) {
                        scoreTable.updateScore(currentRuns, balls, strike);
                    }
                }
            })).
                    end().beginParallel().push(openLeft(0.4f)).push(openRight(0.4f)).push(Tween.to(scoreTable, 2, 0.4f).target(scoreTablePosition.y)).end();

            timeLine.setCallback(new TimelineCallBack(timeLine));
            addTimeline(timeLine);

        }

    }

    /**
     * Instant shutter positions; the to variants below animate the same targets over a duration.
     */
    private Tween setCloseLeft() {
        return Tween.set(leftShutter, 1).target(leftCloseX);
    }

    private Tween setCloseRight() {
        return Tween.set(rightShutter, 1).target(rightCloseX);
    }

    /**
     * Each helper makes a new Tween on every call, so it can be pushed into several timelines.
     */
    private Tween closeLeft(float duration) {
        return Tween.to(leftShutter, 1, duration).target(leftCloseX);
    }

    private Tween closeRight(float duration) {
        return Tween.to(rightShutter, 1, duration).target(rightCloseX);
    }

    private Tween openLeft(float duration) {
        return Tween.to(leftShutter, 1, duration).target(leftOpenX);
    }

    private Tween openRight(float duration) {
        return Tween.to(rightShutter, 1, duration).target(rightOpenX);
    }


    /**
     * Required before the first draw, because the scissor calculation projects through this
     * camera.
     */
    public void setCamera(OrthographicCamera camera) {
        this.camera = camera;
    }

    /**
     * Table whose children are drawn by hand: dataTable holds the score panel, globalTargetTable
     * the reward widget, both inside topWidget, which is not a child of this table.
     */
    private class ScoreTable extends Table {

        /**
         * Laid out in large units and scaled by 1/60, so a 480 wide tv panel becomes 8 world units
         * on the 24 wide screen.
         */
        private Table dataTable = new Table();
        private Table globalTargetTable;
        Group topWidget;
        private DetailsTable detailsTable;
        private float scale;


        /**
         * Builds the two content tables with transform on, so their scale affects drawing, and
         * fills dataTable through DetailsTable.
         */
        public ScoreTable(int userNumber) {
            dataTable.setTransform(true);
            globalTargetTable = new Table();
            globalTargetTable.setTransform(true);
            topWidget = new Group();
            topWidget.addActor(dataTable);
            topWidget.addActor(globalTargetTable);
            UILabel.UILabelStyle gameBigStyle = FontAssets.gameLabelStyle(FontType.BOLD, 42, Color.valueOf("FFFFFF"));
            UILabel.UILabelStyle gamebigStyle1 = FontAssets.gameLabelStyle(FontType.BOLD, 39, Color.SCARLET);
            UILabel.UILabelStyle gameStyle = FontAssets.gameLabelStyle(FontType.BOLD, 39, Color.valueOf("000000"));
            UILabel.UILabelStyle gameSmallStyle = FontAssets.gameLabelStyle(FontType.BOLD, 30, Color.valueOf("000000"));
            UILabel.UILabelStyle gameBigSmallStyle = FontAssets.gameLabelStyle(FontType.BOLD, 30, Color.SCARLET);
            TextureRegion scoreboardLeft = gameAssets.findRegion("icon_score");
            float labelHeight = gameStyle.fontStyle.getLineHeight();
            float logoWidth = scoreboardLeft.getRegionWidth();
            float logoHeight = scoreboardLeft.getRegionHeight();

            detailsTable = new DetailsTable(dataTable);

            // 1/60 also sets the starting scale; draw recomputes it every frame.
            scale = 1 / 60f;

            dataTable.setScale(scale);
            globalTargetTable.setScale(scale);
        }

        /**
         * Posts the label change to the application thread, so it can be called from tween
         * callbacks and network code alike.
         */
        public void updateScore(final int totalRuns, final int totalBalls, final float strikeRate) {


            if (detailsTable != null) {
                // Guards against a call made before the details table exists.
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {

                        detailsTable.runsLabel.setText("" + totalRuns);
                        detailsTable.ballsLabel.setText(totalBalls + "/" + gameScreen.cricketData.getMaxBalls());
                    }
                });
            }
        }

        /**
         * topWidget is not a child, so without this call actions on the content tables would never
         * run.
         */
        @Override
        public void act(float delta) {

            super.act(delta);
            topWidget.act(delta);

        }

        /**
         * Multiplies the content scale by this table's own scaleX, which lets scale tweens on the
         * score table shrink its content too.
         */
        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            //Adjust content size
            dataTable.setScale(getScaleX() * scale);
            // Offsets use the unscaled 1/60 size: a 600 wide dataTable is 10 units, so x = getX()
            // + (24 - 10) * 0.48 = getX() + 6.72.
            dataTable.setX(getX() + (getWidth() - dataTable.getWidth() * scale) * 0.48f);
            dataTable.setY(getY() + (getHeight() - dataTable.getHeight() * scale) * 0.4f);

            // The reward widget is drawn 15 percent larger and pushed toward the left and bottom
            // by the smaller 0.09 and 0.2 factors.
            globalTargetTable.setScale(getScaleX() * scale * 1.15f);
            globalTargetTable.setX(getX() + (getWidth() - globalTargetTable.getWidth() * scale) * 0.09f);
            globalTargetTable.setY(getY() + (getHeight() - globalTargetTable.getHeight() * scale) * 0.2f);

            topWidget.draw(batch, parentAlpha);
        }

    }

    /**
     * Group that shows a two-line message (a small line above a large line), drawn at 0.05 scale
     * and centered in its set size.
     */
    private class MessageTable extends Group {

        private Table messageDataTable;

        private UILabel smallLabel;
        private UILabel bigLabel;

        /**
         * Labels start empty, so the first pack gives only a small size; setText repacks when text
         * arrives.
         */
        public MessageTable(float tableWidth, float tableHeight) {

            setSize(tableWidth, tableHeight);
            setTransform(true);

            messageDataTable = new Table();

            UILabel.UILabelStyle screenBigBoldStyle = FontAssets.gameLabelStyle(FontType.BOLD, 100, Color.valueOf("FFFFFF"));
            screenBigBoldStyle.fontStyle.setOutlineDistance(0.2f);
            screenBigBoldStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));

            UILabel.UILabelStyle screenVeryBigBoldStyle = FontAssets.gameLabelStyle(FontType.BOLD, 80, Color.valueOf("8FCB62"));
            screenVeryBigBoldStyle.fontStyle.setOutlineDistance(0.2f);
            screenVeryBigBoldStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));

            smallLabel = new UILabel("", screenBigBoldStyle);
            bigLabel = new UILabel("", screenVeryBigBoldStyle);

            messageDataTable.add(smallLabel).row();
            messageDataTable.add(bigLabel);

            messageDataTable.pack();
            messageDataTable.setTransform(true);
            messageDataTable.setOrigin(Align.center);
            // Scaling around the center origin keeps the text centered; the layout stays in font
            // units, so 0.05 fits it on the 12-unit screen.
            messageDataTable.setScale(0.05f);

            // Centers the unscaled table: for a 23 wide group and a 200 wide table, x = (23 - 200)
            // / 2 = -88.5, and scaling around the center puts the text in the middle.
            messageDataTable.setPosition((tableWidth - messageDataTable.getWidth()) / 2.0f, (tableHeight - messageDataTable.getHeight()) / 2.0f);
            addActor(messageDataTable);

        }

        /**
         * Sets both lines, then repacks and recenters, because a new text changes the table size;
         * without this, longer text would sit off center.
         */
        public void setText(String smallString, String bigString) {
            smallLabel.setText(smallString);
            bigLabel.setText(bigString);
            messageDataTable.pack();
            messageDataTable.setOrigin(messageDataTable.getWidth() / 2.0f, messageDataTable.getHeight() / 2.0f);
            messageDataTable.setPosition((getWidth() - messageDataTable.getWidth()) / 2.0f, (getHeight() - messageDataTable.getHeight()) / 2.0f);
        }

    }

    /**
     * Builds the score panel into the given dataTable and keeps the runs and balls labels that
     * ScoreTable.updateScore rewrites.
     */
    private class DetailsTable {

        private UILabel runsLabel;
        private UILabel ballsLabel;

        /**
         * Clears dataTable, then lays out the title row above a row with the tv panel beside the
         * runs and balls block.
         */
        public DetailsTable(Table dataTable) {
            dataTable.clear();

            // Fills the outer class's tvTable and targetWidgetTitleTable, which initTables must
            // have created before this runs.
            tvWidgets();
            WidgetTitle(false);

            UILabel.UILabelStyle gameBigStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 80, Color.valueOf("FFFFFF"));
            UILabel.UILabelStyle gameBigBoldStyle = FontAssets.gameLabelStyle(FontType.BOLD, 80, Color.valueOf("FFE200"));


            // Negative top padding raises the title row above the rest of the panel.
            dataTable.add(targetWidgetTitleTable).padTop(-160).center();
            dataTable.row();

            Table totalTable = new Table();

            // Fixed 480 by 400 cell for the reward panel; the negative bottom padding lowers it
            // next to the details.
            totalTable.add(tvTable).width(480).height(400).padRight(80).padBottom(-40);


            Table details = new Table();

            Table labelsTable = new Table();
            UILabel runsLabeltext = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorRuns_GSC", "Runs"), gameBigStyle);
            labelsTable.add(runsLabeltext).width(runsLabeltext.getWidth());
            labelsTable.add(new UILabel(" :", gameBigStyle)).padRight(80);

            runsLabel = new UILabel("0", gameBigBoldStyle);
            labelsTable.add(runsLabel).row();
            labelsTable.pack();
            labelsTable.left();

            Table total = new Table();
            UILabel ballsLabeltext = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorBalls_GSC", "Balls"), gameBigStyle);
            // The Balls caption uses the Runs caption's width so both value columns start at the
            // same x.
            total.add(ballsLabeltext).width(runsLabeltext.getWidth());
            total.add(new UILabel(" :", gameBigStyle)).padRight(80);

            ballsLabel = new UILabel("0" + "/" + gameScreen.cricketData.getMaxBalls(), gameBigBoldStyle);
            total.add(ballsLabel).row();
            total.pack();
            total.left();

            // Both rows take the balls row's width so they line up on the left.
            details.add(labelsTable).width(total.getWidth()).height(labelsTable.getHeight()).row();
            details.add(total).width(total.getWidth()).height(total.getHeight()).padTop(70);

            details.pack();

            totalTable.add(details).width(details.getWidth()).height(details.getHeight()).padBottom(-40);
            totalTable.pack();

            dataTable.add(totalTable).height(totalTable.getHeight()).width(totalTable.getWidth());

            dataTable.pack();
            // Pack sets the layout size that ScoreTable.draw uses for centering.
            dataTable.setSize(dataTable.getWidth(), dataTable.getHeight());

        }

    }

    @Override
    public void dispose() {

    }

    @Override
    public void setDefaults() {

    }

    /**
     * Rebuilds the reward panel: the Next Reward title spanning two columns, then the reward
     * amount followed by a diamond image, on a transparent box background.
     */
    public void tvWidgets() {
        if (tvTable != null)
            tvTable.clear();

        TextureRegion rect = UIAssets.getInstance().findRegion("transparent_box");

        // Both branches use the same style; Portuguese only adds leading spaces to the title.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            UILabel.UILabelStyle style = FontAssets.gameLabelStyle(FontType.LIGHT, 62, Color.valueOf("#ffffff"));
            tvTitle = new UILabel("     " + TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSSR", "Next Reward"), style);
        } else {
            UILabel.UILabelStyle style = FontAssets.gameLabelStyle(FontType.LIGHT, 62, Color.valueOf("#ffffff"));
            tvTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSSR", "Next Reward"), style);
        }
        tvTable.add(tvTitle).colspan(2).padBottom(10);
        tvTable.row();

        Table tableDiamond = new Table();
        UILabel.UILabelStyle gameBigStyle = FontAssets.gameLabelStyle(FontType.BOLD, 124, Color.valueOf("#ffffff"));
        // Stores the label in tvDiamond so changeTvState can later change the amount.
        tvDiamond = new UILabel(tvDiamondValue + " ", gameBigStyle);
        tableDiamond.add(tvDiamond);

        TextureRegion drawable = UIAssets.getInstance().findRegion("img_diamond");
        // Diamond height is 1.2 times the font cap height, and its width comes from
        // DrawableUtils.getWidth for that height.
        float height = gameBigStyle.fontStyle.getCapHeight() * 1.2f;
        float width = DrawableUtils.getWidth(drawable, height);
        Image diamond = new Image(drawable);
        // Negative left padding of 0.2 cap heights pulls the diamond toward the number; the row is
        // then shifted right by the same amount.
        tableDiamond.add(diamond).width(width).height(height).padLeft(-gameBigStyle.fontStyle.getCapHeight() * 0.2f);

        tvTable.add(tableDiamond).padLeft(gameBigStyle.fontStyle.getCapHeight() * 0.2f);

        tvTable.setBackground(new TextureRegionDrawable(rect));

        tvTable.pack();

    }

    /**
     * Rebuilds the title row: "Congratulations" when true, otherwise "Target :" followed by
     * targetLabel, between side spacers of 60 and top and bottom spacers of 15 and 20.
     */
    public void WidgetTitle(boolean showCongratulations) {

        // Clearing first keeps repeated calls from stacking cells.
        targetWidgetTitleTable.clear();
        targetWidgetTitleTable.setTransform(true);
        targetWidgetTitleTable.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("tvTitleBg")));
        targetWidgetTitleTable.add().height(15).row();
        targetWidgetTitleTable.add().width(60);

        if (showCongratulations) {
            UILabel.UILabelStyle gameBigStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 68, Color.valueOf("#FFE200"));
            UILabel label = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorCongratulations_GSC", "Congratulations"), gameBigStyle);
            targetWidgetTitleTable.add(label).padTop(-10);
        } else {
            UILabel.UILabelStyle gameBigStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 68, Color.valueOf("#ffffff"));

            UILabel targetWidgetTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorTarget_GSC", "Target") + " : ", gameBigStyle);
            targetWidgetTitleTable.add(targetWidgetTitle).align(Align.left);

            // The shared targetLabel instance is added here, so later setText calls on it update
            // the visible title without a rebuild.
            targetWidgetTitleTable.add(targetLabel).align(Align.right);
        }
        targetWidgetTitleTable.add().width(60).row();
        targetWidgetTitleTable.add().height(20);
        targetWidgetTitleTable.pack();

    }

}
