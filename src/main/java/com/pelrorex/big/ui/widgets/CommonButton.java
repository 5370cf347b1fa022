/*
 * Creates buttons that share one default style, built on first use: a bold 12 pt label style, a
 * height of three line heights and a gradient box background. Each instance copies the height and
 * label style from whichever style it is given. init() drops the shared style so the next default
 * button builds it again.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.widgets.label.UILabel;

public class CommonButton extends Button {
    private static CommonButtonStyle buttonStyle;
    public UILabel.UILabelStyle labelStyle;
    public float buttonHeight;

    public CommonButton(CommonButtonStyle style) {
        super(style);
        buttonHeight = style.buttonHeight;
        labelStyle = style.labelStyle;
    }

    public CommonButton() {
        this(getButtonStyle());
    }

    private static CommonButtonStyle getButtonStyle() {
        if (buttonStyle == null) {
            buttonStyle = new CommonButtonStyle();
            buttonStyle.labelStyle = FontAssets.labelStyle(FontType.BOLD, 12f);
            buttonStyle.buttonHeight = buttonStyle.labelStyle.fontStyle.getLineHeight() * 3f;
            // The radius is half the button height, so both ends are fully rounded.
            buttonStyle.up = new BoxDrawable()
                    .linearGradient(
                            Color.valueOf("#F09C67"),
                            Color.valueOf("#E23131"),
                            new Vector2(0.5f, 0.25f),
                            168f).radius(
                     buttonStyle.buttonHeight / 2f);
        }
        return buttonStyle;
    }

    public static void init () {
        buttonStyle = null;
    }

    public static class CommonButtonStyle extends Button.ButtonStyle {
        public UILabel.UILabelStyle labelStyle;
        public float buttonHeight;
    }
}
