/*
 * Moves a coin image along a Bezier curve built from the given control points, computing the point
 * on each frame in act and drawing the coin there in draw.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

public class CoinFlipAnimation extends Actor {

  private float current = 0f;
  Bezier<Vector2> bezier;
  Vector2 position = new Vector2();

  float speed = 0.2f;
  List<Vector2> points = new ArrayList<>();

  TextureRegion region = UIAssets.getInstance().findRegion("img_coin");

  /**
   * The points are copied into an array because Bezier takes them as varargs; points keeps its own
   * list copy as well.
   */
  public CoinFlipAnimation(List<Vector2> controlPoints) {
    points.addAll(controlPoints);
    Vector2[] vector2s = new Vector2[controlPoints.size()];
    for (int i = 0; i < controlPoints.size(); i++) {
      vector2s[i] = controlPoints.get(i);
    }
    bezier = new Bezier<>(vector2s);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    current += delta;

    // t is elapsed seconds, so the curve's end point (t = 1) is reached one second after start.
    // t is clamped to 1 so the coin stays at the end point afterwards.
    float t = Math.min(current, 1f);

    // Writes into the reused position vector, which draw then reads.
    bezier.valueAt(position, t);

  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (region != null) {
      Color c = getColor();
      batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
      // The coin is offset by its full width and height, so the curve point marks the region's
      // top-right corner before scaling, and it is always drawn rotated 30 degrees whatever the
      // actor's own rotation is.
      batch.draw(
          region,
          position.x - getWidth(),
          position.y - getHeight(),
          getOriginX(),
          getOriginY(),
          getWidth(),
          getHeight(),
          getScaleX(),
          getScaleY(),
          30
      );
    }

  }
}
