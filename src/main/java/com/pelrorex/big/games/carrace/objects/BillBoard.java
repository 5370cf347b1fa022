/*
 * Draws a roadside billboard sprite with a live score panel laid over it, and runs that panel's
 * celebrations when a stage target is reached. BillBoardData builds the nested BillBoardTable once
 * and is what the game calls: update advances the table's actions, while updateScore and
 * updateNewTarget change what it shows. BillBoard only places and scales that same table over the
 * sprite on each draw call. The table shows a target title row above a reward box and a score
 * line. A hidden layer stacked on top shows a new-target animation while the normal panel is
 * hidden.
 */
package com.pelrorex.big.games.carrace.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.carrace.GameWorld;
import com.pelrorex.big.games.cricket.NewTargetWidgetCricket;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.network.responses.GameTargetDTO;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

public class BillBoard extends Scenery {
    private BillBoardTable billBoardTable;

    /**
     * Keeps a reference to the table owned by the data object, so every BillBoard built from the
     * same data draws the same panel.
     */
    public BillBoard(GameWorld gameWorld, BillBoardData billBoardData, float zIndex, float scale) {
        super(gameWorld, billBoardData, zIndex, scale);
        this.billBoardTable = billBoardData.billBoardTable;
    }

    @Override
    public void draw(Batch batch, float parentAlpha, float x, float y, float width, float height, float clip, float scale) {
        // The sprite and the panel are both drawn only while the table's draw flag is set.
        if (billBoardTable.draw) {
            super.draw(batch, parentAlpha, x, y, width, height, clip, scale);
            // Resets the tint so the panel starts from an untinted batch whatever colour the
            // sprite call left, and again after the panel for whatever is drawn next.
            batch.setColor(Color.WHITE);
            // The table is laid out 0.75 of the data width wide, so a 12.5% offset leaves equal
            // side margins when the drawn width is that width times scale; 54% up puts it on the
            // upper part of the sprite.
            billBoardTable.setX(x + width * 0.125f);
            billBoardTable.setY(y + height * 0.54f);
            // Dividing by 8 undoes the 8x layout size, so text laid out large shrinks to scenery
            // size; this scaling works only because the table has transform turned on.
            billBoardTable.setScale(scale / 8);
            billBoardTable.draw(batch, parentAlpha);
            batch.setColor(Color.WHITE);
        }
    }

    public static class BillBoardData extends SceneryData {

        private BillBoardTable billBoardTable;

        /**
         * The panel's height comes from 40% of the ground width, not from the sprite height, while
         * its width follows the sprite width.
         */
        public BillBoardData(GameWorld gameWorld, TextureRegion textureRegion, Contest contest, float groundWidth) {
            super(textureRegion, groundWidth);
            // The table is laid out at 8x size and scaled down when drawn.
            billBoardTable = new BillBoardTable(gameWorld, contest, (width * 0.75f) * 8, ((groundWidth * 0.4f) * 8));
        }


        /**
         * The 2.5 s delays in changeTvState and updateNewTarget count down only through this act
         * call, so it has to be called every frame.
         */
        public void update(float delta) {
            billBoardTable.act(delta);
        }

        /**
         * Hands the change to Gdx.app.postRunnable, so it runs on the rendering thread at a later
         * frame instead of the caller's thread; updateNewTarget, by contrast, applies at once.
         */
        public void updateScore(boolean stageComplete, int score, int targetScore, int targetReward) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    billBoardTable.updateScore(stageComplete, score, targetScore, targetReward);
                }
            });
        }


        public void updateNewTarget(GameTargetDTO gameTargetDTO) {
            billBoardTable.updateNewTarget(gameTargetDTO);
        }
    }

    /**
     * The panel itself: a transformed Table whose stack holds the normal score view with, above
     * it, a layer for the new-target widget.
     */
    private static class BillBoardTable extends Table {


        private UILabel targetLabel;
        private UILabel scoreLabel;
        UILabel tvTitle;
        private Table targetTable;
        private Table backgroundTable;
        private float tvWidth;
        private float tvHeight;
        Table tvTable;
        UILabel tvDiamond;
        /**
         * Target score and reward to display. They start from the first contest target. After a
         * stage completes they hold the next values until the delayed reveal copies them into the
         * labels.
         */
        private int targetLabelValue = 0;
        private int tvDiamondValue = 0;
        /**
         * Latest score, kept so the delayed reveal can compare it with the third target's score.
         */
        private int currentScore;
        private GameWorld gameWorld;
        private boolean draw = true;
        Table targetWidgetTitleTable;
        private float titleWidth;
        private float titleHeight;
        private Contest contest;
        private Stack stack;


        public BillBoardTable(GameWorld gameWorld, Contest contest, float width, float height) {
            // Transform must be on for the setScale call in BillBoard.draw to affect rendering.
            setTransform(true);
            setSize(width, height);
            this.gameWorld = gameWorld;
            this.contest = contest;
            // The contest needs at least one target here; changeTvState later reads index 2, so
            // three are needed once a stage completes.
            targetLabelValue = (int) contest.getTargets().get(0).getScore();
            tvDiamondValue = (int) contest.getTargets().get(0).getReward();

            UILabel.UILabelStyle gameOverLabelStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 90, Color.valueOf("#FFE200"));
            gameOverLabelStyle.fontStyle.setShadow(0.5f, 0.5f);
            gameOverLabelStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
            targetLabel = new UILabel("" + targetLabelValue, gameOverLabelStyle);
            targetWidgetTitleTable = new Table();
            tvTable = new Table();
            backgroundTable = new Table();
            backgroundTable.pad(height * 0.1f);
            // Order matters: WidgetTitle and tvWidgets read getWidth(), set just above, and fill
            // titleHeight, tvWidth and tvHeight, which the rows below rely on.
            WidgetTitle(false);
            tvWidgets();

            // Row one holds the title across both columns; row two holds the reward box on the
            // left and the score line on the right.
            backgroundTable.add(targetWidgetTitleTable).height(titleHeight).padBottom(titleHeight * 0.1f).colspan(2);
            backgroundTable.row();
            backgroundTable.add(tvTable).width(tvWidth).height(tvHeight);
            // The reward box takes 32% of the width, so the score gets 48%; for a width of 1000
            // that is 320 and 480.
            float scoreWidth = (width * 0.80f) - tvWidth;
            Table scoreTable = new Table();

            UILabel.UILabelStyle scoreStyle = null;
            // Portuguese text gets size 100 instead of 130, both for the caption and for the
            // value.
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                scoreStyle = FontAssets.gameLabelStyle(FontType.REGULAR, 100, Color.valueOf("ffffff"));
            } else {
                scoreStyle = FontAssets.gameLabelStyle(FontType.REGULAR, 130, Color.valueOf("ffffff"));
            }
            scoreStyle.fontStyle.setShadow(0.5f, 0.5f);
            scoreStyle.fontStyle.setShadowColor(Color.valueOf("000000"));

            UILabel.UILabelStyle scoreValueStyle = null;
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                scoreValueStyle = FontAssets.gameLabelStyle(FontType.BOLD, 100, Color.valueOf("FFE200"));
            } else {
                scoreValueStyle = FontAssets.gameLabelStyle(FontType.BOLD, 130, Color.valueOf("FFE200"));
            }
            scoreValueStyle.fontStyle.setShadow(0.5f, 0.5f);
            scoreValueStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
            scoreTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorScore_GSCR", "Score") + " : ", scoreStyle));
            scoreLabel = new UILabel("0", scoreValueStyle);
            scoreTable.add(scoreLabel);
            backgroundTable.add(scoreTable).width(scoreWidth).height(tvHeight);
            backgroundTable.padBottom(tvHeight * 0.2f);


            // The stack overlays targetTable on the normal panel; it stays hidden until
            // updateNewTarget fills it.
            stack = new Stack();
            stack.add(backgroundTable);
            targetTable = new Table();
            stack.add(targetTable);
            targetTable.setVisible(false);

            add(stack).expand().fill();
            // The size is applied again after the stack is added, so the panel keeps the requested
            // size.
            setSize(width, height);
        }

        /**
         * Rebuilds the reward box: a title line, then the reward amount followed by a diamond
         * icon, on a background sized from tvWidth.
         */
        public void tvWidgets() {

            if (tvTable != null) {
                // In the constructor tvTable already exists when this runs, so the call only
                // empties it before refilling.
                tvTable.clear();
            }
            TextureRegion tvBg = UIAssets.getInstance().findRegion("transparent_box");
            // tvHeight comes from the background region and this width through DrawableUtils, and
            // the constructor reuses both for the row cell.
            tvWidth = getWidth() * 0.32f;
            tvHeight = DrawableUtils.getHeight(tvBg, tvWidth);
            UILabel.UILabelStyle rewardStyle = FontAssets.gameLabelStyle(FontType.LIGHT, 76, Color.valueOf("#ffffff"));
            rewardStyle.fontStyle.setShadow(0.5f, 0.5f);
            rewardStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                // The Portuguese title is shifted right with leading spaces; changeTvState adds
                // the same padding when it restores the title.
                tvTitle = new UILabel("     " + TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSCR", "Next Reward"), rewardStyle);
            } else {
                tvTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSCR", "Next Reward"), rewardStyle);
            }
            tvTable.add(tvTitle).colspan(2).padBottom(tvHeight * 0.05f);
            tvTable.row();

            Table tvValue = new Table();

            UILabel.UILabelStyle tvStyle = FontAssets.gameLabelStyle(FontType.BOLD, 150, Color.valueOf("#ffffff"));
            tvStyle.fontStyle.setShadow(0.5f, 0.5f);
            tvStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
            tvDiamond = new UILabel(tvDiamondValue + " ", tvStyle);
            tvValue.add(tvDiamond);
            TextureRegion tvReward = UIAssets.getInstance().findRegion("img_diamond");
            // The icon is 1.2 times the digits' cap height. Its negative left pad pulls it toward
            // the number, and an outer pad of the same size shifts the whole group right.
            float imageHeight = tvStyle.fontStyle.getCapHeight() * 1.2f;
            float imageWidth = DrawableUtils.getWidth(tvReward, imageHeight);
            tvValue.add(new Image(tvReward)).width(imageWidth).height(imageHeight).padLeft(-tvStyle.fontStyle.getCapHeight() * 0.2f);
            tvTable.add(tvValue).padLeft(tvStyle.fontStyle.getCapHeight() * 0.2f);
            tvTable.setBackground(DrawableUtils.getDrawable(tvBg, tvWidth, tvHeight));
            tvTable.pack();

        }


        /**
         * Rebuilds the title row, either as a yellow Congratulations line or as a white "Target:"
         * followed by the shared targetLabel. Blank cells titleHeight wide on both ends pad the
         * text inside the background.
         */
        public void WidgetTitle(boolean congratulations) {

            // Clearing first lets changeTvState switch between the two forms any number of times;
            // targetLabel is the same instance each time and is re-added after the clear.
            targetWidgetTitleTable.clear();
            targetWidgetTitleTable.setTransform(true);
            TextureRegion tvTitle = UIAssets.getInstance().findRegion("tvTitleBg");
            titleWidth = getWidth() * 0.40f;
            titleHeight = DrawableUtils.getHeight(tvTitle, titleWidth);
            targetWidgetTitleTable.setBackground(new TextureRegionDrawable(tvTitle));

            targetWidgetTitleTable.padTop(titleHeight * 0.01f);
            targetWidgetTitleTable.padBottom(titleHeight * 0.1f);

            if (congratulations) {
                UILabel.UILabelStyle targetLabelStyle = FontAssets.gameLabelStyle(FontType.MEDIUM, 90, Color.valueOf("#FFE200"));
                targetLabelStyle.fontStyle.setShadow(0.5f, 0.5f);
                targetLabelStyle.fontStyle.setShadowColor(Color.valueOf("#000000"));
                targetWidgetTitleTable.add().width(titleHeight);
                targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorCongratulations_GSCR", "Congratulations"), targetLabelStyle));
                targetWidgetTitleTable.add().width(titleHeight);
            } else {
                UILabel.UILabelStyle targetLabelStyle = FontAssets.gameLabelStyle(FontType.REGULAR, 90, Color.valueOf("#ffffff"));
                targetLabelStyle.fontStyle.setShadow(0.5f, 0.5f);
                targetLabelStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
                targetWidgetTitleTable.add().width(titleHeight);
                targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorTarget_GSCR", "Target") + ": ", targetLabelStyle)).align(Align.left);
                targetWidgetTitleTable.add(targetLabel).align(Align.right);
                targetWidgetTitleTable.add().width(titleHeight);
            }
        }


        /**
         * The score label changes on every call. Target and reward change only when a stage
         * completes, and even then their labels change only after the 2.5 s delay in
         * changeTvState.
         */
        public void updateScore(boolean stageComplete, int score, int targetScore, int targetReward) {
            this.currentScore = score;
            if (stageComplete) {
                targetLabelValue = targetScore;
                tvDiamondValue = targetReward;
                changeTvState();
            }
            scoreLabel.setText("" + score);
        }

        /**
         * Plays a confetti burst in the centre of the reward box and switches to the winning
         * titles at once. After 2.5 s it shows the stored next target and reward.
         */
        private void changeTvState() {
            Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
            // With the same min and max start and a 360-degree cone, particles spray in every
            // direction from one point for half a second.
            config.minStart.set(0.5f, 0.5f);
            config.maxStart.set(0.5f, 0.5f);
            config.angle = 0f;
            config.cone = 360f;
            config.gravity.set(0, -2f);
            config.particleMinVelocity = 2;
            config.particleMaxVelocity = 5;
            config.emitDuration = 0.5f;
            config.particleMinWidth = 0.14f;
            config.particleMaxWidth = 0.24f;
            config.particleMinHeight = 0.06f;
            config.particleMaxHeight = 0.34f;
            config.emitCount = 1;
            ConfettiWidget confettiWidget = new ConfettiWidget(config);
            confettiWidget.setPosition(tvTable.getWidth() / 2, tvTable.getHeight() / 2);
            confettiWidget.setTransform(true);
            tvTable.addActor(confettiWidget);
            tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSCR", "You Won"));
            WidgetTitle(true);
            addAction(Actions.delay(2.5f, Actions.sequence(Actions.run(() -> {
                targetLabel.setText(targetLabelValue);
                tvDiamond.setText((tvDiamondValue + " "));
                // Reaching the third target's score keeps the You Won and Congratulations titles;
                // below it, the panel returns to Next Reward and the Target title. With target
                // scores 100, 200 and 300, a score of 250 reverts, while 320 stays on You Won.
                if (currentScore >= contest.getTargets().get(2).getScore()) {
                    tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSCR", "You Won"));
                } else {
                    if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                        tvTitle.setText("     " + TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSCR", "Next Reward"));
                    } else {
                        tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSCR", "Next Reward"));
                    }
                    WidgetTitle(false);
                }
            }))));

        }

        /**
         * Hides the normal panel and plays the new-target widget in the overlay layer. The normal
         * panel comes back 2.5 s after the widget's own animation finishes.
         */
        public void updateNewTarget(GameTargetDTO gameTargetDTO) {
            backgroundTable.setVisible(false);
            NewTargetWidgetCricket newTargetWidgetCricket = new NewTargetWidgetCricket(gameTargetDTO, getWidth(), gameWorld.speedScreen.property.getGameType()) {
                @Override
                public void callAfterAnimation() {
                    super.callAfterAnimation();
                    // Inside the anonymous subclass, addAction resolves to the widget's own
                    // actions, so the restore runs as the widget acts inside targetTable.
                    addAction(Actions.sequence(Actions.delay(2.5f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            BillBoardTable.this.backgroundTable.setVisible(true);
                            BillBoardTable.this.targetTable.setVisible(false);
                        }
                    }))));
                }
            };
            // Removing any earlier widget keeps only one new-target animation in the layer.
            targetTable.clear();
            // This position is in table coordinates, which are the 8x layout units.
            newTargetWidgetCricket.setPosition(50, 150);
            targetTable.addActor(newTargetWidgetCricket);
            targetTable.setVisible(true);
        }
    }
}
