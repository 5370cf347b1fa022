/*
 * An image that switches between two drawables to show selected or unselected state, drawing the
 * unselected one at 80 percent scale; the copy constructor shares the other indicator's drawables
 * and starts unselected.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class CustomIndicator extends Image {
    private Drawable unselected, selected;

    public CustomIndicator(Drawable unselected, Drawable selected) {
        super(unselected);

        this.unselected = unselected;
        this.selected = selected;
    }

    public CustomIndicator(CustomIndicator customIndicator) {
        super(customIndicator.unselected);

        this.unselected = customIndicator.unselected;
        this.selected = customIndicator.selected;
    }

    public void setSelected(boolean selected) {
        if (selected) {
            // Image applies this scale about the actor's origin.
            this.setScale(1f);
            this.setDrawable(this.selected);
        } else {
            this.setScale(0.8f);
            this.setDrawable(this.unselected);
        }
    }
}
