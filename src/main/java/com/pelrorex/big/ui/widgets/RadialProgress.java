/*
 * A circular progress indicator made of an Image that draws a RadialDrawable over the group's full
 * area. The fill amount and tint are passed straight through to that shared drawable, so the image
 * shows each change when it is next drawn.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.pelrorex.big.ui.drawables.RadialDrawable;

public class RadialProgress extends WidgetGroup {
    private Image radialImage;
    private RadialDrawable radialDrawable;

    public RadialProgress(TextureRegion region) {
        setName("RadialProgress");
        this.radialDrawable = new RadialDrawable(region);
        radialImage = new Image(radialDrawable);
        addActor(radialImage);
        // Filling the parent makes the image follow the group's size, so callers size the
        // RadialProgress rather than the image.
        radialImage.setFillParent(true);
    }

    /**
     * The value is passed unchanged to the drawable, which decides how much of the region is
     * shown.
     */
    public void setFillDegrees(float degrees) {
        radialDrawable.setFillDegrees(degrees);
    }

    public void setProgressColor(Color color) {
        radialDrawable.setColor(color);
    }

}
