/*
 * Builds the raise panel's amount row: a coin image, a UITextField and a toggle button that opens
 * or closes a RaiseKeyboard installed as the field's on-screen keyboard. The keyboard subclass
 * sets the toggle's checked state whenever it is shown or hidden, with programmatic change events
 * off so this does not re-run the toggle's listener. Errors are shown by swapping the background.
 * Orientation and position calls are forwarded to the keyboard. Style and world come from the
 * owning RaiseTable, which must set them before constructing this.
 */
package com.pelrorex.big.games.pokerv2.common.widgets.raise;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.RaiseTableStyle;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerWorld;
import com.pelrorex.big.ui.widgets.UITextField;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class RaiseTextField extends Table implements ScreenOrientationListener {

    protected PokerWorld pokerWorld;
    protected RaiseTableStyle style;
    protected RaiseTable raiseTable;
    private Image headImage;
    public UITextField textField;
    private Button tailButton;
    protected RaiseKeyboard keyboard;

    public RaiseTextField(RaiseTable raiseTable) {
        this.pokerWorld = raiseTable.pokerWorld;
        this.style = raiseTable.style;
        this.raiseTable = raiseTable;

        setBackground(this.style.normalBackground);

        TextureRegion coinTexture = UIAssets.getInstance().findRegion("img_coin");
        float height = this.style.raiseTextFieldStyle.fontStyle.getLineHeight();
        // The coin is sized to the font's line height, with its width derived from the region for
        // that height.
        float width = DrawableUtils.getWidth(coinTexture, height);

        headImage = new Image(coinTexture);
        textField = new UITextField("", this.style.raiseTextFieldStyle);
        tailButton = new Button(this.style.keyboardIconButtonStyle);

        keyboard = new RaiseKeyboard(raiseTable, textField) {
            @Override
            public void show(boolean show) {
                super.show(show);
                // Without turning events off, setting the checked state would fire the toggle's
                // listener and call show again.
                tailButton.setProgrammaticChangeEvents(false);
                tailButton.setChecked(show);
                tailButton.setProgrammaticChangeEvents(true);
            }
        };

        // Installing the keyboard on the field means hideKeyboard reaches this same instance,
        // which also unchecks the toggle.
        textField.setOnscreenKeyboard(keyboard);

        add(headImage).width(width).height(height).padRight(this.style.raiseTablePad * 0.5f).padLeft(this.style.raiseTablePad);

        add(textField).expand().fill();

        add(tailButton).width(this.style.keyboardIconButtonWidth).height(this.style.keyboardIconButtonHeight)
                .padLeft(this.style.raiseTablePad * 0.5f).padRight(this.style.raiseTablePad);

        tailButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Stage stage = getStage();
                if (stage == null)
                    return;

                // Checked: focuses the field, moves the cursor to the end of the text and opens
                // the keyboard. Unchecked: clears keyboard focus and closes it.
                if (tailButton.isChecked()) {
                    stage.setKeyboardFocus(textField);
                    textField.setCursorPosition(textField.getText().length());
                    keyboard.show(true);
                } else {
                    stage.setKeyboardFocus(null);
                    keyboard.show(false);
                }
            }
        });
    }

    public boolean isKeyboardAlwaysOn()
    {
        return keyboard.isAlwaysOn();
    }

    public void setTextFieldListener(UITextField.UITextFieldListener listener) {
        textField.setTextFieldListener(listener);
    }

    public void showError() {
        setBackground(style.errorBackground);
    }

    public void clearError() {
        setBackground(style.normalBackground);
    }

    public void setText(String text) {
        textField.setText(text);
    }

    /**
     * Closes whatever on-screen keyboard the field holds, which is the one installed in the
     * constructor.
     */
    public void hideKeyboard() {
        textField.getOnscreenKeyboard().show(false);
    }

    @Override
    public boolean isLandscape() {
        return raiseTable.isLandscape();
    }

    @Override
    public void onLandscape() {
        keyboard.onLandscape();
    }

    @Override
    public void onPortrait() {
        keyboard.onPortrait();
    }

    public void updateKeyboardPosition() {
        keyboard.updatePosition();
    }
}
