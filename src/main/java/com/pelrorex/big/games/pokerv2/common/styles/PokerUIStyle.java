/*
 * Builds every size, position and drawable the poker table's chrome uses, once, from the screen's
 * pixel size and its atlas regions. Each orientation-dependent value is an OrientationValue with
 * both portrait and landscape filled in up front, so a layout can switch orientation without
 * rebuilding the style. Sizes chain from buttonSize: margins, the top table, the history row and
 * the network widget are all derived from it. Positions then build on earlier positions, so the
 * order of the assignments matters. The constructor ends by building the raise-table style from
 * the same screen.
 */
package com.pelrorex.big.games.pokerv2.common.styles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerAmountLabel;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerWorld;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;

/**
 * Public fields hold the finished values; the constructor is the only place they are set.
 */
public class PokerUIStyle {

  public OrientationValue<Float> width;
  public OrientationValue<Float> height;

  public float buttonSize;
  public float buttonPad;
  public float buttonMargin;
  public float iconSize;

  public Button.ButtonStyle buttonStyle;
  public Button.ButtonStyle orientationButtonStyle;

  public RaiseTableStyle raiseTableStyle;

  public TextureRegion backRegion;
  public TextureRegion settingsRegion;
  public TextureRegion insuranceRegion;
  public TextureRegion walletRegion;
  public TextureRegion historyRegion;

  public OrientationValue<Float> topTableWidth;

  public float topTableHeight;

  public OrientationValue<Float> topTableX;

  public OrientationValue<Float> topTableY;

  public PokerAmountLabel.PokerAmountLabelStyle walletLabelStyle;

  public OrientationValue<Float> historyButtonX;
  public OrientationValue<Float> historyButtonY;

  public float networkWidgetWidth;
  public float networkWidgetHeight;
  public OrientationValue<Float> networkWidgetX;
  public OrientationValue<Float> netWorkWidgetY;
  public float lotteryProgressWidgetSize;
  public OrientationValue<Float> lotteryProgressWidgetX;
  public OrientationValue<Float> lotteryProgressWidgetY;

  public PokerButtonStyle blueButtonStyle;
  public PokerButtonStyle greenButtonStyle;
  public PokerButtonStyle redButtonStyle;
  public PokerButtonStyle yellowButtonStyle;
  public PokerButtonStyle orangeButtonStyle;
  public OrientationValue<Float> buttonGap;

  /**
   * Reads only world.screen, and the atlas regions it names must exist, since their sizes are read
   * directly. The tableStyle parameter is not read here.
   */
  public PokerUIStyle(PokerWorld world, PokerTableStyle tableStyle) {
    PokerSensorScreen screen = world.screen;

    // The portrait width is the short side and the landscape width the long side, whatever the
    // device's current rotation; a 1080x1920 screen gives width 1080/1920 and height 1920/1080.
    width = new OrientationValue<>();
    width.portrait = Math.min(screen.width, screen.height);
    width.landscape = Math.max(screen.width, screen.height);

    height = new OrientationValue<>();
    height.portrait = Math.max(screen.width, screen.height);
    height.landscape = Math.min(screen.width, screen.height);

    // Scaled from the short side so buttons keep one size in both orientations; on 1080x1920,
    // buttonSize 91.8, pad 18.36, margin 36.72 and icon 45.9.
    buttonSize = Math.min(screen.width, screen.height) * 0.085f;
    buttonPad = buttonSize * 0.2f;
    buttonMargin = buttonSize * 0.4f;

    iconSize = buttonSize * 0.5f;

    // The 16-pixel borders stay unscaled while the centre stretches, and the minimum size keeps
    // the button at least buttonSize square.
    NinePatch buttonPatch = new NinePatch(screen.findRegion("bg_buttons"), 16, 16, 16, 16);
    NinePatchDrawable buttonDrawable = new NinePatchDrawable(buttonPatch);
    buttonDrawable.setMinSize(buttonSize, buttonSize);

    buttonStyle = new Button.ButtonStyle();
    buttonStyle.up = buttonDrawable;
    // tint returns a separate grey-tinted drawable, so the up drawable keeps its own colour.
    buttonStyle.down = buttonDrawable.tint(Color.valueOf("A0A0A0"));
    buttonStyle.up = buttonDrawable;

    orientationButtonStyle = new Button.ButtonStyle();
    // Up and down share the unchecked image; only the checked state looks different.
    orientationButtonStyle.up =
        DrawableUtils.getDrawable(screen.findRegion("btn_orientation_unchecked"), buttonSize, buttonSize);
    orientationButtonStyle.down =
        DrawableUtils.getDrawable(screen.findRegion("btn_orientation_unchecked"), buttonSize, buttonSize);
    orientationButtonStyle.checked =
        DrawableUtils.getDrawable(screen.findRegion("btn_orientation_checked"), buttonSize, buttonSize);

    backRegion = screen.findRegion("ic_back");
    settingsRegion = screen.findRegion("ic_setting");
    // The insurance button reuses the settings icon.
    insuranceRegion = settingsRegion;
    walletRegion = screen.findRegion("ic_wallet");
    historyRegion = screen.findRegion("ic_history");

    topTableWidth = new OrientationValue<>();
    // In landscape the topSpace inset is taken from the width and added to x, so the bar clears it
    // on the left side; in portrait it is taken from y instead.
    topTableWidth.portrait = width.portrait - 2 * buttonMargin;
    topTableWidth.landscape = width.landscape - (2 * buttonMargin + screen.topSpace);

    // One button plus a margin above and below; on 1080x1920 that is 91.8 + 73.44 = 165.24.
    topTableHeight = buttonSize + 2 * buttonMargin;

    topTableX = new OrientationValue<>();
    topTableX.portrait = buttonMargin;
    topTableX.landscape = buttonMargin + screen.topSpace;

    topTableY = new OrientationValue<>();
    // Places the bar against the top edge; in portrait it also sits below topSpace, e.g. 1920 -
    // (165.24 + topSpace).
    topTableY.portrait = height.portrait - (topTableHeight + screen.topSpace);
    topTableY.landscape = height.landscape - topTableHeight;

    walletLabelStyle = new PokerAmountLabel.PokerAmountLabelStyle();
    walletLabelStyle.fontStyle = FontAssets.fontStyle(FontType.REGULAR, 12f);
    walletLabelStyle.fontColor = Color.valueOf("#969799");

    historyButtonX = new OrientationValue<>();
    historyButtonX.portrait = -buttonPad;
    historyButtonX.landscape = -buttonPad;
    historyButtonY = new OrientationValue<>();
    // One padded button row below the top bar: topTableY - (91.8 + 36.72) on the example screen.
    historyButtonY.portrait = topTableY.portrait - (buttonSize + 2 * buttonPad);
    historyButtonY.landscape = topTableY.landscape - (buttonSize + 2 * buttonPad);

    networkWidgetWidth = buttonSize * 0.5f;
    networkWidgetHeight = buttonSize * 0.5f;

    networkWidgetX = new OrientationValue<>();
    // Right-aligned, one margin and one pad in from the right edge.
    networkWidgetX.portrait = width.portrait - (networkWidgetWidth + buttonPad + buttonMargin);
    networkWidgetX.landscape = width.landscape - (networkWidgetWidth + buttonPad + buttonMargin);

    netWorkWidgetY = new OrientationValue<>();
    // Shares the history button's row.
    netWorkWidgetY.portrait = historyButtonY.portrait;
    netWorkWidgetY.landscape = historyButtonY.landscape;

    lotteryProgressWidgetSize = buttonSize * 1.5f;
    lotteryProgressWidgetX = new OrientationValue<>();
    lotteryProgressWidgetX.portrait = buttonMargin;
    lotteryProgressWidgetX.landscape = buttonMargin;

    lotteryProgressWidgetY = new OrientationValue<>();
    lotteryProgressWidgetY.portrait = height.portrait * 0.15f;
    lotteryProgressWidgetY.landscape = height.landscape * 0.2f;

    // The locals width and height below shadow the fields, which is why the fields are reached as
    // this.width from here on.
    UILabel.UILabelStyle labelStyle =
        FontAssets.labelStyle(FontType.MEDIUM, 12, Color.valueOf("#FFFFFF"));
    OrientationValue<Float> width = new OrientationValue<>();
    width.portrait = this.width.portrait * 0.3f;
    width.landscape = this.width.landscape * 0.2f;

    OrientationValue<Float> height = new OrientationValue<>();
    // Three text lines tall in both orientations.
    height.portrait = labelStyle.fontStyle.getLineHeight() * 3;
    height.landscape = labelStyle.fontStyle.getLineHeight() * 3;

    TextureRegion uncheckedIcon = screen.findRegion("ic_uncheck");
    TextureRegion checkedIcon = screen.findRegion("ic_check");
    float iconHeight = labelStyle.fontStyle.getLineHeight();
    // Keeps the unchecked icon's aspect ratio at one line height; a 40x30 region at line height 15
    // gives width 20.
    float iconWidth = iconHeight * uncheckedIcon.getRegionWidth() / uncheckedIcon.getRegionHeight();

    blueButtonStyle = new PokerButtonStyle();
    blueButtonStyle.up = new NinePatchDrawable(new NinePatch(screen.findRegion("btn_blue"), 14,
        14, 14, 14));
    blueButtonStyle.uncheckedIcon = new TextureRegionDrawable(uncheckedIcon);
    blueButtonStyle.checkedIcon = new TextureRegionDrawable(checkedIcon);
    blueButtonStyle.iconWidth = iconWidth;
    blueButtonStyle.iconHeight = iconHeight;
    blueButtonStyle.iconPad = 0.25f * iconWidth;
    blueButtonStyle.labelStyle = labelStyle;
    blueButtonStyle.width = width;
    blueButtonStyle.height = height;

    // The coloured variants are built from the blue style through its copying constructor, and
    // each then gets only its own up background.
    greenButtonStyle = new PokerButtonStyle(blueButtonStyle);
    greenButtonStyle.up = new NinePatchDrawable(new NinePatch(screen.findRegion("btn_green"),
        14, 14, 14, 14));

    redButtonStyle = new PokerButtonStyle(blueButtonStyle);
    redButtonStyle.up = new NinePatchDrawable(new NinePatch(screen.findRegion("btn_red"),
        14, 14, 14, 14));

    yellowButtonStyle = new PokerButtonStyle(blueButtonStyle);
    yellowButtonStyle.up = new NinePatchDrawable(new NinePatch(screen.findRegion("btn_yellow"),
        14, 14, 14, 14));

    orangeButtonStyle = new PokerButtonStyle(blueButtonStyle);
    orangeButtonStyle.up = new NinePatchDrawable(new NinePatch(screen.findRegion("btn_orange"),
        14, 14, 14, 14));

    buttonGap = new OrientationValue<>();
    buttonGap.portrait = this.width.portrait * 0.025f;
    buttonGap.landscape = this.width.portrait * 0.025f;

    // Built from the screen alone, so it does not depend on any value computed above.
    raiseTableStyle = new RaiseTableStyle(screen);
  }

}
