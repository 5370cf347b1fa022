/*
 * Builds and plays one delivery as a chain of straight segments: release point to track1, track1
 * to end, then on to y -3 along the same line, with an extra point for TWO_BOUNCE. One shared
 * instance is reused. instance() resets it and fills PathUpdater's segment queue through addPaths.
 * update then moves the ball's position, scale, spin and shadow along the current segment each
 * frame, and takes the next segment from the queue when one finishes. setBoldOut is called the
 * first time the ball drops below y 19, and stopBalling is called after the last segment ends.
 */
package com.pelrorex.big.games.cricket.paths;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.games.cricket.actors.Ball;
import com.pelrorex.big.games.cricket.helpers.Line;
import com.pelrorex.big.games.cricket.helpers.RanGen;
import com.pelrorex.big.games.cricket.interpolations.InterpolationInConstant;
import com.pelrorex.big.games.cricket.interpolations.LinearSqaure;
import com.pelrorex.big.games.cricket.interpolations.SineLinear;

public class BallingPath extends PathUpdater {
	/**
	 * STRAIGHT, YORKER and any other value not listed all take the final else branch in addPaths.
	 */
	public static final int STRAIGHT = 0; 
	public static final int ON = 1; 
	public static final int OFF = 2; 
	public static final int TWO_BOUNCE = 3; 
	public static final int YORKER = 4; 
	
	/**
	 * Bounds for the random rate drawn once per delivery and shared by all of its segments.
	 */
	public static float maxSpeed = 35f;
	public static float minSpeed = 25f;
	
	private RanGen ranGen;
	/**
	 * Total growth of the ball's scale over a delivery, split between segments in proportion to
	 * the y distance each one covers.
	 */
	private float totalScale = 0.8f;
	private float time;
	private Interpolation interpolation;
	/**
	 * Set once the setBoldOut call for this delivery has been made; cleared by instance().
	 */
	public boolean crossedY;

	private static BallingPath instance;
	/**
	 * Spin added on each update call, without delta, and negated at every segment change.
	 */
	private float rotation;
	
	private BallingPath(Ball ball) {
		super(ball);		
	}
	
	/**
	 * Only the ball from the first call is kept until clearInstance; later ball arguments are
	 * ignored. Each call empties the queue before building the new delivery.
	 */
	public static BallingPath instance(Ball ball, int path) {		
		if (instance == null) 
			instance = new BallingPath(ball);
		
		instance.crossedY = false;
		instance.interpolation = SineLinear.instance;		
		
		instance.reset();		
		instance.addPaths(path);		
		
		return instance;
	}	
	
	public static void clearInstance()	{
		instance = null;
	}
	
	public void addPaths(int path) {
		ranGen = RanGen.instance();
		
		Vector2 start = new Vector2(ball.getX(), ball.getY());
		Vector2 track1 = new Vector2();
		Vector2 track2 = new Vector2();
		Vector2 end = new Vector2();
		
		MotionPath motionPath;
		Line line;
		
		// Rate in path units per second. speed() divides it by each segment's length, so every
		// segment moves at the same pace whatever its length.
		time = ranGen.randomFloat(minSpeed, maxSpeed);
		
		// Scales are fractions of the release height. A release at y 60 with track1.y 35 and end.y
		// 20 gives 0.8×25/60 ≈ 0.33, 0.8×15/60 = 0.2 and 0.8×20/60 ≈ 0.27, which add up to 0.8.
		float totalDistance = start.y; 
		float scale;
		
		if (path == OFF) {
			track1.x = ranGen.randomFloat(2, 4.5f);
			track1.y = ranGen.randomFloat(28, 42f);			
			
			end.x = ranGen.randomFloat(-2, 0f);
			end.y = ranGen.randomFloat(18f, 23f);
			
			scale = totalScale * (start.y - track1.y) / totalDistance;
			// create() must come before speed(), which measures the built curve. The LinearSqaure
			// gap here rises to 2 at mid-segment and falls back to 0 at track1.
			motionPath = new MotionPath(start).addPoint(track1).scale(scale).create()
					.setPathInterpolation(interpolation).speed(time).dst(2f).shadowScale(0.4f).interpolation(new LinearSqaure());			
			addPath(motionPath);
			
			scale = totalScale * (track1.y - end.y) / totalDistance;
			motionPath = new MotionPath(track1).addPoint(end).scale(scale).create()
					.setPathInterpolation(Interpolation.pow2In).speed(time).dst(7f).shadowScale(0.3f).interpolation(Interpolation.linear);
			addPath(motionPath);
			
			// Extends the line from track1 through end down to y -3. For example, track1 (3, 35)
			// and end (-1, 20) give slope 3.75 and x = 3 + (-38)/3.75 ≈ -7.13.
			line = new Line(track1, end);
			track2.x = line.getX(-3); 
			track2.y = -3;
			
			scale = totalScale * end.y / totalDistance;
			motionPath = new MotionPath(end).addPoint(track2).scale(scale).create()
					.setPathInterpolation(Interpolation.pow2Out).speed(time).dst(10f).shadowScale(0.3f).interpolation(InterpolationInConstant.instance);
			addPath(motionPath);
			
			rotation = -6;
		}
		else if (path == ON) {
			track1.x = ranGen.randomFloat(-4.5f, -2);
			track1.y = ranGen.randomFloat(28f, 42f);
			
			end.x = ranGen.randomFloat(0, 2f);
			end.y = ranGen.randomFloat(18f, 23f);
			
			scale = totalScale * (start.y - track1.y) / totalDistance;			
			motionPath = new MotionPath(start).addPoint(track1).scale(scale).create()
					.setPathInterpolation(interpolation).speed(time).dst(2f).shadowScale(0.4f).interpolation(new LinearSqaure());
			addPath(motionPath);

			scale = totalScale * (track1.y - end.y) / totalDistance;
			motionPath = new MotionPath(track1).addPoint(end).scale(scale).create()
					.setPathInterpolation(Interpolation.pow2In).speed(time).dst(7f).shadowScale(0.2f).interpolation(Interpolation.linear);
			addPath(motionPath);
			
			line = new Line(track1, end);
			track2.x = line.getX(-3); 
			track2.y = -3;
			
			scale = totalScale * end.y / totalDistance;
			motionPath = new MotionPath(end).addPoint(track2).scale(scale).create()
					.setPathInterpolation(Interpolation.pow2Out).speed(time).dst(7f).shadowScale(0.2f).interpolation(InterpolationInConstant.instance);
			addPath(motionPath);
			
			rotation =  6f;
		} 
		else if (path == TWO_BOUNCE) {
			// Both points and the end share one x, so the exit line is vertical: its slope is
			// infinite and getX(-3) returns that same x.
			track1.x = ranGen.randomFloat(-2, 2f);
			track1.y = ranGen.randomFloat(43f, 45f);
			
			track2.x = track1.x;
			track2.y = ranGen.randomFloat(26, 30f);
			
			end.x = track2.x;
			end.y = ranGen.randomFloat(18f, 23f);
			
			scale = totalScale * (start.y - track1.y) / totalDistance;			
			motionPath = new MotionPath(start).addPoint(track1).scale(scale).create()
					.setPathInterpolation(interpolation).speed(time).dst(4f).shadowScale(0.2f).interpolation(new LinearSqaure());
			addPath(motionPath);
			
			scale = totalScale * (track1.y - track2.y) / totalDistance;
			motionPath = new MotionPath(track1).addPoint(track2).scale(scale).create()
					.speed(time).dst(5f).shadowScale(0.2f).interpolation(new LinearSqaure());			
			addPath(motionPath);
			
			scale = totalScale * (track2.y - end.y) / totalDistance;
			motionPath = new MotionPath(track2).addPoint(end).scale(scale).create()
					.setPathInterpolation(Interpolation.pow2In).speed(time).dst(7f).shadowScale(0.2f).interpolation(Interpolation.linear);
			addPath(motionPath);
			
			line = new Line(track2, end);
			Vector2 exit = new Vector2(line.getX(-3), -3);
			
			scale = totalScale * end.y / totalDistance;
			motionPath = new MotionPath(end).addPoint(exit).scale(scale).create()			
					.setPathInterpolation(Interpolation.pow2Out).speed(time).dst(8f).shadowScale(0.3f).interpolation(InterpolationInConstant.instance);
			addPath(motionPath);
			
			rotation =  -3f;
		} else {
			track1.x = ranGen.randomFloat(-1f, 1f);
			track1.y = ranGen.randomFloat(28f, 42f);
			
			end.x = ranGen.randomFloat(-2f, 2f);
			end.y = ranGen.randomFloat(18f, 23f);
			
			scale = totalScale * (start.y - track1.y) / totalDistance;			
			motionPath = new MotionPath(start).addPoint(track1).scale(scale).create()
					.setPathInterpolation(interpolation).speed(time).dst(2f).shadowScale(0.3f).interpolation(new LinearSqaure());
			addPath(motionPath);
			
			scale = totalScale * (track1.y - end.y) / totalDistance;
			motionPath = new MotionPath(track1).addPoint(end).scale(scale).create()
					.setPathInterpolation(Interpolation.pow2In).speed(time).dst(6f).shadowScale(0.3f).interpolation(Interpolation.linear);
			addPath(motionPath);
			
			line = new Line(track1, end);
			track2.x = line.getX(-3); 
			track2.y = -3;
			
			scale = totalScale * end.y / totalDistance;
			// Here scale is set after create(), which has the same effect because scale needs no
			// built curve.
			motionPath = new MotionPath(end).addPoint(track2).create()
					.setPathInterpolation(Interpolation.pow2Out).scale(scale).speed(time).dst(5f).shadowScale(0.3f).interpolation(InterpolationInConstant.instance);
			addPath(motionPath);
			
			rotation = 0;
		}
		
		// The ball's current scale and shadow scale are the base that the first segment's growth
		// is added to.
		currentScale = ball.getScaleX();
		currentShadowScale = ball.getShadowScale();			
		currentPath = motionPaths.removeFirst();
	}
		
	@Override
	public void update(float delta) {
		Vector2 position;
		float currentX, currentY, currentScale, currentDst, currentShadowScale, currentShadowDst;
		
		// Once the final segment passes 1, nothing further happens until instance() builds a new
		// delivery.
		if (currentPath.current < 1) {
			position = new Vector2();
			
			// Position is read at the raw progress value, so movement along a segment is uniform.
			currentPath.path.valueAt(position, currentPath.current);			
			
			currentScale = this.currentScale + currentPath.scale * currentPath.current;
			currentX = position.x;
			currentY = position.y;
			
			ball.setPosition(currentX, currentY);
			ball.setScale(currentScale);
			ball.rotateBy(rotation);
			
			// The shadow sits below the ball by the segment's gap shaped by its dst interpolation;
			// for example, dst 7 with linear at current 0.5 puts it 3.5 units lower.
			currentDst = currentPath.shadowDistance * currentPath.dstInterpolation.apply(currentPath.current);			
			currentShadowDst = currentDst;
			
			currentShadowScale = this.currentShadowScale + currentPath.shadowScale * currentPath.current;
			
			ball.setShadowPosition(currentX, currentY - currentShadowDst);
			ball.setShadowScale(currentShadowScale);
				
			// Progress grows by delta × speed, so with speed 3 a segment ends after about a third
			// of a second.
			currentPath.current += delta * currentPath.speed;																	
				
			if (currentPath.current >= 1) {
				// When a segment finishes, the scales reached become the next segment's base, so
				// growth carries over without a jump.
				if (motionPaths.size() > 1) {
					this.currentScale = currentScale;
					this.currentShadowScale = currentShadowScale;
					
					currentPath = motionPaths.removeFirst();
					
					rotation = - rotation;
				} else if (motionPaths.size() == 1) {
					this.currentScale = currentScale;
					this.currentShadowScale = currentShadowScale;
					
					currentPath = motionPaths.removeFirst();
					
					// the last segment keeps the shadow gap reached so far
					currentPath.shadowDistance = currentShadowDst; 
					
					rotation = - rotation;
				} else {
					ball.stopBalling();
				}
			}		
			
			// Checked after each move, but fires only once per delivery.
			if (ball.getY() < 19 && !crossedY) {
				ball.setBoldOut();
				crossedY = true;
			}
		}					
	}
}
