/*
 * Declares an empty WidgetGroup subclass that adds no behaviour of its own.
 */
package com.pelrorex.big.ui.widgets.progress;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class TargetProgressLabel extends WidgetGroup {
}
