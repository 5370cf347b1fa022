/*
 * Holder of sizes and drawables for a combination widget, with most measurements kept per
 * orientation as OrientationValue pairs. It has no logic, so whoever builds it must fill each
 * field that a widget reads.
 */
package com.pelrorex.big.games.pokerv2.common.styles;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.pelrorex.big.games.pokerv2.common.OrientationValue;

public class CombinationWidgetStyle {
    public OrientationValue<Float> width, height, iconSize;
    public Drawable tableBackground;
    public NinePatchDrawable stepDrawable;
    public OrientationValue<Float> tablePad, tableWidth, tableHeight;
    public Drawable iconDrawable;
    public Drawable combinationImageBackground;
    public OrientationValue<Float> combinationImageHeight;
    public OrientationValue<Float> cardWidth, cardHeight;
    public OrientationValue<Float> stepHeight;
    public OrientationValue<Float> combinationWidth, combinationHeight;

}
