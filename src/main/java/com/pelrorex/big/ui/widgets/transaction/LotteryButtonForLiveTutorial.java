/*
 * A variant of the lottery tab button with an extra live-tutorial flag, which changes only how the
 * count badge is built. Selection works as in the plain button: onSelectionChanged clears the
 * table, applies the selected or unselected background and label style from the shared style, and
 * re-adds the label. When the selected tab's title matches the my-ticket title from
 * GamePreferences and the stored count is positive, addBadge appends the badge. With the flag set,
 * the badge gets no count label and its cell does not expand.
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

public class LotteryButtonForLiveTutorial extends TabButton {
    private UILabel uiLabel;
    private LotteryButtonStyle style;
    boolean isSelected;
    public String type;
    private String title;
    private UIScreen screen;
    Table badgeTable;
    /**
     * Fixed at construction, and it decides the badge layout in every later addBadge call.
     */
    boolean isLiveTutorial;

    public LotteryButtonForLiveTutorial(boolean isSelected, String title, LotteryButtonStyle style, UIScreen screen, boolean isLiveTutorial) {
        super(title);
        this.title = title;
        this.style = style;
        this.isSelected = isSelected;
        this.screen = screen;
        this.isLiveTutorial  = isLiveTutorial;
        if (isSelected) {
            setBackground(style.selected);
            uiLabel = new UILabel(title, style.selectLabelStyle);
        } else {
            setBackground(style.unselected);
            uiLabel = new UILabel(title, style.unSelectLabelStyle);
        }
        // This is the initial layout, so no badge appears until onSelectionChanged runs, even when
        // the tab starts selected.
        add(uiLabel);
    }

    /**
     * Called only from onSelectionChanged, after the table has been cleared, so at most one badge
     * cell exists at a time. The badge background is sized to the badge font's line height and to
     * twice the aspect-based width DrawableUtils.getWidth returns.
     */
    private void addBadge(int count) {
        TextureRegion badgeRegion = UIAssets.getInstance().findRegion("lottery_count_bgImg");
        UILabel.UILabelStyle badgeStyle = FontAssets.labelStyle(FontType.MEDIUM, 11.33f, Color.valueOf("ffffff"));
        // This label is built even in tutorial mode but is attached only in the other branch.
        UILabel countLabel = new UILabel(count + "", badgeStyle);
        badgeTable = new Table();
        float badgeHeight = badgeStyle.fontStyle.getLineHeight();
        float width = DrawableUtils.getWidth(badgeRegion, badgeHeight) * 2;
        badgeTable.setBackground(DrawableUtils.getDrawable(badgeRegion, width, badgeHeight));
        // In the live tutorial the badge is shown without the count label
        if (isLiveTutorial) {
            // Without expand() this cell takes no spare row width, so the badge sits right after
            // the label instead of at the row's far end. Its width is still 7.1% of the screen
            // width.
            add(badgeTable).align(Align.right).fill().width(screen.width * 0.071f);
        } else {
            add(badgeTable).expand().align(Align.right).fill().width(screen.width * 0.071f);
            badgeTable.add(countLabel);
        }
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
        this.isSelected = isSelected;
        // Clearing first prevents duplicate label and badge cells when the selection toggles
        // repeatedly.
        clearChildren();
        setBackground(this.isSelected ? style.selected : style.unselected);
        uiLabel.setStyle(this.isSelected ? style.selectLabelStyle : style.unSelectLabelStyle);
        // The "my ticket" tab shows a count badge when selected and tickets exist
        if (this.isSelected) {
            if (title.equalsIgnoreCase(GamePreferences.getInstance().getMY_TICKET())) {
                if (GamePreferences.getInstance().getMyLotteryCount() > 0) {
                    // The left pad is added only in the badge case, spacing the label and badge as
                    // a pair.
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
         * Both backgrounds share a height of 1.8 font line heights and a width that keeps the
         * unselected image's aspect. A 200x50 region with a line height of 20 gives 144x36, so
         * toggling selection never changes the button's size.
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
            // For example, an icon height of 20 gives an offset of -5.
            selectedYOffset = -iconHeight / 4;
        }
    }
}
