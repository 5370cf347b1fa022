/*
 * Holder for an insurance button's pads, sizes, button and label styles, tooltip style and icon
 * regions; it has no logic, so builders must set each field that is read.
 */
package com.pelrorex.big.games.pokerv2.common.styles;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class InsuranceButtonStyle {
    public float buttonPad, buttonSize;
    public Button.ButtonStyle buttonStyle;
    public Label.LabelStyle labelStyle;
    public PokerToolTipStyle toolTipStyle;
    public float iconSize, activeIconWidth, activeIconHeight;
    public TextureRegion activeIcon, iconRegion;
    public Label.LabelStyle amountLabelStyle;
}
