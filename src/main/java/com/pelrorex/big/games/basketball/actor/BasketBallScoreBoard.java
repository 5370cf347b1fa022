/*
 * Draws the basketball game's score display and animates it: a screen sprite hangs on a support
 * pole, with a score table and a message table clipped to the display rectangle and covered or
 * revealed by two sliding shutters. Each updateScore call checks the runs against the contest's
 * three targets in order. Reaching a target swaps the target and reward shown, plays confetti and
 * a sound, and asks the server for a further target; an ordinary scoring shot instead queues a
 * shutter-and-message animation. Timelines pass through a queue so that only its head runs, and
 * the tween manager is advanced from draw. setCamera must be called before the first draw, and
 * update must run each frame so the score table's actions run.
 */
package com.pelrorex.big.games.basketball.actor;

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
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.games.cricket.actors.GameActor;
import com.pelrorex.big.games.cricket.actors.Shutter;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.GameTargetDTO;
import com.pelrorex.big.ui.widgets.NewTargetWidget;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayDeque;
import java.util.Deque;

public class BasketBallScoreBoard extends GameActor {

    private Sprite screenSprite;
    private Sprite digitalFilterSprite, tvSupportSprite;
    private GameAssets gameAssets;

    private OrthographicCamera camera;
    /**
     * Reused each frame as the output of ScissorStack.calculateScissors, so draw allocates no
     * rectangle for clipping.
     */
    private Rectangle scissor;

    private Shutter leftShutter;
    private Shutter rightShutter;

    private ScoreTable scoreTable;
    private MessageTable messageTable;

    /**
     * Static, so it is shared by every instance; each constructor overwrites it with its own
     * display rectangle, which draw then clips to.
     */
    private static Rectangle bounds;

    private float width, height;
    private int currentRuns;

    /**
     * Shutter x positions in world units: open leaves the display uncovered and close lays a
     * shutter exactly over it (the constructor traces the numbers).
     */
    private float leftOpenX, leftCloseX;
    private float rightOpenX, rightCloseX;

    private BasketBallScreen screen;

    private TweenManager tweenManager;

    /**
     * Pending timelines in the order they were added; the head is the one running, and
     * TimelineCallBack removes it on completion. All access synchronizes on this deque.
     */
    private final Deque<Timeline> queueTimeLine = new ArrayDeque<Timeline>();

    UILabel targetLabel;
    UILabel tvTitle;
    Table tvTable;
    Table targetWidgetTitleTable;

    /**
     * Score and reward of the target currently shown; they start at target 0 and move on as
     * updateScore passes each target.
     */
    private int targetLabelValue = 0, tvDiamondValue = 0;
    UILabel tvDiamond;

    /**
     * One flag per target; a flag turns false once its target is reached, so each celebration
     * fires once.
     */
    boolean shot1 = true, shot2 = true, shot3 = true;

    Contest contest;

    Sound winSound;

    Table globalWinTitleTable;
    NewTargetWidget newTargetWidget;
    GameTargetDTO gameTargetDTO;

    /**
     * Needs the screen's contest to hold at least one target here, for the starting label values,
     * and three for updateScore.
     */
    public BasketBallScoreBoard(BasketBallScreen screen, GameAssets gameAssets, float width, float height) {
        this.gameAssets = gameAssets;
        this.screen = screen;

        this.contest = screen.contest;

        targetLabelValue = (int) contest.getTargets().get(0).getScore();

        tvDiamondValue = (int) contest.getTargets().get(0).getReward();

        winSound = UIAssets.getInstance().findSound("targetWon");

        this.height = height;
        this.width = width;

        currentRuns = 0;

        leftShutter = new Shutter(gameAssets.findRegion("shutter_up"));
        rightShutter = new Shutter(gameAssets.findRegion("shutter_down"));
        screenSprite = new Sprite(gameAssets.findRegion("basketball_display"));
        digitalFilterSprite = new Sprite(gameAssets.findRegion("digital_filter"));

        screenSprite.setSize(2.5f, 1.2f);

        // With width 10: centerX is 5 and leftX is 3.75, so the 2.5-wide display spans x 3.75 to
        // 6.25 and y 8.3 to 9.5.
        float centerX = width / 2f;

        float leftX = centerX - (screenSprite.getWidth() / 2f);

        screenSprite.setPosition(leftX, 8.3f);

        digitalFilterSprite.setSize(2f, 1f);
        digitalFilterSprite.setPosition(leftX, 8.3f);

        bounds = new Rectangle(leftX, 8.3f, 2.5f, 1.2f);
        scissor = new Rectangle();

        // Open left sits one display width left of the display (3.75 - 2.5 = 1.25 when width is
        // 10), and open right starts at the display's right edge (6.25), so both shutters lie
        // outside the clipped area; both close to leftX.
        leftOpenX = centerX - 3.75f;
        leftCloseX = leftX;

        tvSupportSprite = new Sprite(UIAssets.getInstance().findRegion("tvSupport"));
        tvSupportSprite.setSize(0.1f, 1.2f);
        // Centred by subtracting half its 0.1 width; it hangs 0.6 below the given height.
        tvSupportSprite.setPosition(centerX - 0.05f, height - 0.6f);

        rightOpenX = centerX + 1.25f;
        rightCloseX = leftCloseX;

        leftShutter.setSize(2.5f, 1.2f);
        leftShutter.setOrigin(1.25f, 0.6f);
        rightShutter.setSize(2.5f, 1.2f);
        rightShutter.setOrigin(1.25f, 0.6f);

        // The shutters start open, so the display shows its content until a timeline closes them.
        leftShutter.setPosition(leftOpenX, 8.3f);
        rightShutter.setPosition(rightOpenX, 8.3f);

        // A private tween manager, advanced from draw, so queued timelines only progress while the
        // board is drawn.
        tweenManager = new TweenManager();

        /*  Target widget label style */
        UILabel.UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 60, Color.valueOf("#FFE200"));

        // WidgetTitle places this same label instance in the title row, so later setText calls
        // show up without rebuilding the row.
        targetLabel = new UILabel(targetLabelValue + "", labelStyle);

        // Must run after targetLabel is set, because building ScoreTable builds its DetailsTable,
        // which places targetLabel.
        initTables();
    }

    /**
     * Creates targetWidgetTitleTable and tvTable before ScoreTable because the DetailsTable built
     * inside ScoreTable fills both; reordering these lines would leave them null at that point.
     */
    private void initTables() {
        targetWidgetTitleTable = new Table();

        tvTable = new Table();

        scoreTable = new ScoreTable();
        scoreTable.setWidth(2.8f);
        scoreTable.setHeight(1.5f);
        // Centres the 2.8 by 1.5 table on the display: with width 10, x = 5 - 1.4 = 3.6 and y =
        // 8.9 - 0.75 = 8.15.
        Vector2 dataTablePos = getActorCenterPosition(scoreTable);
        scoreTable.setPosition(dataTablePos.x, dataTablePos.y);

        messageTable = new MessageTable(28, 15);
        Vector2 messageTablePos = getActorCenterPosition(messageTable);
        // Starts 20 above its centred spot, well above the clipped display, so it stays hidden
        // until a timeline tweens it in.
        messageTable.setPosition(messageTablePos.x, messageTablePos.y + 20);
    }

    @Override
    public void setDefaults() {

    }

    float dt;

    @Override
    public void update(float deltaTime, float animationTime, float gradientAlpha) {

    }

    @Override
    public void update(float deltaTime) {
        // The score table is not added to a stage, so the board acts it here; the delayed actions
        // that changeTvState adds to it only run through this call.
        scoreTable.act(deltaTime);
    }

    @Override
    public void reset() {

    }

    @Override
    public void reset(float alpha) {

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Read here because the tween manager is advanced at the end of draw rather than in
        // update.
        float deltaTime = Gdx.graphics.getDeltaTime();

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        tvSupportSprite.draw(batch, parentAlpha);

        screenSprite.draw(batch);

        // Flushes so the sprites above are rendered before the scissor is set and are not clipped
        // by it.
        batch.flush();
        // Requires setCamera to have been called; maps the display rectangle from world units to
        // the screen rectangle stored in scissor.
        ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), BasketBallScoreBoard.bounds, scissor);
        // pushScissors returns false when the rectangle has no area; in that case nothing inside
        // is drawn and nothing is popped.
        if (ScissorStack.pushScissors(scissor)) {

            scoreTable.draw(batch, parentAlpha);
            messageTable.draw(batch, parentAlpha);
            // The shutters are drawn after the tables, so they cover them when closed.
            leftShutter.draw(batch, parentAlpha);
            rightShutter.draw(batch, parentAlpha);

            // Flushed before popping so the batched tables and shutters are rendered while the
            // scissor is still active.
            batch.flush();
            ScissorStack.popScissors();
        }

        // Tweens advance after drawing, so changes made in this frame appear on the next one.
        tweenManager.update(deltaTime);
    }

    @Override
    public void dispose() {

    }

    /**
     * Position that centers the actor on the score board display
     */
    public Vector2 getActorCenterPosition(Actor actor) {
        // x centres on the board's mid-line, and y centres on 8.9, the middle of the display (8.3
        // plus half its 1.2 height).
        float x = (width / 2f) - (actor.getWidth() / 2f);
        float y = (8.9f) - (actor.getHeight() / 2f);
        return new Vector2(x, y);
    }

    public void startGame() {
        // Posted to the render thread; the message text and the timeline are built when the
        // runnable runs, not when startGame returns.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                messageTable.setText(screen.getLocalizedString("games_GSB", "GAME"), screen.getLocalizedString("start_GSB", "STARTS"));
                // Packed so its size matches the new text before it is centred and its pivot is
                // set.
                messageTable.pack();
                messageTable.setOrigin(messageTable.getWidth() / 2f, messageTable.getHeight() / 2f);

                Vector2 messageTableVector = getActorCenterPosition(messageTable);
                Vector2 scoreTableVector = getActorCenterPosition(scoreTable);

                scoreTable.setOrigin(scoreTable.getWidth() / 2f, scoreTable.getHeight() / 2f);

                // Steps: the message snaps 10 above centre and the score to centre; then score
                // tween type 6 goes to 0,0 while the shutters close in 0.3 s; the shutters open
                // over 0.5 s while the message eases down to centre, so that block lasts 1.5 s,
                // its longest child; a 2 s hold follows; the shutters close while the message
                // slides 13 below centre; finally type 6 goes back to 1,1 and the shutters reopen.
                Timeline timeline = Timeline.createSequence()
                        .push(Tween.set(messageTable, 3).target(messageTableVector.x, messageTableVector.y + 10))
                        .push(Tween.set(scoreTable, 3).target(scoreTableVector.x, scoreTableVector.y))
                        .beginParallel()
                        .push(Tween.to(scoreTable, 6, 0.3f).target(0, 0))
                        .push(closeLeft(0.3f))
                        .push(closeRight(0.3f))
                        .end()
                        .beginParallel()
                        .push(openLeft(0.5f))
                        .push(openRight(0.5f))
                        .push(Tween.to(messageTable, 2, 1.5f).target(messageTableVector.y)
                                .ease(TweenEquations.easeOutExpo))
                        .end()
                        .pushPause(2f)
                        .beginParallel()
                        .push(closeLeft(0.5f))
                        .push(closeRight(0.5f))
                        .push(Tween.to(messageTable, 2, 0.5f).target(messageTableVector.y - 13))
                        .end()
                        .beginParallel()
                        .push(Tween.to(scoreTable, 6, 0.5f).target(1, 1))
                        .push(openLeft(0.5f))
                        .push(openRight(0.5f))
                        .end();

                // The callback removes this timeline from the queue when it completes and starts
                // the next one.
                timeline.setCallback(new TimelineCallBack(timeline));
                addTimeline(timeline);
            }
        });
    }

    /**
     * A two-line banner, small text over big text, inside a transformable box; the labels sit in
     * an inner table that is scaled down and centred.
     */
    private class MessageTable extends Table {

        private UILabel smallLabel, bigLabel;

        private Table messageDataTable;

        public MessageTable(float width, float height) {

            setSize(width, height);

            // Transform is on so that scale and rotation applied to this table also reach its
            // children.
            setTransform(true);

            this.messageDataTable = new Table();

            UILabel.UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 100, Color.valueOf("FFFFFF"));
            labelStyle.fontStyle.setOutlineDistance(0.2f);
            labelStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));

            UILabel.UILabelStyle labelStyle1 = FontAssets.gameLabelStyle(FontType.BOLD, 80, Color.valueOf("8FCB62"));
            labelStyle1.fontStyle.setOutlineDistance(0.2f);
            labelStyle1.fontStyle.setOutlineColor(Color.valueOf("000000"));

            smallLabel = new UILabel("", labelStyle);
            // Fonts are built at sizes 100 and 80 and scaled by 0.2 here, and the inner table is
            // then scaled by 0.05, giving 0.01 of the built size overall.
            smallLabel.setFontScale(0.2f);

            bigLabel = new UILabel("", labelStyle1);
            bigLabel.setFontScale(0.2f);

            messageDataTable.add(smallLabel).row();
            messageDataTable.add(bigLabel);

            messageDataTable.pack();

            messageDataTable.setTransform(true);
            messageDataTable.setOrigin(Align.center);
            messageDataTable.setScale(0.05f);

            // Centres the inner table using its unscaled size: with width 28 and an inner width of
            // 8, x = (28 - 8) / 2 = 10. Because scaling pivots on its centre, that centre stays in
            // place.
            messageDataTable.setPosition(((width - messageDataTable.getWidth()) / 2f), ((height - messageDataTable.getHeight()) / 2f));
            addActor(messageDataTable);
        }

        /**
         * Only changes the text; callers pack and position the table themselves where needed.
         */
        public void setText(String smallText, String bigText) {
            smallLabel.setText(smallText);
            bigLabel.setText(bigText);
        }
    }

    /**
     * Holds the score details and the global-reward panel in topWidget, a group that is acted and
     * drawn by hand rather than added as a child, and scales both from large layout units down to
     * world units.
     */
    private class ScoreTable extends Table {

        private Table dataTable, globalTargetTable;
        private Group topWidget;
        private DetailsTable detailsTable;
        private float scale;

        public ScoreTable() {

            dataTable = new Table();
            dataTable.setTransform(true);

            globalTargetTable = new Table();
            globalTargetTable.setTransform(true);

            topWidget = new Group();
            topWidget.addActor(dataTable);
            topWidget.addActor(globalTargetTable);

            detailsTable = new DetailsTable(dataTable);

            // DetailsTable lays out in large units, and 0.002 brings them to world units; a padTop
            // of -175, for example, becomes -0.35.
            scale = 0.002f;
            dataTable.setScale(scale);
            globalTargetTable.setScale(scale);
        }

        public void updateRuns(final int totalRuns, float balls) {
            if (detailsTable == null)
                return;
            // Posts the runs label change to the render thread.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    detailsTable.runsLabel.setText(totalRuns);
                }
            });
        }

        public void updateScore(final int totalRuns, final int totalBalls) {
            if (detailsTable == null)
                return;
            // Posts both label changes to the render thread; balls are shown out of a fixed 60, so
            // 12 reads 12/60.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    detailsTable.runsLabel.setText("" + totalRuns);
                    detailsTable.ballsLabel.setText(totalBalls + "/60");
                }
            });
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // topWidget is not a child, so super.act does not reach it.
            topWidget.act(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {

            super.draw(batch, parentAlpha);

            // Recomputed every frame so that a tweened scale on this table carries into the
            // content: its scaleX times 0.002.
            dataTable.setScale(getScaleX() * scale);

            // Offsets use only the base 0.002 scale: with width 2.8 and a content width of 1000, x
            // offset = (2.8 - 2.0) * 0.5 = 0.4. The 0.4 factor on y places the content below
            // vertical centre, e.g. (1.5 - 1.0) * 0.4 = 0.2 for a content height of 500.
            dataTable.setX(getX() + ((getWidth() - (dataTable.getWidth() * scale)) * .5f));
            dataTable.setY(getY() + ((getHeight() - (dataTable.getHeight() * scale)) * .4f));

            // The reward panel is drawn 1.145 times larger and pushed toward the lower left by the
            // 0.088 and 0.224 factors.
            globalTargetTable.setScale((getScaleX() * scale) * 1.145f);
            globalTargetTable.setX(getX() + ((getWidth() - (globalTargetTable.getWidth() * scale)) * .088f));
            globalTargetTable.setY(getY() + ((getHeight() - (globalTargetTable.getHeight() * scale)) * .224f));

            // Drawn after super.draw so it sits above the table's own background and children.
            topWidget.draw(batch, parentAlpha);
        }
    }

    /**
     * Fills the given table with the target title, the reward box and the
     * score and hits rows
     */
    private class DetailsTable {

        private UILabel runsLabel, ballsLabel;

        public DetailsTable(Table roottable) {

            // Clears the root first, so a rebuild does not stack extra rows.
            roottable.clear();

            // Rebuilds the outer tvTable and title table before they are added below.
            tvWidgets();

            WidgetTitle(false);

            // Negative padding pulls the title up; at the 0.002 scale, -175 is -0.35 world units.
            roottable.add(targetWidgetTitleTable).padTop(-175).center();
            roottable.row();

            Table contentTable = new Table();

            // For Portuguese ("pt") the reward box is 420 by 350-style narrower, 420 by 340 with
            // 40 right padding; otherwise it is 450 by 350 with 70.
            if (GamePreferences.getInstance().getUserLang().equals("pt")){
                contentTable.add(tvTable).width(420).height(340).padRight(40).padBottom(-30);
            }else{
                contentTable.add(tvTable).width(450).height(350).padRight(70).padBottom(-30);
            }


            Table statsTable = new Table();
            Table hitsRow = new Table();
            Table scoreRow = new Table();
            UILabel scoreLabel;
            if (GamePreferences.getInstance().getUserLang().equals("pt")){

                UILabel.UILabelStyle runLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 73, Color.valueOf("FFE200"));
                UILabel.UILabelStyle dataLabelStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 73, Color.valueOf("ffffff"));

                scoreLabel = new UILabel(screen.getLocalizedString("scoreMonitorScore_GSB", "Score"), dataLabelStyle);
                // The cell width is fixed to the label's own width, and the hits label gets the
                // same width below, so the two colons line up.
                scoreRow.add(scoreLabel).width(scoreLabel.getWidth()).padRight(screen.contentPad);
                scoreRow.add(new UILabel(":", dataLabelStyle)).padRight(90);

                runsLabel = new UILabel("0", runLabelStyle);
                scoreRow.add(runsLabel).row();

            }else{
                UILabel.UILabelStyle runLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 80, Color.valueOf("FFE200"));
                UILabel.UILabelStyle dataLabelStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 80, Color.valueOf("ffffff"));

                scoreLabel = new UILabel(screen.getLocalizedString("scoreMonitorScore_GSB", "Score"), dataLabelStyle);
                scoreRow.add(scoreLabel).width(scoreLabel.getWidth());
                scoreRow.add(new UILabel(" :", dataLabelStyle)).padRight(70);

                runsLabel = new UILabel("0", runLabelStyle);
                scoreRow.add(runsLabel).row();
            }

            scoreRow.pack();
            scoreRow.left();

            if (GamePreferences.getInstance().getUserLang().equals("pt")){

                UILabel.UILabelStyle runLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 73, Color.valueOf("FFE200"));
                UILabel.UILabelStyle dataLabelStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 73, Color.valueOf("ffffff"));

                UILabel hitsLabel = new UILabel(screen.getLocalizedString("hits_GSB","Hits"), dataLabelStyle);
                // Uses scoreLabel's width so that the colons in the two rows align.
                hitsRow.add(hitsLabel).width(scoreLabel.getWidth());
                hitsRow.add(new UILabel(" :", dataLabelStyle)).padRight(60);

                ballsLabel = new UILabel("0/60", runLabelStyle);
                hitsRow.add(ballsLabel).padRight(30).row();

            }else{
                UILabel.UILabelStyle runLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 80, Color.valueOf("FFE200"));
                UILabel.UILabelStyle dataLabelStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 80, Color.valueOf("ffffff"));

                UILabel hitsLabel = new UILabel(screen.getLocalizedString("hits_GSB","Hits"), dataLabelStyle);
                hitsRow.add(hitsLabel).width(scoreLabel.getWidth());
                hitsRow.add(new UILabel(" :", dataLabelStyle)).padRight(60);

                ballsLabel = new UILabel("0/60", runLabelStyle);
                hitsRow.add(ballsLabel).row();
            }


            hitsRow.pack();
            hitsRow.left();

            // The rows are packed first so their measured sizes can fix the cell sizes; the hits
            // row sits 70 units below the score row.
            statsTable.add(scoreRow).width(scoreRow.getWidth()).height(scoreRow.getHeight()).align(Align.left).left().row();
            statsTable.add(hitsRow).width(hitsRow.getWidth()).height(hitsRow.getHeight()).align(Align.left).padTop(70);
            statsTable.pack();

            contentTable.add(statsTable).width(statsTable.getWidth()).height(statsTable.getHeight()).padBottom(-30).padTop(-20);
            contentTable.pack();


            roottable.add(contentTable).height(contentTable.getHeight()).width(contentTable.getWidth()).padLeft(-30);

            roottable.pack();

            roottable.setSize(roottable.getWidth(), roottable.getHeight());
        }

    }

    /**
     * Rebuilds the reward box: a title line spanning two columns above the reward amount and a
     * diamond icon, all on a transparent box background.
     */
    public void tvWidgets() {

        // tvTable is created in initTables before DetailsTable calls this.
        if (tvTable != null){
            tvTable.clear();
        }

        TextureRegion greenBox = UIAssets.getInstance().findRegion("transparent_box");

        if (GamePreferences.getInstance().getUserLang().equals("pt")){

            UILabel.UILabelStyle titleStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 58, Color.valueOf("#ffffff"));

            // The Portuguese title gets leading spaces and a size 58 font instead of 62;
            // changeTvState restores the same spaced form.
            tvTitle = new UILabel("     " + screen.getLocalizedString("scoreMonitorNextReward_GSB", "Next Reward"), titleStyle);
        }else{
            UILabel.UILabelStyle titleStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 62, Color.valueOf("#ffffff"));

            tvTitle = new UILabel(screen.getLocalizedString("scoreMonitorNextReward_GSB", "Next Reward"), titleStyle);
        }


        tvTable.add(tvTitle).colspan(2).padBottom(10);
        tvTable.row();

        Table rewardTable = new Table();

        UILabel.UILabelStyle titleStyle = FontAssets.gameLabelStyle(FontType.BOLD, 124, Color.valueOf("#ffffff"));

        // The trailing space separates the number from the icon; changeTvState writes the same
        // form.
        tvDiamond = new UILabel(tvDiamondValue + " ", titleStyle);

        rewardTable.add(tvDiamond);

        TextureRegion diamond = UIAssets.getInstance().findRegion("img_diamond");

        // The diamond is 1.2 cap heights tall, with its width from DrawableUtils for that height.
        // A negative left pad of 0.2 cap heights pulls it toward the number, and the same positive
        // pad on the row offsets that shift.
        float font_height_fix = titleStyle.fontStyle.getCapHeight() * 1.2f;
        float diamondWidth = DrawableUtils.getWidth(diamond, font_height_fix);
        Image diamondImage = new Image(diamond);
        rewardTable.add(diamondImage).width(diamondWidth).height(font_height_fix)
                .padLeft((-titleStyle.fontStyle.getCapHeight()) * 0.2f);

        tvTable.add(rewardTable).padLeft((titleStyle.fontStyle.getCapHeight()) * 0.2f);

        tvTable.setBackground(new TextureRegionDrawable(greenBox));

        tvTable.pack();
    }

    /**
     * Chains queued timelines: when its own timeline completes it removes that timeline and starts
     * the new head, so timelines run one after another.
     */
    private class TimelineCallBack implements TweenCallback {

        private Timeline timeline;

        public TimelineCallBack(Timeline timeline) {
            this.timeline = timeline;
        }

        @Override
        public void onEvent(int type, BaseTween<?> source) {

            switch (type) {
                case COMPLETE:

                    // Synchronized with addTimeline so that adding and removing cannot interleave
                    // and start two timelines at once.
                    synchronized (queueTimeLine) {

                        queueTimeLine.remove(timeline);
                        // Start new timeline, if there is any
                        if (queueTimeLine.size() > 0) {
                            // The head is the oldest waiting timeline, so the timelines keep the
                            // order in which they were added.
                            Timeline timelineObject = queueTimeLine.getFirst();
                            timelineObject.start(tweenManager);
                        }
                    }
                    break;

                default:

                    break;
            }

        }

    }

    /**
     * Rebuilds the title row in place. showWin true shows a yellow congratulation; false shows a
     * target caption followed by the shared targetLabel. Empty cells add 15 above, 20 below and 90
     * on each side.
     */
    public void WidgetTitle(boolean showWin) {

        targetWidgetTitleTable.clear();

        targetWidgetTitleTable.setTransform(true);

        targetWidgetTitleTable.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("tvTitleBg")));

        targetWidgetTitleTable.add().height(15).row();
        targetWidgetTitleTable.add().width(90);

        if (showWin) {
            UILabel.UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 68, Color.valueOf("#FFE200"));

            targetWidgetTitleTable.add(new UILabel(screen.getLocalizedString("scoreMonitorCongratulations_GSB", "Congratulations"), labelStyle))
                    .padTop(-10);
        } else {
            UILabel.UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 68, Color.valueOf("#ffffff"));

            targetWidgetTitleTable.add(new UILabel(screen.getLocalizedString("scoreMonitorTarget_GSB", "Target") + ": ", labelStyle)).align(Align.left);
            targetWidgetTitleTable.add(targetLabel).align(Align.right);
        }

        targetWidgetTitleTable.add().width(90).row();
        targetWidgetTitleTable.add().height(20);


        targetWidgetTitleTable.pack();

    }

    /**
     * Plays only when game sound is enabled in preferences.
     */
    public void playSound(Sound sound, float volume) {
        if (GamePreferences.getInstance().isGameSoundEnabled())
            sound.play(volume);
    }

    /**
     * Runs each time a target is reached, after updateScore has moved targetLabelValue and
     * tvDiamondValue on to the next target. It shows the win state at once, switches to the new
     * values 2.5 s later, and requests a further target from the server.
     */
    public void changeTvState() {
        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
        // Confetti starts at fixed 0.5, 0.5, spreads in every direction (cone 360) and falls with
        // gravity -2.
        config.minStart.set(0.5f, 0.5f);
        config.maxStart.set(0.5f, 0.5f);
        config.angle = 0;
        config.cone = 360;
        config.gravity.set(0, -2f);
        config.particleMinVelocity = 1;
        config.particleMaxVelocity = 2;
        config.emitDuration = 0.3f;
        config.particleMinWidth = 0.07f;
        config.particleMaxWidth = 0.12f;
        config.particleMinHeight = 0.03f;
        config.particleMaxHeight = 0.17f;

        config.emitCount = 1;

        ConfettiWidget confettiWidget = new ConfettiWidget(config);
        // Placed at the box's centre and added as a child, so it draws with the reward box.
        confettiWidget.setPosition(tvTable.getWidth() / 2, tvTable.getHeight() / 2);
        confettiWidget.setTransform(true);

        tvTable.addActor(confettiWidget);

        tvTitle.setText(screen.getLocalizedString("scoreMonitorYouWon_GSB", "You Won"));

        WidgetTitle(true);

        playSound(winSound, 0.7f);

        // The action is delayed on scoreTable, so it runs through the act calls in update; the 2.5
        // s delay lets the win state show first.
        scoreTable.addAction(Actions.delay(2.5f, Actions.sequence(Actions.run(new Runnable() {

            @Override
            public void run() {
                // These fields already hold the next target's values, which updateScore set before
                // calling this method.
                targetLabel.setText(targetLabelValue);
                tvDiamond.setText(tvDiamondValue + " ");

                // Once the third target's score is reached there is no next reward, so the won
                // title and the congratulation title stay.
                if (currentRuns >= contest.getTargets().get(2).getScore()) {
                    tvTitle.setText(screen.getLocalizedString("scoreMonitorYouWon_GSB", "You Won"));
                } else {
                    if (GamePreferences.getInstance().getUserLang().equals("pt")){
                        tvTitle.setText("     " + screen.getLocalizedString("scoreMonitorNextReward_GSB", "Next Reward"));
                    }else{
                        tvTitle.setText(screen.getLocalizedString("scoreMonitorNextReward_GSB", "Next Reward"));
                    }

                    WidgetTitle(false);
                }
                // Clearing the flag lets later scoring shots play the message animation again.
                fireAnimation = false;
            }
        }))));

        // Sends currentRuns as it stands when the target is reached.
        getTargetRequest();
    }

    boolean fireAnimation = false;

    /**
     * Checks the targets in order with else-if, so one call handles at most one target. With
     * target scores 10, 20 and 30, a jump from 0 to 25 runs only the first branch (the label shows
     * 20), and the next call at 25 or more runs the second. Needs at least three targets.
     */
    public void updateScore(final boolean animate, int totalRuns, int totalBalls) {

        currentRuns = totalRuns;

        if (shot1 == true && currentRuns >= contest.getTargets().get(0).getScore()) {

            targetLabelValue = (int) contest.getTargets().get(1).getScore();
            tvDiamondValue = (int) contest.getTargets().get(1).getReward();

            // Set before changeTvState so this call skips the shot message below.
            fireAnimation = true;
            shot1 = false;

            changeTvState();

        } else if (shot2 == true && currentRuns >= contest.getTargets().get(1).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(2).getScore();
            tvDiamondValue = (int) contest.getTargets().get(2).getReward();

            fireAnimation = true;
            shot2 = false;

            changeTvState();

        } else if (shot3 == true && currentRuns >= contest.getTargets().get(2).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(2).getScore();
            tvDiamondValue = (int) contest.getTargets().get(2).getReward();

            fireAnimation = true;
            shot3 = false;

            changeTvState();

        }

        // The labels update at once, before any animation.
        scoreTable.updateScore(currentRuns, totalBalls);

        // A plain shot animates only when asked to and when no target celebration is pending.
        if (animate && !fireAnimation) {
            messageTable.setText(screen.getLocalizedString("scoreMonitorNice_GSB", "NICE"), screen.getLocalizedString("scoreMonitorShot_GSB", "SHOT"));
            Vector2 messageTableVector = getActorCenterPosition(messageTable);
            Vector2 scoreTableVector = getActorCenterPosition(scoreTable);

            // Only x is set directly, because the type 2 tweens below move the message by a y
            // value alone.
            messageTable.setX(messageTableVector.x);

            // Steps: the score drops 50 below centre while the shutters close in 0.2 s; the
            // shutters open over 0.8 s as the message eases to centre over 1.2 s; score type 6
            // goes to 1,1, the shutters close and the message rises 12 in 0.3 s; then the shutters
            // reopen over 0.4 s while the score returns to centre.
            Timeline timeline = Timeline.createSequence()
                    .beginParallel()
                    .push(Tween.to(scoreTable, 2, 0.2f).target(scoreTableVector.y - 50))
                    .push(closeLeft(0.2f))
                    .push(closeRight(0.2f))
                    .end()

                    .beginParallel()
                    .push(openRight(0.8f))
                    .push(openLeft(.8f))
                    .push(Tween.to(messageTable, 2, 1.2f).target(messageTableVector.y)
                            .ease(TweenEquations.easeOutExpo))
                    .end()
                    .beginParallel()
                    .push(Tween.to(scoreTable, 6, 0.5f).target(1, 1))
                    .push(closeRight(0.3f))
                    .push(closeLeft(0.3f))
                    .push(Tween.to(messageTable, 2, 0.3f).target(messageTableVector.y + 12).setCallback(new TweenCallback() {

                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            switch (type) {
                                case COMPLETE:
                                    // Runs when the message tween completes, while the display is
                                    // covered; it also clears the screen's correctShot flag.
                                    scoreTable.updateRuns(currentRuns, totalBalls);
                                    screen.correctShot = false;
                                    break;
                            }
                        }
                    }))
                    .end()
                    .beginParallel()
                    .push(openLeft(.4f))
                    .push(openRight(.4f))
                    .push(Tween.to(scoreTable, 2, 0.4f).target(scoreTableVector.y))
                    .end();

            timeline.setCallback(new TimelineCallBack(timeline));
            addTimeline(timeline);
        }

    }

    /**
     * Queues a timeline and starts it only if the queue was empty; otherwise TimelineCallBack
     * starts it once the timelines before it complete.
     */
    private void addTimeline(Timeline timeline) {

        synchronized (queueTimeLine) {
            queueTimeLine.add(timeline);
            if (queueTimeLine.size() == 1) {
                timeline.start(tweenManager);
            }
        }

    }

    // Shutters are tweened along x with tween type 1
    private Tween setCloseLeft() {
        return Tween.set(leftShutter, 1).target(leftCloseX);
    }

    private Tween setCloseRight() {
        return Tween.set(rightShutter, 1).target(rightCloseX);
    }

    /**
     * These tweens are returned unstarted and only run once pushed into a timeline that is
     * started.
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
     * Must be set before the first draw, which uses it to compute the clip rectangle.
     */
    public void setCamera(OrthographicCamera camera) {
        this.camera = camera;
    }

    /**
     * Asks the server for a target based on currentRuns, the game type and the contest id; only a
     * response whose GameTargetDTO reports a global reward changes the display.
     */
    private void getTargetRequest() {

        APIController.instance(screen.controller).getGameWiseTarget(
                currentRuns,
                screen.property.getGameType(),
                contest.getContestId(),
                new ApiListener<String>() {
                    @Override
                    public void onSuccess(String object) {
                        gameTargetDTO = new GameTargetDTO(object);

                        if (gameTargetDTO.isGlobalReward()) {

                            // After 2.5 s, matching changeTvState's delay, the score details are
                            // hidden and the reward panel is rebuilt and shown.
                            screen.stage.addAction(Actions.sequence(
                                    Actions.delay(2.5f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {

                                            scoreTable.dataTable.setVisible(false);
                                            // Cleared so that an earlier reward widget and title
                                            // are not left underneath.
                                            scoreTable.globalTargetTable.clear();
                                            scoreTable.globalTargetTable.setVisible(true);

                                            // The widget is sized from the details table's
                                            // unscaled width.
                                            newTargetWidget = new NewTargetWidget(gameTargetDTO, scoreTable.dataTable.getWidth(), screen.property.getGameType()) {
                                                @Override
                                                public void callAfterAnimation() {
                                                    // Once the widget's animation ends, waits 2.5 s,
                                                    // then swaps back to the score details and clears
                                                    // fireAnimation.
                                                    super.callAfterAnimation();
                                                    screen.stage.addAction(
                                                            Actions.sequence(Actions.delay(2.5f,
                                                                    Actions.run(new Runnable() {
                                                                        @Override
                                                                        public void run() {

                                                                            scoreTable.dataTable.setVisible(true);
                                                                            scoreTable.globalTargetTable.setVisible(false);

                                                                            fireAnimation = false;

                                                                        }
                                                                    }
                                                                    ))));
                                                }
                                            };

                                            scoreTable.globalTargetTable.setSize(newTargetWidget.getWidth(), newTargetWidget.getHeight());

                                            // Given in large layout units, which the panel's scale
                                            // in ScoreTable.draw brings down to world units.
                                            newTargetWidget.setPosition(50, -10);

                                            scoreTable.globalTargetTable.addActor(newTargetWidget);

                                            UILabel.UILabelStyle labelStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 57, Color.valueOf("#FFE200"));

                                            globalWinTitleTable = new Table();

                                            globalWinTitleTable.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("tvTitleBg")));

                                            globalWinTitleTable.add().height(15).row();
                                            globalWinTitleTable.add().width(60);
                                            UILabel label = new UILabel(screen.getLocalizedString("scoreMonitorYouHaveEarned_GSB", "You've Earned"), labelStyle);

                                            // The title is placed at 260, 300 in the panel's
                                            // layout units, above the reward widget.
                                            globalWinTitleTable.setPosition(260, 300);
                                            globalWinTitleTable.add(label);

                                            globalWinTitleTable.add().width(60).row();
                                            globalWinTitleTable.add().height(20);

                                            globalWinTitleTable.pack();


                                            scoreTable.globalTargetTable.addActor(globalWinTitleTable);

                                        }
                                    })));
                        }

                    }

                    @Override
                    public void onError(int status, String error) {

                    }

                    @Override
                    public void onFail(String throwable) {

                    }
                });

    }

}
