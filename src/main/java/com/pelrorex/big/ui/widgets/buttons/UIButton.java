package com.pelrorex.big.ui.widgets.buttons;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Button with the project's style type. It is a Table, so callers lay out their own content in it.
 */
public class UIButton extends Button {

    public UIButton(UIButtonStyle style) {
        super(style);
    }

    public UIButton(Drawable up) {
        super(up);
    }

    public UIButton(Drawable up, Drawable down, Drawable checked) {
        super(up, down, checked);
    }

    public static class UIButtonStyle extends ButtonStyle {
        public UIButtonStyle() {
        }
    }
}
