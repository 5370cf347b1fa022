/*
 * Draws a roadside billboard that carries a scene2d table with the lottery target, the ticket
 * reward and the player's live score. Each frame the table is placed and scaled to follow the
 * scenery sprite. ScoreBoardData builds and owns the table, advances its actions from update, and
 * forwards score changes through Gdx.app.postRunnable so the table is changed on the render
 * thread. A score update that asks for a state change swaps the table's content for a won-ticket
 * image with confetti. After 2.5 seconds of acted time it rebuilds the table with a
 * congratulations title and no reward box.
 */
package com.pelrorex.big.games.carrace.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.carrace.GameWorld;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

public class CarRaceScoreBoardLottery extends Scenery {

    /**
     * The same table instance that ScoreBoardData creates and updates; this class only positions
     * and draws it.
     */
    private ScoreBoardTable scoreBoardTable;

    public CarRaceScoreBoardLottery(GameWorld gameWorld, ScoreBoardData sceneryData, float x, float y) {
        super(gameWorld, sceneryData, x, y);
        this.scoreBoardTable = sceneryData.scoreBoardTable;
    }

    @Override
    public void draw(Batch batch, float parentAlpha, float x, float y, float unit, float speedLevel, float distance, float targetRelativePosition) {
        // Skips both the scenery sprite and the table while the table's draw flag is false.
        if (scoreBoardTable.draw == false) {
            return;
        }
        super.draw(batch, parentAlpha, x, y, unit, speedLevel, distance, targetRelativePosition);
        // Resets any tint left by the scenery draw so the table keeps its own colors; the reset
        // after drawing leaves the batch white for whatever draws next.
        batch.setColor(Color.WHITE);
        // Offsets are fixed fractions of unit and speedLevel, so the table's place relative to the
        // scenery origin scales with those arguments.
        scoreBoardTable.setX(x + unit * 0.125f);
        scoreBoardTable.setY(y + speedLevel * 0.54f);
        // The table is built at eight times its base size in ScoreBoardData, so dividing by 8
        // draws it 1:1 when targetRelativePosition is 8; at 2 the scale is 0.25.
        float scale = targetRelativePosition / 8f;
        scoreBoardTable.setScale(scale);
        scoreBoardTable.draw(batch, parentAlpha);
        batch.setColor(Color.WHITE);
    }

    /**
     * Scenery data that also creates the score table and is the entry point for advancing it and
     * changing its score.
     */
    public static class ScoreBoardData extends SceneryData {

        private ScoreBoardTable scoreBoardTable;

        public ScoreBoardData(GameWorld gameWorld, TextureRegion item, Contest contest, float relativeDistance) {
            super(item, relativeDistance);
            // Builds the table at eight times its base size, from 3/4 of the sprite width and 0.4
            // of relativeDistance; width 10 and relativeDistance 5 give 60 by 16. width is the
            // field filled by the superclass constructor, so super must run first.
            scoreBoardTable = new ScoreBoardTable(gameWorld, contest, this.width * (3f / 4f) * 8f, relativeDistance * 0.4f * 8f);
        }

        /**
         * Must be called every frame: the table is drawn by hand rather than by a Stage, so its
         * actions, including the delayed rebuild after a win, advance only by the delta passed
         * here.
         */
        public void update(float delta) {
            scoreBoardTable.act(delta);
        }

        /**
         * Defers the change to the render thread, so this may be called from another thread; the
         * captured arguments are applied before a later frame is rendered.
         */
        public void updateScore(boolean changeTvState, int currentScore, int targetLabelValue, int tvDiamondValue) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    scoreBoardTable.updateScore(changeTvState, currentScore, targetLabelValue, tvDiamondValue);
                }
            });
        }
    }

    /**
     * Title bar over a reward box and a score label. The sizes of the title bar and the reward box
     * are computed in WidgetTitle and tvWidgets, so those must run before the cells that use them
     * are added.
     */
    private static class ScoreBoardTable extends Table {

        /**
         * Read by the outer draw; while false, nothing of the scoreboard is drawn.
         */
        private boolean draw = true;
        private float tvWidth, tvHeight, width, height, titleHeight, titleWidth;
        /**
         * currentScore feeds the score label. targetLabelValue and tvDiamondValue start from the
         * contest and are replaced when updateScore asks for a state change.
         */
        private int currentScore, targetLabelValue = 0, tvDiamondValue = 0;
        private UILabel scoreLabel, targetLabel;
        UILabel tvTitle, tvDiamond;
        Table targetWidgetTitleTable, tvTable;

        private Table dataTable;

        public ScoreBoardTable(GameWorld gameWorld, Contest contest, float width, float height) {
            // Transform must be on for the per-frame setScale from the outer draw to affect
            // rendering.
            setTransform(true);
            setSize(width, height);
            this.width = width;
            this.height = height;
            targetLabelValue = contest.getLotteryScore();
            tvDiamondValue = contest.getLotteryReward();
            // The target label is built once here and reused by WidgetTitle on every rebuild, so
            // it has to exist before createUi or updateUi runs.
            UILabel.UILabelStyle gameStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 90f, Color.valueOf("#FFE200"));
            gameStyle.fontStyle.setShadow(0.5f, 0.5f);
            gameStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
            targetLabel = new UILabel(targetLabelValue + "", gameStyle);
            // Both tables exist before the first layout because WidgetTitle and tvWidgets clear
            // and refill them.
            targetWidgetTitleTable = new Table();
            tvTable = new Table();

            dataTable = new Table();
            // Inner padding is 10% of the table height.
            dataTable.pad(height * 0.1f);

            add(dataTable).expand().fill();
            // A positive lottery score gives the target, reward box and score layout; zero or
            // below goes straight to the scoreboard layout without a reward box.
            if (contest.getLotteryScore() > 0) {
                createUi();
            } else {
                updateUi(true);
            }
        }

        /**
         * Replaces all content with the won-ticket image for the user's language, 600 wide and as
         * tall as its aspect ratio gives. The negative left padding shifts it 30 units left in its
         * cell.
         */
        public void showTicket() {
            dataTable.clear();
            Table gameScore = new Table();

            TextureRegion targetScoreBg = new TextureRegion(UIAssets.getInstance().findRegion("ticket_won_" + GamePreferences.getInstance().getUserLang()));
            float textureScaleWidth = 600f;
            float textureScaleHeight = DrawableUtils.getHeight(targetScoreBg, textureScaleWidth);
            gameScore.add(new Image(targetScoreBg)).width(textureScaleWidth).height(textureScaleHeight);
            gameScore.pack();
            dataTable.add(gameScore).height(gameScore.getHeight()).width(gameScore.getWidth()).padLeft(-30).padBottom(40f);
            dataTable.pack();
            dataTable.setSize(dataTable.getWidth(), dataTable.getHeight());
        }

        /**
         * Rebuilds the layout without the reward box: true gives a Scoreboard title, false a
         * Congratulations title. tvWidgets still runs because the row height and score width
         * depend on tvWidth and tvHeight.
         */
        private void updateUi(boolean updateState) {
            dataTable.clear();

            if (updateState) {
                WidgetTitle(false, true);
            } else {
                WidgetTitle(true, false);
            }
            tvWidgets();
            dataTable.add(targetWidgetTitleTable).height(titleHeight).padBottom(titleHeight * 0.1f).colspan(2);
            dataTable.row();
            // An empty zero-width cell keeps the second row as tall as the reward box would be.
            dataTable.add().width(0).height(tvHeight);

            // tvWidth is 32% of the table width, so the score cell gets 48%; for a width of 60
            // that is 28.8.
            float wantedWidth = width * 0.8f - tvWidth;
            Table gameScore = new Table();

            UILabel.UILabelStyle gameStyle1;
            // Portuguese uses size-100 fonts for the score line, every other language size 130.
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                gameStyle1 = FontAssets.gameLabelStyle(FontType.REGULAR, 100f, Color.valueOf("ffffff"));
            } else {
                gameStyle1 = FontAssets.gameLabelStyle(FontType.REGULAR, 130f, Color.valueOf("ffffff"));
            }
            gameStyle1.fontStyle.setShadow(0.5f, 0.5f);
            gameStyle1.fontStyle.setShadowColor(Color.valueOf("000000"));
            UILabel.UILabelStyle gameStyle2;

            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                gameStyle2 = FontAssets.gameLabelStyle(FontType.BOLD, 100f, Color.valueOf("FFE200"));
            } else {
                gameStyle2 = FontAssets.gameLabelStyle(FontType.BOLD, 130f, Color.valueOf("FFE200"));
            }
            gameStyle2.fontStyle.setShadow(0.5f, 0.5f);
            gameStyle2.fontStyle.setShadowColor(Color.valueOf("000000"));
            gameScore.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorScore_GSCR", "Score") + " : ", gameStyle1));
            // Takes the stored currentScore, so a rebuild after a win shows the latest score even
            // if it changed while the ticket was shown.
            scoreLabel = new UILabel(currentScore + "", gameStyle2);
            gameScore.add(scoreLabel);
            dataTable.add(gameScore).width(wantedWidth).height(tvHeight);
            dataTable.padBottom(tvHeight * 0.2f);
        }

        /**
         * First layout for a positive lottery target: the Target title over the reward box, with a
         * score label that starts at 0.
         */
        private void createUi() {
            dataTable.clear();
            // Called before any cell is added because they set titleHeight, tvWidth and tvHeight,
            // which size the cells below.
            WidgetTitle(false, false);
            tvWidgets();
            dataTable.add(targetWidgetTitleTable).height(titleHeight).padBottom(titleHeight * 0.1f).colspan(2);
            dataTable.row();
            dataTable.add(tvTable).width(tvWidth).height(tvHeight);

            float wantedWidth = width * 0.8f - tvWidth;
            Table gameScore = new Table();

            UILabel.UILabelStyle gameStyle1;
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                gameStyle1 = FontAssets.gameLabelStyle(FontType.REGULAR, 100f, Color.valueOf("ffffff"));
            } else {
                gameStyle1 = FontAssets.gameLabelStyle(FontType.REGULAR, 130f, Color.valueOf("ffffff"));
            }
            gameStyle1.fontStyle.setShadow(0.5f, 0.5f);
            gameStyle1.fontStyle.setShadowColor(Color.valueOf("000000"));
            UILabel.UILabelStyle gameStyle2;

            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                gameStyle2 = FontAssets.gameLabelStyle(FontType.BOLD, 100f, Color.valueOf("FFE200"));
            } else {
                gameStyle2 = FontAssets.gameLabelStyle(FontType.BOLD, 130f, Color.valueOf("FFE200"));
            }
            gameStyle2.fontStyle.setShadow(0.5f, 0.5f);
            gameStyle2.fontStyle.setShadowColor(Color.valueOf("000000"));
            gameScore.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorScore_GSCR", "Score") + " : ", gameStyle1));
            scoreLabel = new UILabel("0", gameStyle2);
            gameScore.add(scoreLabel);
            dataTable.add(gameScore).width(wantedWidth).height(tvHeight);
            dataTable.padBottom(tvHeight * 0.2f);
        }

        /**
         * Fills the reward box with a Reward title over the diamond value and a lottery ticket
         * icon. tvWidth is 32% of the table width, and tvHeight follows the background region's
         * aspect ratio.
         */
        public void tvWidgets() {
            if (tvTable != null) {
                tvTable.clear();
            }
            TextureRegion targetScoreBg = UIAssets.getInstance().findRegion("transparent_box");
            tvWidth = getWidth() * 0.32f;
            tvHeight = DrawableUtils.getHeight(targetScoreBg, tvWidth);
            UILabel.UILabelStyle wheelTitleTvStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 76f, Color.valueOf("#ffffff"));
            wheelTitleTvStyle.fontStyle.setShadow(0.5f, 0.5f);
            wheelTitleTvStyle.fontStyle.setShadowColor(Color.valueOf("000000"));

            // In Portuguese the title is prefixed with five spaces.
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                tvTitle = new UILabel("     " + TextDataPool.getInstance().getLocalizedString("scoreMonitorReward_GSCR", "Reward"), wheelTitleTvStyle);
            } else {
                tvTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorReward_GSCR", "Reward"), wheelTitleTvStyle);
            }

            tvTable.add(tvTitle).colspan(2).padBottom(tvHeight * 0.05f);
            tvTable.row();

            Table achievementsTable = new Table();
            UILabel.UILabelStyle tvScoreStyle = FontAssets.gameLabelStyle(FontType.BOLD, 150f, Color.valueOf("#ffffff"));
            tvScoreStyle.fontStyle.setShadow(0.5f, 0.5f);
            tvScoreStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
            achievementsTable.add(tvDiamond = new UILabel(tvDiamondValue + " ", tvScoreStyle));
            TextureRegion ticket = UIAssets.getInstance().findRegion("ic_lottery");
            // The icon is 1.1 times the value font's cap height, with its width from the region's
            // aspect ratio; the negative left pad pulls it toward the number.
            float ticketHeight = tvScoreStyle.fontStyle.getCapHeight() * 1.1f;
            achievementsTable.add(new Image(ticket)).width(DrawableUtils.getWidth(ticket, ticketHeight)).height(ticketHeight)
                    .padLeft(-tvScoreStyle.fontStyle.getCapHeight() * 0.2f);
            tvTable.add(achievementsTable).padLeft(tvScoreStyle.fontStyle.getCapHeight() * 0.2f);
            tvTable.setBackground(DrawableUtils.getDrawable(targetScoreBg, tvWidth, tvHeight));
            tvTable.pack();
        }

        /**
         * Refills the title bar on a tvTitleBg background 40% of the table width wide. changeDraw
         * picks the yellow Congratulations text; otherwise leaderBoard chooses between Scoreboard
         * and Target: followed by the target label.
         */
        public void WidgetTitle(boolean changeDraw, boolean leaderBoard) {
            targetWidgetTitleTable.clear();
            targetWidgetTitleTable.setTransform(true);
            TextureRegion tvTitleBg = UIAssets.getInstance().findRegion("tvTitleBg");
            titleWidth = getWidth() * 0.4f;
            titleHeight = DrawableUtils.getHeight(tvTitleBg, titleWidth);
            targetWidgetTitleTable.setBackground(new TextureRegionDrawable(tvTitleBg));
            targetWidgetTitleTable.padTop(titleHeight * 0.01f);
            targetWidgetTitleTable.padBottom(titleHeight * 0.1f);

            if (changeDraw) {
                UILabel.UILabelStyle wheelTitleStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 90f, Color.valueOf("#FFE200"));
                wheelTitleStyle.fontStyle.setShadow(0.5f, 0.5f);
                wheelTitleStyle.fontStyle.setShadowColor(Color.valueOf("#000000"));
                targetWidgetTitleTable.add().width(titleHeight);
                targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorCongratulations_GSCR", "Congratulations"), wheelTitleStyle));
                targetWidgetTitleTable.add().width(titleHeight);
            } else {
                UILabel.UILabelStyle wheelTitleStyle = FontAssets.gameLabelStyle(FontType.REGULAR, 90f, Color.valueOf("#ffffff"));
                wheelTitleStyle.fontStyle.setShadow(0.5f, 0.5f);
                wheelTitleStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
                // The empty cells on each side are titleHeight wide and act as margins around the
                // text.
                targetWidgetTitleTable.add().width(titleHeight);
                if (leaderBoard) {
                    targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreboardGameMonitor_TM", "Scoreboard"), wheelTitleStyle)).align(Align.left);
                } else {
                    targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorTarget_GSCR", "Target") + ": ", wheelTitleStyle)).align(Align.left);
                    targetWidgetTitleTable.add(targetLabel).align(Align.right);
                }
                targetWidgetTitleTable.add().width(titleHeight);
            }
        }

        /**
         * Always stores and shows the new score. Target and reward are replaced, and the win
         * sequence started, only when updateUi is true.
         */
        public void updateScore(boolean updateUi, int currentScore, int targetLabelValue, int tvDiamondValue) {
            this.currentScore = currentScore;
            if (updateUi) {
                this.targetLabelValue = targetLabelValue;
                this.tvDiamondValue = tvDiamondValue;
                changeTvState();

            }
            // After changeTvState has cleared the table, this text goes to a label that is no
            // longer shown; the delayed rebuild later makes a new label from currentScore.
            scoreLabel.setText(currentScore + "");


        }

        /**
         * Win sequence: shows the ticket and adds a confetti burst over it. After 2.5 seconds of
         * acted time it rebuilds the layout with the new target and a Congratulations title.
         */
        private void changeTvState() {

            showTicket();

            Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();

            // Particles start from a single centre point and spread over a full 360-degree cone,
            // pulled downward by gravity.
            config.minStart.set(0.5f, 0.5f);
            config.maxStart.set(0.5f, 0.5f);
            config.angle = 0;
            config.cone = 360;

            config.gravity.set(0f, -2f);

            config.particleMinVelocity = 2f;
            config.particleMaxVelocity = 5f;

            config.emitDuration = 0.5f;

            config.particleMinWidth = 0.14f;
            config.particleMaxWidth = 0.24f;
            config.particleMinHeight = 0.06f;
            config.particleMaxHeight = 0.34f;
            config.emitCount = 1;

            // Packs first so the width and height read below reflect the ticket image.
            dataTable.pack();

            float scale = 1.2f;

            // The confetti area is 1.2 times the packed table width and is placed at 0.6 of that
            // width and 1.2 times the table height within dataTable.
            float w = dataTable.getWidth() * scale;
            ConfettiWidget widget = new ConfettiWidget(config, w);
            widget.ppm *= 1.5f;
            widget.setWidth(w);
            widget.setPosition(w * 0.6f, dataTable.getHeight() * 1.2f);

            widget.setTransform(true);

            dataTable.addActor(widget);

            // The delay runs on this table's actions, so it counts only the time passed to act
            // through ScoreBoardData.update.
            addAction(Actions.delay(2.5f, Actions.sequence(Actions.run(() -> {
                        targetLabel.setText(targetLabelValue);
                        updateUi(false);
                    }))
            ));
        }
    }
}
