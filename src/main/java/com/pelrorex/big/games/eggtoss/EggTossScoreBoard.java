/*
 * Draws a TV-style score panel for the egg-toss game and steps it through the contest's first
 * three targets. buildUI sizes the panel from the background image and builds a data table holding
 * the reward box (tvTable) and the title table. setScoreLabel advances to the next target when the
 * run count reaches the current one, and changeTvState celebrates with confetti and sound, updates
 * the labels after a delay and asks the server for a target. When the server reports a global
 * reward, a scaled NewTargetWidget replaces the data table until its animation ends. The contest
 * must supply at least three targets.
 */
package com.pelrorex.big.games.eggtoss;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.GameTargetDTO;
import com.pelrorex.big.ui.widgets.NewTargetWidget;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

public class EggTossScoreBoard extends Group {
    EggTossScreen eggTossScreen;
    Contest contest;
    GameAssets gameAssets;
    private Table dataTable;
    private Table globalTargetTable;
    private int currentRuns;
    float width;
    float height;
    /**
     * Each flag stays true until its target, first to third, has been reached, so each celebration
     * fires once.
     */
    boolean shot1 = true;
    boolean shot2 = true;
    boolean shot3 = true;
    /**
     * Score and diamond reward of the target shown next; they reach the labels when the labels are
     * built and in the delayed step of changeTvState.
     */
    private int targetLabelValue = 0;
    private int tvDiamondValue = 0;
    UILabel tvTitle;
    float boardHeightWithoutSupport;
    Table targetWidgetTitleTable;
    UILabel tvDiamond;
    Table tvTable;
    private UILabel targetLabel;
    private Sound winSound;
    GameTargetDTO gameTargetDTO;
    /**
     * Holds the data table and the global target table so one can be hidden while the other shows.
     */
    private Group topWidget;
    NewTargetWidget newTargetWidget;

    /**
     * All layout scales from width; height follows from the background image's aspect ratio.
     */
    public EggTossScoreBoard(EggTossScreen eggTossScreen, float width) {
        this.eggTossScreen = eggTossScreen;
        this.contest = eggTossScreen.contest;
        this.gameAssets = eggTossScreen.gameAssets;
        this.width = width;
        winSound = UIAssets.getInstance().findSound("targetWon");
        buildUI();
    }

    private void buildUI() {
        TextureRegion textureRegionCircleTargetBg = gameAssets.findRegion("eggToss_tv_display");
        // A 400 by 300 region with width 200 gives height 150.
        height = width * textureRegionCircleTargetBg.getRegionHeight() / textureRegionCircleTargetBg.getRegionWidth();
        Image backgroundImage = new Image(textureRegionCircleTargetBg);
        backgroundImage.setSize(width, height);
        setSize(width, height);
        addActor(backgroundImage);
        // The panel starts on the first target's score and reward.
        targetLabelValue = (int) contest.getTargets().get(0).getScore();
        tvDiamondValue = (int) contest.getTargets().get(0).getReward();
        boardHeightWithoutSupport = width * 0.3590f;
        targetWidgetTitleTable = new Table();
        tvTable = new Table();
        dataTable = new Table();
        dataTable.setTransform(true);
        globalTargetTable = new Table();
        globalTargetTable.setTransform(true);

        topWidget = new Group();
        topWidget.addActor(dataTable);
        topWidget.addActor(globalTargetTable);

        addActor(topWidget);

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 9, Color.valueOf("#FFE200"));
        // targetLabel is built once and re-added by widgetTitle, so setText on it survives every
        // rebuild of the title table.
        targetLabel = new UILabel("" + targetLabelValue, labelStyle);

        createFirstFrame();
    }


    /**
     * Rebuilds the reward box and the target title, lays them side by side with widths as
     * fractions of width, and centres the row vertically; height 150 with a row 90 high gives y
     * 30.
     */
    public void createFirstFrame() {
        dataTable.clear();
        tvWidgets();
        widgetTitle("target");
        dataTable.add(tvTable).padLeft(width * 0.14f).width(width * 0.340f).height(width * 0.247f);
        dataTable.add(targetWidgetTitleTable).width(width * 0.45f);
        dataTable.pack();
        float originY = (height - dataTable.getHeight()) / 2f;
        dataTable.setY(originY);
    }

    /**
     * Checks the targets in order and advances at most one per call; with targets 10, 20 and 30,
     * runs of 12 move the label to 20, and runs of 25 on a later call move it to 30. Passing the
     * third target keeps the third target's values, as there is none after it.
     */
    public void setScoreLabel(int currentRuns) {
        this.currentRuns = currentRuns;
        if (shot1 && currentRuns >= contest.getTargets().get(0).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(1).getScore();
            tvDiamondValue = (int) contest.getTargets().get(1).getReward();
            shot1 = false;
            changeTvState();
        } else if (shot2 && this.currentRuns >= contest.getTargets().get(1).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(2).getScore();
            tvDiamondValue = (int) contest.getTargets().get(2).getReward();
            shot2 = false;
            changeTvState();
        } else if (shot3 && this.currentRuns >= contest.getTargets().get(2).getScore()) {
            targetLabelValue = (int) contest.getTargets().get(2).getScore();
            tvDiamondValue = (int) contest.getTargets().get(2).getReward();
            shot3 = false;
            changeTvState();
        }
    }

    /**
     * Sends the current runs, game type and contest id; only a success response with a global
     * reward changes the panel, while onError and onFail do nothing.
     */
    private void getTargetRequest() {
        APIController.instance(eggTossScreen.controller).getGameWiseTarget(currentRuns, eggTossScreen.property.getGameType(), contest.getContestId(), new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                gameTargetDTO = new GameTargetDTO(response);
                if (gameTargetDTO.isGlobalReward()) {
                    // This 2.25 second wait runs alongside the 2.5 second label update started in
                    // changeTvState.
                    eggTossScreen.stage.addAction(
                            Actions.sequence(
                                    Actions.delay(2.25f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The data table is hidden while the global target
                                            // widget plays; widgetTitle("animation") falls into
                                            // the Target branch.
                                            dataTable.setVisible(false);
                                            widgetTitle("animation");
                                            // The widget is built at twice the board width and
                                            // scaled to 0.42 so it fits inside the panel.
                                            newTargetWidget = new NewTargetWidget(gameTargetDTO, width * 2, eggTossScreen.property.getGameType()) {
                                                @Override
                                                public void callAfterAnimation() {
                                                    super.callAfterAnimation();

                                                    // Two seconds after the animation ends, the data
                                                    // table returns, the global table hides and the
                                                    // title is set from whether the last target is
                                                    // passed.
                                                    eggTossScreen.stage.addAction(
                                                            Actions.sequence
                                                                    (Actions.delay(2f,
                                                                            Actions.run(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    dataTable.setVisible(true);
                                                                                    globalTargetTable.setVisible(false);
                                                                                    checkIfAllTargetAchieveOrNot();
                                                                                }
                                                                            }))));
                                                }
                                            };
                                            newTargetWidget.setTransform(true);
                                            newTargetWidget.setScale(.42f);
                                            newTargetWidget.setPosition(0, 0);
                                            globalTargetTable.clear();
                                            globalTargetTable.setVisible(true);
                                            globalTargetTable.addActor(newTargetWidget);

                                            dataTable.pack();
                                            dataTable.setSize(dataTable.getWidth(), dataTable.getHeight());
                                            // Centres the scaled widget horizontally and scales
                                            // its vertical offset by 0.8; a widget 400 wide on a
                                            // board 200 wide sits at x 16.
                                            globalTargetTable.setPosition(width / 2 - newTargetWidget.getWidth() * 0.42f / 2, (height / 2 - newTargetWidget.getHeight() * 0.42f / 2) * 0.8f);

                                        }
                                    }))
                    );
                }
            }

            @Override
            public void onError(int statusCode, String error) {

            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Past the third target the title table shows Congratulations; otherwise only the TV title
     * changes to You Won.
     */
    private void checkIfAllTargetAchieveOrNot() {
        if (currentRuns >= contest.getTargets().get(2).getScore()) {
            widgetTitle("congrats");
        } else {
            tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSE", "You Won"));
        }
    }

    /**
     * Plays only when game sound is enabled in preferences.
     */
    public void playSound(Sound sound, float volume) {
        if (GamePreferences.getInstance().isGameSoundEnabled()) {
            sound.play(volume);
        }
    }

    /**
     * Shows You Won and Congratulations at once, fires confetti from the reward box centre and
     * plays the win sound; after 2.5 seconds it writes the next target values. The server request
     * at the end starts immediately, not after that delay.
     */
    public void changeTvState() {
        tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSE", "You Won"));
        widgetTitle("congrats");
        // A single short burst from the centre, spreading in all directions and pulled gently
        // down.
        Confetti.ConfettiConfig confettiConfig = new Confetti.DefaultConfettiConfig();
        confettiConfig.minStart.set(0.5f, 0.5f);
        confettiConfig.maxStart.set(0.5f, 0.5f);
        confettiConfig.angle = 0f;
        confettiConfig.cone = 360f;
        confettiConfig.gravity.set(0f, -2f);
        confettiConfig.particleMinVelocity = 1f;
        confettiConfig.particleMaxVelocity = 2f;
        confettiConfig.emitDuration = 0.3f;
        confettiConfig.particleMinWidth = 0.07f;
        confettiConfig.particleMaxWidth = 0.12f;
        confettiConfig.particleMinHeight = 0.03f;
        confettiConfig.particleMaxHeight = 0.17f;
        confettiConfig.emitCount = 1;
        ConfettiWidget confettiWidget = new ConfettiWidget(confettiConfig);
        confettiWidget.setPosition(tvTable.getWidth() / 2f, tvTable.getHeight() / 2f);
        confettiWidget.setTransform(true);
        tvTable.addActor(confettiWidget);
        playSound(winSound, 0.700f);

        eggTossScreen.stage.addAction(Actions.delay(2.5f, Actions.sequence(Actions.run(() -> {
            targetLabel.setText(targetLabelValue);
            tvDiamond.setText(tvDiamondValue + " ");
            // After the last target the panel keeps You Won and Congratulations; before it, the
            // title reads Next Reward and the Target caption returns.
            if (currentRuns >= contest.getTargets().get(2).getScore()) {
                tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorYouWon_GSE", "You Won"));
            } else {
                // Portuguese text gets four leading spaces, matching the title built in tvWidgets.
                if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                    tvTitle.setText("    " + TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSE", "Next Reward"));
                } else {
                    tvTitle.setText(TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSE", "Next Reward"));
                }
                widgetTitle("target");
            }
        }))));
          getTargetRequest();
    }

    /**
     * Clears and refills the reward box, creating new tvTitle and tvDiamond labels each time, so
     * the fields always point at the labels on screen.
     */
    public void tvWidgets() {
        if (tvTable != null) {
            tvTable.clear();
        }
        TextureRegion transparent_box = UIAssets.getInstance().findRegion("transparent_box");
        // Portuguese uses a smaller title font, size 6 instead of 7, with the same four-space
        // lead.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 6, Color.valueOf("#ffffff"));
            tvTitle = new UILabel("    " + TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSE", "Next Reward"), labelStyle);
        } else {
            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 7, Color.valueOf("#ffffff"));
            tvTitle = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorNextReward_GSE", "Next Reward"), labelStyle);
        }

        tvTable.add(tvTitle);
        tvTable.row();
        Table tableDiamond = new Table();
        UILabel.UILabelStyle labelStyle2 = FontAssets.labelStyle(FontType.BOLD, 15, Color.valueOf("#ffffff"));
        tableDiamond.add(tvDiamond = new UILabel(tvDiamondValue + " ", labelStyle2));
        TextureRegion texDiamond = UIAssets.getInstance().findRegion("img_diamond");
        // The diamond icon is 1.2 cap heights tall, with its width derived for that height; a
        // negative left pad of 0.2 cap heights pulls it toward the number, and the outer pad
        // shifts the row back by the same amount.
        float diamondHeight = labelStyle2.fontStyle.getCapHeight() * 1.2f;
        float diamondWidth = DrawableUtils.getWidth(texDiamond, diamondHeight);
        tableDiamond.add(new Image(texDiamond)).width(diamondWidth).height(diamondHeight).padLeft(-labelStyle2.fontStyle.getCapHeight() * 0.2f);

        tvTable.add(tableDiamond).padLeft(labelStyle2.fontStyle.getCapHeight() * 0.2f);
        tvTable.setBackground(new TextureRegionDrawable(transparent_box));
        tvTable.pack();
    }

    /**
     * Only "congrats" shows Congratulations; any other value, including "target" and "animation",
     * shows the Target caption followed by targetLabel.
     */
    public void widgetTitle(String titleFor) {
        targetWidgetTitleTable.clear();
        if (titleFor.equals("congrats")) {
            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 8, Color.valueOf("#FFE200"));
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorCongratulations_GSE", "Congratulations"), labelStyle)).padLeft(-width * 0.02f);
        } else {
            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 9, Color.valueOf("#ffffff"));
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorTarget_GSE", "Target") + ": ", labelStyle));
            targetWidgetTitleTable.add(targetLabel).align(Align.right);
        }
    }
}
