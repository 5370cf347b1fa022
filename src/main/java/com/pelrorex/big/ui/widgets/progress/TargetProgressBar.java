/*
 * Draws a horizontal bar whose fill width follows a progress fraction, with an indicator image and
 * a score label that slide along it. Callers set a goal through setAchievedTarget or
 * updateProgressData. Each act call then moves currentTarget one targetStep toward that goal,
 * recomputes the fraction against maxTarget, moves the indicator and label, and reports steps and
 * completion to the listener. draw paints the bar first and the children over it. In compact mode
 * the indicator and label are still built and moved but are never added as children, so only the
 * bar shows.
 */
package com.pelrorex.big.ui.widgets.progress;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class TargetProgressBar extends WidgetGroup{
  private float maxTarget;
  private float achievedTarget;
  /**
   * currentTarget is the animated value shown in the label. currentProgress is currentTarget /
   * maxTarget, capped at 1, and sets the fill width.
   */
  private float currentTarget;
  private float currentProgress;
  private float progressHeight;

  private float indicatorXOffset;
  private float indicatorYOffset;

  //Indicator image that moves along the progress
  private Image indicatorImage;

  //Displays score label on top of indicator image
  private Table scoreTable;

  //Displays score value
  private UILabel scoreLabel;

  /**
   * Only set in compact mode; otherwise it stays 0 and getProgressRadius returns 0.
   */
  float progressRadius;

  private boolean updateProgress;

  private Drawable background;
  private Drawable fill;

  private float targetStep;

  private TargetCompleteListener listener;

  public TargetProgressBar(float maxTarget, float width, FontType fontType, float fontSize, boolean isCompactMode){

    setName( "TargetProgressBar" );
    //Assign maximum value of progress bar
    this.maxTarget = maxTarget;

    //Default step
    targetStep = 1;

    //Initialize Styles
    UILabel.UILabelStyle style = FontAssets.labelStyle(fontType, fontSize , Color.valueOf("000000"));
    TextureRegion indicatorNormal = UIAssets.getInstance().findRegion( "progress_target_indicator" );
    TextureRegion labelBackground = UIAssets.getInstance().findRegion( "progress_target_label" );

    if(isCompactMode){
      // Compact mode rounds all four corners by half the bar height; the full mode below sets only
      // two of the four radii.
      progressHeight = style.fontStyle.getLineHeight()*0.65f;
      progressRadius = progressHeight/2;
      background = new BoxDrawable().fillSolid( Color.valueOf("#E1E1E1") ).radius( progressRadius );
      fill = new BoxDrawable().fillSolid( Color.valueOf("#E23131") ).radius( progressRadius );
    }else {
      progressHeight = style.fontStyle.getLineHeight()*0.75f;
      float radius = progressHeight/2;

      //Initialize Background and Progress Fills
      background = new BoxDrawable().fillSolid( Color.valueOf("#FFFFFF50") ).radius( radius, 0, 0, radius );
      fill = new BoxDrawable().linearGradient(
          Color.valueOf("#F09C67"), Color.valueOf("#E23131"), 180 )
          .radius( radius, 0, 0, radius ).outline( 3, Color.valueOf( "00000000" ) );
    }


    float indicatorWidth = width * 0.35f;
    float indicatorHeight = DrawableUtils.getHeight( indicatorNormal, indicatorWidth );


    indicatorImage = new Image( indicatorNormal );
    indicatorImage.setSize( indicatorWidth, indicatorHeight );

    // Shifting left by half the indicator width centres it on the fill edge. With width 400 the
    // indicator is 140 wide and starts at -70. At progress 0.5 it sits at 130, with its centre at
    // 200.
    indicatorXOffset = -indicatorWidth * 0.5f;
    indicatorYOffset = progressHeight * 0.1f;
    indicatorImage.setPosition( indicatorXOffset, indicatorYOffset );

    float labelWidth = indicatorWidth * 0.5f;
    float labelHeight =  DrawableUtils.getHeight( labelBackground, labelWidth );

    scoreTable = new Table();
    scoreTable.setBackground( DrawableUtils.getDrawable(labelBackground, labelWidth, labelHeight ) );
    scoreTable.padBottom( labelHeight * 0.2f );

    scoreLabel = new UILabel( "0",style);
    scoreTable.add( scoreLabel );
    scoreTable.setSize( labelWidth, labelHeight );
    scoreTable.setX( indicatorImage.getX() + ( indicatorImage.getWidth() - scoreTable.getWidth() ) / 2 );
    scoreTable.setY( indicatorImage.getY() + indicatorHeight * 0.57f  );

    if(!isCompactMode) {
      addActor( indicatorImage );
      addActor( scoreTable );
    }

    // The height reaches the top of the label, so it reserves room for the indicator and label
    // even in compact mode, where they are not shown.
    float prefHeight = scoreTable.getY() + scoreTable.getHeight();

    setSize( width, prefHeight );
  }

  public void setBackground(Drawable background){
    this.background = background;
  }

  public float getProgressHeight(){
    return progressHeight;
  }

  public void setFill(Drawable fill){
    this.fill = fill;
  }

  public float getProgressRadius(){
    return this.progressRadius;
  }

  /**
  Method to get the x position of indicator image
  */
  public float getIndicatorImageX(){
    // This is the centre of the indicator, which after act equals getWidth() times
    // currentProgress.
    return indicatorImage.getX() + indicatorImage.getWidth()/2;
  }


  @Override public float getPrefWidth() {
    return getWidth();
  }

  @Override public float getPrefHeight() {
    return getHeight();
  }

  public void updateProgressData( float achieved, float maxAchievable ){
    // A new maximum on its own also restarts the update, so act recomputes the fraction even when
    // achieved has not changed.
    if( this.maxTarget != maxAchievable )
      updateProgress = true;
    this.maxTarget = maxAchievable;

    setAchievedTarget( achieved );
  }

  public void setAchievedTarget( float achieved ){
    // Negative goals are ignored, and an unchanged goal leaves the update flag as it was.
    if( achieved < 0 )
      return;

    if( achievedTarget != achieved ){
      achievedTarget = achieved;

      updateProgress = true;

      // A value the animation already stands on ends it there.
      if( achieved == currentTarget ){
        updateProgress = false;

        if( listener != null)
          listener.onCompleted();
      }
    }
  }

  public void setCurrentProgress(float currentValue, float achievedTarget, float currentTarget){
    // Sets raw state without starting the animation or calling the listener. The fill uses
    // currentProgress at once, but the indicator and label only move on a later act with an update
    // pending.
    this.currentProgress = currentValue;
    this.achievedTarget = achievedTarget;
    this.currentTarget = currentTarget;
  }

  public void setTargetStep( int targetStep ){
    // The step is added once per act call and is not scaled by frame time.
    this.targetStep = targetStep;
  }

  @Override
  public void act( float delta ){
    super.act(delta);

    //Animate towards the achieved target while an update is pending
    if( updateProgress ){
      // With step 5, going from 0 toward 12, act reaches 5 and then 10, and each is reported as a
      // step. The next value, 15, is snapped to 12 and onCompleted fires. Starting from 2 instead,
      // the values 7 and 12 are never multiples of 5, so no step is reported.
      if(currentTarget != achievedTarget){
        if(currentTarget<achievedTarget){
          //Increment currentTarget by targetStep and check if the value doesn't exceed achievedTarget
          currentTarget += targetStep;
          if(currentTarget >= achievedTarget){
            currentTarget = achievedTarget;
            updateProgress = false;

            if( listener != null)
              listener.onCompleted();
          }else if((currentTarget%targetStep)==0) {
            //targetStep completed
            if( listener != null ) {
              listener.onStepCompleted(this.indicatorImage.getX() + this.indicatorImage.getWidth() * 0.84f, 0);

              listener.currentProgress(currentTarget);
            }
          }
        }else{
          //Decrement currentTarget by targetStep and check if the value doesn't fall below achievedTarget
          currentTarget -= targetStep;
          if(currentTarget <= achievedTarget){
            currentTarget = achievedTarget;
            updateProgress = false;

            if( listener != null)
              listener.onCompleted();
          }else if((currentTarget%targetStep)==0) {
            //targetStep completed
            if( listener != null ) {
              listener.onStepCompleted(this.indicatorImage.getX() + this.indicatorImage.getWidth() * 0.84f, 0);
              listener.currentProgress(currentTarget);
            }
          }
        }
      }

      //Update progress percentage
      currentProgress = currentTarget / maxTarget;
      // A goal above maxTarget keeps the fill full while the label still shows the larger value.
      if( currentProgress > 1 )
        currentProgress = 1;

      // This also runs on the call that clears the flag, because the flag was read before
      // stepping, so the indicator and label land on the final value.
      indicatorImage.setX( indicatorXOffset + getWidth() * currentProgress );
      scoreTable.setX( indicatorImage.getX() + ( indicatorImage.getWidth() - scoreTable.getWidth() ) / 2 );

      scoreLabel.setText( (int)currentTarget);
    }
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {

    validate();

    Color color = getColor();
    batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

    // With a transform applied, the batch is already in local space, so the bar starts at 0,0;
    // otherwise it is offset by the actor position.
    if (isTransform()) {

      applyTransform(batch, computeTransform());

      drawProgress(batch, 0, 0);

      drawChildren(batch, parentAlpha);

      resetTransform(batch);
    } else {

      drawProgress(batch, getX(), getY());

      drawChildren(batch, parentAlpha);
    }
  }

  protected void drawProgress(Batch batch, float x, float y){

    background.draw(batch, x, y, getWidth(), progressHeight);
    // Both drawables are progressHeight tall at the bottom of the widget, and the fill covers the
    // width times currentProgress.
    fill.draw(batch, x, y, getWidth() * currentProgress, progressHeight);
  }

  public void setListener( final TargetCompleteListener listener ){
    this.listener = listener;
  }

  public interface TargetCompleteListener{

    /**
     * Called when target progression is complete
     */
    void onCompleted();

    /**
     * Called when target progression reaches a multiple of targetStep
     * @param xOffset
     * @param yOffset
     */
    void onStepCompleted(float xOffset, float yOffset);

    /**
     * Receives currentTarget itself after each reported step, not the fraction.
     */
    void currentProgress(float progress);
  }

}
