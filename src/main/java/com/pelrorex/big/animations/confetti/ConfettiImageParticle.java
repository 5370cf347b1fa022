/*
 * Builds one confetti piece as an image with a random opaque tint and a random rotation, sized
 * from the config's ranges and scaled by the widget's ppm, then runs the base particle's
 * setProperties() once that size is set.
 */
package com.pelrorex.big.animations.confetti;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ConfettiImageParticle extends ConfettiParticle {

    private Image particleImage;

    public ConfettiImageParticle(ConfettiWidget confettiWidget, Confetti.ConfettiConfig confettiConfig, Drawable drawable,
                                 boolean useDrawableRatio) {
        super(confettiWidget, confettiConfig);

        float pWidth = MathUtils.random(confettiConfig.particleMinWidth, confettiConfig.particleMaxWidth);

        float pHeight;
        if (useDrawableRatio) {
            // Keeps the drawable's aspect ratio: a 40x20 drawable with a width of 0.3 gives a
            // height of 0.15.
            pHeight = pWidth * drawable.getMinHeight() / drawable.getMinWidth();
        } else {
            pHeight = MathUtils.random(
                    confettiConfig.particleMinHeight,
                    confettiConfig.particleMaxHeight
            );
        }

        pWidth *= confettiWidget.ppm;
        pHeight *= confettiWidget.ppm;
        particleImage = new Image(drawable);
        particleImage.setColor(new Color(MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), 1f));
        particleImage.setSize(pWidth, pHeight);
        particleImage.setOrigin(pWidth / 2f, pHeight / 2f);
        particleImage.setRotation(MathUtils.random(0f, 360f));

        addActor(particleImage);

        // The particle takes its child image's size and centred origin, so both turn about the
        // same point.
        this.setSize(pWidth, pHeight);
        this.setOrigin(pWidth / 2f, pHeight / 2f);

        setProperties();
    }

}
