/*
 * Holds the drawables, sizes and label style for a poker tooltip.
 */
package com.pelrorex.big.games.pokerv2.common.styles;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.ui.widgets.label.UILabel;

public class PokerToolTipStyle {
    public Drawable background;
    public TextureRegionDrawable icon;
    public float pad;
    public float height;
    public float iconWidth;
    public float iconHeight;
    public UILabel.UILabelStyle labelStyle;

    public PokerToolTipStyle() {
        super();
    }

    /**
     * Copies every field by reference, so a copy shares its background, icon and label style
     * objects with the source; only the float sizes are independent values.
     */
    public PokerToolTipStyle(PokerToolTipStyle style) {
        this.background = style.background;
        this.icon = style.icon;
        this.pad = style.pad;
        this.height = style.height;
        this.iconWidth = style.iconWidth;
        this.iconHeight = style.iconHeight;
        this.labelStyle = style.labelStyle;
    }
}
