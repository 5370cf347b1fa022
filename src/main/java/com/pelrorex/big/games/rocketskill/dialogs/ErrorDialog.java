/*
 * Shows a server error from either of two models over the rocket game screen. Both public
 * constructors take a key name and a fallback message from the model and pass them to the private
 * constructor. That constructor localizes the text through the screen when a key is given and
 * builds the UI at once, so the dialog is ready before show. buildUI stacks a close cross, the
 * title, the wrapped message and an Ok button in a card sized from the screen width. The cross, Ok
 * and the back key all hide the dialog, while a tap outside does nothing.
 */
package com.pelrorex.big.games.rocketskill.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.rocketskill.models.ErrorMessage;
import com.pelrorex.big.games.rocketskill.models.SomethingWentWrong;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.UIAssets;

/**
 * A server error shown as a card over a dimmed screen: title, the message (localized through its
 * key name when the server gives one) and an Ok button that closes it.
 */
public class ErrorDialog extends RocketDialog {

    /**
     * Source of the game's texture regions and of the localized Ok text.
     */
    private final SkyGameScreen gameScreen;
    private final String title, message;

    public ErrorDialog(SkyGameScreen gameScreen, String title, ErrorMessage errorMessage) {
        this(gameScreen, title, errorMessage.getKeyName(), errorMessage.getMessage());
    }

    public ErrorDialog(SkyGameScreen gameScreen, String title, SomethingWentWrong error) {
        this(gameScreen, title, error.getKeyName(), error.getMessage());
    }

    private ErrorDialog(SkyGameScreen gameScreen, String title, String keyName, String message) {
        super(gameScreen);
        setName("ErrorDialog");
        this.gameScreen = gameScreen;
        this.title = title;
        // With a null or empty key the server text is shown as it is; otherwise the key is looked
        // up and the server text is the default.
        this.message = keyName == null || keyName.isEmpty() ? message : gameScreen.getLocalizedString(keyName, message);
        // Built in the constructor, so callers only need to show the dialog.
        buildUI();
    }

    @Override
    public void buildUI() {
        // Full-screen dim: a nine patch of img_dot with one-pixel borders, tinted black at 75%
        // alpha, stretched over the whole dialog.
        setBackground(new NinePatchDrawable(new NinePatch(UIAssets.getInstance().findRegion("img_dot"), 1, 1, 1, 1))
                .tint(new Color(0, 0, 0, 0.75f)));
        // Example with width 1000: the card is 797 wide, pad is 40, and the message and button are
        // 717 wide.
        float cardWidth = width * 0.797f;
        float pad = width * 0.04f;

        Table card = new Table();
        card.setBackground(new TextureRegionDrawable(gameScreen.skyAssets.findRegion("low_bal_bg")));
        card.pad(pad / 2);

        Image cross = new Image(gameScreen.skyAssets.findRegion("cross_icon"));
        cross.setTouchable(Touchable.enabled);
        cross.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // A pad-sized square cross, aligned to the right of its own row.
        card.add(cross).width(pad).height(pad).align(Align.right).padTop(pad / 2).row();

        UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.MEDIUM, 21, Color.valueOf("#ADB0C2"));
        card.add(new UILabel(title, titleStyle)).padTop(pad / 2).padBottom(pad / 2).row();

        // A null message shows as an empty label.
        UILabel messageLabel = new UILabel(message == null ? "" : message,
                FontAssets.labelStyle(FontType.REGULAR, 13, Color.valueOf("#787B8C")));
        messageLabel.setAlignment(Align.center);
        messageLabel.setWrap(true);
        // Wrapping needs a fixed width, so the label gets the card width less the side pads.
        card.add(messageLabel).width(cardWidth - pad * 2).padLeft(pad).padRight(pad).row();

        Table button = new Table();
        button.setBackground(new NinePatchDrawable(new NinePatch(gameScreen.skyAssets.findRegion("buttonBg"))));
        button.add(new UILabel(gameScreen.getLocalizedString("ok_GSRS", "Ok"),
                FontAssets.labelStyle(FontType.REGULAR, 17, new Color(1, 1, 1, 0.7f))));
        button.setTouchable(Touchable.enabled);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The button is as wide as the message and 12% of the screen width tall.
        card.add(button).width(cardWidth - pad * 2).height(0.12f * width).padTop(pad).padBottom(pad / 2);

        add(card).width(cardWidth);
    }

    @Override
    protected void onBackKeyPressed() {
        // Always hides, whatever dismissOnBack holds.
        hide();
    }

    /**
     * Left empty so that an outside tap does not close the dialog; RocketDialog routes outside
     * taps here.
     */
    @Override
    public void onTouchedOutside() {
    }
}
