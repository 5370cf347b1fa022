/*
 * Base for ball movement that plays a queue of segments one after another. Subclasses fill
 * motionPaths with addPath, take the first segment as currentPath and advance its progress in
 * update. reset empties the queue and the base scales before a new run. Each MotionPath is built
 * with chained setters: addPoint, then create() to build the curve, then speed(), which needs that
 * curve.
 */
package com.pelrorex.big.games.cricket.paths;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.games.cricket.actors.Ball;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public abstract class PathUpdater {
	/**
	 * Segments still to play, in the order added; the one playing is held in currentPath, not
	 * here.
	 */
	public final Deque<MotionPath> motionPaths = new ArrayDeque<MotionPath>();
		
	public MotionPath currentPath;
	/**
	 * Scale values at the start of currentPath, to which the segment's own growth is added.
	 */
	public float currentScale;
	public float currentShadowScale;
	
	public Ball ball;

	public PathUpdater(Ball ball) {
		this.ball = ball;
	}
	
	public void reset() {
		motionPaths.clear();
		currentScale = 0;
		currentShadowScale = 0;
		currentPath = null;
	}
	
	public void addPath(MotionPath path) {
		motionPaths.add(path);
	}
		
	public abstract void update(float delta);	
	
	public class MotionPath {
		public Bezier<Vector2> path;
		public Bezier<Vector2> shadowPath;

		private List<Vector2> points = new ArrayList<Vector2>();

		/**
		 * Growth of the ball scale and the shadow scale over the whole segment, applied in
		 * proportion to current.
		 */
		public float scale, shadowScale;

		/**
		 * Progress per second, set from a rate divided by the curve length.
		 */
		public float speed;

		/**
		 * Progress from 0 at the first point to 1 at the last.
		 */
		public float current;

		/**
		 * Largest shadow gap below the ball, shaped by dstInterpolation.
		 */
		public float shadowDistance;

		public Interpolation dstInterpolation, pathInterpolation;

		private Vector2 shadowStart, shadowEnd;

		public MotionPath(Vector2 start) {
			points.add(start);
			
			current = 0;
			pathInterpolation = Interpolation.linear;
		}
		
		public MotionPath(Vector2 point, Vector2 shadowStart) {
			points.add(point);
			
			this.shadowStart = shadowStart;			
			
			current = 0;
		}

		public MotionPath addPoint(Vector2 point) {
			points.add(point);
			return this;
		}
		
		public MotionPath speed(float time) {
			// Throws NullPointerException if create() has not run yet. approxLength samples the
			// curve at 100 points, so a rate of 30 on a 10-unit segment gives speed 3.
			speed = time / path.approxLength(100);
			return this;
		}
		
		public MotionPath scale(float scale) {
			this.scale = scale;
			return this;
		}	
		
		/**
		 * The curve uses every point as a Bezier control point, while the shadow curve joins only
		 * the first and last points.
		 */
		public MotionPath create() {
			Vector2[] points = new Vector2[this.points.size()];
			for (int i = 0; i < this.points.size(); i++) {
				points[i] = this.points.get(i);
			}						
			
			path = new Bezier<Vector2>(points);
			
			points = new Vector2[2];
			points[0] = this.points.get(0);			
			points[1] = this.points.get(this.points.size() - 1);			
			
			shadowPath = new Bezier<Vector2>(points);
			
			return this;
		}
		
		/**
		 * Like create(), but the shadow curve runs from the shadowStart given to the two-argument
		 * constructor to end.
		 */
		public MotionPath create(Vector2 end) {
			Vector2[] points = new Vector2[this.points.size()];					

			for (int i = 0; i < this.points.size(); i++) {
				points[i] = this.points.get(i);
			}						
			
			path = new Bezier<Vector2>(points);
			
			points = new Vector2[2];
			points[0] = shadowStart;			
			points[1] = end;			
			
			shadowPath = new Bezier<Vector2>(points);
			
			return this;

		}
		
		public MotionPath dst(float dst) {
			this.shadowDistance = dst;
			return this;
		}
		
		public MotionPath interpolation(Interpolation interpolation) {
			this.dstInterpolation = interpolation;
			return this;
		}
				
		public MotionPath shadowScale(float scale) {
			this.shadowScale = scale;
			return this;
		}
		
		public MotionPath setPathInterpolation(Interpolation interpolation) {
			this.pathInterpolation = interpolation;
			return this;
		}
	}
}
