/*
 * Computes the regions, nine-patches, label styles and button styles for the top bar of the sky
 * game screen in one constructor pass. Icons come from the passed asset set by name, and font
 * sizes switch on whether the screen is taller than 1600 pixels and on the user language. Button
 * backgrounds get a pressed state by tinting the normal one. Spacing and the top table's size all
 * derive from a button size of 8.5 percent of the shorter screen side.
 */
package com.pelrorex.big.games.rocketskill.styles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerAmountLabel;
import com.pelrorex.big.games.rocketskill.models.SkyAssets;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;

/**
 * Style class for top bar.
 */
public class ToolbarStyle {

    public OrientationValue<Float> width, height, topTableWidth;
    public SkyAssets skyAssets;
    public TextureRegion backRegion, infoRegion, volumeOnRegion, volumeOffRegion, walletRegion, historyRegion, arrowDownRegion;
    public PokerAmountLabel.PokerAmountLabelStyle walletLabelStylePoker;
    public UILabel.UILabelStyle multiplierTimeLabelStyle, maxMultiplierLabelStyle, maxFactorLabelStyle, lastMultiplierLabelStyle, lastMultiplierHighLightLabelStyle, recentLabelStyle;
    public NinePatchDrawable topBarBgDrawable, blastHistoryBg, boomDrawable;
    public float buttonSize, buttonPad, buttonMargin, iconSize, topTableHeight;
    public TextureRegionDrawable hideDrawable;
    public Button.ButtonStyle buttonStyle, walletButtonStyle;

    public ToolbarStyle(SkyGameScreen skyGameScreen, SkyAssets skyAssets) {
        this.skyAssets = skyAssets;
        width = new OrientationValue<>();
        // Only the portrait width is set, to the shorter screen side; the top table width later
        // subtracts margins from it.
        width.portrait = Math.min(skyGameScreen.width, skyGameScreen.height);
        backRegion = skyAssets.findRegion("ic_back");
        infoRegion = skyAssets.findRegion("info_icon");
        volumeOnRegion = skyAssets.findRegion("sound_on");
        volumeOffRegion = skyAssets.findRegion("sound_off");
        walletRegion = skyAssets.findRegion("ic_wallet");
        historyRegion = skyAssets.findRegion("ic_history");
        arrowDownRegion = skyAssets.findRegion("arrow_down");
        blastHistoryBg = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("recent_blasts_bg"), 1,
                1, 1, 1));
        boomDrawable = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("boom_icon"), 1,
                1, 1, 1));
        topBarBgDrawable = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("top_bar_bg"), 1,
                1, 1, 1));
        // The close icon is passed 4 percent of the screen width as its target width, for example
        // 43.2 on a 1080-wide screen.
        hideDrawable = DrawableUtils.getDrawableInRespectOfWidth(skyAssets.findRegion("cross_icon"), skyGameScreen.width * 0.04f);
        float height = skyGameScreen.height;
        walletLabelStylePoker = new PokerAmountLabel.PokerAmountLabelStyle();
        // The wallet amount uses a grey regular 14-point font set directly on the poker amount
        // label style rather than a UI label style.
        walletLabelStylePoker.fontStyle = FontAssets.fontStyle(FontType.REGULAR, 14.0f);
        walletLabelStylePoker.fontColor = Color.valueOf("#969799");
        // Height thresholds are strict: a screen exactly 1600 tall gets the smaller size, and 1601
        // and above get the larger one.
        float multiTimeFont = skyGameScreen.height > 1600 ? 10.5f : 10f;
        multiplierTimeLabelStyle = FontAssets.labelStyle(FontType.LIGHT, multiTimeFont, Color.valueOf("#969799"));
        // For "pt" the maximum multiplier and factor labels use 12 or 14, against 14 or 16 for
        // other languages, each pair chosen by the same height test.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            float maxMulLabelFont = skyGameScreen.height > 1600 ? 14.0f : 12.0f;
            maxMultiplierLabelStyle = FontAssets.labelStyle(FontType.REGULAR, maxMulLabelFont, Color.valueOf("#6fecf4"));
            float maxFactorLabelFont = skyGameScreen.height > 1600 ? 14.0f : 12.0f;
            maxFactorLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, maxFactorLabelFont, Color.valueOf("#efd80e"));
        } else {
            float maxMulLabelFont = skyGameScreen.height > 1600 ? 16.0f : 14.0f;
            maxMultiplierLabelStyle = FontAssets.labelStyle(FontType.REGULAR, maxMulLabelFont, Color.valueOf("#6fecf4"));
            float maxFactorLabelFont = skyGameScreen.height > 1600 ? 16.0f : 14.0f;
            maxFactorLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, maxFactorLabelFont, Color.valueOf("#efd80e"));
        }
        float lastMulLabelFont = skyGameScreen.height > 1600 ? 15.0f : 12.0f;
        lastMultiplierLabelStyle = FontAssets.labelStyle(FontType.REGULAR, lastMulLabelFont, Color.valueOf("#90B4BD"));
        float lastMulHighLightLabelFont = skyGameScreen.height > 1600 ? 15.0f : 12.0f;
        lastMultiplierHighLightLabelStyle = FontAssets.labelStyle(FontType.REGULAR, lastMulHighLightLabelFont, Color.valueOf("#CABE6C"));
        float recentlabelFont = skyGameScreen.height > 1600 ? 24.0f : 20.0f;
        recentLabelStyle = FontAssets.labelStyle(FontType.REGULAR, recentlabelFont, Color.valueOf("#FFFFFF"));
        buttonSize = Math.min(skyGameScreen.width, skyGameScreen.height) * 0.085f;
        // Sixteen-pixel borders keep the button corners unscaled, and the minimum size makes the
        // background at least one square button.
        NinePatchDrawable normalBg = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("bg_buttons"), 16, 16, 16, 16));
        normalBg.setMinSize(buttonSize, buttonSize);
        buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = normalBg;
        // The pressed look is a tinted copy of the normal background, keeping the same borders and
        // minimum size.
        buttonStyle.down = normalBg.tint(Color.valueOf("A0A0A0"));
        buttonStyle.up = normalBg;

        NinePatchDrawable walletBg = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("bg_buttons"), 16, 16, 16, 16));
        walletBg.setMinSize(buttonSize, buttonSize);
        walletButtonStyle = new Button.ButtonStyle();
        walletButtonStyle.up = walletBg;
        walletButtonStyle.down = walletBg.tint(Color.valueOf("A0A0A0"));
        walletButtonStyle.up = normalBg;

        // With a 1080x1920 screen the button is 91.8, pad 18.36, margin 36.72 and icon 45.9.
        buttonSize = Math.min(skyGameScreen.width, skyGameScreen.height) * 0.085f;
        buttonPad = buttonSize * 0.2f;
        buttonMargin = buttonSize * 0.4f;
        iconSize = buttonSize * 0.5f;
        topTableWidth = new OrientationValue<>();
        // The top table is the portrait width minus a margin on both sides, and its height is one
        // button plus two margins; the 1080 example gives 1006.56 by 165.24.
        topTableWidth.portrait = width.portrait - (buttonMargin * 2.0f);
        topTableHeight = buttonSize + buttonMargin * 2f;
    }
}
