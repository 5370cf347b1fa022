/*
 * Draws a small soccer scoreboard screen with sliding shutters and a points/hits panel, and, when
 * the contest has a lottery target, a reward panel that turns into a winning ticket with confetti
 * once the target is reached. Callers start the intro with startGame and report progress with
 * updateScore or ShotAnim. Each of these builds a Universal Tween Engine timeline that closes the
 * shutters, shows a message, and opens them again. Timelines go through a queue so only one plays
 * at a time. The next starts when the previous one completes. draw clips the tables and shutters
 * to the screen rectangle and advances the tween manager, while update drives the scene2d actions
 * of the score table.
 */
package com.pelrorex.big.games.soccer;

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
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.cricket.actors.GameActor;
import com.pelrorex.big.games.cricket.actors.Shutter;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayDeque;
import java.util.Deque;

public class SoccerScoreBoardLotteryOnly extends GameActor {

    /**
     * Static, so building another instance replaces the clip rectangle that every instance's draw
     * reads.
     */
    private static Rectangle bounds;
    /**
     * The head is the timeline that is playing now. The others wait behind it in order and are
     * started one by one from TimelineCallBack.
     */
    private final Deque<Timeline> queueTimeLine = new ArrayDeque<>();
    Table targetWidgetTitleTable;
    UILabel tvDiamond;
    Table tvTable;
    UILabel tvTitle;
    float dt;
    /**
     * While true, updateScore skips the nice-shot timeline. It is set when the target is first
     * reached and cleared two seconds later by the action queued in changeTvState.
     */
    boolean fireAnimation = false;
    /**
     * Latches the target celebration so it fires at most once per instance.
     */
    boolean shot1 = true;
    private OrthographicCamera camera;
    private ScoreTable scoreTable;
    private MessageTable messageTable;
    private Contest contest;
    private int targetLabelValue = 0;
    private int tvDiamondValue = 0;
    private float width;
    private GameWorld gameWorld;
    private int currentRuns;
    private int totalBalls;
    private Shutter leftShutter;
    private Shutter rightShutter;
    private Sprite screenSprite;
    private Sprite digitalFilterSprite;
    private TextureRegion tvSupportRegion;
    private Sprite tvSupportSprite;
    Sound winSound;
    private Rectangle scissor;
    private float leftOpenX;
    private float leftCloseX;
    private float rightOpenX;
    private float rightCloseX;
    private TweenManager tweenManager;
    private UILabel targetLabel;

    /**
     * Lays out every piece around the horizontal centre width / 2 and a vertical centre near 86.5.
     * For example, with width 60 the 28-unit screen sprite spans x 16 to 44 and y 79.5 to 94.5.
     * The target score and reward are read from the contest once, here, so later changes to the
     * contest are not reflected.
     */
    public SoccerScoreBoardLotteryOnly(GameAssets gameAssets, float width, float height, GameWorld gameWorld) {
        this.contest = gameWorld.soccerScreen.contest;
        this.targetLabelValue = contest.getLotteryScore();
        this.tvDiamondValue = contest.getLotteryReward();
        this.gameAssets = gameAssets;
        this.width = width;
        this.gameWorld = gameWorld;
        currentRuns = 0;
        totalBalls = 0;

        leftShutter = new Shutter(gameAssets.findRegion("shutter_up"));
        rightShutter = new Shutter(gameAssets.findRegion("shutter_down"));
        screenSprite = new Sprite(gameAssets.findRegion("soccer_display"));
        digitalFilterSprite = new Sprite(gameAssets.findRegion("digital_filter"));
        tvSupportRegion = UIAssets.getInstance().findRegion("tvSupport");
        tvSupportSprite = new Sprite(tvSupportRegion);
        winSound = UIAssets.getInstance().findSound("targetWon");

        screenSprite.setSize(28f, 15f);
        float x = width / 2 - 14f;
        screenSprite.setPosition(x, 86.5f - 7f);

        tvSupportSprite.setSize(1f, 12f);
        tvSupportSprite.setPosition(width / 2 - 0.5f, height - 10f);

        digitalFilterSprite.setSize(27.5f, 12.5f);
        x = (width / 2) - 27.5f / 2f;
        digitalFilterSprite.setPosition(x, 80.75f);
        // Clip rectangle used by draw. With width 60 it covers x 16.25 to 43.25 and y 80.75 to
        // 94.25, so anything moved outside it is hidden.
        bounds = new Rectangle(x, 80.75f, 27f, 13.5f);
        scissor = new Rectangle();

        // Closed, the 28-wide left shutter sits at width/2 - 14 and covers the left part of the
        // screen. Open, it sits 28 further left and ends at width/2 - 14, left of the clip
        // rectangle's edge at width/2 - 13.75.
        leftOpenX = width / 2 - 42f;
        leftCloseX = width / 2 - 14f;

        // The right shutter closes at width/2 - 13, overlapping the left one. Open at width/2 +
        // 13, it lies almost entirely past the clip edge at width/2 + 13.25.
        rightOpenX = width / 2 + 13f;
        rightCloseX = width / 2 - 13f;

        leftShutter.setSize(28f, 13.5f);
        leftShutter.setOrigin(14f, 6.75f);
        rightShutter.setSize(28f, 13.5f);
        rightShutter.setOrigin(14f, 6.75f);

        // Shutters start open, so the first timeline begins by closing them.
        leftShutter.setPosition(leftOpenX, 80.5f);
        rightShutter.setPosition(rightOpenX, 80.5f);
        tweenManager = new TweenManager();

        UILabel.UILabelStyle gameLabelStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 60f, Color.valueOf("#FFE200"));

        targetLabel = new UILabel(targetLabelValue + "", gameLabelStyle);
        // Must run after targetLabel is created, because building the ScoreTable builds its
        // DetailsTable, which adds targetLabel to the title table.
        initTables();
    }

    private void initTables() {
        targetWidgetTitleTable = new Table();
        tvTable = new Table();
        // targetWidgetTitleTable and tvTable are created above first, because the DetailsTable
        // built inside ScoreTable fills them straight away.
        scoreTable = new ScoreTable();
        scoreTable.setWidth(26f);
        scoreTable.setHeight(14f);
        Vector2 position = getActorCenterPosition(scoreTable);
        scoreTable.setPosition(position.x, position.y);

        messageTable = new MessageTable(26f, 14f);
        position = getActorCenterPosition(messageTable);
        // Starts 20 units above centre. With width 60 that is y 99.5, above the clip rectangle, so
        // the message is hidden until a timeline moves it down.
        messageTable.setPosition(position.x, position.y + 20f);
    }

    /**
     * Has to be called every frame. Otherwise the delayed action queued in changeTvState and the
     * confetti inside the score table never advance.
     */
    @Override
    public void update(float delta) {
        scoreTable.act(delta);
    }

    @Override
    public void update(float delta, float x, float y) {

    }

    @Override
    public void setDefaults() {

    }

    @Override
    public void reset(float scaleFactor) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void dispose() {
    }

    /**
     * setCamera must be called before the first draw, since the scissor calculation uses the
     * camera.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {

        float elapsed = Gdx.graphics.getDeltaTime();

        tvSupportSprite.draw(batch, parentAlpha);
        screenSprite.draw(batch);
        // Flushes the support and screen sprites before the scissor is pushed, so they are drawn
        // unclipped. The second flush sends the clipped batch before the scissor is popped.
        batch.flush();
        ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), bounds, scissor);
        if (ScissorStack.pushScissors(scissor)) {
            scoreTable.draw(batch, parentAlpha);
            messageTable.draw(batch, parentAlpha);
            leftShutter.draw(batch, parentAlpha);
            rightShutter.draw(batch, parentAlpha);
            batch.flush();
            ScissorStack.popScissors();
        }
        // Tweens advance by the frame's delta after drawing, so each frame shows positions from
        // the previous update.
        tweenManager.update(elapsed);
    }

    /**
     * Returns the lower-left corner that centres the actor on the screen. For a 26 x 14 table with
     * width 60 this gives (17, 79.5). Each call returns a new vector, so callers may change it
     * freely.
     */
    public Vector2 getActorCenterPosition(Actor table) {
        return new Vector2(width / 2 - table.getWidth() / 2f, 86.5f - table.getHeight() / 2f);
    }

    /**
     * Posted to the render thread so the labels and tweens are touched on the same thread that
     * draws and updates them.
     */
    public void startGame() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                messageTable.setText(TextDataPool.getInstance().getLocalizedString("games_GSSR", "GAME"), TextDataPool.getInstance().getLocalizedString("starts_GSSR", "STARTS"));
                messageTable.setOrigin(messageTable.getWidth() / 2f, messageTable.getHeight() / 2f);
                Vector2 messagePosition = getActorCenterPosition(messageTable);
                Vector2 scorePosition = getActorCenterPosition(scoreTable);
                scoreTable.setOrigin(scoreTable.getWidth() / 2f, scoreTable.getHeight() / 2f);
                // Snaps both tables to their start points, then runs the steps below in order.
                Timeline timeline = Timeline.createSequence()
                        .push(Tween.set(messageTable, 3).target(messagePosition.x, messagePosition.y + 10))
                        .push(Tween.set(scoreTable, 3).target(scorePosition.x, scorePosition.y))
                        .beginParallel()
                        .push(Tween.to(scoreTable, 6, 0.3f).target(0.0f, 0f))
                        .push(closeLeft(0.3f))
                        .push(closeRight(0.3f))
                        .end()
                        .beginParallel()
                        .push(openLeft(0.5f))
                        .push(openRight(0.5f))
                        .push(Tween.to(messageTable, 2, 1.5f)
                                .target(messagePosition.y + 0.5f)
                                .ease(TweenEquations.easeOutExpo))
                        .end()
                        .pushPause(2f)
                        .beginParallel()
                        .push(closeLeft(0.5f))
                        .push(closeRight(0.5f))
                        .push(Tween.to(messageTable, 2, 0.5f)
                                .target(messagePosition.y - 13))
                        .end()
                        .beginParallel()
                        .push(Tween.to(scoreTable, 6, 0.5f).target(1.0f, 1f))
                        .push(openLeft(0.5f))
                        .push(openRight(0.5f))
                        .end();

                // The completion callback removes this timeline from the queue and starts the next
                // one.
                timeline.setCallback(new TimelineCallBack(timeline));
                addTimeline(timeline);
            }
        });
    }

    /**
     * Starts the timeline only if it is alone in the queue, meaning nothing is playing. For
     * example, if three arrive together, the first starts and the other two wait. When the first
     * completes, the second becomes the head and starts. The lock matches the one in
     * TimelineCallBack.
     */
    private void addTimeline(Timeline timeline) {
        synchronized (queueTimeLine) {
            queueTimeLine.add(timeline);
            if (queueTimeLine.size() == 1) {
                timeline.start(tweenManager);
            }
        }
    }

    public void playSound(Sound sound, float volume) {
        if (GamePreferences.getInstance().isGameSoundEnabled()) {
            sound.play(volume);
        }
    }

    /**
     * Replaces the points panel with the won-ticket image, adds confetti above it and plays the
     * win sound. Two seconds later, counted by scoreTable's actions, it clears fireAnimation and
     * rebuilds the panel with the congratulations title.
     */
    public void changeTvState() {
        scoreTable.detailsTable.showTicket();
        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
        // minStart and maxStart are equal, so every particle starts from the same point. The 360
        // cone sends particles in all directions.
        config.minStart.set(0.5f, 0.5f);
        config.maxStart.set(.5f, .5f);
        config.angle = 0;
        config.cone = 360;
        config.gravity.set(0, -2);
        config.particleMinVelocity = 1;
        config.particleMaxVelocity = 2;
        config.emitDuration = .5f;
        config.particleMinWidth = 0.07f;
        config.particleMaxWidth = 0.12f;
        config.particleMinHeight = 0.03f;
        config.particleMaxHeight = 0.17f;
        config.emitCount = 1;

        // Packed first so the confetti width and offsets are based on the ticket layout just
        // built. The widget is 1.2 times the table's width, shifted left by 0.2 of that width and
        // placed 1.2 times the table's height up.
        scoreTable.dataTable.pack();
        float tableWidth = scoreTable.dataTable.getWidth() * 1.2f;
        ConfettiWidget confettiWidget = new ConfettiWidget(config, tableWidth);
        confettiWidget.ppm *= 1.5f;
        confettiWidget.setWidth(tableWidth);
        confettiWidget.setPosition((-scoreTable.dataTable.getWidth() * 0.2f), scoreTable.dataTable.getHeight() * 1.2f);
        confettiWidget.setTransform(true);
        scoreTable.dataTable.addActor(confettiWidget);
        playSound(winSound, 0.7f);
        scoreTable.addAction(Actions.delay(2f, Actions.sequence(Actions.run(() -> {
            fireAnimation = false;
            scoreTable.detailsTable.updateUi(false);
        }))));
    }

    /**
     * Stores the totals that later timeline callbacks and rebuilt panels read. For example, with a
     * lottery score of 5 and runs arriving as 3, 4, 5, the call with 5 triggers the celebration
     * and skips the shot timeline. A lottery score of 0 never triggers it.
     */
    public void updateScore(boolean shot, int runs, int balls) {
        currentRuns = runs;
        totalBalls = balls;
        if (shot1 && runs >= contest.getLotteryScore() && contest.getLotteryScore() > 0) {
            fireAnimation = true;
            shot1 = false;
            changeTvState();
        }
        // Labels are updated at once, through a posted runnable, whether or not a shot animation
        // follows.
        scoreTable.updateScore(runs, balls);
        if (shot && !fireAnimation) {

            messageTable.setText(TextDataPool.getInstance().getLocalizedString("nice_GSSR", "NICE"), TextDataPool.getInstance().getLocalizedString("shot_GSSR", "SHOT"));
            Vector2 messagePosition = getActorCenterPosition(messageTable);
            messagePosition.x += 0.5f;
            Vector2 scorePosition = getActorCenterPosition(scoreTable);
            messageTable.setX(messagePosition.x);
            // Step one, 0.2 s: the score table drops 50 below centre, out of view, while the
            // shutters close. Step two: the shutters open over 0.8 s while the message eases in
            // over 1.2 s.
            Timeline timeline = Timeline.createSequence()
                    .beginParallel()
                    .push(Tween.to(scoreTable, 2, 0.2f).target(scorePosition.y - 50f))
                    .push(closeLeft(0.2f))
                    .push(closeRight(0.2f))
                    .end()
                    .beginParallel()
                    .push(openRight(0.8f))
                    .push(openLeft(0.8f))
                    .push(Tween.to(messageTable, 2, 1.2f).target(messagePosition.y + 0.5f)
                            .ease(TweenEquations.easeOutExpo))
                    .end()
                    .beginParallel()
                    .push(closeRight(0.3f))
                    .push(closeLeft(0.3f))
                    .push(Tween.to(messageTable, 2, 0.3f)
                            .target(messagePosition.y + 28)
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int type, BaseTween<?> source) {
                                    if (type == COMPLETE) {
                                        scoreTable.updateRuns(currentRuns, balls);

                                    }
                                }
                            }))

                    .end()
                    .beginParallel()
                    .push(openLeft(0.4f))
                    .push(openRight(0.4f))
                    .push(Tween.to(scoreTable, 2, 0.4f).target(scorePosition.y))
                    .end();
            timeline.setCallback(new TimelineCallBack(timeline));
            addTimeline(timeline);
        }
    }

    /**
     * Same choreography as the shot sequence in updateScore, but with caller text and no score
     * update. The message leaves at 26 above centre. When it does, isAnimStart on the soccer
     * screen is cleared so that screen can tell the message is done. Unlike updateScore, it is not
     * blocked by fireAnimation.
     */
    public void ShotAnim(String smallText, String bigText) {
        messageTable.setText(smallText, bigText);
        Vector2 messagePosition = getActorCenterPosition(messageTable);
        messagePosition.x += 0.5f;
        Vector2 scorePosition = getActorCenterPosition(scoreTable);
        messageTable.setX(messagePosition.x);
        Timeline timeline = Timeline.createSequence()
                .beginParallel()
                .push(Tween.to(scoreTable, 2, 0.2f).target(scorePosition.y - 50f))
                .push(closeLeft(0.2f))
                .push(closeRight(0.2f))
                .end()
                .beginParallel()
                .push(openRight(0.8f))
                .push(openLeft(0.8f))
                .push(Tween.to(messageTable, 2, 1.2f).target(messagePosition.y + 0.5f)
                        .ease(TweenEquations.easeOutExpo))
                .end()
                .beginParallel()
                .push(closeRight(0.3f))
                .push(closeLeft(0.3f))
                .push(Tween.to(messageTable, 2, 0.3f)
                        .target(messagePosition.y + 26)
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                if (type == COMPLETE) {
                                    gameWorld.soccerScreen.isAnimStart = false;
                                }
                            }
                        }))

                .end()
                .beginParallel()
                .push(openLeft(0.4f))
                .push(openRight(0.4f))
                .push(Tween.to(scoreTable, 2, 0.4f).target(scorePosition.y))
                .end();
        timeline.setCallback(new TimelineCallBack(timeline));
        addTimeline(timeline);
    }

    /**
     * The four shutter helpers all tween type 1 towards the open or closed x set in the
     * constructor. Only the duration varies.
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

    public void setCamera(OrthographicCamera camera) {
        this.camera = camera;
    }

    /**
     * Rebuilds the reward panel shown beside the points in the target layout. For Portuguese the
     * title gets leading spaces.
     */
    public void tvWidgets() {
        if (tvTable != null) {
            tvTable.clear();
        }
        TextureRegion tvBgRegion = UIAssets.getInstance().findRegion("transparent_box");
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            UILabel.UILabelStyle gameLabelStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 62f, Color.valueOf("#ffffff"));
            tvTitle = new UILabel( "     " + TextDataPool.getInstance().getLocalizedString("scoreMonitorReward_GSSR", "Reward"), gameLabelStyle);
        } else {
            UILabel.UILabelStyle gameLabelStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 62f, Color.valueOf("#ffffff"));
            tvTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorReward_GSSR", "Reward"), gameLabelStyle);
        }
        tvTable.add(tvTitle).colspan(2).padBottom(10);
        tvTable.row();
        Table bonusTable = new Table();
        UILabel.UILabelStyle gameLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 124f, Color.valueOf("#ffffff"));
        bonusTable.add(tvDiamond = new UILabel(tvDiamondValue + " ", gameLabelStyle));
        TextureRegion diamondTr = UIAssets.getInstance().findRegion("ic_lottery");
        // The icon is sized from the bold font's cap height: 1.1 times it tall, with width from
        // DrawableUtils. A negative left pad of 0.2 cap heights pulls it toward the number.
        float height_ = gameLabelStyle.fontStyle.getCapHeight() * 1.1f;
        float width_ = DrawableUtils.getWidth(diamondTr, height_);
        bonusTable.add(new Image(diamondTr)).width(width_).height(height_).padLeft(-gameLabelStyle.fontStyle.getCapHeight() * 0.2f);
        tvTable.add(bonusTable).padLeft(gameLabelStyle.fontStyle.getCapHeight() * 0.2f);
        tvTable.setBackground(new TextureRegionDrawable(tvBgRegion));
        tvTable.pack();
    }

    /**
     * type true shows the yellow congratulations title. Otherwise scoremonitor picks a plain
     * scoreboard title, or a target title followed by the shared targetLabel. Fixed spacer cells
     * add 15 above, 20 below and 90 on each side. The table is cleared first, so repeated calls do
     * not stack rows.
     */
    public void WidgetTitle(boolean type, boolean scoremonitor) {
        targetWidgetTitleTable.clear();
        targetWidgetTitleTable.setTransform(true);
        targetWidgetTitleTable.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("tvTitleBg")));
        this.targetWidgetTitleTable.add().height(15f).row();
        targetWidgetTitleTable.add().width(90f);
        if (type) {
            UILabel.UILabelStyle gameLabelStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 68f, Color.valueOf("#FFE200"));
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorCongratulations_GSSR", "Congratulations"), gameLabelStyle)).padTop(-10);
        } else {
            UILabel.UILabelStyle gameLabelStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 68f, Color.valueOf("#ffffff"));
            if (scoremonitor) {
                targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreboardGameMonitor_TM", "Scoreboard"), gameLabelStyle)).align(Align.left);
            } else {
                targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorTarget_GSSR", "Target") + ": ", gameLabelStyle)).align(Align.left);
                targetWidgetTitleTable.add(targetLabel).align(Align.right);
            }
        }
        targetWidgetTitleTable.add().width(90f).row();
        targetWidgetTitleTable.add().height(20f);
        targetWidgetTitleTable.pack();
    }

    /**
     * dataTable is held in a separate Group rather than as a child of this table, so act and draw
     * forward to it by hand. It is laid out in large units and shown at a scale of 0.02.
     */
    private class ScoreTable extends Table {
        private Table dataTable = new Table();
        private Group topWidget;
        private DetailsTable detailsTable;
        private float scale;

        public ScoreTable() {
            dataTable.setTransform(true);
            topWidget = new Group();
            topWidget.addActor(dataTable);
            detailsTable = new DetailsTable(dataTable);
            scale = 0.02f;
            dataTable.setScale(scale);
        }

        /**
         * Only runs is written. The second argument is not used.
         */
        public void updateRuns(int runs, float trueOvers) {
            if (detailsTable != null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        detailsTable.runsLabel.setText(runs);
                    }
                });
            }
        }

        /**
         * Posted to the render thread. The hits label always shows a denominator of 60.
         */
        public void updateScore(int runs, int balls) {
            if (detailsTable != null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        detailsTable.runsLabel.setText("" + runs);
                        detailsTable.ballsLabel.setText(balls + "/60");
                    }
                });
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            topWidget.act(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // Multiplying by this table's own scale lets scale changes on the ScoreTable shrink or
            // grow the content. Centring, though, uses only the base 0.02. For example, a
            // 1000-wide dataTable in a 26-wide table gives x = getX() + 3. Vertically the content
            // sits at 0.42 of the free space rather than the middle.
            dataTable.setScale(getScaleX() * scale);
            dataTable.setX(getX() + (getWidth() - dataTable.getWidth() * scale) * 0.5f);
            dataTable.setY(getY() + (getHeight() - dataTable.getHeight() * scale) * 0.42f);
            topWidget.draw(batch, parentAlpha);
        }
    }

    private class MessageTable extends Table {
        private Table messageDataTable;
        private UILabel smallLabel;
        private UILabel bigLabel;

        /**
         * The labels are laid out at normal font size and then scaled by 0.05 about their centre.
         * Because scaling happens around the origin, centring with the unscaled size still leaves
         * the shrunken text in the middle of this table.
         */
        public MessageTable(float width, float height) {
            setSize(width, height);
            setTransform(true);
            messageDataTable = new Table();
            UILabel.UILabelStyle smallLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 100f, Color.valueOf("FFFFFF"));
            smallLabelStyle.fontStyle.setOutlineDistance(0.2f);
            smallLabelStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));

            UILabel.UILabelStyle bigLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 80f, Color.valueOf("8FCB62"));
            bigLabelStyle.fontStyle.setOutlineDistance(0.2f);
            bigLabelStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));

            smallLabel = new UILabel("", smallLabelStyle);
            bigLabel = new UILabel("", bigLabelStyle);
            messageDataTable.add(smallLabel).row();
            messageDataTable.add(bigLabel);
            messageDataTable.pack();
            messageDataTable.setTransform(true);
            messageDataTable.setOrigin(Align.center);
            messageDataTable.setScale(0.05f);
            messageDataTable.setPosition((width - messageDataTable.getWidth()) / 2, (height - messageDataTable.getHeight()) / 2);
            addActor(messageDataTable);
        }

        public void setText(String smallText, String bigText) {
            smallLabel.setText(smallText);
            bigLabel.setText(bigText);
        }
    }

    /**
     * Picks the layout when built. A positive lottery score gives the target layout with the
     * reward panel. Otherwise it shows the scoreboard-only layout.
     */
    private class DetailsTable {

        Table dataTable;
        private UILabel ballsLabel;
        private UILabel runsLabel;

        public DetailsTable(Table dataTable) {
            this.dataTable = dataTable;
            if (contest.getLotteryScore() > 0) {
                createUi();
            } else {
                updateUi(true);
            }
        }

        /**
         * Builds the layout without a reward panel: an empty 400-tall cell stands where the reward
         * panel would be. type true gives the scoreboard title, false the congratulations title
         * used after a win. Labels start from currentRuns and totalBalls, so a rebuild keeps the
         * score shown.
         */
        private void updateUi(boolean type) {
            dataTable.clear();
            if (type) {
                WidgetTitle(false, true);
            } else {
                WidgetTitle(true, false);
            }
            UILabel.UILabelStyle ls = FontAssets.gameLabelStyle(FontType.LIGHT, 80, Color.valueOf("ffffff"));
            UILabel.UILabelStyle ls2 = FontAssets.gameLabelStyle(FontType.BOLD, 80f, Color.valueOf("FFE200"));

            dataTable.add(targetWidgetTitleTable).padTop(-150f).center();
            dataTable.row();

            Table firstTable = new Table();
            firstTable.add().width(0).height(400f).padBottom(-30f);
            Table rightTable = new Table();
            Table pointsRow = new Table();
            UILabel pointsLabel = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorPoints_GSSR", "Points"), ls);
            pointsRow.add(pointsLabel).width(pointsLabel.getWidth());
            pointsRow.add(new UILabel(" :", ls)).padRight(80f);
            pointsRow.add(runsLabel = new UILabel("" + currentRuns, ls2)).row();
            pointsRow.pack();
            pointsRow.left();
            Table hitsRow = new Table();
            hitsRow.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorHits_GSSR", "Hits"), ls)).width(pointsLabel.getWidth());
            // Portuguese gets an extra space before the colon.
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                hitsRow.add(new UILabel("  :", ls)).padRight(80f);
            } else {
                hitsRow.add(new UILabel(" :", ls)).padRight(80f);
            }
            hitsRow.add(ballsLabel = new UILabel(totalBalls + "/60", ls2)).row();
            hitsRow.pack();
            hitsRow.left();


            // Both rows are forced to the hits row width so their colons and values line up.
            rightTable.add(pointsRow).width(hitsRow.getWidth()).height(pointsRow.getHeight()).row();
            rightTable.add(hitsRow).width(hitsRow.getWidth()).height(hitsRow.getHeight()).padTop(70f);
            rightTable.pack();

            firstTable.add(rightTable).width(rightTable.getWidth()).height(rightTable.getHeight()).padBottom(-30f);
            firstTable.pack();

            dataTable.add(firstTable).height(firstTable.getHeight()).width(firstTable.getWidth()).padBottom(80f).padLeft(-30f);
            dataTable.pack();
            // Fixes the table at its packed size so the centring maths in ScoreTable.draw reads a
            // stable width and height.
            dataTable.setSize(dataTable.getWidth(), dataTable.getHeight());
        }

        /**
         * Target layout: reward panel on the left, points and hits on the right, and "Target: n"
         * as the title. The labels start at 0 instead of the current totals.
         */
        private void createUi() {
            dataTable.clear();
            tvWidgets();
            WidgetTitle(false, false);
            UILabel.UILabelStyle ls = FontAssets.gameLabelStyle(FontType.LIGHT, 80, Color.valueOf("ffffff"));
            UILabel.UILabelStyle ls2 = FontAssets.gameLabelStyle(FontType.BOLD, 80f, Color.valueOf("FFE200"));

            dataTable.add(targetWidgetTitleTable).padTop(-210f).center();
            dataTable.row();

            Table firstTable = new Table();
            firstTable.add(tvTable).width(480).height(400f).padRight(70f).padBottom(-30f);
            Table rightTable = new Table();
            Table pointsRow = new Table();
            UILabel pointsLabel = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorPoints_GSSR", "Points"), ls);
            pointsRow.add(pointsLabel).width(pointsLabel.getWidth());
            pointsRow.add(new UILabel(" :", ls)).padRight(80f);
            pointsRow.add(runsLabel = new UILabel("0", ls2)).row();
            pointsRow.pack();
            pointsRow.left();
            Table hitsRow = new Table();
            hitsRow.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorHits_GSSR", "Hits"), ls)).width(pointsLabel.getWidth());
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                hitsRow.add(new UILabel("  :", ls)).padRight(80f);
            } else {
                hitsRow.add(new UILabel(" :", ls)).padRight(80f);
            }
            hitsRow.add(ballsLabel = new UILabel("0/60", ls2)).row();
            hitsRow.pack();
            hitsRow.left();


            rightTable.add(pointsRow).width(hitsRow.getWidth()).height(pointsRow.getHeight()).row();
            rightTable.add(hitsRow).width(hitsRow.getWidth()).height(hitsRow.getHeight()).padTop(70f);
            rightTable.pack();

            firstTable.add(rightTable).width(rightTable.getWidth()).height(rightTable.getHeight()).padBottom(-30f);
            firstTable.pack();

            dataTable.add(firstTable).height(firstTable.getHeight()).width(firstTable.getWidth()).padLeft(-50f);
            dataTable.pack();
            dataTable.setSize(dataTable.getWidth(), dataTable.getHeight());
        }

        /**
         * The ticket image is chosen by the user language suffix, at 600 units wide with its
         * height from DrawableUtils. It replaces everything in dataTable, including the labels,
         * until updateUi rebuilds them.
         */
        public void showTicket() {
            dataTable.clear();
            Table imgTab = new Table();
            TextureRegion openTicket = new TextureRegion(UIAssets.getInstance().findRegion("ticket_won_" + GamePreferences.getInstance().getUserLang()));
            float height = DrawableUtils.getHeight(openTicket, 600f);
            imgTab.add(new Image(openTicket)).width(600f).height(height);
            imgTab.pack();
            this.dataTable.add(imgTab).height(imgTab.getHeight()).width(imgTab.getWidth()).padLeft(-30f).padBottom(40f);
            this.dataTable.pack();
            dataTable.setSize(dataTable.getWidth(), dataTable.getHeight());
        }

    }

    /**
     * Removes its timeline from the queue when it completes and starts the new head, if any. This
     * is what keeps queued timelines playing one after another.
     */
    private class TimelineCallBack implements TweenCallback {
        private Timeline timeline;

        public TimelineCallBack(Timeline timeline) {
            this.timeline = timeline;
        }

        @Override
        public void onEvent(int type, BaseTween<?> source) {
            if (type == COMPLETE) {
                synchronized (queueTimeLine) {
                    queueTimeLine.remove(timeline);
                    if (queueTimeLine.size() > 0) {
                        queueTimeLine.getFirst().start(tweenManager);
                    }
                }
            }
        }
    }
}
