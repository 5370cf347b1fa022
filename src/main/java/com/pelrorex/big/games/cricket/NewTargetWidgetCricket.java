/*
 * Builds a fading-in daily-target card: a rounded yellow table holds a diamond progress bar with a
 * flag, the remaining time and the target diamond count, and a prize widget is laid over its right
 * side. The constructor calls showProgressTarget first, because that method creates
 * targetProgressBar and prizeWidget, which the constructor then positions. After the one-second
 * fade-in, the bar is moved from the previous-state diamonds to the achieved diamonds. When the
 * bar reports completion, confetti plays, the table fades out and the prize slides to the centre
 * before callAfterAnimation runs.
 */
package com.pelrorex.big.games.cricket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.network.responses.GameTargetDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.widgets.PrizeWidget;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class NewTargetWidgetCricket extends Group {
    GameTargetDTO gameTargetDTO;
    UIAssets uiAssets;
    Table dailyTargetTable;
    float contentPad;
    float width;
    TargetProgressBar targetProgressBar;
    PrizeWidget prizeWidget;
    PrizeWidget.PrizeWidgetStyle prizeWidgetStyle;

    public NewTargetWidgetCricket(GameTargetDTO gameTargetDTO, float width,String gameType) {
        // Horizontal padding is 5% of the given width, so a width of 500 gives a contentPad of 25.
        contentPad = 0.05f * width;
        this.width = width;

        this.gameTargetDTO = gameTargetDTO;
        uiAssets = UIAssets.getInstance();

        dailyTargetTable = new Table();
        BoxDrawable boxDrawable = new BoxDrawable().radius(25).fillSolid(Color.valueOf("#FFCD5D"));
        dailyTargetTable.setBackground(boxDrawable);
        showProgressTarget(gameTargetDTO.getDailyTarget(),gameType);
        dailyTargetTable.pack();
        // These four game types show the bare table; every other type gets a background image 20%
        // of the table height larger in each dimension.
        if (gameType.equals("FRUITCHOP") || gameType.equals("CANDYCASH")||gameType.equals("EGGTOSS")|| gameType.equals("ICEBLASTER")){
            setSize(dailyTargetTable.getWidth(),dailyTargetTable.getHeight());
        }
        else {
            Image bg = new Image(uiAssets.findRegion("globaltargetBg"));
            bg.setSize(dailyTargetTable.getWidth()+dailyTargetTable.getHeight()*0.2f,dailyTargetTable.getHeight()*1.2f);
            // Offsets the table by 10% of its height so it sits centred inside the enlarged
            // background.
            dailyTargetTable.setPosition(dailyTargetTable.getHeight()*0.1f, dailyTargetTable.getHeight()*0.1f);
            setSize(bg.getWidth(), bg.getHeight());

            addActor(bg);
        }

        addActor(dailyTargetTable);
        // The prize widget is a direct child of the group, not the table, so it is placed by hand
        // over the empty cell reserved for it. With contentPad 25, x is the bar width plus 75, and
        // y centres it vertically with the same 10% lift as the background offset.
        prizeWidget.setPosition(targetProgressBar.getWidth() + (3 * contentPad), (dailyTargetTable.getHeight() / 2f) - (prizeWidget.getHeight() / 2f)+(dailyTargetTable.getHeight()*0.1f));

        addActor(prizeWidget);

        // Starts fully transparent so the alpha action below fades the whole group in over one
        // second.
        getColor().a = 0;
        addAction(Actions.sequence(Actions.alpha(1,1,Interpolation.smooth), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Runs only after the fade ends, so the move to the achieved count happens once
                // the card is visible.
                targetProgressBar.setAchievedTarget(gameTargetDTO.getDailyTarget().getAchievedDiamonds());
            }
        })));
    }

    private void showProgressTarget(DailyTargetDTO.DailyTarget dailyTarget,String gameType) {
        // Clears any earlier rows so the table holds only the layout built here.
        dailyTargetTable.clear();
        Table horizontalTable = new Table();
        Table progressTable;
        progressTable = new Table();


        targetProgressBar = new TargetProgressBar(dailyTarget.getTargetDiamonds(), 0.5f * width, FontType.BOLD, 20, false);
        targetProgressBar.setAchievedTarget(gameTargetDTO.getPrevStateDiamond());
        // Starts the bar at the previously stored diamond count, as a fraction of the target,
        // before the constructor later sets the achieved value.
        targetProgressBar.setCurrentProgress(gameTargetDTO.getPrevStateDiamond() / dailyTarget.getTargetDiamonds(), gameTargetDTO.getPrevStateDiamond(), gameTargetDTO.getPrevStateDiamond());
        targetProgressBar.setTargetStep(1);
        targetProgressBar.setListener(new TargetProgressBar.TargetCompleteListener() {
            @Override
            public void onStepCompleted(float missed, float achieved) {
            }

            @Override
            public void onCompleted() {
                // Defers the celebration to the next frame on the rendering thread instead of
                // running it inside the bar's callback.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
                        // emitter position
                        config.minStart.set(0.5f, 0.5f);
                        config.maxStart.set(0.5f, 0.5f);
                        // angle
                        config.angle=0;
                        config.cone=360;
                        // velocity
                        config.gravity.set(0f,-2);
                        config.particleMinVelocity=1;
                        config.particleMaxVelocity=3;
                        // emitter time
                        config.emitDuration=0.4f;
                        config.particleMinWidth=0.07f;
                        config.particleMaxWidth=0.12f;
                        config.particleMinHeight=0.03f;
                        config.particleMaxHeight=0.17f;
                        config.emitCount = 2;
                        ConfettiWidget confettiWidget = new ConfettiWidget(config);
                        confettiWidget.setX(0);
                        // Emits the confetti from above the card, at 1.3 times the table height.
                        confettiWidget.setY(dailyTargetTable.getHeight()*1.3f);
                        confettiWidget.setTransform(true);
                        addActor(confettiWidget);

                        float spaceFromTop = dailyTargetTable.getHeight()*0.1f;
                        // Cards without the background image lift the prize by a fixed -10 instead
                        // of the 10% background margin.
                        if (gameType.equals("CANDYCASH")||gameType.equals("FRUITCHOP")||gameType.equals("EGGTOSS")|| gameType.equals("ICEBLASTER"))
                            spaceFromTop = -10;
                        dailyTargetTable.addAction(Actions.alpha(0, 2, Interpolation.smooth));
                        // Slides the prize to the horizontal centre of the table while scaling it
                        // to 1.1 over two seconds, then calls the hook.
                        prizeWidget.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(dailyTargetTable.getWidth() / 2f - prizeWidget.getWidth() / 2f, spaceFromTop, 2, Interpolation.smooth),
                                Actions.scaleTo(1.1f, 1.1f, 2, Interpolation.smooth)),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        callAfterAnimation();
                                    }
                                })));

                    }
                });
            }
            @Override
            public void currentProgress(float progress) {

            }
        });
        // Alignment 4 is libGDX bottom alignment, so the bar and the flag share a bottom edge.
        progressTable.add(targetProgressBar).width(targetProgressBar.getWidth()).height(targetProgressBar.getHeight()).expandY().align(4);
        TextureRegion flag = uiAssets.findRegion("img_target_flag");
        float flagHeight = targetProgressBar.getHeight() * 0.6f;
        float flagWidth = DrawableUtils.getWidth(flag, flagHeight);
        // The negative left pad overlaps the flag onto the end of the bar by a quarter of the
        // flag's width.
        progressTable.add(new Image(flag)).width(flagWidth).height(flagHeight).padLeft(-flagWidth * 0.25f).expandY().align(4);
        // Spans both columns of the row below, which holds the time on the left (align 8) and the
        // diamonds on the right (align 16).
        horizontalTable.add(progressTable).colspan(2);
        horizontalTable.row();
        Table timeTable = new Table();
        UILabel.UILabelStyle blackLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 18, Color.valueOf("000000"));
        TextureRegion timer = uiAssets.findRegion("ic_timer");
        // Sizes the timer icon from the label font's cap height so it matches the text.
        float timerHeight = blackLabelStyle.fontStyle.getCapHeight() * 1.2f;
        float timerWidth = DrawableUtils.getWidth(timer, timerHeight);
        Image timerImage = new Image(timer);
        timerImage.setColor(Color.valueOf("000000"));
        timeTable.add(timerImage).width(timerWidth).height(timerHeight).padRight(contentPad / 4);
        timeTable.add(new UILabel(GameUtils.formatTime(dailyTarget.getRemainingTime(),":",true), blackLabelStyle));
        horizontalTable.add(timeTable).expandX().align(8);
        Table diamondTable = new Table();
        UILabel.UILabelStyle blackLabelDiamondStyle = FontAssets.labelStyle(FontType.BOLD, 22, Color.valueOf("000000"));
        diamondTable.add(new UILabel(" "+GameUtils.getValueString(dailyTarget.getTargetDiamonds())+" ", blackLabelDiamondStyle));
        TextureRegion diamond = uiAssets.findRegion("img_diamond");
        float diamondHeight = blackLabelDiamondStyle.fontStyle.getCapHeight() * 1.3f;
        float diamondWidth = DrawableUtils.getWidth(diamond, diamondHeight);
        diamondTable.add(new Image(diamond)).width(diamondWidth).height(diamondHeight);
        horizontalTable.add(diamondTable).expandX().align(16);
        dailyTargetTable.add(horizontalTable).expandX().fillX().padLeft(contentPad).padRight(contentPad);

        prizeWidgetStyle = new PrizeWidget.PrizeWidgetStyle(width * 0.25f, FontType.BLACK, 40, Color.valueOf("FFF500"));
        // For any currency symbol other than "$", the prize style uses a different reward image.
        if (!Constants.CURRENCY_SYMBOL.equals("$")) {
            TextureRegion textureRegion = uiAssets.findRegion("img_stack_money_₹_home");
            prizeWidgetStyle.setRewardRegion(textureRegion);
        }
        prizeWidget = new PrizeWidget(Constants.CURRENCY_SYMBOL + GameUtils.getValueString(dailyTarget.getPrizeAmount()), prizeWidgetStyle);
        prizeWidget.setTransform(true);
        prizeWidget.setOrigin(prizeWidget.getWidth() / 2, prizeWidget.getHeight() / 2);
        // An empty cell only reserves space in the table's width and height for the prize widget
        // that is overlaid later.
        dailyTargetTable.add().width(prizeWidgetStyle.widgetWidth).height(prizeWidgetStyle.widgetHeight * 0.7f);

    }
    /**
     * Called when the prize animation finishes. It does nothing here; because it is public and not
     * final, a subclass can override it.
     */
    public void callAfterAnimation() {

    }
}
