/*
 * Spinner widget that turns a region clockwise at a fixed rate each frame, about the widget's
 * centre. If the screen has no such region, it draws nothing.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;

/**
 * Spinner shown while the connection is restored: the searching image turning around its centre.
 */
public class ReconnectingWidget extends Widget {

    private static final float DEGREES_PER_SECOND = 360f;
    private final TextureRegion region;
    private float angle;

    public ReconnectingWidget(PokerSensorScreen screen) {
        region = screen.findRegion("img_searching");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Subtracting turns it clockwise, since scene2d rotation is counter-clockwise. The
        // remainder keeps the angle within (-360, 0], e.g. -350 - 36 = -386 becomes -26.
        angle = (angle - DEGREES_PER_SECOND * delta) % 360f;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (region == null) return;
        validate();
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        float w = getWidth(), h = getHeight();
        // The spin is added to the actor's own rotation, so a rotated widget still spins about its
        // centre.
        batch.draw(region, getX(), getY(), w / 2, h / 2, w, h, getScaleX(), getScaleY(), getRotation() + angle);
    }
}
