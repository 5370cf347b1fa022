/*
 * Brings the ball back from wherever a shot stopped to its default position after a one-unit wait.
 * The run value is taken from ShotPath.getThrowRun at the starting point and passed to
 * ball.stopThrow when the single segment finishes. Ball and shadow scales grow linearly so both
 * end at 1.
 */
package com.pelrorex.big.games.cricket.paths;

import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.games.cricket.actors.Ball;
import com.pelrorex.big.games.cricket.helpers.RanGen;

public class ThrowPath extends PathUpdater {


	private static ThrowPath instance;
	private String runs;
	private RanGen ranGen;
	private float currentTime;
	/**
	 * This is measured in the same units as delta; update adds delta until it reaches delay before
	 * the ball starts to move.
	 */
	private float delay=1;

	private float currentScale;
	private float currentShadowScale;


	private ThrowPath(Ball ball) {
		super(ball);
		ranGen=RanGen.instance();
	}

	public static ThrowPath instance(Ball ball, ShotPath shotPath) {
		if (instance == null) {
			instance = new ThrowPath(ball);
		}
		instance.reset();
		instance.addPaths(shotPath);
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	private void addPaths(ShotPath shotPath) {
		Vector2 start=new Vector2(ball.getX(),ball.getY());
		Vector2 end=new Vector2(ball.defaultX,ball.defaultY);
		Vector2 ctrl1=new Vector2();
		ctrl1.x=(start.x+end.x)/2;
		if(start.y>end.y)
			ctrl1.y=ranGen.randomFloat(start.y,start.y+2);
		else
			ctrl1.y=ranGen.randomFloat(end.y,end.y+2);

		Vector2 start1,end1;
		start1=new Vector2();
		end1=new Vector2();
		// The growth needed to end at scale 1; for example, a ball at 0.6 grows by 0.4 over the
		// segment.
		float scale=1-ball.getScaleX();
		float shadowScale=1-ball.getShadowScale();

		start1.x=start.x;
		start1.y=ball.getShadowY();

		end1.x=end.x;
		// The shadow path ends 3 units below the ball's resting point.
		end1.y=end.y-3;
		addPath(new MotionPath(start,start1).addPoint(ctrl1).addPoint(end).create(end1).speed(24).scale(scale).shadowScale(shadowScale));
		currentScale=ball.getScaleX();
		currentShadowScale=ball.getShadowScale();
		currentPath=motionPaths.removeFirst();
		// Runs are decided once, from where the ball lies now, and are counted as bounced, so the
		// distance ladder in ShotPath.runs applies when that point is inside the ground.
		runs= shotPath.getThrowRun(new Vector2(ball.getX(),ball.getY()));
		currentTime=0;
	}


	public String getRuns() {
		return runs;

	}

	@Override
	public void update(float delta) {

		if(currentTime<delay)
			currentTime+=delta;

		if (currentPath.current < 1 && currentTime>=delay) {

			Vector2 point=new Vector2();
			currentPath.path.valueAt(point,currentPath.current);
			Vector2 point1=new Vector2();
			currentPath.shadowPath.valueAt(point1,currentPath.current);
			// The shadow is clamped so it is never drawn above the ball.
			if(point1.y>point.y)
				point1.y=point.y;
			float shadowScale=currentShadowScale+currentPath.current*currentPath.shadowScale;
			float scale=currentScale+currentPath.current*currentPath.scale;
			ball.setPosition(point.x, point.y);
			ball.setScale(scale);
			ball.setShadowPosition(point.x,point1.y);
			ball.setShadowScale(shadowScale);
			currentPath.current += delta * currentPath.speed;
			if (currentPath.current >= 1) {
				ball.stopThrow(runs);
			}
		}
	}
}
