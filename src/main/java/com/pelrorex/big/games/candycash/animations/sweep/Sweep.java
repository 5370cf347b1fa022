/*
 * Base for sweep effects: it stores the start, end and center points and creates numLines Image
 * actors from one texture, each tinted with the base color. Subclasses lay these lines out and
 * animate the group in their own show.
 */
package com.pelrorex.big.games.candycash.animations.sweep;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.ArrayList;
import java.util.List;

public abstract class Sweep extends Group {

    protected Vector2 from;
    protected Vector2 to;
    protected Vector2 origin;
    /**
     * Filled once in the constructor; its size is the line count that subclasses divide by when
     * sizing stripes.
     */
    protected List<Image> lines;

    public Sweep(TextureRegion texture, Vector2 from, Vector2 to, Vector2 origin, Color baseColor, int numLines) {
        this.from = from;
        this.to = to;
        this.origin = origin;
        lines = new ArrayList<>();
        NinePatch lineNinePatch = new NinePatch(texture, 1, 1, 1, 1);
        NinePatchDrawable lineShape = new NinePatchDrawable(lineNinePatch);
        for (int i = 0; i < numLines; i++) {
            // Every line uses the plain texture region and the same tint, so any variation between
            // stripes comes from the sizes a subclass gives them.
            Image line = new Image(texture);
            line.setColor(baseColor);
            lines.add(line);
        }
        setName("Sweep");
    }

    /**
     * Implementations add this group to the given stage and run its reveal animation.
     */
    public abstract void show(Stage stage);
}
