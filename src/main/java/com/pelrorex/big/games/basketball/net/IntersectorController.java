/*
 * Writes the crossing point of the line through A1 and B1 with the line through A2 and B2 into a
 * vector shared with the caller. This happens once at construction and again on each
 * calculateIntersection call.
 */
package com.pelrorex.big.games.basketball.net;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class IntersectorController {

	private Vector2 intersection;
	private Body bodyA1;
	private Body bodyB1;
	private Body bodyA2;

	private Body bodyB2;

	public IntersectorController(PointBody a1, PointBody b1, PointBody a2,
			PointBody b2, Vector2 intersection) {
		this.intersection = intersection;
		this.bodyA1 = a1.body;
		this.bodyB1 = b1.body;
		this.bodyA2 = a2.body;
		this.bodyB2 = b2.body;
		calculateIntersection();
	}

	public void calculateIntersection() {
		// For parallel lines intersectLines writes nothing, so the vector keeps its previous
		// value.
		Intersector.intersectLines(bodyA1.getPosition(), bodyB1.getPosition(),
				bodyA2.getPosition(), bodyB2.getPosition(), intersection);
	}

}
