/*
 * Shows a brief info banner: an icon followed by the message on a red background, centered
 * horizontally and faded out after a delay. The style and drawables are made once in the
 * constructor and reused by every showMessage call, which rebuilds the table from scratch.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;

public class MessagePopUp extends SkyDialog {
    UILabel.UILabelStyle textStyle;
    TextureRegionDrawable bgDrawable, infoDrawable;

    public MessagePopUp(SkyGameScreen skyGameScreen) {
        super(skyGameScreen);
        setName("MessagePopUp");
        setTransform(true);
        textStyle = FontAssets.labelStyle(FontType.REGULAR, 15f, Color.valueOf("#FFFFFF"));
        bgDrawable = new TextureRegionDrawable(skyAssets.findRegion("red_rectangle"));
        infoDrawable = new TextureRegionDrawable(skyAssets.findRegion("in_popup_icon"));

    }

    public void showMessage(String message) {
        // Clearing children and actions lets a new message replace the old one and cancels its
        // pending fade. Alpha returns to 0.7.
        clear();
        clearChildren();
        clearActions();
        getColor().a = 0.7f;
        center();

        add(new Image(infoDrawable)).padLeft(pad * .75f).padRight(padRight).padTop(padTop / 2).padBottom(padBottom / 2)
                .width(pad * .90f).height(pad * .90f);
        // Messages over 32 characters get a centered, wrapping label limited to 52.5% of the
        // inherited width, so long text grows in height instead of width. Shorter messages keep
        // their natural size.
        if (message.length() > 32) {
            UILabel label = new UILabel(message, textStyle);
            label.setAlignment(Align.center);
            label.setWrap(true);
            add(label).width(width * 0.525f).padRight(pad * 0.75f).padBottom(padBottom * 0.5f);
        } else {
            add(new UILabel(message, textStyle)).padRight(pad * 0.75f);
        }
        pack();
        setSize(getWidth(), getHeight());
        setBackground(bgDrawable);
        setOrigin(1);
        setX((width / 2) - (getWidth() / 2));
        hideUi(2f);
    }

    public void hideUi(float duration) {
        // With 2 from showMessage, the banner is fully transparent 3 seconds after it appears.
        addAction(Actions.delay(duration, Actions.alpha(0f, 1f, Interpolation.smooth)));
    }
}
