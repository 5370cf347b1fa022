/*
 * Drives a cricket LED scoreboard that shows runs and balls, a lottery target and reward, and
 * animated pop-up messages, all drawn in world units and clipped to the screen rectangle. The
 * constructor builds the sprites, shutters and tables, and `draw` renders them inside a scissor
 * rectangle and also advances the tween manager. `startGame` and `updateScore` build tween
 * timelines that close and reopen two shutters around the message and score tables. These
 * timelines are queued so they play one at a time, in order. Once the score reaches the contest's
 * lottery score, the details view switches to a ticket image and later to a congratulations
 * layout.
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
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UILabel.UILabelStyle;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayDeque;
import java.util.Deque;

public class CricketScoreBoardLotteryOnly extends GameActor
{

    /**
     * Static, so `insideBoard` can test points without an instance; each constructor overwrites
     * it, so it always holds the rectangle of the most recently built board.
     */
    private static Rectangle bounds;
    private OrthographicCamera camera;
    float dt;
    private ScoreTable scoreTable;

    private MessageTable messageTable;

    /**
     * FIFO of pending timelines; only the head is running, and `TimelineCallBack` starts the next
     * one when the head completes.
     */
    private final Deque<Timeline> queueTimeLine = new ArrayDeque<>();
    /**
     * True from the lottery hit until the delayed action in `changeTvState` runs; while set,
     * `updateScore` skips the big-hit message.
     */
    boolean fireAnimation = false;
    /**
     * One-shot latch, so the lottery ticket sequence fires at most once per board.
     */
    boolean shot1 = true;
    boolean shot2 = true;
    boolean shot3 = true;
    /**
     * Taken from the contest's lottery score; when it is 0 or less, `DetailsTable` builds the
     * plain scoreboard layout instead of the target/reward layout.
     */
    private int targetLabelValue = 0;
    private int tvDiamondValue = 0;
    Contest contest;

    private float height;
    private float width;
    private int currentRuns;
    private int currentBalls;
    private Shutter leftShutter;
    private Shutter rightShutter;
    private Sprite screenSprite;
    private Sprite digitalFilterSprite;
    private Rectangle scissor;
    private float leftOpenX;
    private float leftCloseX;
    private float rightOpenX;
    private float rightCloseX;
    private TweenManager tweenManager;
    private UILabel targetLabel;

    /**
     * `totalInningsPerMatch` is only passed through to `ScoreTable`. Sprites, the scissor bounds
     * and the shutters must be set up before `initTables`, which builds the details layout that
     * reads `targetLabel` and contest values.
     */
    public CricketScoreBoardLotteryOnly(CricketGameScreen gameScreen, int totalInningsPerMatch)
    {
        super(gameScreen, null);
        contest = gameScreen.contest;
        height = gameScreen.height;
        width = gameScreen.width;
        targetLabelValue = contest.getLotteryScore();
        tvDiamondValue = contest.getLotteryReward();
        currentRuns = 0;
        leftShutter = new Shutter(gameAssets.findRegion("shutter_up"));
        rightShutter = new Shutter(gameAssets.findRegion("shutter_down"));
        screenSprite = new Sprite(gameAssets.findRegion("screen_led"));
        digitalFilterSprite = new Sprite(gameAssets.findRegion("digital_filter"));
        // The screen spans x -12..12 and y 67.5..79.5, so its vertical centre is 73.5, the
        // constant used by `getActorCenterPosition`.
        screenSprite.setSize(24, 12);
        screenSprite.setPosition(-12f, 67.5f);
        digitalFilterSprite.setSize(23.5f, 11.5f);
        digitalFilterSprite.setPosition(-11.75f, 67.75f);
        // Clip area is inset 0.25 on each side from the LED sprite, matching the digital filter
        // sprite.
        bounds = new Rectangle(-11.75f, 67.75f, 23.5f, 11.5f);
        scissor = new Rectangle();
        // Each shutter is 24 wide. Left sits at -36..-12 when open and right at 12..36, both just
        // outside the clip; closed, both move to x -12 and cover the whole screen.
        leftOpenX = -36f;
        leftCloseX = -12f;
        rightOpenX = 12f;
        rightCloseX = -12f;

        leftShutter.setSize(24f, 12f);
        leftShutter.setOrigin(12f, 6f);
        rightShutter.setSize(24f, 12f);
        rightShutter.setOrigin(12f, 6f);

        leftShutter.setPosition(leftOpenX, 67.5f);
        rightShutter.setPosition(rightOpenX, 67.5f);

        tweenManager = new TweenManager();

        UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 60, Color.valueOf("#FFE200"));
        targetLabel = new UILabel("" + targetLabelValue, labelStyle);

        winSound = UIAssets.getInstance().findSound("targetWon");

        initTables(totalInningsPerMatch);
    }

    /**
     * Point test in the same world coordinates as the board's sprites. It needs at least one
     * constructed board, because `bounds` is only assigned in the constructor.
     */
    public static boolean insideBoard(float x, float y)
    {
        return bounds.contains(x, y);
    }

    Table targetWidgetTitleTable;
    Table tvTable;
    UILabel tvTitle;
    UILabel tvDiamond;

    /**
     * `targetWidgetTitleTable` and `tvTable` must exist before `ScoreTable` is built, because its
     * `DetailsTable` constructor immediately calls `WidgetTitle` and possibly `tvWidgets`, which
     * fill them.
     */
    private void initTables(int totalInningsPerMatch)
    {
        targetWidgetTitleTable = new Table();
        tvTable = new Table();
        scoreTable = new ScoreTable(totalInningsPerMatch);

        scoreTable.setWidth(24);
        scoreTable.setHeight(13);
        // For a 24x13 table the centre position is (-12, 67), which centres it on the screen.
        Vector2 scorePosition = getActorCenterPosition(scoreTable);
        scoreTable.setPosition(scorePosition.x, scorePosition.y);

        messageTable = new MessageTable(23, 12);
        Vector2 screenPosition = getActorCenterPosition(messageTable);
        // The message starts 20 units above centre (y 87.5 for its 12 height), outside the clip,
        // so it stays invisible until a timeline moves it in.
        messageTable.setPosition(screenPosition.x, screenPosition.y + 20f);
    }

    @Override
    public void update(float delta, float screenX, float screenY)
    {

    }

    /**
     * Drives the score table's actions, including the delayed action queued by `changeTvState`;
     * without this call that action never runs.
     */
    @Override
    public void update(float delta)
    {
        scoreTable.act(delta);
    }

    @Override
    public void dispose()
    {

    }

    @Override
    public void reset()
    {

    }

    @Override
    public void reset(float x)
    {

    }

    @Override
    public void setDefaults()
    {

    }

    /**
     * Requires `setCamera` to have been called, since the scissor calculation projects `bounds`
     * through the camera. The local `dt` shadows the field and is only fed to the tween manager.
     */
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        float dt = Gdx.graphics.getDeltaTime();

        // Draw LED Screen
        screenSprite.draw(batch);

        // Draw the tables
        batch.flush();
        // The flush just before this keeps the LED sprite from being clipped. Here `bounds` is
        // converted through the camera and the batch transform into the screen-space rectangle
        // stored in `scissor`.
        ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), bounds, scissor);
        // The push fails for an empty area; then none of the tables or shutters are drawn this
        // frame.
        if (ScissorStack.pushScissors(scissor))
        {
            scoreTable.draw(batch, parentAlpha);
            messageTable.draw(batch, parentAlpha);
            leftShutter.draw(batch, parentAlpha);
            rightShutter.draw(batch, parentAlpha);
            // Flush while the scissor is still pushed, so the clipped draws are actually submitted
            // under it before it is popped.
            batch.flush();
            ScissorStack.popScissors();
        }

        // Tweens advance only when the board is drawn, so a board that is not rendered freezes its
        // queued timelines.
        tweenManager.update(dt);
    }

    /**
     * Centres horizontally on x = 0 and vertically on y = 73.5, the LED screen centre. For
     * example, a 23x12 message table gives (-11.5, 67.5).
     */
    public Vector2 getActorCenterPosition(Actor actor)
    {
        return new Vector2(-actor.getWidth() / 2f, 73.5f - actor.getHeight() / 2f);
    }

    /**
     * Work is posted to the render thread, so the message text, origins and timeline are set up on
     * the next frame.
     */
    public void startGame()
    {

        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                messageTable.setText(
                        TextDataPool.getInstance().getLocalizedString("game_GSC", "GAME"),
                        TextDataPool.getInstance().getLocalizedString("starts_GSC", "STARTS")
                );
                messageTable.setOrigin(messageTable.getWidth() / 2, messageTable.getHeight() / 2);
                Vector2 screenPosition = getActorCenterPosition(messageTable);
                Vector2 scorePosition = getActorCenterPosition(scoreTable);
                scoreTable.setOrigin(scoreTable.getWidth() / 2, scoreTable.getHeight() / 2);

                // Phases: instant placement, a 0.3 s close, a 1.5 s reopen with the message easing
                // in, a 2 s pause, a 0.5 s close with the message moving 13 down, and a 0.5 s
                // reopen that restores the score table. That is 0.3 + 1.5 + 2 + 0.5 + 0.5 = 4.8 s
                // in all.
                final Timeline timeline = Timeline.createSequence()
                        .push(Tween.set(messageTable, 3)
                                .target(screenPosition.x, screenPosition.y + 10))
                        .push(Tween.set(scoreTable, 3)
                                .target(scorePosition.x, scorePosition.y))

                        .beginParallel()
                        .push(Tween.to(scoreTable, 6, 0.3f).target(0f, 0f))
                        .push(closeLeft(.3f))
                        .push(closeRight(.3f)).end()

                        .beginParallel()
                        .push(openLeft(.5f))
                        .push(openRight(.5f))
                        .push(Tween.to(messageTable, 2, 1.5f).target(screenPosition.y)
                                .ease(TweenEquations.easeOutExpo)).end()

                        .pushPause(2f)
                        //  Close screen
                        .beginParallel()
                        .push(closeLeft(0.5f))
                        .push(closeRight(0.5f))
                        .push(Tween.to(messageTable, 2, .5f).target(screenPosition.y - 13)).end()

                        //  Open Screen
                        .beginParallel()
                        .push(Tween.to(scoreTable, 6, .5f).target(1, 1))
                        .push(openLeft(.5f))
                        .push(openRight(.5f)).end();

                // The callback removes this timeline from the queue on completion and starts the
                // next one.
                timeline.setCallback(new TimelineCallBack(timeline));
                addTimeline(timeline);

            }
        });
    }

    /**
     * Starts the timeline at once only when the queue was empty before it; otherwise it waits
     * until the earlier ones complete.
     */
    private void addTimeline(final Timeline timeline)
    {
        synchronized (queueTimeLine)
        {
            queueTimeLine.add(timeline);
            if (queueTimeLine.size() == 1)
            {
                timeline.start(tweenManager);
            }
        }
    }

    private Sound winSound;

    /**
     * Does nothing when game sound is disabled in preferences.
     */
    public void playSound(Sound sound, float volume)
    {
        if (GamePreferences.getInstance().isGameSoundEnabled())
        {
            sound.play(volume);
        }
    }

    /**
     * First replaces the details with the ticket image. After a 2.5 s delay, run by
     * `scoreTable.act`, it refreshes the target label, clears `fireAnimation` and rebuilds the
     * details with the congratulations title.
     */
    public void changeTvState()
    {
        playSound(winSound, 0.7f);
        // Replaces the details content at once; the runs and balls labels stay gone until the
        // delayed `updateUi` rebuilds them from `currentRuns` and `currentBalls`.
        scoreTable.detailsTable.showTicket();
        scoreTable.addAction(Actions.delay(2.5f, Actions.sequence(
                Actions.run(() -> {
                    targetLabel.setText(targetLabelValue);
                    fireAnimation = false;
                    scoreTable.detailsTable.updateUi(false);
                })
        )));
    }

    /**
     * `currentRuns` and `currentBalls` are stored first, so any later layout rebuild or the
     * timeline callback shows the newest values.
     */
    public void updateScore(final int lastHitScoreValue, final int currentScore, final int totalBalls, float totalOvers)
    {
        currentRuns = currentScore;
        currentBalls = totalBalls;
        // Triggers when the score reaches the threshold. For example, with a lottery score of 30,
        // a score of 32 fires it once; a lottery score of 0 never fires.
        if (shot1 && currentScore >= contest.getLotteryScore() && contest.getLotteryScore() > 0)
        {
            fireAnimation = true;
            shot1 = false;
            changeTvState();
        }

        // Labels update immediately, on the next frame through `postRunnable`, even while a hit
        // message timeline is still queued.
        scoreTable.updateScore(currentScore, totalBalls, totalOvers);

        // Only hits of 4 or more show a message, and none while the lottery sequence is pending.
        if (lastHitScoreValue >= 4 && !fireAnimation)
        {
            messageTable.setText(
                    "" + lastHitScoreValue,
                    TextDataPool.getInstance().getLocalizedString("scoreMonitorRuns_GSC", "Runs")
            );

            Vector2 screenPosition = getActorCenterPosition(messageTable);
            Vector2 tablePosition = getActorCenterPosition(scoreTable);
            // Only x is set directly; y is driven by the timeline, starting from wherever the
            // previous animation left it.
            messageTable.setX(screenPosition.x);

            // Sequence: 0.2 s close with the score table moving 50 down, 1.2 s reopen with the
            // message easing to centre, 0.3 s close with the message moving 12 up, and 0.4 s
            // reopen with the score table back at centre. That is 2.1 s in all.
            final Timeline timeline = Timeline.createSequence()
                    .beginParallel()
                    .push(Tween.to(scoreTable, 2, 0.2f).target(tablePosition.y - 50f))
                    .push(closeLeft(.2f)).push(closeRight(.2f)).end()

                    .beginParallel()
                    .push(openRight(.8f))
                    .push(openLeft(.8f))
                    .push(Tween.to(messageTable, 2, 1.2f).target(screenPosition.y)
                            .ease(TweenEquations.easeOutExpo)).end()

                    .beginParallel()
                    .push(closeRight(.3f))
                    .push(closeLeft(.3f))

                    .push(Tween.to(messageTable, 2, .3f).target(screenPosition.y + 12)
                            .setCallback(new TweenCallback()
                            {

                                @Override
                                public void onEvent(int type, BaseTween<?> source)
                                {
                                    switch (type)
                                    {
                                        case TweenCallback.COMPLETE:
                                            // Runs uses `currentRuns` as it is when the tween
                                            // completes, while balls and overs come from this
                                            // call, so a later update queued meanwhile shows newer
                                            // runs.
                                            scoreTable.updateScore(currentRuns, totalBalls, totalOvers);
                                    }
                                }

                            })).end()

                    .beginParallel()
                    .push(openLeft(.4f))
                    .push(openRight(.4f))
                    .push(Tween.to(scoreTable, 2, .4f).target(tablePosition.y))
                    .end();

            timeline.setCallback(new TimelineCallBack(timeline));
            addTimeline(timeline);


        }
    }

    // Shutters are moved along x (tween type 1)
    private Tween setCloseLeft()
    {
        return Tween.set(leftShutter, 1).target(leftCloseX);
    }

    private Tween setCloseRight()
    {
        return Tween.set(rightShutter, 1).target(rightCloseX);
    }

    /**
     * Builds unstarted tweens; they only run once pushed into a timeline that is started on
     * `tweenManager`.
     */
    private Tween closeLeft(float duration)
    {
        return Tween.to(leftShutter, 1, duration).target(leftCloseX);
    }

    private Tween closeRight(float duration)
    {
        return Tween.to(rightShutter, 1, duration).target(rightCloseX);
    }

    private Tween openLeft(float duration)
    {
        return Tween.to(leftShutter, 1, duration).target(leftOpenX);
    }

    private Tween openRight(float duration)
    {
        return Tween.to(rightShutter, 1, duration).target(rightOpenX);
    }

    /**
     * Must be set before the first `draw`.
     */
    public void setCamera(OrthographicCamera camera)
    {
        this.camera = camera;
    }

    /**
     * Rebuilds the reward panel: a title row spanning two columns, then the reward amount followed
     * by the lottery icon.
     */
    public void tvWidgets()
    {
        if (tvTable != null) {
            tvTable.clear();
        }
        final TextureRegion transparentGreenNinePatch = UIAssets.getInstance().findRegion("transparent_box");

        // For Portuguese the title gets leading spaces; otherwise the same style and key are used.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 62, Color.valueOf("#ffffff"));
            tvTitle = new UILabel("     " + TextDataPool.getInstance().getLocalizedString("scoreMonitorReward_GSC", "Reward"), labelStyle);
        } else {
            UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 62, Color.valueOf("#ffffff"));
            tvTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorReward_GSC", "Reward"), labelStyle);
        }

        tvTable.add(tvTitle).colspan(2).padBottom(10);
        tvTable.row();

        final Table rewardTable = new Table();
        UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 124, Color.valueOf("#ffffff"));
        tvDiamond = new UILabel(tvDiamondValue + " ", labelStyle);
        rewardTable.add(tvDiamond);
        TextureRegion lotteryAccessory = UIAssets.getInstance().findRegion("ic_lottery");
        // The icon is 1.1 times the font cap height tall, and its width follows the region's
        // aspect ratio through `DrawableUtils.getWidth`.
        float ticketIconSize = labelStyle.fontStyle.getCapHeight() * 1.1f;
        float ticketIconWidth = DrawableUtils.getWidth(lotteryAccessory, ticketIconSize);
        // The negative left pad of 0.2 cap heights pulls the icon toward the number, offsetting
        // the space appended after the amount.
        rewardTable.add(new Image(lotteryAccessory)).width(ticketIconWidth).height(ticketIconSize).padLeft(-labelStyle.fontStyle.getCapHeight() * .2f);


        tvTable.add(rewardTable).padLeft(labelStyle.fontStyle.getCapHeight() * .2f);
        tvTable.setBackground(new TextureRegionDrawable(transparentGreenNinePatch));
        tvTable.pack();
    }

    /**
     * When showCongratulations is true the title is "Congratulations" and noTarget is ignored. The
     * empty cells add 60 on each side, 15 above and 20 below. targetLabel is one shared instance,
     * re-added each time the target title is built.
     */
    public void WidgetTitle(boolean showCongratulations, boolean noTarget) {
        // Clearing first lets this method be called repeatedly; the shared `targetLabel` is
        // removed here and added again below.
        targetWidgetTitleTable.clear();
        targetWidgetTitleTable.setTransform(true);
        final TextureRegion greenNinePatch = UIAssets.getInstance().findRegion("tvTitleBg");
        targetWidgetTitleTable.setBackground(new TextureRegionDrawable(greenNinePatch));
        targetWidgetTitleTable.add().height(15).row();
        targetWidgetTitleTable.add().width(60);
        if (showCongratulations) {
            UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 68, Color.valueOf("#FFE200"));
            UILabel label = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorCongratulations_GSC", "Congratulations"), labelStyle);
            targetWidgetTitleTable.add(label).padTop(-10);
        } else {
            UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 68, Color.valueOf("#ffffff"));
            if (noTarget) {
                UILabel label = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreboardGameMonitor_TM", "Scoreboard"), labelStyle);
                targetWidgetTitleTable.add(label);
            } else {
                UILabel label = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorTarget_GSC", "Target") + " : ", labelStyle);
                targetWidgetTitleTable.add(label).align(Align.left);
                targetWidgetTitleTable.add(targetLabel).align(Align.right);
            }
        }
        targetWidgetTitleTable.add().width(60).row();
        targetWidgetTitleTable.add().height(20);
        targetWidgetTitleTable.pack();
    }

    /**
     * Holds `dataTable`, laid out in font-sized units inside `topWidget` and scaled by 1/60 into
     * world units, so the 60-size fonts stay about one world unit tall.
     */
    private class ScoreTable extends Table
    {

        private Table dataTable;
        private DetailsTable detailsTable;
        Group topWidget;
        private float scale;

        public ScoreTable(int totalInningsPerMatch)
        {
            dataTable = new Table();
            dataTable.setTransform(true);

            topWidget = new Group();
            topWidget.addActor(dataTable);

            detailsTable = new DetailsTable(dataTable);

            // With this scale, a data table 1440 wide becomes 24 world units, the width of the
            // screen.
            scale = 1f / 60f;
            dataTable.setScale(scale);

        }

        /**
         * Label text is changed on the render thread through `postRunnable`. `overs` is accepted
         * but not shown.
         */
        public void updateScore(final int score, final int balls, float overs)
        {
            if (detailsTable != null)
            {
                Gdx.app.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        detailsTable.runsLabel.setText("" + score);
                        detailsTable.ballsLabel.setText(balls + "/" + gameScreen.cricketData.getMaxBalls());
                    }
                });

            }
        }

        @Override
        public void act(float delta)
        {
            super.act(delta);
            topWidget.act(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha)
        {
            super.draw(batch, parentAlpha);
            // Multiplies by this table's own x-scale, so tweening the score table's scale also
            // shrinks or grows the content.
            dataTable.setScale(getScaleX() * scale);
            // The offset uses the base 1/60 scale, not the combined one. It places the content 48%
            // of the free width from the left and, on the next line, 40% of the free height from
            // the bottom.
            dataTable.setX(getX() + (getWidth() - dataTable.getWidth() * scale) * .48f);
            dataTable.setY(getY() + (getHeight() - dataTable.getHeight() * scale) * .40f);
            topWidget.draw(batch, parentAlpha);
        }
    }

    /**
     * Builds and rebuilds the content of the shared `dataTable`, and keeps `runsLabel` and
     * `ballsLabel` pointing at the labels currently shown.
     */
    private class DetailsTable
    {

        Table dataTable;

        private UILabel runsLabel;
        private UILabel ballsLabel;

        /**
         * Picks the layout once from the contest: a target and reward layout when the lottery
         * score is positive, otherwise the plain scoreboard layout.
         */
        public DetailsTable(Table dataTable)
        {
            this.dataTable = dataTable;
            if (contest.getLotteryScore() > 0) {
                createUi();
            } else {
                updateUi(true);
            }
        }

        /**
         * `true` gives the scoreboard title and `false` the congratulations title. In both cases
         * the reward panel is replaced by an empty 400-high spacer cell.
         */
        private void updateUi(boolean statusCheck) {
            this.dataTable.clear();
            if (statusCheck) {
                WidgetTitle(false, true);
            } else {
                WidgetTitle(true, false);
            }

            UILabelStyle runsStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 80, Color.valueOf("FFFFFF"));
            UILabelStyle scoreValueStyle = FontAssets.gameLabelStyle(FontType.BOLD, 80, Color.valueOf("FFE200"));

            dataTable.add(targetWidgetTitleTable).padTop(-160f).center();
            dataTable.row();

            // TOP Main table
            final Table topTable = new Table();

            // A zero-width spacer keeps the row 400 high, the same height as the reward panel in
            // `createUi`, so the runs and balls block sits in the same place.
            topTable.add().width(0).height(400).padRight(80f).padBottom(-40f);

            // Runs and Balls
            final Table runsTable = new Table();
            final Table runsSubTable = new Table();

            UILabel runsLabelTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorRuns_GSC", "Runs"), runsStyle);
            runsSubTable.add(runsLabelTitle).width(runsLabelTitle.getWidth());
            runsSubTable.add(new UILabel(" :", runsStyle)).padRight(80f);
            // Starts from the stored run count so a rebuild after the ticket keeps the current
            // score.
            runsSubTable.add(runsLabel = new UILabel("" + currentRuns, scoreValueStyle)).row();

            runsSubTable.pack();
            runsSubTable.left();

            final Table ballsSubTable = new Table();
            UILabel ballsLabelTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorBalls_GSC", "Balls"), runsStyle);
            ballsSubTable.add(ballsLabelTitle).width(runsLabelTitle.getWidth());
            ballsSubTable.add(new UILabel(" :", runsStyle)).padRight(80f);
            ballsSubTable.add(ballsLabel = new UILabel(currentBalls + "/" + gameScreen.cricketData.getMaxBalls(), scoreValueStyle)).row();

            ballsSubTable.pack();
            ballsSubTable.left();

            runsTable.add(runsSubTable).width(ballsSubTable.getWidth()).height(runsSubTable.getHeight()).row();
            runsTable.add(ballsSubTable).width(ballsSubTable.getWidth()).height(ballsSubTable.getHeight()).padTop(70f);
            runsTable.pack();

            topTable.add(runsTable).width(runsTable.getWidth()).height(runsTable.getHeight()).padBottom(-40f);
            topTable.pack();

            dataTable.add(topTable).height(topTable.getHeight()).width(topTable.getWidth());
            dataTable.pack();
            dataTable.setSize(dataTable.getWidth(), dataTable.getHeight());
        }

        /**
         * Initial layout for a lottery contest: target title on top, then the reward panel beside
         * the runs and balls block, both starting at 0.
         */
        private void createUi()
        {
            dataTable.clear();
            tvWidgets();
            WidgetTitle(false, false);

            UILabelStyle runsStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 80, Color.valueOf("FFFFFF"));
            UILabelStyle scoreValueStyle = FontAssets.gameLabelStyle(FontType.BOLD, 80, Color.valueOf("FFE200"));

            dataTable.add(targetWidgetTitleTable).padTop(-160f).center();
            dataTable.row();
            // TOP Main table
            final Table topTable = new Table();

            // The reward panel is forced to 480x400, whatever size `tvWidgets` packed it to.
            topTable.add(tvTable).width(480).height(400).padRight(80f).padBottom(-40f);

            // Runs and Balls
            final Table runsTable = new Table();
            final Table runsSubTable = new Table();

            UILabel runsLabelTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorRuns_GSC", "Runs"), runsStyle);
            runsSubTable.add(runsLabelTitle).width(runsLabelTitle.getWidth());
            runsSubTable.add(new UILabel(" :", runsStyle)).padRight(80f);
            runsSubTable.add(runsLabel = new UILabel("0", scoreValueStyle)).row();

            runsSubTable.pack();
            runsSubTable.left();

            final Table ballsSubTable = new Table();
            UILabel ballsLabelTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorBalls_GSC", "Balls"), runsStyle);
            ballsSubTable.add(ballsLabelTitle).width(runsLabelTitle.getWidth());
            ballsSubTable.add(new UILabel(" :", runsStyle)).padRight(80f);
            ballsSubTable.add(ballsLabel = new UILabel("0/" + gameScreen.cricketData.getMaxBalls(), scoreValueStyle)).row();

            ballsSubTable.pack();
            ballsSubTable.left();

            runsTable.add(runsSubTable).width(ballsSubTable.getWidth()).height(runsSubTable.getHeight()).row();
            runsTable.add(ballsSubTable).width(ballsSubTable.getWidth()).height(ballsSubTable.getHeight()).padTop(70f);
            runsTable.pack();

            topTable.add(runsTable).width(runsTable.getWidth()).height(runsTable.getHeight()).padBottom(-40f);
            topTable.pack();

            dataTable.add(topTable).height(topTable.getHeight()).width(topTable.getWidth());
            dataTable.pack();
            dataTable.setSize(dataTable.getWidth(), dataTable.getHeight());
        }

        /**
         * Replaces all details with a single ticket image 600 wide. The image region is picked by
         * the user's language code, and its height keeps the region's aspect ratio.
         */
        public void showTicket() {
            dataTable.clear();

            final Table ticketTable = new Table();
            final TextureRegion ticketWonImage = new TextureRegion(UIAssets.getInstance().findRegion("ticket_won_" + GamePreferences.getInstance().getUserLang()));
            float scaledWidth = 600;
            float scaledHeight = DrawableUtils.getHeight(ticketWonImage, 600f);

            ticketTable.add(new Image(ticketWonImage)).width(scaledWidth).height(scaledHeight);
            ticketTable.pack();
            dataTable.add(ticketTable).height(ticketTable.getHeight()).width(ticketTable.getWidth()).padLeft(-30f).padBottom(40f);
            dataTable.pack();
            dataTable.setSize(dataTable.getWidth(), dataTable.getHeight());
        }
    }

    /**
     * Completion handler shared by every queued timeline; it advances the queue so the next
     * animation starts.
     */
    private class TimelineCallBack implements TweenCallback
    {

        private Timeline timeline;

        public TimelineCallBack(Timeline timeline)
        {
            this.timeline = timeline;
        }

        @Override
        public void onEvent(int type, BaseTween<?> source)
        {

            switch (type)
            {
                case TweenCallback.COMPLETE: {
                    synchronized (queueTimeLine)
                    {
                        queueTimeLine.remove(timeline);

                        // Uses the same lock as `addTimeline`, so a timeline added during
                        // completion is either started here or by `addTimeline`, not both.
                        if (queueTimeLine.size() > 0) {
                            queueTimeLine.getFirst().start(tweenManager);
                        }
                    }
                    break;
                }
            }

        }

    }

    /**
     * Two-line pop-up in world units: a top label at font size 100 and a bottom label at size 80,
     * laid out at font size and scaled by 1/20.
     */
    private class MessageTable extends Group
    {

        private Table messageDataTable;
        private UILabel smallLabel;
        private UILabel bigLabel;

        /**
         * Outlines of 0.2 in black are set on both label styles before the labels are created.
         */
        public MessageTable(float width, float height)
        {
            setSize(width, height);
            setTransform(true);
            messageDataTable = new Table();

            UILabelStyle defaultLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 100, Color.valueOf("FFFFFF"));
            defaultLabelStyle.fontStyle.setOutlineDistance(0.2f);
            defaultLabelStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));

            UILabelStyle bigLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 80, Color.valueOf("8FCB62"));
            bigLabelStyle.fontStyle.setOutlineDistance(0.2f);
            bigLabelStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));

            smallLabel = new UILabel("", defaultLabelStyle);
            bigLabel = new UILabel("", bigLabelStyle);
            messageDataTable.add(smallLabel).row();
            messageDataTable.add(bigLabel);
            messageDataTable.pack();

            messageDataTable.setTransform(true);
            messageDataTable.setOrigin(Align.center);
            // Scaling is about the table's centre, which is set on the line above, so the shrunken
            // content stays centred where the unscaled table would be.
            messageDataTable.setScale(1f / 20f);
            // Centres using the unscaled size. For example, a packed width of 200 gives x = (23 -
            // 200) / 2 = -88.5, and scaling about the centre puts the visual centre at -88.5 + 100
            // = 11.5, half of 23.
            messageDataTable.setPosition((width - messageDataTable.getWidth()) / 2f, (height - messageDataTable.getHeight()) / 2f);
            addActor(messageDataTable);
        }

        /**
         * New text changes the label sizes, so the table is repacked, and its origin and position
         * are recomputed to keep it centred in the group.
         */
        public void setText(String small, String big)
        {
            smallLabel.setText(small);
            bigLabel.setText(big);
            messageDataTable.pack();
            messageDataTable.setOrigin(messageDataTable.getWidth() / 2, messageDataTable.getHeight() / 2);
            messageDataTable.setPosition((getWidth() - messageDataTable.getWidth()) / 2f, (getHeight() - messageDataTable.getHeight()) / 2f);
        }

    }
}
