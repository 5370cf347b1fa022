/*
 * Builds and runs the dialog that shows progress toward the daily diamond target. buildUI reads
 * the target from the shared user profile once and lays out a goal line, a progress bar with a
 * flag, a countdown label, a prize badge overlapping the top edge and a play button. A time
 * counter obtained from the platform controller updates the countdown label through a listener
 * whose updates are posted to the rendering thread. The close button and the play button both call
 * hide, which shrinks the dialog into the immersive actor's centre and then cancels the counter.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.PrizeWidget;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;

public class DailyTargetProgressDialog extends UIDialog {


    private Actor immersiveActor;
    private TimeCounterListener dailyTargetTimeCounterListener;
    private TimeCounter dailyTargetTimeCounter;


    public DailyTargetProgressDialog(UIScreen screen, Actor immersiveActor) {
        super(screen);
        setName("DailyTargetProgressDialog");
        this.immersiveActor = immersiveActor;
        buildUI();
    }

    @Override
    public void buildUI() {

        DailyTargetDTO.DailyTarget dailyTarget = UserProfile.getInstance().getDailyTargetDTO().getDailyTarget();

        Table dialogTable = new Table();
        UIAssets uiAssets = UIAssets.getInstance();

        TextureRegion dialogBgTexture = uiAssets.findRegion("bg_dialog_target");

        float dialogWidth = width * 0.85f;
        // The height comes from the background texture's proportions at the chosen width, so the
        // background keeps its aspect ratio.
        float dialogHeight = DrawableUtils.getHeight(dialogBgTexture, dialogWidth);

        dialogTable.setBackground(DrawableUtils.getDrawable(dialogBgTexture, dialogWidth, dialogHeight));
        dialogTable.padLeft(sidePad).padRight(sidePad).padBottom(sidePad);

        TextureRegion buttonTexture = uiAssets.findRegion("btn_main_target");

        float buttonWidth = dialogWidth - sidePad * 3;
        float buttonHeight = DrawableUtils.getHeight(buttonTexture, buttonWidth);

        Table progressTable = new Table();

        Table topLabelTable = new Table();

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 16, Color.valueOf("000000"));
        UILabel.UILabelStyle diamondCountlabelStyle = FontAssets.labelStyle(FontType.BOLD, 16, Color.valueOf("000000"));

        TextureRegion diamondTexture = uiAssets.findRegion("img_diamond");
        // Icon height follows the font's cap height so the diamond lines up with the 16-point
        // text; the width keeps the texture's proportions.
        float diamondHeight = diamondCountlabelStyle.fontStyle.getCapHeight() * 1.3f;
        float diamondWidth = DrawableUtils.getWidth(diamondTexture, diamondHeight);


        // The goal sentence is assembled from separate cells so the diamond image can sit inline
        // between the count and the earnings text.
        topLabelTable.add(new UILabel(getLocalizedString("collect_GT", "Collect"), labelStyle));
        topLabelTable.add(new UILabel(" " + GameUtils.getValueString(dailyTarget.getTargetDiamonds()) + " ", diamondCountlabelStyle));
        topLabelTable.add(new Image(diamondTexture)).width(diamondWidth).height(diamondHeight);
        topLabelTable.add(new UILabel(" " + getLocalizedString("earn_GT", "& Earn") + " " + Constants.CURRENCY_SYMBOL + GameUtils.getValueString(dailyTarget.getPrizeAmount()), labelStyle));

        // The large top padding of four sidePads leaves room for the prize badge that overlaps the
        // table's top edge.
        progressTable.add(topLabelTable).padBottom(contentPad).padTop(sidePad * 4).padBottom(sidePad);
        progressTable.row();

        Table progressBarTable = new Table();


        // The bar's width plus the 0.7 × sidePad left padding it gets below equals buttonWidth
        // minus sidePad; with sidePad 20 and buttonWidth 552 the bar is 518 wide with 14 of
        // padding.
        TargetProgressBar progressBar = new TargetProgressBar(dailyTarget.getTargetDiamonds(), buttonWidth - (sidePad + sidePad * 0.7f), FontType.BOLD, 12, false);
        progressBar.setAchievedTarget(dailyTarget.getAchievedDiamonds());
        progressBar.setTargetStep(1);

        progressBarTable.add(progressBar).width(progressBar.getWidth()).height(progressBar.getHeight()).expandY().align(Align.bottom);

        TextureRegion flagTexture = uiAssets.findRegion("img_target_flag");
        float flagHeight = progressBar.getHeight() * 0.6f;
        float flagWidth = DrawableUtils.getWidth(flagTexture, flagHeight);

        // The negative left padding pulls the flag a quarter of its width over the end of the bar,
        // and expandY with bottom alignment keeps the bar and the flag on the same baseline.
        progressBarTable.add(new Image(flagTexture))
                .width(flagWidth).height(flagHeight)
                .padLeft(-flagWidth * 0.25f).expandY().align(Align.bottom);

        progressTable.add(progressBarTable).padLeft(sidePad * 0.7f);

        progressTable.row();

        Table timeRemainingTable = new Table();
        UILabel.UILabelStyle timerLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 10, Color.valueOf("000000"));
        TextureRegion timerTexture = uiAssets.findRegion("ic_timer");
        float timerHeight = timerLabelStyle.fontStyle.getCapHeight() * 1.2f;
        float timerWidth = DrawableUtils.getWidth(timerTexture, timerHeight);


        Image image = new Image(timerTexture);
        image.setColor(Color.valueOf("000000"));

        timeRemainingTable.add(image)
                .width(timerWidth).height(timerHeight).padRight(contentPad / 4);

        // The label starts from the profile's remaining time and is then rewritten by the counter
        // listener.
        UILabel dailyTargetTimerLabel = new UILabel(GameUtils.formatTime(dailyTarget.getRemainingTime(), ":",true), timerLabelStyle);
        timeRemainingTable.add(dailyTargetTimerLabel);

        progressTable.add(timeRemainingTable).padTop(contentPad).padBottom(sidePad);
        dialogTable.add(progressTable).padTop(sidePad).expandY().row();

        PrizeWidget.PrizeWidgetStyle prizeWidgetStyle = new PrizeWidget.PrizeWidgetStyle(width * 0.25f,
                FontType.BLACK, 24,
                Color.valueOf("FFF500"));

        if (!Constants.CURRENCY_SYMBOL.equals("$")) {
            prizeWidgetStyle.setRewardRegion(uiAssets.findRegion("img_stack_money_₹_home"));
        }

        PrizeWidget prizeWidget = new PrizeWidget(Constants.CURRENCY_SYMBOL + GameUtils.getValueString(dailyTarget.getPrizeAmount()), prizeWidgetStyle);
        prizeWidget.setSize(prizeWidgetStyle.widgetWidth, prizeWidgetStyle.widgetHeight);


        Table playButtonTable = new Table();

        // A scene2d Table only lets its children receive touches by default, so enabling touch is
        // what lets this table's own ClickListener fire.
        playButtonTable.setTouchable(Touchable.enabled);
        playButtonTable.setBackground(DrawableUtils.getDrawable(buttonTexture, buttonWidth, buttonHeight));

        labelStyle = FontAssets.labelStyle(FontType.BOLD, 12, Color.valueOf("FFFFFF"));

        playButtonTable.add(new UILabel(getLocalizedString("playToEarn_GT", "PLAY TO EARN "), labelStyle));

        playButtonTable.add(new Image(diamondTexture)).width(diamondWidth).height(diamondHeight);

        dialogTable.add(playButtonTable).width(buttonWidth).height(buttonHeight).padBottom(sidePad);


        dialogTable.pack();
        dialogTable.setSize(dialogTable.getWidth(), dialogTable.getHeight());
        dialogTable.setX((this.width - dialogTable.getWidth()) / 2f);
        dialogTable.setY((height - dialogTable.getHeight()) / 2f);

        prizeWidget.setX(dialogTable.getX() + (dialogTable.getWidth() - prizeWidget.getWidth()) / 2f);
        // The badge's bottom sits two thirds of its height below the table top, so one third
        // projects above the dialog.
        prizeWidget.setY(dialogTable.getY() + (dialogTable.getHeight() - prizeWidget.getHeight() / 1.5f));

        addActor(dialogTable);
        addActor(prizeWidget);


        CloseButton closeButton = new CloseButton(screen, Color.valueOf("00000030"));

        closeButton.setX(dialogTable.getX() + dialogTable.getWidth() - closeButton.getWidth() * 1.2f);
        closeButton.setY(dialogTable.getY() + dialogTable.getHeight() - closeButton.getHeight() * 1.2f);

        addActor(closeButton);

        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
            }
        });

        dailyTargetTimeCounterListener = new TimeCounterListener() {

            @Override
            public void onTick(long millisUntilFinished) {

                // The label change is posted to the rendering thread, so it happens there
                // whichever thread calls onTick.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dailyTargetTimerLabel.setText(GameUtils.formatTime(millisUntilFinished, ":",true));
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        };

        // The counter must start after the listener field is assigned, because
        // startDailyTargetTimeCounter passes that field to the platform controller.
        startDailyTargetTimeCounter(dailyTarget.getRemainingTime());

        playButtonTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                event.handle();
                hide();

            }
        });


    }

    /**
     * Safe to call when no counter exists; clearing the field lets a later start or hide skip an
     * already cancelled counter.
     */
    private void cancelDailyTargetTimeCounter() {
        if (dailyTargetTimeCounter != null) {
            dailyTargetTimeCounter.cancel();
        }
        dailyTargetTimeCounter = null;
    }

    private void startDailyTargetTimeCounter(long remainingTime) {
        // Any running counter is cancelled first so only one counter ever drives the label.
        cancelDailyTargetTimeCounter();
        dailyTargetTimeCounter = screen.platformController.getTimeCounter(remainingTime, 1000, dailyTargetTimeCounterListener);
    }

    @Override
    public void hide(Action action) {

        // The actor's centre in stage coordinates, minus half the dialog size, is where the
        // dialog's position must go for its centre to land on the actor; for example a centre at
        // (100, 200) with a 720 by 1280 dialog gives (-260, -440).
        Vector2 startPosition = new Vector2(immersiveActor.getWidth() / 2f, immersiveActor.getHeight() / 2f);
        immersiveActor.localToStageCoordinates(startPosition);

        startPosition.add(-this.width / 2f, -this.height / 2f);

        // Set the transformation origin to the center of the dialog

        setOrigin(this.width / 2f, this.height / 2f);

// Create parallel actions for position and scale
        ParallelAction animation = Actions.parallel(
                Actions.moveTo(startPosition.x, startPosition.y, 0.5f, Interpolation.swingOut),
                Actions.scaleTo(0, 0, 0.5f, Interpolation.linear)
        );
        super.hide(animation);

        // The countdown is stopped once the close animation has been handed to super.hide, so no
        // more label updates are posted for a closing dialog.
        cancelDailyTargetTimeCounter();
    }
}
