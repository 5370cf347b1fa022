/*
 * Drives the in-game LED score screen. A score panel and a pop-up message are clipped to the
 * screen's rectangle, and two sliding shutters cover or reveal them. Animations are built as tween
 * timelines and queued in a deque so that only the head timeline runs; its completion callback
 * removes it and starts the next, so the game-start banner and any number of boundary
 * announcements play one after another. Score figures reach the panel's labels through posted
 * runnables. The tween manager advances inside draw using the frame delta, so animations progress
 * only while the board is drawn, and setCamera must be called before the first draw because the
 * clip rectangle is projected through the camera.
 */
package com.pelrorex.big.games.cricket.actors;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import java.util.ArrayDeque;
import java.util.Deque;

public class ScoreBoard extends GameActor {
    /**
     * Pending animations in the order they were queued; only the head has been started on
     * tweenManager, and every access happens under a lock on this deque.
     */
    private final Deque<Timeline> queueTimeLine = new ArrayDeque<>();
    /**
     * Static so insideBoard can test points without an instance; it is assigned in the
     * constructor, so insideBoard needs a board to have been built first, and the most recently
     * built board's rectangle is the one used.
     */
    private static Rectangle bounds;
    private Shutter leftShutter, rightShutter;
    private Sprite screenSprite, digitalFilterSprite;
    /**
     * Shutter x positions in world units, for shutters 24 wide. When open, the left one spans
     * -36..-12 and the right one 12..36, both outside the clipped screen (-11.75..11.75). When
     * closed, both sit at -12 and span -12..12, so either one alone covers the screen.
     */
    private float leftOpenX, leftCloseX, rightOpenX, rightCloseX;
    private TweenManager tweenManager;
    private MessageTable messageTable;
    private ScoreTable scoreTable;
    private Rectangle scissor;
    private OrthographicCamera camera;
    private int currentRuns = 0;
    private int currentBalls = 0;
    private float currentStrikeRate = 0f;

    public ScoreBoard(CricketGameScreen gameScreen, int targetScore) {
        super(gameScreen, null);
        leftShutter = new Shutter(gameAssets.findRegion("shutter_up"));
        rightShutter = new Shutter(gameAssets.findRegion("shutter_down"));
        screenSprite = new Sprite(gameAssets.findRegion("screen_led"));
        // The LED sprite is 24x12, centred on x = 0 with its bottom at y = 67.5; the filter and
        // the clip bounds sit 0.25 inside it on every side.
        screenSprite.setSize(24f, 12f);
        screenSprite.setPosition(-12f, 67.5f);

        digitalFilterSprite = new Sprite(gameAssets.findRegion("digital_filter"));
        digitalFilterSprite.setSize(23.5f, 11.5f);
        digitalFilterSprite.setPosition(-11.75f, 67.75f);
        bounds = new Rectangle(-11.75f, 67.75f, 23.5f, 11.5f);

        scissor = new Rectangle();

        leftOpenX = -36f;
        leftCloseX = -12f;
        rightOpenX = 12f;
        rightCloseX = -12f;

        leftShutter.setSize(24f, 12f);
        leftShutter.setOrigin(12f, 6f);
        rightShutter.setSize(24f, 12f);
        rightShutter.setOrigin(12f, 6f);


        // Both shutters start open, so the screen is uncovered until an animation closes them.
        leftShutter.setPosition(leftOpenX, 67.5f);
        rightShutter.setPosition(rightOpenX, 67.5f);
        tweenManager = new TweenManager();

        initTables(targetScore);
    }

    /**
     * True when the point, in the screen's world units, lies inside the clip rectangle; for
     * example (0, 70) is inside, while (0, 80) is above the top edge at 79.25.
     */
    public static boolean insideBoard(float x, float y) {
        return bounds.contains(x, y);
    }

    private void initTables(int targetScore) {
        scoreTable = new ScoreTable(targetScore);
        scoreTable.setWidth(23f);
        scoreTable.setHeight(12f);
        // Centring a 23x12 table gives (-11.5, 67.5), so the panel fills the screen.
        Vector2 scorePosition = getActorCenterPosition(scoreTable);
        scoreTable.setPosition(scorePosition.x, scorePosition.y);

        messageTable = new MessageTable(23f, 12f);
        Vector2 messagePosition = getActorCenterPosition(messageTable);
        // The message starts 20 units above centre, at y = 87.5, outside the clipped area, so it
        // stays hidden until a timeline slides it down.
        messageTable.setPosition(messagePosition.x, messagePosition.y + 20f);
    }

    @Override
    public void update(float delta) {
        // Only the score panel is acted on; the message and the shutters move only through tweens.
        scoreTable.act(delta);
    }

    @Override
    public void update(float delta, float x, float y) {

    }

    /**
     * Frame delta captured in draw and fed to tweenManager.
     */
    float dt;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        dt = Gdx.graphics.getDeltaTime();
        screenSprite.draw(batch);
        // Flushing sends the LED sprite to the GPU before clipping starts; if it were still
        // batched when the scissor is pushed, it would be clipped along with the contents.
        batch.flush();
        // Projects the world-space bounds through the camera into screen pixels, which needs the
        // camera given to setCamera.
        ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), bounds, scissor);
        // Push returns false when the resulting area is empty; the contents are then skipped and
        // nothing is popped.
        if (ScissorStack.pushScissors(scissor)) {
            // The shutters are drawn last so they paint over the panel and the message.
            scoreTable.draw(batch, parentAlpha);
            messageTable.draw(batch, parentAlpha);
            leftShutter.draw(batch, parentAlpha);
            rightShutter.draw(batch, parentAlpha);
            // Flushing again makes the clipped draws reach the GPU before the scissor is removed.
            batch.flush();
            ScissorStack.popScissors();
        }
        // Tweens advance after drawing, so a change made here shows on the next frame.
        tweenManager.update(dt);
    }

    @Override
    public void dispose() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void reset(float progress) {

    }

    @Override
    public void setDefaults() {

    }

    /**
     * Returns the bottom-left corner that centres the actor on x = 0 and on y = 73.5, the middle
     * of the 67.5..79.5 screen. A new vector is made on each call.
     */
    public Vector2 getActorCenterPosition(Actor actor) {
        return new Vector2(-actor.getWidth() / 2f, 73.5f - actor.getHeight() / 2);
    }

    public void startGame() {
        // Posted so the text change and the timeline build run on the render thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                messageTable.setText(TextDataPool.getInstance().getLocalizedString("game_GSC", "GAME"), TextDataPool.getInstance().getLocalizedString("starts_GSC","STARTS"));
                messageTable.setOrigin(messageTable.getWidth() / 2f, messageTable.getHeight() / 2f);
                // Sequence: snap the message 10 above centre and the panel to centre. Shrink the
                // panel to zero while the shutters close, then open them as the message eases down
                // to centre. Hold for 2 s, close the shutters while the message drops 13 below
                // centre out of view, then open them as the panel grows back to full scale.
                Vector2 message = getActorCenterPosition(messageTable);
                Vector2 scoreTable1 = getActorCenterPosition(scoreTable);
                scoreTable.setOrigin(scoreTable.getWidth() / 2f, scoreTable.getHeight() / 2f);
                // tween types: 1 = x, 2 = y, 3 = x/y position, 6 = x/y scale
                final Timeline timeline = Timeline.createSequence()
                        .push(Tween.set(messageTable, 3)
                                .target(message.x, message.y + 10))
                        .push(Tween.set(scoreTable, 3)
                                .target(scoreTable1.x, scoreTable1.y))
                        .beginParallel()
                        .push(Tween.to(scoreTable, 6, 0.3f)
                                .target(0, 0))
                        .push(closeLeft(0.3f))
                        .push(closeRight(0.3f))
                        .end()
                        .beginParallel()
                        .push(openLeft(0.5f))
                        .push(openRight(0.5f))
                        .push(Tween.to(messageTable, 2, 1.5f)
                                .target(message.y)
                                .ease(TweenEquations.easeOutExpo))
                        .end()
                        .pushPause(2f)
                        .beginParallel()
                        .push(closeLeft(0.5f))
                        .push(closeRight(0.5f))
                        .push(Tween.to(messageTable, 2, 0.5f)
                                .target(message.y - 13))
                        .end()
                        .beginParallel()
                        .push(Tween.to(scoreTable, 6, 0.5f)
                                .target(1, 1))
                        .push(openLeft(0.5f))
                        .push(openRight(0.5f))
                        .end()
                        ;
                // The callback reacts only to completion: it removes this timeline from the queue
                // and starts the next one.
                timeline.setCallback(new TimelineCallBack(timeline));
                // Queued rather than started, so it waits while a boundary animation is still
                // running.
                addTimeline(timeline);
            }
        });
    }

    /**
     * Starts the timeline only when it is the sole entry; otherwise the callback of the timeline
     * before it starts it later. For example, with one animation running, a second one added here
     * makes the size 2 and stays idle until the first completes.
     */
    private void addTimeline(Timeline timeline) {
        synchronized (queueTimeLine) {
            queueTimeLine.add(timeline);
            if (queueTimeLine.size() == 1) {
                timeline.start(tweenManager);
            }
        }
    }

    /**
     * Score panel: a Table whose real content, dataTable, is not a child. It is acted and drawn by
     * hand so that it can be scaled and placed each frame from the panel's own scale and bounds.
     */
    private class ScoreTable extends Table {

        private Table dataTable;
        private DetailsTable detailsTable;
        /**
         * Converts the data table's layout units into world units at 1/60, so a layout about 1200
         * units wide (400 image + 50 padding + 700 details) becomes about 20 units, inside the
         * 23-unit panel.
         */
        private float scale;
        /**
         * When set, the content is pinned 1 unit below the panel's top instead of being centred
         * vertically.
         */
        private boolean showLeaderboard;

        public ScoreTable(int targetScore) {
            dataTable = new Table();
            dataTable.setTransform(true);

            UILabel.UILabelStyle totalScoreLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 42f, Color.valueOf("FFFFFF"));
            UILabel.UILabelStyle activeScoreLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 39f, Color.SCARLET);
            UILabel.UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 39f, Color.valueOf("000000"));
            UILabel.UILabelStyle targetScoreLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 30f, Color.valueOf("000000"));
            UILabel.UILabelStyle bestScoreLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 30f, Color.SCARLET);

            TextureRegion scoreIcon = gameAssets.findRegion("icon_score");

            labelStyle.fontStyle.getLineHeight();
            scoreIcon.getRegionWidth();
            scoreIcon.getRegionHeight();


            // Fills dataTable with the user picture and the runs, balls and strike-rate rows.
            detailsTable = new DetailsTable(dataTable);

            scale = 0.016666668f;
            dataTable.setScale(scale);
        }

        /**
         * Posts the label changes to the render thread. Values become text as they are, so a
         * strike rate of 150 shows as "150.0" and balls show as, for example, "7/12", with the
         * maximum read from the screen's cricket data when the runnable runs.
         */
        public void updateScore(final int totalRuns, final int totalBalls, final float strikeRate) {
            if (detailsTable != null)
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        detailsTable.runsLabel.setText("" + totalRuns);
                        detailsTable.ballsLabel.setText(totalBalls + "/" + gameScreen.cricketData.getMaxBalls());
                        detailsTable.strikeRateLabel.setText("" + strikeRate);
                    }
                });
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Needed because dataTable is not a child, so super.act does not reach it.
            dataTable.act(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            // Multiplying by the panel's x scale lets scale tweens on the panel (between 0 and 1)
            // shrink or restore the content.
            dataTable.setScale(getScaleX() * scale);
            // With a 23-wide panel at x = -11.5 and content 20 wide, this gives x = -11.5 + 1.5 =
            // -10.
            dataTable.setX(getX() + (getWidth() - dataTable.getWidth() * scale) * 0.5f);

            if (showLeaderboard)
                dataTable.setY(getY() + (getHeight() - 1f - dataTable.getHeight() * scale));
            else
                dataTable.setY(getY() + (getHeight() - dataTable.getHeight() * scale) * 0.5f);

            dataTable.draw(batch, parentAlpha);
        }


    }

    /**
     * Instant version of closing: it snaps the x position with no duration; setCloseRight does the
     * same for the right shutter.
     */
    private Tween setCloseLeft() {
        return Tween.set(leftShutter, 1).target(leftCloseX);
    }

    private Tween setCloseRight() {
        return Tween.set(rightShutter, 1).target(rightCloseX);
    }

    /**
     * Tween type 1 animates only the shutter's x; the duration is in seconds, matching the frame
     * delta given to tweenManager.
     */
    private Tween closeLeft(float time) {
        return Tween.to(leftShutter, 1, time)
                .target(leftCloseX);
    }

    private Tween closeRight(float time) {
        return Tween.to(rightShutter, 1, time)
                .target(rightCloseX);
    }

    /**
     * The opening tweens mirror the closing ones and return each shutter to its off-screen x.
     */
    private Tween openLeft(float time) {
        return Tween.to(leftShutter, 1, time)
                .target(leftOpenX);
    }

    private Tween openRight(float time) {
        return Tween.to(rightShutter, 1, time)
                .target(rightOpenX);
    }

    /**
     * Two-line message, small text over big text, built at large font sizes and shrunk by 0.05
     * about its centre. The group takes the screen's size and is moved by tweens on its y.
     */
    private class MessageTable extends Group {
        private Table messageDataTable;
        private UILabel smallLabel;
        private UILabel bigLabel;

        public MessageTable(float width, float height) {
            setSize(width, height);
            setTransform(true);
            messageDataTable = new Table();

            UILabel.UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.BOLD,100f,Color.valueOf("FFFFFF"));
            labelStyle.fontStyle.setOutlineDistance(0.2f);
            labelStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));
            labelStyle.fontStyle.setShadow(0.5f,0.5f);
            labelStyle.fontStyle.setShadowColor(Color.valueOf("000000"));

            UILabel.UILabelStyle labelStyle2 = FontAssets.gameLabelStyle(FontType.BOLD,80f,Color.valueOf("8FCB62"));
            labelStyle2.fontStyle.setOutlineDistance(0.2f);
            labelStyle2.fontStyle.setOutlineColor(Color.valueOf("000000"));
            labelStyle2.fontStyle.setShadow(0.5f,0.5f);
            labelStyle2.fontStyle.setShadowColor(Color.valueOf("000000"));




            smallLabel = new UILabel("" , labelStyle);
            bigLabel = new UILabel("" , labelStyle2);

            messageDataTable.add(smallLabel).row();
            messageDataTable.add(bigLabel);
            messageDataTable.pack();
            messageDataTable.setTransform(true);
            messageDataTable.setOrigin(Align.center);
            // With the origin at the centre, scaling keeps the visual centre in place, so centring
            // the unscaled size below also centres the shrunk text. For example, a 300x200 packed
            // table shows as 15x10 in the middle of the 23x12 group.
            messageDataTable.setScale(0.05f);
            messageDataTable.setPosition((width - messageDataTable.getWidth()) / 2, (height - messageDataTable.getHeight()) / 2);
            addActor(messageDataTable);
        }

        /**
         * Repacks after the text changes so the table takes the new label sizes, then resets
         * origin and position so that longer words stay centred.
         */
        public void setText(String smallText, String bigText) {
            smallLabel.setText(smallText);
            bigLabel.setText(bigText);

            messageDataTable.pack();
            messageDataTable.setOrigin(messageDataTable.getWidth() / 2, messageDataTable.getHeight() / 2);
            messageDataTable.setPosition((getWidth() - messageDataTable.getWidth()) / 2, (getHeight() - messageDataTable.getHeight()) / 2);
        }

    }

    /**
     * Always refreshes the panel, but queues a timeline only when runs is 4 or more: runs 6
     * animates "6 Runs", while runs 2 returns after the refresh. A call tween sets the text when
     * the timeline reaches it, so each queued animation shows its own runs value.
     */
    public void updateScore(final int runs, int currentRuns, final int totalBalls, final float strikeRate) {
        // Kept in fields so the completion callback below shows the latest figures, even if more
        // updates arrive while this animation waits in the queue.
        this.currentRuns = currentRuns;
        this.currentBalls = totalBalls;
        this.currentStrikeRate = strikeRate;
        scoreTable.updateScore(currentRuns, totalBalls, strikeRate);
        if (runs < 4) return;

        // Positions are computed when the animation is queued. The message slides to its centre y
        // from wherever the last animation left it: 20 above centre before any animation, 13 below
        // after startGame, or 12 above after an earlier boundary.
        Vector2 message = getActorCenterPosition(messageTable);
        Vector2 score = getActorCenterPosition(scoreTable);

        messageTable.setX(message.x);
        // Sequence: set the text, drop the panel 50 units out of view while the shutters close,
        // then open them as the message eases in. Close them again as the message rises 12 above
        // centre, refresh the panel with the stored figures, then open them as the panel returns
        // to centre.
        final Timeline timeline = Timeline.createSequence()
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        messageTable.setText("" + runs, TextDataPool.getInstance().getLocalizedString("scoreMonitorRuns_GSC","Runs"));
                    }
                }))
                .beginParallel()
                .push(Tween.to(scoreTable, 2, 0.2f)
                        .target(score.y - 50f))
                .push(closeLeft(0.2f))
                .push(closeRight(0.2f))
                .end()
                .beginParallel()
                .push(openRight(0.8f))
                .push(openLeft(0.8f))
                .push(
                        Tween.to(messageTable, 2, 1.2f)
                                .target(message.y)
                                .ease(TweenEquations.easeOutExpo))
                .end()
                .beginParallel()
                .push(closeRight(0.3f))
                .push(closeLeft(0.3f))
                .push(Tween.to(messageTable, 2, 0.3f)
                        .target(message.y + 12f)
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> baseTween) {
                                // Reacts only to completion, so the panel is refreshed while the
                                // shutters cover it.
                                if (i == COMPLETE) {
                                    scoreTable.updateScore(ScoreBoard.this.currentRuns, ScoreBoard.this.currentBalls, ScoreBoard.this.currentStrikeRate);
                                }
                            }
                        })
                )
                .end()
                .beginParallel()
                .push(openLeft(0.4f))
                .push(openRight(0.4f))
                .push(Tween.to(scoreTable, 2, 0.4f).target(score.y))
                .end();
        timeline.setCallback(new TimelineCallBack(timeline));
        addTimeline(timeline);
    }

    /**
     * Builds the panel's content directly into the given table after clearing it, and keeps the
     * three value labels that ScoreTable.updateScore rewrites.
     */
    private class DetailsTable {
        private UILabel runsLabel, ballsLabel, strikeRateLabel;

        public DetailsTable(Table parent) {
            parent.clear();
            UIAssets uiAssets = UIAssets.getInstance();

            UILabel.UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.BOLD,60f,Color.valueOf("FFFFFF"));
            labelStyle.fontStyle.setShadow(0.5f,0.5f);
            labelStyle.fontStyle.setShadowColor(Color.valueOf("000000"));

            UILabel.UILabelStyle labelStyle2 = FontAssets.gameLabelStyle(FontType.BOLD,80f, Color.CYAN);
            labelStyle2.fontStyle.setShadow(0.5f,0.5f);
            labelStyle2.fontStyle.setShadowColor(Color.valueOf("000000"));

            // The user's picture is drawn through a circular mask. The placeholder image is handed
            // to the downloader only when the profile has a non-empty image URL.
            MaskShader maskShader = new MaskShader(uiAssets.circleTexture, uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());
            MaskedImage userImage = new MaskedImage(uiAssets.findTexture("img_user"), maskShader);
            if (!GameUtils.isNullOrEmpty(UserProfile.getInstance().getImageUrl()))
                TextureDownloader.getInstance().download(UserProfile.getInstance().getImageUrl(), userImage);


            // Sizes here are in layout units, which ScoreTable later scales by 1/60.
            parent.add(userImage).width(400f).height(400f).padRight(50f);


            Table detailsTable = new Table();
            detailsTable.setTransform(true);

            // Each row is label, colon, value; labels expand and align left and values align
            // right, so the colons line up in the middle column.
            detailsTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorRuns_GSC","Runs"), labelStyle)).expandX().align(Align.left);
            detailsTable.add(new UILabel(":",labelStyle));
            runsLabel = new UILabel("0", labelStyle2);
            detailsTable.add(runsLabel).expandX().align(Align.right).row();

            detailsTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("Balls_GSC", "BALLS"),labelStyle)).expandX().align(Align.left);
            detailsTable.add(new UILabel(":",labelStyle));
            // Balls start as 0 over the maximum, the same form that updateScore writes.
            ballsLabel = new UILabel("0/" + gameScreen.cricketData.getMaxBalls(), labelStyle2);
            detailsTable.add(ballsLabel).expandX().align(Align.right).row();

            detailsTable.add(new UILabel("S/R",labelStyle)).expandX().align(Align.left);
            detailsTable.add(new UILabel(":",labelStyle));
            strikeRateLabel = new UILabel("0.00", labelStyle2);
            detailsTable.add(strikeRateLabel).expandX().align(Align.right).row();

            parent.add(detailsTable).width(700f);
            // Packing gives dataTable the preferred size that ScoreTable.draw uses for centring.
            parent.pack();
        }

    }

    /**
     * Completion callback given to every queued timeline; it holds its own timeline so that it
     * removes exactly that one.
     */
    private class TimelineCallBack implements TweenCallback {
        private Timeline timeline;

        public TimelineCallBack(Timeline timeline) {

            this.timeline = timeline;
        }

        @Override
        public void onEvent(int EventType, BaseTween<?> baseTween) {
            if (EventType == TweenCallback.COMPLETE) {
                synchronized (queueTimeLine) {
                    // Only the head is ever started, so the finished timeline is the head, and
                    // removing it exposes the next one to start.
                    queueTimeLine.remove(timeline);
                    if (queueTimeLine.size() > 0)
                        queueTimeLine.getFirst().start(tweenManager);
                }
            }
        }
    }

    /**
     * Border image with a fill drawn over it, clipped to bestScore / targetScore of its width,
     * with the fill growing over up to three seconds.
     */
    private class TargetProgressBar extends Image {
        private NinePatchDrawable fillTexture;
        private final Rectangle bounds = new Rectangle();
        private final Rectangle scissors = new Rectangle();
        private float percent, current, time;
        private int targetScore, bestScore;
        private boolean completed;
        private final float totalTime = 3f;

        public TargetProgressBar(NinePatchDrawable borderTexture, NinePatchDrawable fillTexture) {
            super(borderTexture);
            this.fillTexture = fillTexture;
            this.current = 0f;
        }


        /**
         * Ignores scores that are not above the stored best and keeps the stored target.
         */
        public void updateScore(int bestScore) {
            if (bestScore > this.bestScore)
                updateScore(bestScore, targetScore);
        }

        public void updateScore(int bestScore, int targetScore) {
            // The fraction is capped at 1 and sets how long the fill animates: best 30 of target
            // 60 gives 0.5 and 1.5 s, and best 90 of 60 gives 1 and 3 s.
            this.percent = (float) bestScore / targetScore;
            if (percent > 1) percent = 1f;
            this.time = percent * totalTime;

            this.bestScore = bestScore;
            this.targetScore = targetScore;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Elapsed time is capped at the target time, so the fill stops at the fraction.
            current += Gdx.graphics.getDeltaTime();
            if (current > time) current = time;

            // At 0.75 s of 1.5 s with fraction 0.5, the bar shows 0.25.
            float percent = this.percent * Interpolation.linear.apply(current / time);

            // Reached only when the fraction was capped to 1 and the full time has passed.
            if (percent == 1f)
                setCompleted();

            super.draw(batch, parentAlpha);

            // The clip width follows the shown fraction. The fill is drawn at full size, inset 1%
            // horizontally and 10% vertically, and the scissor reveals only its left part.
            bounds.set(getX(), getY(), getWidth() * percent, getHeight());

            batch.flush();
            ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), bounds, scissors);
            if (ScissorStack.pushScissors(scissors)) {
                fillTexture.draw(batch, getX() + getWidth() * 0.01f, getY() + getHeight() * 0.1f, getWidth() * 0.98f, getHeight() * 0.8f);
                batch.flush();
                ScissorStack.popScissors();
            }
        }

        /**
         * Guarded so onComplete runs once even though draw keeps reporting 1.
         */
        public void setCompleted() {
            if (completed) return;
            completed = true;

            onComplete();
        }

        public void onComplete() {

        }
    }

    /**
     * Camera used to project the clip rectangles in draw.
     */
    public void setCamera(OrthographicCamera camera) {
        this.camera = camera;
    }

}
