/*
 * Straight line through two points, used to solve x for a given y, or y for a given x, from a
 * slope stored once.
 */
package com.pelrorex.big.games.cricket.helpers;

import com.badlogic.gdx.math.Vector2;

public class Line {

	public Vector2 start;
	public Vector2 end;
	
	private float slope;

	public Line() {
		start = new Vector2();
		end = new Vector2();
	}

	public Line(Vector2 start, Vector2 end) {
		this.start = start.cpy();
		this.end = end.cpy();
		// The slope is fixed here; the no-argument constructor leaves it at 0.
		slope = (end.y - start.y)/(end.x - start.x);
	}

	public float getX(final float y) {
		return this.start.x + (y - this.start.y) / this.slope;
	}

	public float getY(final float x) {
		return this.start.y + this.slope * (x - this.start.x);
	}
	
	public float dst(Vector2 vector) {
		return dst(vector.x, vector.y);
	}
	
	public float dst(float x, float y) {		
		return 0;
	}
}
