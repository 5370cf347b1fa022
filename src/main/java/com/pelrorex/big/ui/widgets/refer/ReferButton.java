/*
 * Holds one refer-page tab whose look depends on selection. onSelectionChanged stores the flag and
 * swaps both the background drawable and the label style, taking them from a shared
 * ReferButtonStyle.
 */
package com.pelrorex.big.ui.widgets.refer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.tab.TabButton;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

/**
 * Tab button of the refer page (share or invite). Its background and label style follow selection.
 */
public class ReferButton extends TabButton {
    private UILabel uiLabel;
    private ReferButtonStyle style;
    boolean isSelected;
    private String title;
    private UIScreen screen;

    public ReferButton(boolean isSelected, String title, ReferButtonStyle style, UIScreen screen) {
        super(title);
        this.title = title;
        this.style = style;
        this.isSelected = isSelected;
        this.screen = screen;
        setBackground(isSelected ? style.selected : style.unselected);
        // The UILabel is added once, and later selection changes restyle it instead of replacing
        // it.
        uiLabel = new UILabel(title, isSelected ? style.selectLabelStyle : style.unSelectLabelStyle);
        add(uiLabel);
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
        this.isSelected = isSelected;
        setBackground(this.isSelected ? style.selected : style.unselected);
        // UILabel.setStyle copies the FontStyle's font into the style and reapplies the font
        // scale, so switching between the regular and bold styles also updates the font and its
        // scale.
        uiLabel.setStyle(this.isSelected ? style.selectLabelStyle : style.unSelectLabelStyle);
    }

    public static class ReferButtonStyle {
        public UILabel.UILabelStyle unSelectLabelStyle, selectLabelStyle;
        public Drawable selected, unselected;

        public ReferButtonStyle() {
            UIAssets assets = UIAssets.getInstance();
            // Unselected text is regular size 12 in black at half opacity, and selected text is
            // bold size 12 in white.
            unSelectLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 12, new Color(0, 0, 0, 0.50f));
            selectLabelStyle = FontAssets.labelStyle(FontType.BOLD, 12, Color.valueOf("ffffff"));
            TextureRegion backgroundRegion = assets.findRegion("unselected_btn_bg");
            // Height is 1.8 times the unselected font's line height, and width keeps the
            // unselected region's aspect ratio. A 200x80 region with a line height of 20 gives 36
            // high and 90 wide, and the selected region is stretched to that same size.
            float height = unSelectLabelStyle.fontStyle.getLineHeight() * 1.8F;
            // Both drawables share one size, so switching tabs never changes the button size.
            float width = backgroundRegion.getRegionWidth() * height / backgroundRegion.getRegionHeight();
            unselected = DrawableUtils.getDrawable(backgroundRegion, width, height);
            selected = DrawableUtils.getDrawable(assets.findRegion("selected_btn_bg"), width, height);
        }
    }
}
