/*
 * Wraps a single inner widget that draws a RadialSprite built from the given region. setSize,
 * setTimerColor and setAngle on the group are forwarded to that widget and its sprite, which draws
 * at the widget's bounds, tinted by the actor colour.
 */
package com.pelrorex.big.games.candycash.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public class CandyTimerImage extends Group {
    private final CandyTimerWidget widget;

    public CandyTimerImage(TextureRegion region) {
        widget = new CandyTimerWidget(region);
        addActor(widget);
        setName("CandyTimerImage");
    }

    @Override
    public void setSize(float width, float height) {
        // Keeps the inner widget the same size as the group when sized through this method.
        super.setSize(width, height);
        widget.setSize(width, height);
    }

    public void setTimerColor(Color color) {
        widget.setTimerColor(color);
    }

    public void setAngle(float angle) {
        widget.setAngle(angle);
    }

    private static class CandyTimerWidget extends Widget {
        private final RadialSprite sprite;

        public CandyTimerWidget(TextureRegion region) {
            this.sprite = new RadialSprite(region);
            // Default sprite colour until setTimerColor is called.
            setTimerColor(Color.valueOf("f8f741"));
        }

        public void setTimerColor(Color color) {
            sprite.setColor(color);
        }

        public void setAngle(float angle) {
            sprite.setAngle(angle);
        }


        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Validates layout, then tints the batch with the actor colour times the parent alpha
            // before drawing the sprite at the widget's position and size.
            validate();
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            sprite.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
    }
}
