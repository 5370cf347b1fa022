/*
 * Builds a two-row table: a logo image above a left-aligned typing label. The label starts empty
 * and gets its text through setText. The given width sets the logo size, and isWhiteLogo selects
 * which logo region is used.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.typing.UITypingLabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class NameWidget extends Table {
    private UILabel label;

    public NameWidget(float width, boolean isWhiteLogo, Color textColor) {
        setName("NameWidget");
        TextureRegion logoRegion = UIAssets.getInstance().findRegion(isWhiteLogo ? "img_white_logo" : "img_logo");

        // The logo height is 32% of the given width, and the logo width comes from the region at
        // that height; a width of 200 gives a height of 64.
        float logoHeight = width * 0.32f;
        float logoWidth = DrawableUtils.getWidth(logoRegion, logoHeight);

        add(new Image(logoRegion)).width(logoWidth).height(logoHeight).expandX().align(Align.left);
        row();


        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 10f, textColor);

        label = new UITypingLabel("", labelStyle);
        // The gap above the label is 20% of the logo height, so it scales with the widget.
        add(label).padTop(logoHeight * 0.2f).expandX().align(Align.left);
    }

    public void setText(String title) {
        label.setText(title);
    }
}
