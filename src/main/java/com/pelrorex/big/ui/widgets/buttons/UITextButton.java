/*
 * Keeps a private UILabelStyle that draw updates before each frame. The font colour is picked from
 * the button state just before the children draw, and a fontStyle newly set on the button style is
 * pushed into the label. The label fills the button's only cell, and the button starts at its
 * preferred size.
 */
package com.pelrorex.big.ui.widgets.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontStyle;
import com.pelrorex.big.ui.widgets.label.UILabel;

/**
 * Button showing a centred UILabel. The text colour follows the state: disabled, then pressed,
 * then checked, then the normal font colour.
 */
public class UITextButton extends UIButton {
    private final UILabel label;
    private final UILabel.UILabelStyle labelStyle;

    public UITextButton(String text, UITextButtonStyle style) {
        super(style);
        // The label gets its own style object, so the per-frame colour changes never write into
        // the button's style.
        labelStyle = new UILabel.UILabelStyle(style.fontStyle, style.fontColor);
        label = new UILabel(text, labelStyle);
        label.setAlignment(Align.center);
        add(label).expand().fill();
        setSize(getPrefWidth(), getPrefHeight());
    }

    public void setText(String text) {
        label.setText(text);
    }

    @Override
    public UITextButtonStyle getStyle() {
        return (UITextButtonStyle) super.getStyle();
    }

    protected Color getFontColor() {
        UITextButtonStyle style = getStyle();
        // The order sets precedence: a button that is disabled and checked uses disabledFontColor,
        // and a null state colour falls through to the next check.
        if (isDisabled() && style.disabledFontColor != null) return style.disabledFontColor;
        if (isPressed() && style.downFontColor != null) return style.downFontColor;
        if (isChecked() && style.checkedFontColor != null) return style.checkedFontColor;
        return style.fontColor;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        UITextButtonStyle style = getStyle();
        // This is a reference comparison, so setStyle runs only when a different FontStyle object
        // is put on the button style; a null fontStyle leaves the label's current one in place.
        if (style.fontStyle != null && labelStyle.fontStyle != style.fontStyle) {
            labelStyle.fontStyle = style.fontStyle;
            label.setStyle(labelStyle);
        }
        labelStyle.fontColor = getFontColor();
        super.draw(batch, parentAlpha);
    }

    public static class UITextButtonStyle extends UIButtonStyle {
        public FontStyle fontStyle;
        public Color fontColor, disabledFontColor, downFontColor, checkedFontColor;

        public UITextButtonStyle() {
        }
    }
}
