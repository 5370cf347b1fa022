/*
 * Builds a fixed-size prize badge by stacking absolutely positioned images and a two-layer label
 * inside a WidgetGroup. PrizeWidgetStyle derives every size from one width and the regions'
 * proportions, and the widget only reads those values. Actors are added in back-to-front order:
 * background, reward stack, ribbon, ribbon text image, then the label table. Because the later
 * actors draw on top, the ribbon and label overlap the background and reward.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

public class PrizeWidget extends WidgetGroup {

    private UILabel prizeLabel;

    public PrizeWidget(String text, PrizeWidgetStyle style) {
        setName("PrizeWidget");
        setSize(style.widgetWidth, style.widgetHeight);
        //background image
        Image bgImage = new Image(style.backgroundRegion);
        bgImage.setSize(style.backgroundWidth, style.backgroundHeight);
        // Centred horizontally and lifted by bottomOffset, so the ribbon below can overhang the
        // background's lower edge.
        bgImage.setPosition((style.widgetWidth - style.backgroundWidth) / 2, style.bottomOffset);
        addActor(bgImage);

        //reward image
        Image rewardImage = new Image(style.rewardRegion);
        rewardImage.setSize(style.rewardWidth, style.rewardHeight);
        // The reward image's top edge sits on the widget's top edge.
        rewardImage.setPosition((style.widgetWidth - style.rewardWidth) / 2, style.widgetHeight - style.rewardHeight);
        addActor(rewardImage);

        //ribbon image
        Image ribbonImg = new Image(style.ribbonRegion);
        ribbonImg.setSize(style.ribbonWidth, style.ribbonHeight);
        // The ribbon sits just above the widget bottom, at 6% of its own height, e.g. 6 for a
        // ribbon 100 high.
        ribbonImg.setPosition((style.widgetWidth - style.ribbonWidth) / 2, style.ribbonHeight * 0.06f);
        addActor(ribbonImg);

        //text image
        Image textImg = new Image(style.textRegion);
        textImg.setSize(style.textWidth, style.textHeight);
        // The text image's bottom edge is placed 57% of the ribbon height above the ribbon's
        // bottom edge, e.g. 6 + 57 = 63 for a ribbon 100 high.
        textImg.setPosition((style.widgetWidth - style.textWidth) / 2, ribbonImg.getY() + style.ribbonHeight * 0.57f);
        addActor(textImg);

        Table labelTable = new Table();
        UILabel prizeShadowText = new UILabel(text, style.labelStyleBg);
        prizeLabel = new UILabel(text, style.labelStyle);
        // The negative bottom pad of 1.1 times the shadow label's height pulls the next row up, so
        // the coloured label is drawn over the black copy of the same text.
        labelTable.add(prizeShadowText).padBottom(-prizeShadowText.getHeight() * 1.1f).row();
        labelTable.add(prizeLabel);
        labelTable.setSize(style.labelWidth, style.labelHeight);
        // The label table's bottom edge is placed at 95% of the ribbon height.
        labelTable.setPosition((style.widgetWidth - style.labelWidth) / 2, style.ribbonHeight * 0.95f);
        addActor(labelTable);
    }

    /**
     * Holds the regions, sizes and label styles computed once from a width and font settings. All
     * sizes are in the same units as that width.
     */
    public static class PrizeWidgetStyle {
        public TextureRegion backgroundRegion, rewardRegion, ribbonRegion, textRegion;
        public float ribbonWidth, ribbonHeight, backgroundWidth, backgroundHeight;
        public float rewardWidth, rewardHeight, textHeight, textWidth, bottomOffset, topOffset;
        public float widgetWidth, widgetHeight;
        public UILabel.UILabelStyle labelStyleBg, labelStyle;
        public float labelWidth, labelHeight;

        public PrizeWidgetStyle(float width, FontType fontType, float fontSize, Color labelColor) {
            UIAssets uiAssets = UIAssets.getInstance();
            backgroundRegion = uiAssets.findRegion("bg_prize");
            rewardRegion = uiAssets.findRegion("img_stack_money_" + Constants.CURRENCY_SYMBOL);
            ribbonRegion = uiAssets.findRegion("ribbon_blue");
            // The region name itself is a localized string, so each language can map the prize
            // text to its own image.
            textRegion = uiAssets.findRegion(TextDataPool.getInstance().getLocalizedString("text_prize","text_prize"));
            ribbonWidth = width;
            // Heights are taken from DrawableUtils.getHeight for each region at the chosen width,
            // so the images keep their proportions.
            ribbonHeight = DrawableUtils.getHeight(ribbonRegion, ribbonWidth);
            backgroundWidth = width * 0.9f;
            backgroundHeight = DrawableUtils.getHeight(backgroundRegion, backgroundWidth);
            rewardWidth = backgroundWidth * 0.3f;
            rewardHeight = DrawableUtils.getHeight(rewardRegion, rewardWidth);
            textHeight = ribbonHeight * 0.3f;
            textWidth = DrawableUtils.getWidth(textRegion, textHeight);
            bottomOffset = ribbonHeight * 0.2f;
            topOffset = rewardHeight * 0.2f;
            widgetWidth = ribbonWidth;
            // The widget height is bottomOffset + backgroundHeight + topOffset. For example, width
            // 400 gives a background width of 360 and a reward width of 108. With a ribbon 100
            // high and a reward 90 high, that is 20 + backgroundHeight + 18.
            widgetHeight = bottomOffset + backgroundHeight + topOffset;
            labelStyleBg = FontAssets.labelStyle(fontType, fontSize, Color.valueOf("000000"));
            labelStyle = FontAssets.labelStyle(fontType, fontSize, labelColor);
            // Only the coloured style gets the black shadow and outline; labelStyleBg stays a
            // plain black copy used as the backing layer.
            labelStyle.fontStyle.setShadow(15, 20);
            labelStyle.fontStyle.setOutlineDistance(0.35f);
            labelStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));
            labelStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
            labelWidth = backgroundWidth;
            // This equals widgetHeight minus the ribbon and reward heights, with topOffset added
            // back. With the example figures it is 20 + backgroundHeight + 18 - (100 + 90 - 18).
            labelHeight = widgetHeight - (ribbonHeight + rewardHeight - topOffset);
        }

        /**
         * Only the region changes: rewardHeight stays as computed from the previous region. A
         * widget reads the region when it is constructed, so this must be called before creating
         * one.
         */
        public void setRewardRegion(TextureRegion rewardRegion) {
            this.rewardRegion = rewardRegion;
        }
    }
}
