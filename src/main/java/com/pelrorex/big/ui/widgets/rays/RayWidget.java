/*
 * Lays out a fan of RayImage children from a common origin and grows their fill together over a
 * time span. The chainable setters configure the fan, build creates and places the rays, and act
 * then drives each ray's fill from 0 to 1 over duration seconds.
 */
package com.pelrorex.big.ui.widgets.rays;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import java.util.ArrayList;
import java.util.List;

public class RayWidget extends WidgetGroup {

  private float currentTime;
  private float duration;

  private float angleOffset;
  private float angle;
  private float coneAngle;

  private float innerRadius;
  private float outerRadius;
  private float heightOffset;

  private int totalRays;

  private Color rayColor;

  private List<RayImage> rayImages;

  public RayWidget( float innerRadius, float outerRadius ){
    duration = 1;
    currentTime = 0;

    this.innerRadius = innerRadius;
    this.outerRadius = outerRadius;

    angleOffset = 0;
    angle = 360;
    totalRays = 10;
    coneAngle = 30;

    rayImages = new ArrayList<>();
  }

  public RayWidget angle( float angleOffset, float angle ){
    this.angleOffset = angleOffset;
    this.angle = angle;

    return this;
  }

  public RayWidget totalRays( int totalRays ){
    // Fewer than two rays are ignored, which keeps the divisor totalRays - 1 in build above zero.
    if( totalRays < 2 )
      return this;

    this.totalRays = totalRays;

    return this;
  }

  public RayWidget coneAngle( float coneAngle ){
    this.coneAngle = coneAngle;

    return this;
  }

  public RayWidget rayColor( Color rayColor ){
    this.rayColor = rayColor;

    return this;
  }

  public RayWidget duration( float duration ){
    this.duration = duration;

    return this;
  }

  /**
   * rayColor must be set before this is called, since each RayImage reads its components.
   */
  public RayWidget build(){
    RayImage rayImage;

    float currentAngle;

    // Spaces the rays so the first and last sit on the ends of the range. For example, angle 180
    // with 4 rays gives 0, 60, 120 and 180 past angleOffset.
    float angleStep = angle / ( totalRays - 1 );

    Vector2 size = new Vector2();
    float maxWidth = 0;
    float totalMinX = 0, totalMaxX = 0;
    float totalMaxY = 0, totalMinY = 0;
    for( int i = 0; i < totalRays; i++ ){
      currentAngle = angleOffset + i * angleStep;

      rayImage = new RayImage( innerRadius, outerRadius, coneAngle, rayColor );

      rayImage.setRotation( currentAngle );
      rayImages.add( rayImage );
      addActor( rayImage );

      // Each ray's reach is its width, the distance to the middle of its outer edge, projected
      // along its direction. The min and max values start at 0 so the origin stays inside the
      // bounds.
      size.set( MathUtils.cosDeg( currentAngle ) * rayImage.getWidth(), MathUtils.sinDeg( currentAngle ) * rayImage.getWidth() );

      if( maxWidth <= rayImage.getWidth() ){
        maxWidth = rayImage.getWidth();
      }

      if( totalMinX >= size.x )
        totalMinX = size.x;

      if( totalMaxX <= size.x )
        totalMaxX = size.x;

      if( totalMaxY <= size.y )
        totalMaxY = size.y;

      if( totalMinY >= size.y )
        totalMinY = size.y;
    }

    setSize( totalMaxX - totalMinX, totalMaxY - totalMinY );

    // All rays share one origin, placed where the bounds put the point (0, 0).
    float cx = -totalMinX, cy = -totalMinY;
    for( RayImage image : rayImages ){
      image.setPosition( cx, cy );
    }

    // Exposes the origin's height inside the widget, so callers can line it up.
    heightOffset = cy;

    Gdx.app.error( "Total Rays", "" + getChildren().size );

    return this;
  }

  public float getHeightOffset(){
    return heightOffset;
  }

  @Override
  public void act( float delta ){
    super.act( delta );

    // Fill rays
    if( currentTime < duration ){
      // Rays are full from construction until the first act call, and a duration of 0 or less
      // leaves them full.
      currentTime += delta;

      if( currentTime >= duration )
        currentTime = duration;

      // With duration 1 and frames of 0.25 s, the fills go 0.25, 0.5, 0.75 and 1, and the clamp
      // stops the updates exactly at full.
      for( RayImage rayImage : rayImages ){
        rayImage.updateFill( currentTime / duration );
      }
    }
  }
}
