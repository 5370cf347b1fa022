/*
 * Wraps a radial sprite in a Group so it can be sized, tinted and set to an angle like other
 * actors. The inner widget is resized with the group and draws the sprite across its own bounds
 * with its actor colour and the parent alpha set on the batch.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.pelrorex.big.games.candycash.widgets.RadialSprite;

public class CircularProgressWidget extends Group {

  private final CandyTimerWidget widget;

  public CircularProgressWidget(TextureRegion region) {
    widget = new CandyTimerWidget(region);
    addActor(widget);
    // Gives the group a name so it can be looked up by name in the actor tree.
    setName("CandyTimerImage");
  }

  @Override
  public void setSize(float width, float height) {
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
      // Each new widget starts with this tint until setTimerColor is called.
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
      // Applies any pending layout before drawing.
      validate();

      Color widgetColor = getColor();
      batch.setColor(widgetColor.r, widgetColor.g, widgetColor.b,
          widgetColor.a * parentAlpha);
      sprite.draw(batch, getX(), getY(), getWidth(), getHeight());
    }
  }
}
