/*
 * Draws a pulsing emblem with two arcs of seven blinking LED images around it. The emblem cycles
 * forever between goldenrod and sky colours, and each LED runs a staggered fade loop so the lights
 * chase along the arcs. The LEDs are not stage actors, so act forwards the frame time to them and
 * draw sizes, places and renders them after the emblem. Their layout is computed once, on the
 * first draw, from the emblem's bounds at that moment.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.List;

public class VsImage extends Image {

    private TextureRegion ledRegion;
    private boolean layout;
    private Vector2 center = new Vector2();
    private List<Image> topImages;
    private List<Image> bottomImages;
    private float perAngle;

    public VsImage(TextureRegion region, TextureRegion ledRegion) {
        super(region);
        this.ledRegion = ledRegion;
        topImages = new ArrayList<>();
        bottomImages = new ArrayList<>();
        // Degrees between neighbouring LEDs; seven LEDs starting at 45 span 45 to 135, and
        // starting at 225 span 225 to 315.
        perAngle = 15;
        addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.color(Color.GOLDENROD, 0.5f, Interpolation.fastSlow),
                Actions.color(Color.SKY, 0.2f, Interpolation.slowFast))));

        for (int i = 0; i < 7; i++) {
            Image ledImageTop = new Image(ledRegion);
            float duration = 0.2f;
            // Each LED waits i × 0.2 s before its loop, so LED 0 starts at once and LED 6 after
            // 1.2 s; each loop fades out over 0.2 s, snaps back and rests 1 s.
            float delay = i * duration;
            ledImageTop.addAction(Actions.sequence(Actions.delay(delay), Actions.repeat(RepeatAction.FOREVER,
                    Actions.sequence(Actions.fadeOut(duration), Actions.fadeIn(0f), Actions.delay(1f)
                    ))));
            topImages.add(ledImageTop);

            Image ledImageBottom = new Image(ledRegion);
            ledImageBottom.addAction(Actions.sequence(Actions.delay(delay), Actions.repeat(RepeatAction.FOREVER,
                    Actions.sequence(Actions.fadeOut(duration), Actions.fadeIn(0f), Actions.delay(1f)
                    ))));
            bottomImages.add(ledImageBottom);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // These images have no stage of their own, so without this their actions would never
        // advance.
        for (Image image : topImages) {
            image.act(delta);
        }
        for (Image image : bottomImages) {
            image.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(Color.WHITE);
        super.draw(batch, parentAlpha);

        // Layout runs once, so moving or resizing the emblem after the first draw leaves the LEDs
        // where they were.
        if (!layout) {
            center.x = getX() + (getWidth() / 2);
            center.y = getY() + (getHeight() / 2);
            float topAngle = 45;
            float topRadius = getWidth() / 2;
            float bottomY = center.y - (getHeight() / 2);
            float bottomAngle = 225;
            float bottomRadius = getWidth() / 2;
            float topY = center.y + (getHeight() / 2);

            // Example: a 180-wide emblem gives LEDs 20 units square, one ninth of its width.
            float ledWidth = ((bottomRadius * 2) / (8 + 1));
            float ledHeight = ((bottomRadius * 2) / (8 + 1));

            // Lay the LEDs out on arcs around the bottom and top edges
            for (int i = 0; i < 7; i++) {
                // The topImages arc is centred on the emblem's bottom edge, so angles 45 to 135
                // place it above that edge, rising up to half the width.
                float topX = center.x + (topRadius * MathUtils.cosDeg(topAngle));
                float topY1 = bottomY + (topRadius * MathUtils.sinDeg(topAngle));
                Image ledImageTop = topImages.get(i);
                ledImageTop.setSize(ledWidth, ledHeight);
                ledImageTop.setPosition(topX - (ledWidth / 2), topY1 - (ledHeight / 2));
                topAngle = topAngle + perAngle;

                float bottomX = center.x + (bottomRadius * MathUtils.cosDeg(bottomAngle));
                // The bottomImages arc is centred on the top edge; angles 225 to 315 have negative
                // sine, placing it below that edge.
                float bottomY1 = topY + (bottomRadius * MathUtils.sinDeg(bottomAngle));
                Image ledImageBottom = bottomImages.get(i);
                ledImageBottom.setSize(ledWidth, ledHeight);
                ledImageBottom.setPosition(bottomX - (ledWidth / 2), bottomY1 - (ledHeight / 2));
                bottomAngle = bottomAngle + perAngle;
            }
            layout = true;
        }
        for (Image image : topImages) {
            image.draw(batch, parentAlpha);
        }
        for (Image image : bottomImages) {
            image.draw(batch, parentAlpha);
        }
        batch.setColor(Color.WHITE);
    }
}
