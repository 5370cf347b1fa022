/*
 * Multi-line counterpart of UITextField, which it reuses rather than subclasses: the constructor
 * runs the same style preparation and keyboard setup, and both text draws go through the same
 * shader wrapper.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;

/**
 * Multi-line text field (scene2d TextArea) drawn with a UITextField style's FontStyle.
 */
public class UITextArea extends TextArea {

    public UITextArea(String text, UITextField.UITextFieldStyle style) {
        // prepare runs before the superclass receives the style, so TextArea measures and wraps
        // lines with the scaled font copy.
        super(text, UITextField.prepare(style));
        setOnscreenKeyboard(new UITextField.UIOnScreenKeyboard(style.keyboardType));
    }

    @Override
    protected void drawText(final Batch batch, final BitmapFont font, final float x, final float y) {
        // Placeholder text and typed text are wrapped separately; a null fontStyle draws without a
        // shader.
        UITextField.drawWithShader(getStyle().fontStyle, batch, () -> super.drawText(batch, font, x, y));
    }

    @Override
    protected void drawMessageText(final Batch batch, final BitmapFont font, final float x, final float y, final float maxWidth) {
        UITextField.drawWithShader(getStyle().fontStyle, batch, () -> super.drawMessageText(batch, font, x, y, maxWidth));
    }

    @Override
    public UITextField.UITextFieldStyle getStyle() {
        // The cast relies on the style being a UITextFieldStyle, as the constructor requires.
        return (UITextField.UITextFieldStyle) super.getStyle();
    }
}
