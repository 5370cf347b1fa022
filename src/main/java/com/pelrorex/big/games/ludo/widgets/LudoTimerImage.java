/*
 * Draws a timer as a RadialSprite held in a private widget. The outer group passes size, colour
 * and angle through to it, so callers only deal with the group.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.pelrorex.big.games.candycash.widgets.RadialSprite;

public class LudoTimerImage extends Group {

    private final LudoTimerWidget widget;

    public LudoTimerImage(TextureRegion region) {
        setName("LudoTimerImage");
        widget = new LudoTimerWidget(region);
        addActor(widget);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // The inner widget is resized with the group, so the sprite always fills it.
        widget.setSize(width, height);
    }

    public void setTimerColor(Color color) {
        widget.setTimerColor(color);
    }

    public void setAngle(float angle) {
        widget.setAngle(angle);
    }

    private static class LudoTimerWidget extends Widget {
        private final RadialSprite sprite;

        public LudoTimerWidget(TextureRegion region) {
            sprite = new RadialSprite(region);
        }

        public void setTimerColor(Color color) {
            sprite.setColor(color);
        }

        public void setAngle(float angle) {
            // The angle is handed to the sprite unchanged.
            sprite.setAngle(angle);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            validate();
            Color color = getColor();
            // Tints the batch with the widget's colour, with alpha scaled by the parent's alpha,
            // before drawing the sprite over the widget's bounds.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            sprite.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
    }
}
