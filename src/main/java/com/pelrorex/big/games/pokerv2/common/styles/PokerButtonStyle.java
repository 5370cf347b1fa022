/*
 * Holder for a poker action button's background, checked and unchecked icons, icon sizing,
 * per-orientation size and label style, with a constructor that copies another style.
 */
package com.pelrorex.big.games.pokerv2.common.styles;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.ui.widgets.label.UILabel;

public class PokerButtonStyle {
    public NinePatchDrawable up;
    public TextureRegionDrawable uncheckedIcon, checkedIcon;

    public float iconPad, iconWidth, iconHeight;

    public OrientationValue<Float> width, height;

    public UILabel.UILabelStyle labelStyle;

    public PokerButtonStyle(){

    }

    /**
     * The copy shares references, so its drawables, OrientationValue objects and label style are
     * the same objects as the source's; setting width.portrait through the copy changes the source
     * too.
     */
    public PokerButtonStyle(PokerButtonStyle pokerButtonStyle) {
        up = pokerButtonStyle.up;

        uncheckedIcon = pokerButtonStyle.uncheckedIcon;
        checkedIcon = pokerButtonStyle.checkedIcon;

        iconWidth = pokerButtonStyle.iconWidth;
        iconHeight = pokerButtonStyle.iconHeight;
        iconPad = pokerButtonStyle.iconPad;

        width  = pokerButtonStyle.width;
        height = pokerButtonStyle.height;

        labelStyle = pokerButtonStyle.labelStyle;
    }
}
