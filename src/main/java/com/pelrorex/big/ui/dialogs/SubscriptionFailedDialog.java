/*
 * Shows a centred payment-failure panel on a background image: a failure icon, a title, a message
 * and a TRY AGAIN button, with a close button set inside the panel's top-right corner. Both the
 * button and the close control call setHomeScreen, which only hides this dialog on a later frame;
 * nothing is retried and no screen is changed here.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

/**
 * SubscriptionFailedDialog — tells the user the payment failed; both the
 * TRY AGAIN button and the close button hide the dialog.
 */
public class SubscriptionFailedDialog extends UIDialog {

    UIAssets uiAssets;
    GamePreferences preferences;

    public SubscriptionFailedDialog(UIScreen screen) {
        super(screen);
        setName(SubscriptionFailedDialog.class.getSimpleName());
        preferences = GamePreferences.getInstance();
        uiAssets = UIAssets.getInstance();
        buildUI();
    }

    @Override
    public void buildUI() {
        // Emptying the dialog first stops a repeated call from stacking a second panel and close
        // button.
        clear();
        clearChildren();

        preferences = GamePreferences.getInstance();

        // ── Outer panel — background image as panel backdrop ──────────────────
        Table tableSuccess = new Table();
        TextureRegion bgRegion = uiAssets.findRegion("subscrition_pop_bg");
        // The backdrop is 83% of the dialog width, e.g. 896.4 for a width of 1080, with its height
        // from DrawableUtils.getHeight for that width.
        float pW = width * 0.83f;
        float pH = DrawableUtils.getHeight(bgRegion, pW);
        tableSuccess.setBackground(DrawableUtils.getDrawable(bgRegion, pW, pH));
        tableSuccess.padLeft(sidePad).padRight(sidePad).padBottom(sidePad);

        // ── Big error icon ────────────────────────────────────────────────────
        Table imageTable = new Table();
        TextureRegion iconR = uiAssets.findRegion("payment_failed_icon");
        float iconW = width * 0.383f;
        float iconH = DrawableUtils.getHeight(iconR, iconW);
        imageTable.add(new Image(iconR)).width(iconW).height(iconH).padRight(contentPad).row();
        tableSuccess.add(imageTable).padTop(sidePad).row();

        // ── "Payment Failed" label ────────────────────────────────────────────
        UILabel.UILabelStyle smallLabelBlack = FontAssets.labelStyle(FontType.MEDIUM, 18f, Color.valueOf("#000000"));
        Table textTable = new Table();
        textTable.add(new UILabel(
                getLocalizedString("paymentFailed_PM", "Payment Failed"), smallLabelBlack));
        tableSuccess.add(textTable).padTop(sidePad).row();

        // ── Error message ─────────────────────────────────────────────────────
        Table errorMessageTable = new Table();
        UILabel.UILabelStyle smallLabelBlack1 = FontAssets.labelStyle(FontType.REGULAR, 12f, Color.valueOf("000000"));
        UILabel errorLabel = new UILabel(
                getLocalizedString("transactionFailed_PM",
                        "Your transaction has failed due to some\n technical error, Please try again."),
                smallLabelBlack1);
        // The message contains an embedded line break, and centre alignment applies to each of its
        // lines.
        errorLabel.setAlignment(Align.center);
        errorMessageTable.add(errorLabel).expandX().align(Align.center).padBottom(contentPad);
        tableSuccess.add(errorMessageTable).padTop(sidePad).row();

        // ── TRY AGAIN button ──────────────────────────────────────────────────
        TextureRegion bgText = uiAssets.findRegion("button_orange_premium");
        float buttonW = width * 0.78f;
        float buttonH = DrawableUtils.getHeight(bgText, buttonW);
        Table premiumButtonTable = new Table();
        premiumButtonTable.setTouchable(Touchable.enabled);
        premiumButtonTable.setBackground(DrawableUtils.getDrawable(bgText, buttonW, buttonH));
        UILabel.UILabelStyle largeLabelStyle = FontAssets.labelStyle(FontType.BOLD, 14.66f, Color.valueOf("FFFFFF"));
        premiumButtonTable.add(new UILabel(
                getLocalizedString("tryButton_PM", "TRY AGAIN"), largeLabelStyle));
        // expandY with bottom alignment sends the button to the bottom of the panel; the button is
        // 78% of the dialog width.
        tableSuccess.add(premiumButtonTable).width(buttonW).height(buttonH).expandY().align(Align.bottom).padBottom(contentPad / 2);

        premiumButtonTable.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                setHomeScreen();
            }
        });

        // pack sizes the panel to its content before centring. For example, a dialog width of 1080
        // and a packed width of 900 give x = (1080 - 900) / 2 = 90.
        tableSuccess.pack();
        tableSuccess.setSize(tableSuccess.getWidth(), tableSuccess.getHeight());
        tableSuccess.setX((width - tableSuccess.getWidth()) / 2);
        tableSuccess.setY((height - tableSuccess.getHeight()) / 2);
        addActor(tableSuccess);

        // ── Close button ──────────────────────────────────────────────────────
        CloseButton closeButton = new CloseButton(screen, Color.valueOf("00000030"));
        // Insets the close button by 0.2 of its size from the panel's top-right corner. With panel
        // x 90, width 900 and a 50-wide button, x = 90 + 900 - 60 = 930, leaving 10 to the edge.
        // It is added after the panel, so it draws on top.
        closeButton.setX(tableSuccess.getX() + tableSuccess.getWidth() - (closeButton.getWidth() * 1.2f));
        closeButton.setY(tableSuccess.getY() + tableSuccess.getHeight() - (closeButton.getHeight() * 1.2f));
        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                setHomeScreen();
            }
        });
    }

    public void setHomeScreen() {
        // Defers hide to a later frame through postRunnable instead of hiding inside the click
        // handler.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }
}
