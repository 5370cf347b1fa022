/*
 * Shows a short-lived lottery-win banner with text, a lottery icon and a burst of confetti. The
 * constructor only picks the label style. Each showMessage call rebuilds the table, sizes it and
 * centers it horizontally, schedules a fade-out and adds a new confetti widget. Layout uses the
 * padding, width and asset fields inherited from SkyDialog.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

public class LotteryWinPopUp extends SkyDialog {

    UILabel.UILabelStyle   textStyle;
    TextureRegionDrawable lotteryDrawable;

    public LotteryWinPopUp(SkyGameScreen skyGameScreen) {
        super(skyGameScreen);
        setName("LotteryWinPopUp");
        setTransform(true);

        // Portuguese text gets font size 14 instead of 15.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            textStyle =  FontAssets.labelStyle(FontType.REGULAR, 14f, Color.valueOf("#FFFFFF"));
        } else {
            textStyle =  FontAssets.labelStyle(FontType.REGULAR, 15f, Color.valueOf("#FFFFFF"));
        }
    }

    public void showMessage(String message) {
        // Removing earlier children and actions lets the popup be shown again without stacking
        // widgets or keeping an old pending fade. Alpha is then reset to 0.7, because a finished
        // fade leaves it at 0.
        clear();
        clearChildren();
        clearActions();
        getColor().a = 0.7f;
        center();
        add(new UILabel(message, textStyle)).padLeft(pad);
        float geomDrawableWidth = pad * 1.25f;
        float geomDrawableHeight = DrawableUtils.getHeight(UIAssets.getInstance().findRegion("ic_lottery"), geomDrawableWidth);
        lotteryDrawable = DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("ic_lottery"), geomDrawableWidth, geomDrawableHeight);
        add(new Image(lotteryDrawable)).padLeft(padRight).padRight(pad).padTop(padTop / 2).padBottom(padBottom / 2)
                .width(geomDrawableWidth).height(geomDrawableHeight);
        // The background is set after pack so that it stretches to exactly the packed table size.
        pack();
        setSize(getWidth(), getHeight());
        setBackground(DrawableUtils.getDrawable(skyAssets.findRegion("lotteryWinPopUpBg"), getWidth(), getHeight()));
        // Alignment value 1 is Align.center, so scaling pivots on the middle. The X offset centers
        // the popup within the inherited width.
        setOrigin(1);
        setX((width / 2) - (getWidth() / 2));
        hideUi(3f);

        fireConfetti();
    }

    void fireConfetti() {
        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
        // Equal min and max start values fix a single spawn point, and a 360 cone spreads ribbons
        // in every direction.
        config.minStart.set(0.5f, 0.5f);
        config.maxStart.set(0.5f, 0.5f);
        config.angle = 0.0f;
        config.cone = 360f;
        config.gravity.set(0f, -2f);
        config.particleMinVelocity = 2f;
        config.particleMaxVelocity = 5f;
        config.emitDuration = 0.40f;
        config.particleMinWidth = 0.07f;
        config.particleMaxWidth = 0.12f;
        config.particleMinHeight = 0.03f;
        config.particleMaxHeight = 0.17f;
        config.emitCount = 1;
        config.minRibbons = 10;
        config.maxRibbons = 20;

        // The confetti spans the popup width and sits at 1.5 times the popup height, above its top
        // edge. Because it is a child, the next showMessage removes it.
        ConfettiWidget confettiWidget = new ConfettiWidget(config, getWidth());
        confettiWidget.setWidth(getWidth());
        confettiWidget.setPosition(0, getHeight() * 1.5f);
        confettiWidget.setTransform(true);
        addActor(confettiWidget);
    }


    public void hideUi(float duration) {
        // The fade waits the given seconds and then takes one second, so with 3 from showMessage
        // the popup is gone 4 seconds after it appears.
        addAction(Actions.delay(duration, Actions.alpha(0f, 1f, Interpolation.smooth)));
    }
}
