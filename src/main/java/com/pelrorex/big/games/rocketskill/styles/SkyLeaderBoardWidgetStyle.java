/*
 * Prepares the sizes, drawables and label styles for the leaderboard widget of the sky game
 * screen, all computed once in the constructor from the screen's dimensions and assets. Sizing
 * follows the same rule as the bottom betting style, with every spacing value derived from a
 * button size taken from the shorter screen side.
 */
package com.pelrorex.big.games.rocketskill.styles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.games.rocketskill.models.SkyAssets;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GamePreferences;

public class SkyLeaderBoardWidgetStyle {
    public OrientationValue<Float> width;
    public OrientationValue<Float> height;
    public SkyGameScreen skyGameScreen;
    public SkyAssets skyAssets;
    public TextureRegion onlinePlayerIcon;
    public NinePatchDrawable leaderboardBg, leaderboardMinimizeArrowOpen, leaderboardMinimizeArrowClose;
    public UILabel.UILabelStyle nameStyle, blastFactorStyle, amountStyle, winningAmountStyle, playingUserLabelStyle;
    public float buttonSize, buttonPad, buttonMargin, iconSize;
    public OrientationValue<Float> leaderboardTableWidth;
    public float leaderboardTableHeight;

    public SkyLeaderBoardWidgetStyle(SkyGameScreen skyGameScreen) {
        this.skyGameScreen = skyGameScreen;
        this.skyAssets = skyGameScreen.skyAssets;
        this.width = new OrientationValue<>();
        // Only the portrait width is filled, and the leaderboard table width copies it.
        this.width.portrait = Math.min(skyGameScreen.width, skyGameScreen.height);
        // On a 720x1280 screen the button is 61.2, pad 12.24, margin 24.48 and icon 30.6.
        buttonSize = Math.min(skyGameScreen.width, skyGameScreen.height) * 0.085f;
        buttonPad = buttonSize * 0.2f;
        buttonMargin = buttonSize * 0.4f;
        iconSize = buttonSize * 0.5f;
        leaderboardTableWidth = new OrientationValue<>();
        leaderboardTableWidth.portrait = width.portrait;
        // Table height is one button plus 4.5 doubled margins: 61.2 + 48.96 * 4.5 = 281.52 for the
        // 720 example.
        leaderboardTableHeight = buttonSize + (buttonMargin * 2.0f) * 4.5f;
        onlinePlayerIcon = skyAssets.findRegion("online_player_icon");
        // One-pixel nine-patch borders let the background and both arrow states stretch without
        // scaling their edge pixels.
        leaderboardBg = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("leader_board_bg"), 1,
                1, 1, 1));
        leaderboardMinimizeArrowOpen = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("leaderboard_minimize_button_open"), 1,
                1, 1, 1));
        leaderboardMinimizeArrowClose = new NinePatchDrawable(new NinePatch(skyAssets.findRegion("leaderboard_minimize_button_close"), 1,
                1, 1, 1));
        // The four row styles share the regular font at size 13 and differ only in colour.
        nameStyle = FontAssets.labelStyle(FontType.REGULAR,13,Color.valueOf("#A3AEC0"));
        blastFactorStyle = FontAssets.labelStyle(FontType.REGULAR,13,Color.valueOf("#5C7E95"));
        amountStyle = FontAssets.labelStyle(FontType.REGULAR,13,Color.valueOf("#A3ADBE"));
        winningAmountStyle = FontAssets.labelStyle(FontType.REGULAR,13,Color.valueOf("#139029"));
        // Only the playing-user label depends on language: size 11 for "pt", 13 otherwise.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            playingUserLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 11, Color.valueOf("#A3ADBE"));
        } else {
            playingUserLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 13, Color.valueOf("#A3ADBE"));
        }
    }
}
