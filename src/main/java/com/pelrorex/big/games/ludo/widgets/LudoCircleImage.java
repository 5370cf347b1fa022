/*
 * Draws a ring by stacking two images of one texture region: the outline-tinted copy fills the
 * whole widget, and the inner-tinted copy is added second so it draws on top, and it is shrunk and
 * centred during layout.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class LudoCircleImage extends WidgetGroup {
    private final Image innerImage;
    private final Image outlineImage;
    /**
     * Border thickness on each side, in the same units as the widget size.
     */
    private float outlineSize;

    public LudoCircleImage(TextureRegion textureRegion, float outlineSize, Color outlineColor, Color innerColor) {
        setName("LudoCircleImage");
        this.outlineSize = outlineSize;
        outlineImage = new Image(textureRegion);
        outlineImage.setColor(outlineColor);
        addActor(outlineImage);
        innerImage = new Image(textureRegion);
        innerImage.setColor(innerColor);
        addActor(innerImage);
    }

    public void setOutlineColor(Color color) {
        outlineImage.setColor(color);
    }

    public void setInnerColor(Color color) {
        innerImage.setColor(color);
    }

    public void setOutlineSize(float size) {
        // Only stored; the inner image is resized the next time layout runs.
        outlineSize = size;
    }

    @Override
    public void layout() {
        float width = getWidth();
        float height = getHeight();
        outlineImage.setSize(width, height);
        outlineImage.setPosition(0, 0);
        // For example, a 40 by 40 widget with an outline of 3 gives a 34 by 34 inner image at (3,
        // 3), leaving a 3-unit rim in the outline colour.
        innerImage.setSize(width - outlineSize * 2f, height - outlineSize * 2f);
        innerImage.setPosition(0 + (width - innerImage.getWidth()) / 2f, 0 + (height - innerImage.getHeight()) / 2f);
    }
}
