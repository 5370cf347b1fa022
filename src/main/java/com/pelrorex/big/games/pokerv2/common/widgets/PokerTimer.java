/*
 * Draws a countdown ring as a radial sprite that fills the group, with its sweep angle set from
 * the ratio of elapsed to total time. The group is mirrored on X and turned 180 degrees, which
 * changes the direction and start of the sweep. reset makes the ring fully transparent, and
 * setTimerColor picks one of two fixed colours.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.pelrorex.big.games.candycash.widgets.RadialSprite;

public class PokerTimer extends WidgetGroup {

    private RadialImage radialImage;

    public PokerTimer(TextureRegion textureRegion) {
        radialImage = new RadialImage(textureRegion);
        radialImage.setFillParent(true);

        addActor(radialImage);

        // Transform must be on for the mirroring and the rotation to take effect when the group is
        // drawn.
        setTransform(true);
        setScaleX(-1);
        setRotation(180);
    }

    public void reset() {
        radialImage.radialSprite.setColor(Color.valueOf("#00000000"));
    }

    public void updateTime(float seconds, float totalTime) {
        // The ratio is capped at 1. For example, 5 of 20 seconds gives 0.25 and an angle of
        // 269.925, and a full ratio gives 0.
        float amount = seconds / totalTime;
        if (amount > 1)
            amount = 1;
        radialImage.angle = 359.9f - (359.9f * amount);
    }

    public void setTimerColor(boolean isYourTime) {
        Color color = isYourTime ? Color.valueOf("F85454") : Color.valueOf("33C379");
        radialImage.radialSprite.setColor(color);
    }

    private class RadialImage extends Widget {

        private float angle;
        private RadialSprite radialSprite;

        public RadialImage(TextureRegion textureRegion) {
            radialSprite = new RadialSprite(textureRegion);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // validate lays the widget out before its bounds are read for drawing.
            validate();
            radialSprite.draw(batch, getX(), getY(), getWidth(), getHeight(), angle);
        }
    }

}
