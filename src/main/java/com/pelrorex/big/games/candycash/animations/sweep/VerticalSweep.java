/*
 * Vertical counterpart of the horizontal sweep: a band as wide as the given width and as tall as
 * the from-to distance. The inherited lines sit side by side as columns of random width, with a
 * half-alpha overlay image on top. show scales the band up from zero height while fading it in,
 * fades it out and removes it.
 */
package com.pelrorex.big.games.candycash.animations.sweep;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class VerticalSweep extends Sweep {

    public VerticalSweep(TextureRegion texture, float width, Vector2 relativeFrom, Vector2 relativeTo,
                         Vector2 relativeCenter, Color baseColor, int numLines) {
        super(texture, relativeFrom, relativeTo, relativeCenter, baseColor, numLines);

        float radius = relativeFrom.dst(relativeTo);
        setSize(width, radius);
        // Origin y is the start-to-center distance, so the vertical scale-in grows from the center
        // point.
        setOrigin(width/2, relativeFrom.dst(relativeCenter));

        // Column widths range from width/(2n) to width/n; a width of 60 with three lines gives 10
        // to 20.
        float lineWidthFrom = width / (lines.size() * 2);
        float lineWidthTo = width / lines.size();
        Table veil = new Table();
        for (Image line : lines) {
            float lineWidth = MathUtils.random(lineWidthFrom, lineWidthTo);
            // No row() call here, so every line lands in one row as a column, and expandX spreads
            // them across the width.
            veil.add(line).width(lineWidth).height(radius).expandX();
        }
        veil.setSize(width, radius);
        veil.setTransform(true);

        addActor(veil);
        // Subtracting half the width centers the band horizontally on the start point.
        setPosition(relativeFrom.x - width/2, relativeFrom.y);

        Image isolatedLine = new Image(texture);
        isolatedLine.setSize(width, radius);
        Color color = new Color(baseColor);
        // Alpha is set to 0.5 outright here, regardless of the base color's own alpha.
        color.a = 0.5f;
        isolatedLine.setColor(color);
        addActor(isolatedLine);

        setName("VerticalSweep");
    }

    public void show(Stage stage) {
        float revealTime = 0.5f;
        // Collapsed to zero height first, then the same 0.5 s reveal, 0.2 s fade and removal as
        // the horizontal sweep.
        setScaleY(0);
        addAction(Actions.sequence(
                Actions.fadeOut(0),
                Actions.parallel(Actions.fadeIn(revealTime), Actions.scaleTo(1, 1, revealTime)),
                Actions.fadeOut(0.2f), Actions.removeActor()));
        stage.addActor(this);
    }
}
