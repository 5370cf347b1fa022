/*
 * Shows a coin icon followed by a formatted amount in one table row, and keeps the raw number for
 * callers.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.pelrorex.big.fonts.FontStyle;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class PokerAmountLabel extends Table {
    private UILabel label;
    private float amount;

    public PokerAmountLabel(float amount, PokerAmountLabelStyle style) {
        UILabel.UILabelStyle labelStyle = new UILabel.UILabelStyle(style.fontStyle, style.fontColor);
        label = new UILabel("", labelStyle);

        TextureRegion region = UIAssets.getInstance().findRegion("img_coin");
        // The icon is as tall as the font's line height, with its width derived from the region
        // for that height; the gap after it is 30% of that width.
        float height = labelStyle.fontStyle.getLineHeight();
        float width = DrawableUtils.getWidth(region, height);

        add(new Image(region)).width(width).height(height).padRight(width * 0.3f);
        add(label);

        // Goes through the overridable setAmount, so any subclass behaviour also applies to the
        // starting amount.
        setAmount(amount);
    }

    public void setAmount(float amount) {
        this.amount = amount;
        // Keeps the raw value; the label shows the string GameUtils formats from it.
        label.setText(GameUtils.getValueString(amount));
    }

    public float getAmount(){
        return amount;
    }

    public void setStyle(PokerAmountLabelStyle style) {
        // Only the label's font and colour change; the coin keeps the size set from the
        // constructor's style.
        label.setStyle(new UILabel.UILabelStyle(style.fontStyle, style.fontColor));
    }

    public static class PokerAmountLabelStyle {
        public FontStyle fontStyle;
        public Color fontColor;
        public Drawable background;

        public PokerAmountLabelStyle() {
        }
    }
}
