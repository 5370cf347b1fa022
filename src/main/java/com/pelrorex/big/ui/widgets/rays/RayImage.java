/*
 * Draws one light ray as a single quad spanning a cone between an inner and an outer radius around
 * the actor position, pointing along the actor rotation. The inner corners use the ray color at
 * 0.3 alpha and the outer corners the same color at zero alpha, so the ray fades outward. draw
 * calls validate, which invalidates the cached vertices when position, size or rotation change. It
 * then calls buildVertices, which rewrites only what is stale. updateFill moves the outer edge
 * between the two radii.
 */
package com.pelrorex.big.ui.widgets.rays;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pelrorex.big.utils.UIAssets;

public class RayImage extends Actor {

  private float previousX;
  private float previousY;
  private float previousWidth;
  private float previousHeight;
  private float previousRotation;

  /**
   * Holds four vertices of five floats each (x, y, packed color, u, v), in the order inner, outer,
   * outer, inner around the quad.
   */
  private float[] vert = new float[20];
  private Texture texture;

  private float innerRadius;

  private float outerRadius;

  private float coneAngle;

  /**
   * Colors are kept as packed float bits so they can go straight into the vertex array.
   */
  private float fillColor;

  private float clearColor;

  /**
   * The fraction, from 0 to 1, of length that the ray reaches out from the inner radius; it starts
   * full.
   */
  private float fill;

  private float length;

  private boolean initialized;

  private boolean dirty;

  public RayImage( float innerRadius, float outerRadius, float coneAngle, Color rayColor ){
    texture = UIAssets.getInstance().pixelTexture;

    this.innerRadius = innerRadius;
    this.outerRadius = outerRadius;
    this.coneAngle = coneAngle;
    fillColor = new Color( rayColor.r, rayColor.g, rayColor.b, 0.3f ).toFloatBits();
    clearColor = new Color( rayColor.r, rayColor.g, rayColor.b, 0 ).toFloatBits();
    fill = 1;

    length = outerRadius - innerRadius;

    initialized = false;
    dirty = true;

    computeSize();
  }

  protected void computeSize(){
    float maxAngle = coneAngle / 2;
    float minAngle = -coneAngle / 2;

    float maxCosine = MathUtils.cosDeg( maxAngle );
    float minCosine = MathUtils.cosDeg( minAngle );
    float maxSine = MathUtils.sinDeg( maxAngle );
    float minSine = MathUtils.sinDeg( minAngle );



    // The size uses the full outer radius regardless of fill. With outer radius 100 and a 60
    // degree cone, the outer corners are (86.6, ±50), so the width is 86.6 and the height, the
    // chord between those corners, is 100.
    float maxOuterRadius = innerRadius + length ;
    float minOuterRadius = maxOuterRadius;

    Vector2 posTop = new Vector2();
    Vector2 posBottom = new Vector2();
    Vector2 negTop = new Vector2();
    Vector2 negBottom = new Vector2();
    posTop.set( maxCosine * innerRadius, maxSine * innerRadius );
    posBottom.set( maxCosine * maxOuterRadius, maxSine * maxOuterRadius );
    negTop.set( minCosine * minOuterRadius, minSine * minOuterRadius );
    negBottom.set( minCosine * innerRadius, minSine * innerRadius );

    Vector2 newCenter = new Vector2();
    newCenter.set( ( posBottom.x + negTop.x ) / 2, ( posBottom.y + negTop.y ) / 2 );

    // Width is the distance from the origin to the middle of the outer edge
    setSize( newCenter.dst( 0, 0 ), posBottom.dst( negTop ) );

    Gdx.app.error( "RayImage", "Width=>" + getWidth() + "--" + "Height=>" + getHeight() );
  }

  private void buildVertices(){
    if( initialized && !dirty )
      return;

    float initialX = this.getX();
    float initialY = this.getY();

    float maxAngle = this.getRotation() + coneAngle / 2;
    float minAngle = this.getRotation() - coneAngle / 2;

    float maxCosine = MathUtils.cosDeg( maxAngle );
    float minCosine = MathUtils.cosDeg( minAngle );
    float maxSine = MathUtils.sinDeg( maxAngle );
    float minSine = MathUtils.sinDeg( minAngle );

    // With inner radius 20, outer radius 100 and fill 0.5, the outer corners sit at radius 60.
    float outerRadius = innerRadius + length * fill;

    // The inner corners are only recomputed after validate() sees a change in position, size or
    // rotation.
    // Fill changes only move the outer corners.
    if( !initialized ){
      vert(0, initialX + maxCosine * innerRadius, initialY + maxSine * innerRadius, fillColor, 0, 0);
      vert(15, initialX + minCosine * innerRadius, initialY + minSine * innerRadius, fillColor, 0, 0);
      initialized = true;
      Gdx.app.error( "RayImage", "Initialized" );
    }
    // u is 1 on the outer corners and 0 on the inner ones; v is 0 on every corner.
    vert(5, initialX + maxCosine * outerRadius, initialY + maxSine * outerRadius, clearColor, 1, 0);
    vert(10, initialX + minCosine * outerRadius, initialY + minSine * outerRadius, clearColor, 1, 0);

    dirty = false;
  }

  private void vert( int index, float x, float y, float color, float u, float v ){
    vert[index] = x;
    vert[index + 1] = y;
    vert[index + 2] = color;
    vert[index + 3] = u;
    vert[index + 4] = v;
  }

  /**
   * Any change of position, size or rotation forces a full rebuild, inner corners included.
   */
  protected void validate(){
    // The cached values start at 0 and initialized starts false, so the first draw builds every
    // corner either way.
    if( previousX == getX() && previousY == getY() && previousWidth == getWidth() && previousHeight == getHeight() && previousRotation == getRotation() )
      return;

    previousX = getX();
    previousY = getY();
    previousWidth = getWidth();
    previousHeight = getHeight();
    previousRotation = getRotation();

    initialized = false;
    dirty = true;
  }

  public void updateFill( float fillPercentage ){
    float clamped = MathUtils.clamp( fillPercentage, 0, 1 );

    // Only a real change marks the vertices dirty, so a steady fill costs no rebuild.
    if( fill != clamped ){
      fill = clamped;

      dirty = true;
    }
  }

  @Override
  public void draw( Batch batch, float parentAlpha ){
    validate();

    buildVertices();

    // Draws the 20 floats as one quad using the shared pixelTexture.
    batch.draw( texture, vert, 0, vert.length );
  }
}
