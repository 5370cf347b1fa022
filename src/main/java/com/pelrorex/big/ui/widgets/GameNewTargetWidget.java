/*
 * Shows a daily diamond target card: a progress bar with a flag, the remaining time, the target
 * diamond count and a prize badge beside them. The constructor calls showProgressTarget to fill
 * the card and create the bar and the prize widget, then sizes the group, framing the card with a
 * background image for some game types. The group fades in, and only after that does the bar move
 * from the previous diamond count to the achieved one. When the bar reports completion, confetti
 * bursts, the card fades out, the prize slides to the card's center, and then the empty
 * callAfterAnimation hook runs.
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
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class GameNewTargetWidget extends Group {
    private UIScreen screen;
    float contentPad;
    float width;
    GameTargetDTO gameTargetDTO;
    UIAssets uiAssets;
    Table dailyTargetTable;
    PrizeWidget prizeWidget;
    PrizeWidget.PrizeWidgetStyle prizeWidgetStyle;
    TargetProgressBar targetProgressBar;

    public GameNewTargetWidget(UIScreen screen, GameTargetDTO gameTargetDTO, float width, String gameType) {
        this.screen = screen;
        // Inner padding is 5% of the given width; it spaces the card's content and the prize
        // badge.
        this.contentPad = width * 0.05f;
        this.width = width;
        this.gameTargetDTO = gameTargetDTO;
        this.uiAssets = UIAssets.getInstance();
        dailyTargetTable = new Table();

        BoxDrawable bgDrawable = new BoxDrawable().radius(25).fillSolid(Color.valueOf("#FFCD5D"));
        dailyTargetTable.setBackground(bgDrawable);
        // Must run before the positioning below, since it creates targetProgressBar and
        // prizeWidget.
        showProgressTarget(gameTargetDTO.getDailyTarget(), gameType);
        // pack sizes the table to its content, so its width and height can size the group and the
        // frame.
        dailyTargetTable.pack();
        // These four game types show the card without a frame. Other types get a background image
        // larger by 10% of the card's height on each side, with the card offset by that margin.
        if (gameType.equals("FRUITCHOP") || gameType.equals("CANDYCASH") || gameType.equals("EGGTOSS") || gameType.equals("ICEBLASTER")) {
            setSize(dailyTargetTable.getWidth(), dailyTargetTable.getHeight());
        } else {
            Image globalTargetBg = new Image(uiAssets.findRegion("globaltargetBg"));
            globalTargetBg.setSize(dailyTargetTable.getWidth() + dailyTargetTable.getHeight() * 0.2f, dailyTargetTable.getHeight() * 1.2f);
            dailyTargetTable.setPosition(dailyTargetTable.getHeight() * 0.1f, dailyTargetTable.getHeight() * 0.1f);
            setSize(globalTargetBg.getWidth(), globalTargetBg.getHeight());
            addActor(globalTargetBg);
        }

        // Added after the frame so it draws over it; the prize is added last so it draws on top of
        // both.
        addActor(dailyTargetTable);
        // Places the prize just right of the bar, past three paddings, centered vertically on the
        // card and raised by 10% of the card's height to match the framed card's offset.
        prizeWidget.setPosition(targetProgressBar.getWidth() + contentPad * 3, dailyTargetTable.getHeight() / 2 - prizeWidget.getHeight() / 2 + dailyTargetTable.getHeight() * 0.1f);
        addActor(prizeWidget);

        // Starts transparent and fades in over one second; the bar is set to the achieved diamonds
        // only afterwards, so its change is visible.
        getColor().a = 0;
        addAction(Actions.sequence(Actions.alpha(1f, 1f, Interpolation.smooth), Actions.run(new Runnable() {
            @Override
            public void run() {
                targetProgressBar.setAchievedTarget(gameTargetDTO.getDailyTarget().getAchievedDiamonds());
            }
        })));
    }


    /**
     * Rebuilds the card's content. The parameter shares its name with the field, so the daily
     * target is read through the plain name and the previous diamond state through
     * this.gameTargetDTO.
     */
    private void showProgressTarget(DailyTargetDTO.DailyTarget gameTargetDTO, String gameType) {
        dailyTargetTable.clear();
        Table table = new Table();
        Table progressLevelTable = new Table();
        // The bar's total is the daily target's diamond count. It starts at the previous state,
        // both as the achieved amount and as a fraction of that total, so the constructor's later
        // update moves it forward from there.
        targetProgressBar = new TargetProgressBar(gameTargetDTO.getTargetDiamonds(), width * 0.45f, FontType.BOLD, 12, false);
        targetProgressBar.setAchievedTarget(this.gameTargetDTO.getPrevStateDiamond());
        targetProgressBar.setCurrentProgress(this.gameTargetDTO.getPrevStateDiamond() / gameTargetDTO.getTargetDiamonds(), this.gameTargetDTO.getPrevStateDiamond(), this.gameTargetDTO.getPrevStateDiamond());

        targetProgressBar.setTargetStep(1);
        targetProgressBar.setListener(new TargetProgressBar.TargetCompleteListener() {
            @Override
            public void onCompleted() {
                // Posted so the confetti and actions are set up on the rendering thread rather
                // than inside the bar's callback.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Confetti bursts from the center in every direction (a 360 degree cone),
                        // under downward gravity, for 0.4 seconds.
                        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
                        config.minStart.set(0.5f, 0.5f);
                        config.maxStart.set(0.5f, 0.5f);
                        config.angle = 0f;
                        config.cone = 360f;
                        config.gravity.set(0f, -2f);
                        config.particleMinVelocity = 1f;
                        config.particleMaxVelocity = 3f;
                        config.emitDuration = 0.4f;
                        config.particleMinWidth = 0.07f;
                        config.particleMaxWidth = 0.12f;
                        config.particleMinHeight = 0.03f;
                        config.particleMaxHeight = 0.17f;
                        config.emitCount = 2;


                        ConfettiWidget confetti = new ConfettiWidget(config);
                        confetti.setX(0);
                        // Placed above the card, at 1.3 times its height.
                        confetti.setY((dailyTargetTable.getHeight() * 1.3f));
                        confetti.setTransform(true);
                        addActor(confetti);

                        // Final prize height: level with the framed card's offset, or slightly
                        // below the bottom edge for the four unframed game types.
                        float prizeNewY = dailyTargetTable.getHeight() * 0.1f;
                        if (gameType.equals("CANDYCASH") || gameType.equals("FRUITCHOP") || gameType.equals("EGGTOSS") || gameType.equals("ICEBLASTER")) {
                            prizeNewY = -10;
                        }
                        dailyTargetTable.addAction(Actions.alpha(0, 2f, Interpolation.smooth));
                        // The card fades out over 2 seconds while the prize moves to the card's
                        // horizontal center and grows to 110% around the origin set at creation.
                        // callAfterAnimation runs after that.
                        prizeWidget.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(dailyTargetTable.getWidth() / 2 - prizeWidget.getWidth() / 2, prizeNewY, 2f, Interpolation.smooth),
                                Actions.scaleTo(1.1f, 1.1f, 2f, Interpolation.smooth)),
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
            public void onStepCompleted(float prevState, float percentage) {
            }

            @Override
            public void currentProgress(float percentage) {

            }
        });

        // Bar and flag are both bottom-aligned. The flag is 60% of the bar's height and overlaps
        // its end by a quarter of its own width through the negative left pad.
        progressLevelTable.add(targetProgressBar).width(targetProgressBar.getWidth()).height(targetProgressBar.getHeight()).expandY().align(Align.bottom);
        TextureRegion regionFlag = uiAssets.findRegion("img_target_flag");
        float heightFlag = targetProgressBar.getHeight() * 0.6f;
        float widthFlag = DrawableUtils.getWidth(regionFlag, heightFlag);
        progressLevelTable.add(new Image(regionFlag)).width(widthFlag).height(heightFlag).padLeft(-widthFlag * 0.25f).expandY().align(Align.bottom);
        table.add(progressLevelTable).colspan(2);
        table.row();
        Table timerTable = new Table();
        FontType placeholderfontType = FontType.MEDIUM;
        // Timer text is 60% of the flag height, and the timer icon, tinted black, is 1.2 times
        // that font's cap height.
        float placeholderfontSize = heightFlag * 0.6f;

        Color placeholderfontColor = Color.valueOf("000000");
        UILabel.UILabelStyle diamondStyle = FontAssets.gameLabelStyle(placeholderfontType, placeholderfontSize, placeholderfontColor);
        TextureRegion diamondRegion = uiAssets.findRegion("ic_timer");
        float diamondHeight = diamondStyle.fontStyle.getCapHeight() * 1.2f;
        float diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondHeight);

        Image timerIcon = new Image(diamondRegion);
        timerIcon.setColor(Color.valueOf("000000"));
        timerTable.add(timerIcon).width(diamondWidth).height(diamondHeight).padRight(contentPad / 4);
        // The remaining time comes from the daily target, formatted by GameUtils with ':'
        // separators.
        timerTable.add(new UILabel(GameUtils.formatTime(gameTargetDTO.getRemainingTime(), ":", true), diamondStyle));
        table.add(timerTable).expandX().align(Align.left);
        Table diamondTable = new Table();
        placeholderfontType = FontType.BOLD;
        placeholderfontSize = heightFlag * 0.6f;
        placeholderfontColor = Color.valueOf("000000");
        // The same locals are reused for the bold diamond count on the right; its icon is 1.3 cap
        // heights tall.
        diamondStyle = FontAssets.gameLabelStyle(placeholderfontType, placeholderfontSize, placeholderfontColor);
        diamondTable.add(new UILabel(" " + GameUtils.getValueString(gameTargetDTO.getTargetDiamonds()) + " ", diamondStyle));

        diamondRegion = uiAssets.findRegion("img_diamond");
        diamondHeight = diamondStyle.fontStyle.getCapHeight() * 1.3f;
        diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondHeight);
        diamondTable.add(new Image(diamondRegion)).width(diamondWidth).height(diamondHeight);
        table.add(diamondTable).expandX().align(Align.right);

        dailyTargetTable.add(table).expandX().fillX().padLeft(contentPad).padRight(contentPad);

        // The prize badge is a quarter of the widget width; its font size is 8% of the width
        // divided by screen.density.
        prizeWidgetStyle = new PrizeWidget.PrizeWidgetStyle(width * 0.25f, FontType.BLACK, (width * 0.08f) / screen.density, Color.valueOf("FFF500"));
        // With any currency symbol other than '$', a different reward image is used.
        if (!Constants.CURRENCY_SYMBOL.equals("$"))
            prizeWidgetStyle.setRewardRegion(uiAssets.findRegion("img_stack_money_\u20b9_home"));
        prizeWidget = new PrizeWidget(Constants.CURRENCY_SYMBOL + GameUtils.getValueString(gameTargetDTO.getPrizeAmount()), prizeWidgetStyle);
        prizeWidget.setTransform(true);
        // The origin is at the center so the 1.1 scale in the completion animation grows the badge
        // evenly around it.
        prizeWidget.setOrigin(prizeWidget.getWidth() / 2, prizeWidget.getHeight() / 2);

        // Empty cell reserving the prize badge's width and 70% of its height; the constructor
        // positions the badge, a separate actor, over this space.
        dailyTargetTable.add().width(prizeWidgetStyle.widgetWidth).height(prizeWidgetStyle.widgetHeight * 0.7f);

    }

    /**
     * Empty hook run after the prize animation ends; override it to continue from there.
     */
    public void callAfterAnimation() {

    }
}
