/*
 * Builds the raise panel's look: its button, amount labels, numeric text field, on-screen keypad,
 * check toggle and slider. Nearly every size derives from raiseButtonWidth, a fifth of the
 * portrait viewport width, and heights follow each atlas region's aspect ratio, so the pieces
 * scale together. Disabled and pressed looks are mostly tinted copies of the normal drawables.
 * Each atlas region named here must exist, because its pixel size is read right away.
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
import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerAmountLabel;
import com.pelrorex.big.games.pokerv2.common.widgets.VerticalSideDrawable;
import com.pelrorex.big.games.pokerv2.holdem.helper.CustomSlider;
import com.pelrorex.big.ui.widgets.UITextField;
import com.pelrorex.big.ui.widgets.label.UILabel;

/**
 * The constructor fills every field; nothing here changes them afterwards.
 */
public class RaiseTableStyle {

  public Drawable raiseTableBackground;

  public Drawable keyboardBackground;

  public float raiseTablePad;

  public float keyboardPad;

  public Button.ButtonStyle raiseButtonStyle;

  public UILabel.UILabelStyle raiseLabelStyle;

  public PokerAmountLabel.PokerAmountLabelStyle raiseAmountLabelStyle;

  public UILabel.UILabelStyle raiseDisabledLabelStyle;

  public PokerAmountLabel.PokerAmountLabelStyle raiseAmountDisabledLabelStyle;

  public float raiseButtonWidth;
  public float raiseButtonHeight;

  public float textFieldHeight;

  public NinePatchDrawable normalBackground;
  public NinePatchDrawable errorBackground;
  public UITextField.UITextFieldStyle raiseTextFieldStyle;

  public float keyboardIconButtonHeight;
  public float keyboardIconButtonWidth;
  public Button.ButtonStyle keyboardIconButtonStyle;

  public float keyboardButtonWidth;
  public float keyboardButtonHeight;

  public Button.ButtonStyle keyboardButtonStyle;
  public Button.ButtonStyle keyboardDeleteButtonStyle;

  public UILabel.UILabelStyle keyboardButtonLabelStyle;
  public UILabel.UILabelStyle keyboardMessageLabelStyle;

  public float checkButtonHeight;
  public float checkButtonWidth;
  public Button.ButtonStyle keyboardCheckButtonStyle;

  public float sliderKnobWidth;
  public float sliderKnobHeight;
  public CustomSlider.CustomSliderStyle sliderStyle;
  public float sliderWidth;

  public RaiseTableStyle(PokerSensorScreen screen) {

    // Only the portrait width is used below, so sizes match in both orientations.
    OrientationValue<Float> width = screen.viewportWidth;
    OrientationValue<Float> height = screen.viewportHeight;

    TextureRegion keyboardBgRegion = screen.findRegion("bg_keyboard");

    // The tooltip nine-patch, tinted to a dark navy, with 12-pixel corners kept unscaled.
    raiseTableBackground = new NinePatchDrawable(
        new NinePatch(screen.findRegion("bg_tooltip"), 12, 12, 12, 12))
        .tint(Color.valueOf("#0C1221"));

    keyboardBackground = new TextureRegionDrawable(keyboardBgRegion);

    // One percent of the portrait width, shared by the panel and the keypad; 1080 gives 10.8.
    raiseTablePad = width.portrait * 0.01f;
    keyboardPad = raiseTablePad;

    // The btn_raise region supplies only the aspect ratio for raiseButtonHeight; the button itself
    // is drawn with the green nine-patch.
    TextureRegion buttonRaiseRegion = screen.findRegion("btn_raise");
    NinePatchDrawable buttonRaiseDrawable = new NinePatchDrawable(
        new NinePatch(screen.findRegion("btn_green"), 14, 14, 14, 14));
    NinePatchDrawable buttonRaiseDisabledDrawable =
        new NinePatchDrawable(
            new NinePatch(screen.findRegion("btn_raise_disabled"), 14, 14, 14, 14));
    // Zeroing the four pad widths means the button adds no inner padding around its label, while
    // the 20x20 minimum stops it from collapsing.
    buttonRaiseDrawable.setMinSize(20, 20);
    buttonRaiseDrawable.setLeftWidth(0);
    buttonRaiseDrawable.setRightWidth(0);
    buttonRaiseDrawable.setBottomHeight(0);
    buttonRaiseDrawable.setTopHeight(0);
    buttonRaiseDisabledDrawable.setMinSize(20, 20);
    buttonRaiseDisabledDrawable.setLeftWidth(0);
    buttonRaiseDisabledDrawable.setRightWidth(0);
    buttonRaiseDisabledDrawable.setBottomHeight(0);
    buttonRaiseDisabledDrawable.setTopHeight(0);

    raiseButtonStyle = new Button.ButtonStyle();
    raiseButtonStyle.up = buttonRaiseDrawable;
    // tint builds a new drawable, so up and checked still draw the untinted green.
    raiseButtonStyle.down = buttonRaiseDrawable.tint(Color.valueOf("#AFAFAF"));
    raiseButtonStyle.checked = buttonRaiseDrawable;
    raiseButtonStyle.disabled = buttonRaiseDisabledDrawable;

    // The alpha byte 99 makes the label semi-transparent; the disabled styles use 55 for a fainter
    // look.
    raiseLabelStyle = FontAssets.labelStyle(FontType.BOLD, 7, Color.valueOf("#FFFFFF99"));

    raiseAmountLabelStyle = new PokerAmountLabel.PokerAmountLabelStyle();
    raiseAmountLabelStyle.fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 13.4f);
    raiseAmountLabelStyle.fontColor = Color.valueOf("#FFFFFF");

    raiseDisabledLabelStyle = FontAssets.labelStyle(FontType.BOLD, 7,
        Color.valueOf("#9CA4B455"));

    raiseAmountDisabledLabelStyle = new PokerAmountLabel.PokerAmountLabelStyle();
    raiseAmountDisabledLabelStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 13.4f);
    raiseAmountDisabledLabelStyle.fontColor = Color.valueOf("#9CA4B455");

    // On a portrait width of 1080 this is 216. With a 200x100 btn_raise region, the height is 216
    // * 0.8 * 100 / 200 = 86.4.
    raiseButtonWidth = width.portrait * 0.2f;
    raiseButtonHeight = raiseButtonWidth * 0.8f * buttonRaiseRegion.getRegionHeight()
        / buttonRaiseRegion.getRegionWidth();

    // The text field matches the raise button's height so the two line up in a row.
    textFieldHeight = raiseButtonHeight;

    // Textfield backgrounds
    normalBackground =
        new NinePatchDrawable(new NinePatch(screen.findRegion("bg_textfield"), 20, 20, 20, 20));
    normalBackground.setMinSize(20, 20);
    normalBackground.setLeftWidth(0);
    normalBackground.setRightWidth(0);
    normalBackground.setTopHeight(0);
    normalBackground.setBottomHeight(0);

    // Built from the same region as normalBackground, but tinted pink to flag bad input. The
    // zeroing below is applied to the tinted drawable itself, because it is the one stored.
    errorBackground =
        new NinePatchDrawable(new NinePatch(screen.findRegion("bg_textfield"), 20, 20, 20, 20))
            .tint(Color.valueOf("#ffdcd6"));
    errorBackground.setMinSize(20, 20);
    errorBackground.setLeftWidth(0);
    errorBackground.setRightWidth(0);
    errorBackground.setTopHeight(0);
    errorBackground.setBottomHeight(0);

    raiseTextFieldStyle = new UITextField.UITextFieldStyle();
    raiseTextFieldStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 13.4f);
    raiseTextFieldStyle.fontColor = Color.valueOf("#0b196b");
    raiseTextFieldStyle.messageFontColor = Color.valueOf("#000000BB");

    // A one-pixel-border patch of a dot, stretched to a bar 2 wide and one text line high, then
    // tinted black.
    NinePatchDrawable cursor = new NinePatchDrawable(new NinePatch(screen.findRegion("img_dot"), 1
        , 1, 1, 1));
    cursor.setMinSize(2, raiseTextFieldStyle.fontStyle.getLineHeight());
    raiseTextFieldStyle.cursor = cursor.tint(Color.valueOf("#000000"));

    TextureRegion iconKeyboardRegion =
        screen.findRegion("ic_keyboard");

    // The icon height is 65% of the text field, with the width set by the icon's aspect ratio.
    keyboardIconButtonHeight = textFieldHeight * 0.65f;
    keyboardIconButtonWidth =
        keyboardIconButtonHeight * iconKeyboardRegion.getRegionWidth()
            / iconKeyboardRegion.getRegionHeight();

    keyboardIconButtonStyle = new Button.ButtonStyle();
    keyboardIconButtonStyle.up = new TextureRegionDrawable(iconKeyboardRegion);
    // Down and checked use the same grey tint, so a toggled keyboard icon looks held down.
    keyboardIconButtonStyle.down =
        new TextureRegionDrawable(iconKeyboardRegion).tint(Color.valueOf("#AFAFAF"));
    keyboardIconButtonStyle.checked =
        new TextureRegionDrawable(iconKeyboardRegion).tint(Color.valueOf("#AFAFAF"));

    TextureRegion btnKeyRegion =
        screen.findRegion("btn_keyboard");
    TextureRegion btnDeleteRegion =
        screen.findRegion("btn_delete");

    // Half a raise button wide, e.g. 108 when raiseButtonWidth is 216, with the height from
    // btn_keyboard's aspect ratio.
    keyboardButtonWidth = raiseButtonWidth * 0.5f;
    keyboardButtonHeight = keyboardButtonWidth * btnKeyRegion.getRegionHeight()
        / btnKeyRegion.getRegionWidth();

    keyboardButtonStyle = new Button.ButtonStyle();
    keyboardButtonStyle.up = new TextureRegionDrawable(btnKeyRegion);
    keyboardButtonStyle.down =
        new TextureRegionDrawable(btnKeyRegion).tint(Color.valueOf("#AFAFAF"));
    keyboardButtonStyle.checked = new TextureRegionDrawable(btnKeyRegion);

    keyboardButtonStyle.unpressedOffsetY = 0;
    // Button applies this offset to its children while pressed, so a key's label drops by a fifth
    // of the key height.
    keyboardButtonStyle.pressedOffsetY = -keyboardButtonHeight * 0.2f;

    // Unlike the number keys, the delete key sets no pressed offset and only darkens when pressed.
    keyboardDeleteButtonStyle = new Button.ButtonStyle();
    keyboardDeleteButtonStyle.up = new TextureRegionDrawable(btnDeleteRegion);
    keyboardDeleteButtonStyle.down =
        new TextureRegionDrawable(btnDeleteRegion).tint(Color.valueOf("#AFAFAF"));
    keyboardDeleteButtonStyle.checked = new TextureRegionDrawable(btnDeleteRegion);

    keyboardButtonLabelStyle = FontAssets.labelStyle(FontType.BOLD, 13.4f,
        Color.valueOf("#FFFFFF"));
    keyboardMessageLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 12,
        Color.valueOf("#FFFFFF88"));

    TextureRegion btnCheckRegion =
        screen.findRegion("btn_keyboard_check");

    TextureRegion btnUncheckRegion =
        screen.findRegion("btn_keyboard_uncheck");

    // The check button is as tall as the message font's capital letters, so it sits level with
    // that text.
    checkButtonHeight = keyboardMessageLabelStyle.fontStyle.getCapHeight();
    checkButtonWidth = checkButtonHeight * btnCheckRegion.getRegionWidth() / btnCheckRegion.getRegionHeight();
    keyboardCheckButtonStyle = new Button.ButtonStyle();
    // Unpressed and pressed use the unchecked image; only the checked state shows the check image.
    keyboardCheckButtonStyle.up = new TextureRegionDrawable(btnUncheckRegion);
    keyboardCheckButtonStyle.down =
        new TextureRegionDrawable(btnUncheckRegion).tint(Color.valueOf("#AFAFAF"));
    keyboardCheckButtonStyle.checked = new TextureRegionDrawable(btnCheckRegion);

    TextureRegion sliderBgRegion = screen.findRegion("bg_slider");
    TextureRegion sliderFillRegion = screen.findRegion("bg_slider_fill");
    TextureRegion sliderKnobRegion = screen.findRegion("btn_slider");

    // The knob is 40% of a raise button wide, with the height from its region; a quarter of that
    // width sets the track's padding.
    sliderKnobWidth = raiseButtonWidth * 0.4f;
    sliderKnobHeight = sliderKnobWidth * sliderKnobRegion.getRegionHeight() / sliderKnobRegion.getRegionWidth();

    float padding = sliderKnobWidth * 0.25f;

    VerticalSideDrawable sliderBg = new VerticalSideDrawable(sliderBgRegion, 20);
    // The padding minimum gives the track and fill a small minimum thickness, so they still show
    // when the slider has little space.
    sliderBg.setMinSize(padding, padding);

    TextureRegionDrawable sliderFill = new TextureRegionDrawable(sliderFillRegion);
    sliderFill.setMinSize(padding, padding);

    TextureRegionDrawable sliderKnob = new TextureRegionDrawable(sliderKnobRegion);
    sliderKnob.setMinSize(sliderKnobWidth, sliderKnobHeight);

    sliderStyle = new CustomSlider.CustomSliderStyle();
    sliderStyle.background = sliderBg;
    sliderStyle.fill = sliderFill;
    sliderStyle.knob = sliderKnob;

    // The slider is given exactly the knob's width.
    sliderWidth = sliderKnobWidth;
  }


}
