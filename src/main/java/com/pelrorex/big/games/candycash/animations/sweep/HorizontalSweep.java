/*
 * Builds a horizontal band of tinted stripes that stretches out from a start point toward an end
 * point and then fades away. The constructor sizes the group to the from-to distance and stacks
 * the inherited lines as rows of random height inside a Table. It then lays a full-size,
 * reduced-alpha image over them. show animates scale and alpha and removes the group from the
 * stage when done.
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

public class HorizontalSweep extends Sweep {

    public HorizontalSweep(TextureRegion texture, float height, Vector2 relativeFrom, Vector2 relativeTo,
                           Vector2 relativeCenter, Color baseColor, int numLines) {
        super(texture, relativeFrom, relativeTo, relativeCenter, baseColor, numLines);

        float radius = relativeFrom.dst(relativeTo);
        setSize(radius, height);
        // Origin x is the distance from the start to the center point, so the scale-in in show
        // grows outward from the center rather than from the left edge.
        setOrigin(relativeFrom.dst(relativeCenter), height / 2);

        // Each row height is picked between height/(2n) and height/n; for height 100 and five
        // lines that gives 10 to 20.
        float lineHeightFrom = height / (lines.size() * 2);
        float lineHeightTo = height / lines.size();
        Table veil = new Table();
        for (Image line : lines) {
            float lineHeight = MathUtils.random(lineHeightFrom, lineHeightTo);
            veil.add(line).width(radius).height(lineHeight).expandY();
            veil.row();
        }
        veil.setSize(radius, height);
        veil.setTransform(true);

        addActor(veil);
        // Subtracting half the height centers the band vertically on the start point.
        setPosition(relativeFrom.x, relativeFrom.y - height/2);

        Image isolatedLine = new Image(texture);
        isolatedLine.setSize(radius, height);
        Color color = new Color(baseColor);
        // The overlay keeps the base color but halves whatever alpha it already had, so 0.8
        // becomes 0.4.
        color.a *= 0.5f;
        isolatedLine.setColor(color);
        addActor(isolatedLine);

        setName("HorizontalSweep");
    }

    public void show(Stage stage) {
        float revealTime = 0.5f;
        // Starts collapsed to zero width, then fades in and scales to full width together over
        // half a second, fades out over 0.2 s and removes itself, about 0.7 s in all.
        setScaleX(0);
        addAction(Actions.sequence(
                Actions.fadeOut(0),
                Actions.parallel(Actions.fadeIn(revealTime), Actions.scaleTo(1, 1, revealTime)),
                Actions.fadeOut(0.2f), Actions.removeActor()));
        stage.addActor(this);
    }
}
