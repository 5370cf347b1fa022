/*
 * A tab button for the lottery screen that switches its background and label look between the
 * selected and unselected variants held in a shared LotteryButtonStyle. The constructor builds the
 * first look from the given flag. Later, the onSelectionChanged override clears the table and
 * rebuilds its cells. When the selected tab's title matches the my-ticket title from
 * GamePreferences and the stored ticket count is positive, a count badge is added to the right of
 * the label. So the layout depends on preference values that are read each time the selection
 * changes.
 */
package com.pelrorex.big.ui.widgets.transaction;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.tab.TabButton;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

public class LotteryButton extends TabButton {
    private UILabel uiLabel;
    private LotteryButtonStyle style;
    /**
     * Holds the most recent selection state, set by the constructor and by every
     * onSelectionChanged call.
     */
    boolean isSelected;
    public String type;
    private String title;
    private UIScreen screen;
    Table badgeTable;

    public LotteryButton(boolean isSelected, String title, LotteryButtonStyle style, UIScreen screen) {
        super(title);
        this.title = title;
        this.style = style;
        this.isSelected = isSelected;
        this.screen = screen;
        if (isSelected) {
            setBackground(style.selected);
            // The label is created only here and then reused, and onSelectionChanged only restyles
            // and re-adds it, so its text stays the constructor title.
            uiLabel = new UILabel(title, style.selectLabelStyle);
        } else {
            setBackground(style.unselected);
            uiLabel = new UILabel(title, style.unSelectLabelStyle);
        }
        add(uiLabel);
    }

    /**
     * Builds a fresh badge table whose background is the badge image, sized to the badge font's
     * line height and to twice the width DrawableUtils.getWidth gives for that height. The cell is
     * fixed at 7.1% of the screen width, so on a 1080-wide screen it is about 76.7 units, and
     * expand() pushes it to the right end of the row.
     */
    private void addBadge(int count) {
        TextureRegion badgeRegion = UIAssets.getInstance().findRegion("lottery_count_bgImg");
        UILabel.UILabelStyle badgeStyle = FontAssets.labelStyle(FontType.MEDIUM, 11.33f, Color.valueOf("ffffff"));
        UILabel countLabel = new UILabel(count + "", badgeStyle);
        badgeTable = new Table();
        float badgeHeight = badgeStyle.fontStyle.getLineHeight();
        float width = DrawableUtils.getWidth(badgeRegion, badgeHeight) * 2;
        badgeTable.setBackground(DrawableUtils.getDrawable(badgeRegion, width, badgeHeight));
        badgeTable.add(countLabel);
        add(badgeTable).expand().align(Align.right).fill().width(screen.width * 0.071f);
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
        this.isSelected = isSelected;
        // Without clearing, each selection change would append another label cell and badge after
        // the existing ones.
        clearChildren();
        setBackground(this.isSelected ? style.selected : style.unselected);
        uiLabel.setStyle(this.isSelected ? style.selectLabelStyle : style.unSelectLabelStyle);
        // The "my ticket" tab shows a count badge when selected and tickets exist
        if (this.isSelected) {
            if (title.equalsIgnoreCase(GamePreferences.getInstance().getMY_TICKET())) {
                if (GamePreferences.getInstance().getMyLotteryCount() > 0) {
                    // The left pad is applied only when a badge follows, which keeps label and
                    // badge spaced as a pair.
                    add(uiLabel).padLeft(screen.contentPad);
                    addBadge(GamePreferences.getInstance().getMyLotteryCount());
                } else {
                    add(uiLabel);
                }
            } else {
                add(uiLabel);
            }
        } else {
            add(uiLabel);
        }
    }

    public static class LotteryButtonStyle {
        public UILabel.UILabelStyle unSelectLabelStyle, selectLabelStyle;
        public Drawable selected, unselected;
        public float iconHeight, heightPad, widthPad, selectedXOffset, selectedYOffset;

        /**
         * Both backgrounds use one size so switching selection never resizes the button. The
         * height is 1.8 line heights and the width keeps the unselected image's aspect. For
         * example, a 200x50 region with a line height of 20 gives a height of 36 and a width of
         * 144.
         */
        public LotteryButtonStyle() {
            UIAssets assets = UIAssets.getInstance();
            unSelectLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 12, new Color(0, 0, 0, 0.50f));
            selectLabelStyle = FontAssets.labelStyle(FontType.BOLD, 12, Color.valueOf("ffffff"));
            TextureRegion backgroundRegion = assets.findRegion("unselected_btn_bg");
            float height = unSelectLabelStyle.fontStyle.getLineHeight() * 1.8F;
            float width = backgroundRegion.getRegionWidth() * height / backgroundRegion.getRegionHeight();
            unselected = DrawableUtils.getDrawable(backgroundRegion, width, height);
            selected = DrawableUtils.getDrawable(assets.findRegion("selected_btn_bg"), width, height);
            iconHeight = unSelectLabelStyle.fontStyle.getLineHeight();
            heightPad = unSelectLabelStyle.fontStyle.getCapHeight() / 2F;
            widthPad = unSelectLabelStyle.fontStyle.getCapHeight() / 2F;
            selectedXOffset = 0;
            // A quarter of the icon height below zero, so a line height of 20 gives -5.
            selectedYOffset = -iconHeight / 4;
        }
    }
}
