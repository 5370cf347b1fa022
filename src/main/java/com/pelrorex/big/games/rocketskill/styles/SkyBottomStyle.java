/*
 * Builds, in its constructor, the regions, nine-patch drawables, label styles and sizes used for
 * the bottom betting table of the sky game screen. It takes the screen's assets and dimensions,
 * loads atlas regions by name, wraps most of them in nine-patches, and picks some font sizes by
 * the user language. All spacing derives from one button size taken from the screen's shorter
 * side. Values are fixed at construction, so a change in screen size needs a new instance.
 */
package com.pelrorex.big.games.rocketskill.styles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.games.pokerv2.common.styles.PokerToolTipStyle;
import com.pelrorex.big.games.rocketskill.models.SkyAssets;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GamePreferences;

/**
 * Style class for Bottom/Betting table
 */
public class SkyBottomStyle {
    public SkyGameScreen skyGameScreen;
    public OrientationValue<Float> width;
    public OrientationValue<Float> height;
    public SkyAssets skyAssets;
    public OrientationValue<Float> topTableX, topTableY, bottomTableWidth;
    public float bottomTableHeight;
    public TextureRegion bottomTablebg,greenButtonbg,orangeButtonbg,greyButtonbg,amountBoxbg;
    public NinePatchDrawable minusImgbg,plusImgbg,boomImg,amountBg,historyBoxBlue, winningTablebg, recentBlastHistorybg;
    public UILabel.UILabelStyle amountStyle,playStyle,cashOutandWonStyle,cashOutAmountStyle,multiplierinWonStyle,rupeesinWonStyle,incrementlabelStyle;
    public float buttonSize, buttonPad, buttonMargin, iconSize;
    public PokerToolTipStyle toolTipStyle;

    public SkyBottomStyle(SkyGameScreen skyGameScreen) {
        this.skyAssets = skyGameScreen.skyAssets;
        this.skyGameScreen = skyGameScreen;
        width = new OrientationValue<>();
        // Only the portrait slot is filled, with the shorter screen side, so a 1080x1920 screen
        // gives 1080.
        this.width.portrait = Math.min(skyGameScreen.width, skyGameScreen.height);
        bottomTablebg = skyAssets.findRegion("sky_bottom_table_bg");
        greenButtonbg = skyAssets.findRegion("orange_Button");
        orangeButtonbg = skyAssets.findRegion("green_button");
        greyButtonbg = skyAssets.findRegion("Grey_Button");
        // A one-pixel border on each side keeps the outer pixels fixed while the centre stretches
        // to whatever size the widget draws it at; the same 1,1,1,1 split is used for each
        // nine-patch below.
        amountBg = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("amount_background"), 1,
                1, 1, 1));
        plusImgbg = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("plus_button"), 1,
                1, 1, 1));
        minusImgbg = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("minus_button"), 1,
                1, 1, 1));
        amountBoxbg=skyAssets.findRegion("money_add_box");
        recentBlastHistorybg = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("recent_blast_box"), 1,
                1, 1, 1));
        boomImg=new NinePatchDrawable(new NinePatch(skyAssets.findRegion("boom"), 1,
                1, 1, 1));
        historyBoxBlue = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("History_box_blue"), 1,
                1, 1, 1));
        winningTablebg = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("winning_box_bg"), 1,
                1, 1, 1));
        toolTipStyle = new PokerToolTipStyle();
        // The tooltip background uses 12-pixel borders, so its corners stay unscaled as the
        // tooltip grows with its text.
        toolTipStyle.background = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("bg_tooltip"), 12, 12, 12, 12));
        TextureRegion toolTipRegion = skyAssets.findRegion("ic_arrow");
        toolTipStyle.labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 15.0f, Color.valueOf("#FFFFFF"));
        // Tooltip metrics follow the font: padding is half the cap height, height is 1.2 line
        // heights and the arrow icon is 0.75 of that height.
        toolTipStyle.pad = toolTipStyle.labelStyle.fontStyle.getCapHeight() * 0.5f;
        toolTipStyle.height = 1.2f * toolTipStyle.labelStyle.fontStyle.getLineHeight();
        toolTipStyle.iconHeight = 0.75f * toolTipStyle.height;
        // Icon width keeps the arrow region's aspect ratio; for example a 20x10 region at icon
        // height 15 gives width 30.
        toolTipStyle.iconWidth = toolTipStyle.iconHeight * toolTipRegion.getRegionWidth() / toolTipRegion.getRegionHeight();
        toolTipStyle.icon = new TextureRegionDrawable(toolTipRegion);
        amountStyle=FontAssets.labelStyle(FontType.REGULAR,13,Color.valueOf("#AEB9CB"));
        incrementlabelStyle=FontAssets.labelStyle(FontType.MEDIUM,16,Color.valueOf("#FFFFFF"));
        // With user language "pt", the play, cash-out and cash-out amount labels use sizes 16, 15
        // and 16 instead of 18; every other language takes the else branch.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            playStyle=FontAssets.labelStyle(FontType.MEDIUM, 16, Color.valueOf("#FFFFFF"));
            cashOutandWonStyle=FontAssets.labelStyle(FontType.REGULAR,15,Color.valueOf("#FFFFFF"));
            cashOutAmountStyle=FontAssets.labelStyle(FontType.BOLD, 16, Color.valueOf("#FFFFFF"));
        } else {
            playStyle=FontAssets.labelStyle(FontType.MEDIUM, 18, Color.valueOf("#FFFFFF"));
            cashOutandWonStyle=FontAssets.labelStyle(FontType.REGULAR,18,Color.valueOf("#FFFFFF"));
            cashOutAmountStyle=FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("#FFFFFF"));
        }

        multiplierinWonStyle=FontAssets.labelStyle(FontType.MEDIUM,28,Color.valueOf("#FFFFFF"));
        rupeesinWonStyle=FontAssets.labelStyle(FontType.MEDIUM,28,Color.valueOf("#E2DC55"));


        // All spacing scales from the shorter screen side: on 1080x1920 the button is 91.8, pad
        // 18.36, margin 36.72 and icon 45.9.
        buttonSize = Math.min(skyGameScreen.width, skyGameScreen.height) * 0.085f;
        buttonPad = buttonSize * 0.2f;
        buttonMargin = buttonSize * 0.4f;
        iconSize = buttonSize * 0.5f;
        bottomTableWidth = new OrientationValue<>();
        bottomTableWidth.portrait = width.portrait;
        // Height is one button plus 4.5 doubled margins; with the 1080 example that is 91.8 +
        // 73.44 * 4.5 = 422.28.
        bottomTableHeight = buttonSize + (buttonMargin * 2.0f) * 4.5f;
    }
}
