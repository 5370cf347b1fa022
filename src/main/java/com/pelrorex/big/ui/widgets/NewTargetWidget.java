/*
 * Shows a daily target card: a rounded yellow box holding a progress bar toward the target
 * diamonds with a flag, the remaining time, the target diamond count, and a prize widget placed
 * over the box's right side. The constructor builds the contents through showProgressTarget, sizes
 * the group, and fades the group in over one second. After the fade it sets the achieved diamonds
 * on the bar, which until then shows the previous-state value. When the bar reports completion,
 * confetti is added, the card fades out, and the prize moves to the middle and grows.
 * callAfterAnimation runs after that.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.network.responses.GameTargetDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class NewTargetWidget extends Group {
    UIAssets uiAssets;

    float contentPad;
    float width;
    GameTargetDTO gameTargetDTO;

    Table dailyTargetTable;

    TargetProgressBar targetProgressBar;

    PrizeWidget.PrizeWidgetStyle prizeWidgetStyle;
    PrizeWidget prizeWidget;

    public NewTargetWidget(GameTargetDTO gameTargetDTO, float width, String gameType) {
        // The side padding is 5% of the width. It is used for cell gaps and for the prize widget's
        // x.
        contentPad = 0.05F * width;
        this.width = width;
        this.gameTargetDTO = gameTargetDTO;
        uiAssets = UIAssets.getInstance();
        dailyTargetTable = new Table();
        BoxDrawable backgroundDrawable = new BoxDrawable();
        backgroundDrawable.radius(25).fillSolid(Color.valueOf("#FFCD5D"));
        dailyTargetTable.setBackground(backgroundDrawable);

        // This call must come before the prize widget is placed, because showProgressTarget
        // creates targetProgressBar and prizeWidget.
        showProgressTarget(gameTargetDTO.getDailyTarget(), gameType);

        // pack gives the card its preferred size, which the sizing below reads.
        dailyTargetTable.pack();
        // For these five game types the group only wraps the card. For other types a background
        // image is added that is 20% of the card height larger, with the card inset by 10% of its
        // height. A 400 by 100 card gives a 420 by 120 background, with the card at (10, 10).
        if(gameType.equals("FRUITCHOP") || gameType.equals("CANDYCASH") || gameType.equals("EGGTOSS") || gameType.equals("NL_HOLDEM") || gameType.equals("ICEBLASTER")){
            setSize(dailyTargetTable.getWidth(), dailyTargetTable.getHeight());
        }else {
            Image bgImage = new Image(uiAssets.findRegion("globaltargetBg"));
            bgImage.setSize(dailyTargetTable.getWidth() + dailyTargetTable.getHeight() * 0.2f, dailyTargetTable.getHeight()*1.2f);
            dailyTargetTable.setPosition(dailyTargetTable.getHeight()*0.1F,dailyTargetTable.getHeight()*0.1F);
            setSize(bgImage.getWidth(), bgImage.getHeight());
            addActor(bgImage);
        }
        addActor(dailyTargetTable);

        // x puts the prize past the bar plus three pads. y centres the prize on the card and adds
        // the 10% inset: for a card 100 high and a prize 60 high, y is 50 - 30 + 10 = 30.
        prizeWidget.setPosition(targetProgressBar.getWidth() + contentPad * 3,
                dailyTargetTable.getHeight() / 2 - prizeWidget.getHeight() / 2 +dailyTargetTable.getHeight()*0.1F);
        addActor(prizeWidget);

        // The group starts fully transparent, and the alpha action fades it to 1 over one second.
        getColor().a = 0;
        addAction(Actions.sequence(
                Actions.alpha(1, 1, Interpolation.smooth),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The achieved diamonds are applied only after the fade-in, so the change
                        // on the bar happens once the card is fully visible.
                        targetProgressBar.setAchievedTarget(gameTargetDTO.getDailyTarget()
                                .getAchievedDiamonds());
                    }
                })
        ));
    }


    /**
     * Clears dailyTargetTable and refills it. An inner table holds the bar and flag across two
     * columns, then the timer on the left and the diamond count on the right. An empty cell beside
     * that table reserves room for the prize. The method also creates the targetProgressBar and
     * prizeWidget fields, and the constructor reads both of them afterwards.
     */
    private void showProgressTarget(final DailyTargetDTO.DailyTarget dailyTarget, String gameType) {
        float fontSize = 12;
        dailyTargetTable.clear();

        Table infoTable = new Table();

        Table targetTable = new Table();

        // NL_HOLDEM uses a font size of 10 on the bar; every other type uses 12.
        if(gameType.equals("NL_HOLDEM")){
            fontSize = 10;
        }else {
            fontSize = 12;
        }
        targetProgressBar = new TargetProgressBar(dailyTarget.getTargetDiamonds(),
                width * 0.5f, FontType.BOLD, fontSize, false);

        // The bar starts from the previous-state diamonds, and the constructor later sets the
        // achieved count.
        targetProgressBar.setAchievedTarget(gameTargetDTO.getPrevStateDiamond());

        // This is the fraction of the target reached at the previous state, passed as the bar's
        // starting progress.
        float progress = gameTargetDTO.getPrevStateDiamond() / dailyTarget.getTargetDiamonds();

        targetProgressBar.setCurrentProgress(progress, gameTargetDTO.getPrevStateDiamond(), gameTargetDTO.getPrevStateDiamond());
        targetProgressBar.setTargetStep(1);

        targetProgressBar.setListener(new TargetProgressBar.TargetCompleteListener() {
            @Override
            public void onCompleted() {
                // Completion is handled on the render thread, because the handler adds actors and
                // actions to the scene.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The confetti comes from a single central point in all directions,
                        // because the cone is 360. It falls under gravity and is emitted for 0.4
                        // seconds.
                        final Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
                        config.minStart.set(0.5f, 0.5f);
                        config.maxStart.set(0.5f, 0.5f);
                        config.angle = 0.0f;
                        config.cone = 360.0f;
                        config.gravity.set(0, -2f);
                        config.particleMinVelocity = 1f;
                        config.particleMaxVelocity = 3f;
                        config.emitDuration = 0.4f;
                        config.particleMinWidth = 0.07f;
                        config.particleMaxWidth = 0.12f;
                        config.particleMinHeight = 0.03f;
                        config.particleMaxHeight = 0.17f;
                        config.emitCount = 2;

                        // The confetti area is 70% of the width, starts at 25% of the width, and
                        // sits at 1.3 times the card height.
                        ConfettiWidget confettiWidget = new ConfettiWidget(config, width * 0.7f);
                        confettiWidget.setWidth(width * 0.7f);
                        confettiWidget.setPosition(width * 0.25f, dailyTargetTable.getHeight() * 1.3f);
                        confettiWidget.setTransform(true);
                        addActor(confettiWidget);

                        // The prize's final y is 10% of the card height. For these four game types
                        // it is -10 instead.
                        float moveYFact = dailyTargetTable.getHeight() * 0.1F;
                        if(gameType.equals("CANDYCASH") || gameType.equals("FRUITCHOP") || gameType.equals("EGGTOSS") || gameType.equals("ICEBLASTER")){
                            moveYFact = -10F;
                        }
                        dailyTargetTable.addAction(Actions.alpha(0, 2, Interpolation.smooth));
                        // The card fades out over 2 seconds while the prize, in parallel, moves to
                        // the card's horizontal centre and scales to 110%. callAfterAnimation runs
                        // only after both the move and the scale end.
                        prizeWidget.addAction(Actions.sequence(
                                Actions.parallel(Actions.moveTo(dailyTargetTable.getWidth() / 2 - prizeWidget.getWidth() / 2, moveYFact,
                                        2, Interpolation.smooth)
                                        , Actions.scaleTo(1.1F, 1.1F, 2, Interpolation.smooth)),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        callAfterAnimation();
                                    }
                                })
                        ));
                    }
                });

            }

            // Step and progress updates from the bar are not used here.
            @Override
            public void onStepCompleted(float progress, float achieved) {

            }

            @Override
            public void currentProgress(float progress) {

            }
        });
        // The bar's cell uses the bar's own size and is bottom-aligned, level with the flag.
        targetTable.add(targetProgressBar).width(targetProgressBar.getWidth())
                .height(targetProgressBar.getHeight()).expandY().align(Align.bottom);

        TextureRegion flagRegion = uiAssets.findRegion("img_target_flag");
        // The flag is 60% of the bar's height. The negative left pad then pulls it a quarter of
        // its width over the bar's end.
        float flagHeight = targetProgressBar.getHeight() * 0.6f;
        float flagWidth = DrawableUtils.getWidth(flagRegion, flagHeight);

        targetTable.add(new Image(flagRegion)).width(flagWidth).height(flagHeight)
                .padLeft(-flagWidth * 0.25F)
                .expandY().align(Align.bottom);

        infoTable.add(targetTable).colspan(2);
        infoTable.row();

        Table timerTable = new Table();
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 11f, Color.valueOf("000000"));

        TextureRegion timerRegion = uiAssets.findRegion("ic_timer");
        // The timer icon is 1.2 times the label's cap height, so it matches the text size.
        float timerSize = labelStyle.fontStyle.getCapHeight() * 1.2f;
        float timerWidth = DrawableUtils.getWidth(timerRegion, timerSize);

        Image timerImage = new Image(timerRegion);
        timerImage.setColor(Color.valueOf("000000"));
        timerTable.add(timerImage).width(timerWidth).height(timerSize).padRight(contentPad / 4);
        timerTable.add(new UILabel(GameUtils.formatTime(dailyTarget.getRemainingTime(), ":", true), labelStyle));


        infoTable.add(timerTable).expandX().padTop(contentPad).align(Align.left);

        Table diamondTable = new Table();
        labelStyle = FontAssets.labelStyle(FontType.BOLD, 14f, Color.valueOf("000000"));
        // Spaces pad the value on both sides, which separates it from the diamond image.
        diamondTable.add(new UILabel(" " + GameUtils.getValueString(dailyTarget.getTargetDiamonds()) + " ", labelStyle));

        TextureRegion diamondRegion = uiAssets.findRegion("img_diamond");
        float diamondSize = labelStyle.fontStyle.getCapHeight() * 1.3f;
        float diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondSize);

        diamondTable.add(new Image(diamondRegion)).width(diamondWidth).height(diamondSize);
        // The right padding equals the diamond width, which keeps the count clear of the card's
        // right edge.
        infoTable.add(diamondTable).expandX().padTop(contentPad).padRight(diamondWidth).align(Align.right);

        dailyTargetTable.add(infoTable).expandX().fillX().padLeft(contentPad).padRight(contentPad);

        prizeWidgetStyle = new PrizeWidget.PrizeWidgetStyle(width * 0.25f,
                FontType.BLACK, 23F, Color.valueOf("FFF500"));
        // For any currency other than "$" the style's reward image is replaced; "$" keeps the
        // default image.
        if (!Constants.CURRENCY_SYMBOL.equals("$")) {
            prizeWidgetStyle.setRewardRegion(uiAssets.findRegion("img_stack_money_₹_home"));
        }
        prizeWidget = new PrizeWidget(Constants.CURRENCY_SYMBOL + GameUtils.getValueString(dailyTarget.getPrizeAmount()),
                prizeWidgetStyle);
        prizeWidget.setTransform(true);
        // The origin is set at the centre so that the later scaleTo(1.1) grows the prize around
        // its middle.
        prizeWidget.setOrigin(prizeWidget.getWidth() / 2, prizeWidget.getHeight() / 2);

        // Empty cell reserving room for the prize widget, which is added to the group separately
        dailyTargetTable.add().width(prizeWidgetStyle.widgetWidth).height(prizeWidgetStyle.widgetHeight*0.7F);


    }

    /**
     * Runs once the prize animation finishes. It does nothing here, and subclasses can override
     * it.
     */
    public void callAfterAnimation(){

    }
}
