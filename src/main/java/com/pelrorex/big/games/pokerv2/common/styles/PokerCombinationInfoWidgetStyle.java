/*
 * Derives the layout, fonts and drawables of the combination info panel from the world's screen
 * sizes and atlas regions. Most sizes scale from one panel width, which is a share of the 1080
 * portrait world width. The world's rank image and card styles are reused, so the world must have
 * them set before this constructor runs.
 */
package com.pelrorex.big.games.pokerv2.common.styles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerWorld;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.UIAssets;

public class PokerCombinationInfoWidgetStyle {
    public float width, portraitHeight, landscapeHeight;
    public float top, bottom, left, right;
    public Drawable background;

    public float containerPad;

    public UILabel.UILabelStyle titleStyle;
    public Drawable iconDrawable;
    public float iconHeight, iconWidth;
    public float crossIconHeight, crossIconWidth;
    public float cardHeight, cardWidth;
    public TextureRegionDrawable crossIcon;

    public NinePatchDrawable itemBackground;
    public Button.ButtonStyle oddItemStyle, evenItemStyle;
    public PokerRankImageStyle pokerRankImageStyle;
    public PokerCardStyle cardStyle;

    public UILabel.UILabelStyle rankLabelStyle, messageLabelStyle;
    public float rankImageHeight;

    public PokerCombinationInfoWidgetStyle(PokerWorld pokerWorld){
        PokerSensorScreen gameScreen = pokerWorld.screen;

        TextureRegion backgroundRegion = gameScreen.findRegion("bg_combination_info");

        // 54% of 1080 gives a width of 583.2; the portrait height keeps the background image's
        // aspect ratio.
        width  = gameScreen.viewportWidth.portrait * 0.54f;
        portraitHeight = width * backgroundRegion.getRegionHeight() / backgroundRegion.getRegionWidth();

        // 65% of the 1080 landscape height gives 702.
        landscapeHeight = gameScreen.viewportHeight.landscape * 0.65f;

        // With a width of 583.2, the insets are about 35 on the left, 58 on the right, 35 on top
        // and 99 on the bottom.
        left    = width * 0.06f;
        right   = width * 0.10f;
        top     = width * 0.06f;
        bottom  = width * 0.17f;

        // The nine-patch padding is zeroed, so the content insets come only from the left, right,
        // top and bottom fields.
        background = new NinePatchDrawable(new NinePatch(backgroundRegion, 49, 70, 49, 100));
        background.setLeftWidth(0);
        background.setRightWidth(0);
        background.setTopHeight(0);
        background.setBottomHeight(0);

        containerPad = 0;

        // title style
        this.titleStyle = FontAssets.labelStyle(FontType.MEDIUM, 13, Color.valueOf("#FFFFFF"));

        TextureRegion iconRegion = gameScreen.findRegion("ic_combination_trophy");

        // icon configs
        iconHeight = titleStyle.fontStyle.getCapHeight();
        iconWidth  = iconHeight * iconRegion.getRegionWidth() / iconRegion.getRegionHeight();

        iconDrawable = new TextureRegionDrawable(iconRegion);

        TextureRegion crossIcon = UIAssets.getInstance().findRegion("cross-icon");

        crossIconHeight = iconHeight;
        crossIconWidth  = crossIconHeight * crossIcon.getRegionWidth() / crossIcon.getRegionHeight();

        // With a width of 583.2, a card is about 40.8 wide and 62.4 tall.
        cardWidth   = width * 0.07f;
        cardHeight  = cardWidth * PokerCardStyle.CARD_ASPECT_RATIO;

        // A quarter of the card width, about 10.2, replaces the nine-patch's own padding on each
        // side.
        float itemPad = cardWidth * 0.25f;

        this.crossIcon = new TextureRegionDrawable(crossIcon);

        itemBackground = new NinePatchDrawable(new NinePatch(gameScreen.findRegion("bg_combination_item"), 16, 16, 16, 16));

        itemBackground.setMinSize(32, 32);
        itemBackground.setLeftWidth(itemPad);
        itemBackground.setRightWidth(itemPad);
        itemBackground.setTopHeight(itemPad);
        itemBackground.setBottomHeight(itemPad);

        oddItemStyle = new Button.ButtonStyle();
        // Each tint call yields a separate drawable; odd and even rows alternate two greys, and
        // both use the same checked highlight.
        oddItemStyle.up  = itemBackground.tint(Color.valueOf("292c3a"));
        oddItemStyle.down  = itemBackground.tint(Color.valueOf("292c3a"));
        oddItemStyle.checked = itemBackground.tint(Color.valueOf("4d3b16"));

        evenItemStyle = new Button.ButtonStyle();
        evenItemStyle.up = itemBackground.tint(Color.valueOf("3c3e4d"));
        evenItemStyle.down = itemBackground.tint(Color.valueOf("3c3e4d"));
        evenItemStyle.checked = itemBackground.tint(Color.valueOf("4d3b16"));

        pokerRankImageStyle = pokerWorld.pokerRankImageStyle;
        cardStyle           = pokerWorld.cardStyle;

        rankLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 9, Color.valueOf("#FFFFFF88"));
        messageLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 6, Color.valueOf("#FFFFFFBB"));

        // The rank image is as tall as one line of rank label text.
        rankImageHeight = rankLabelStyle.fontStyle.getLineHeight();
    }
}
