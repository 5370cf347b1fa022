/*
 * Links two PointBody bodies with a Box2D distance joint anchored at their centres. The joint has
 * rest length jointWidth, the given spring frequency and no damping, and the pair does not collide
 * with each other. It holds the same position vectors that the PointBody objects expose, so draw
 * writes the live body positions into them and refreshes those objects' cached positions too. When
 * renderable is set, draw paints the link as a thick line with round ends.
 */
package com.pelrorex.big.games.basketball.net;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;

public class PointJoints {

    public PointBody pointBodyA;
    public PointBody pointBodyB;
    public Body bodyA;
    public Body bodyB;
    public DistanceJoint joint;

    public Vector2 bodyAPosition;
    public Vector2 bodyBPosition;

    private boolean renderable;
    private float lineWidth;

    // the sixth argument is accepted but not used
    public PointJoints(World world,
                       PointBody pointBodyA, PointBody pointBodyB, float jointWidth,
                       float frequencyHz, float ignored, boolean renderable, float lineWidth) {
        this.pointBodyA = pointBodyA;
        this.pointBodyB = pointBodyB;
        this.bodyA = pointBodyA.body;
        this.bodyB = pointBodyB.body;

        // These are shared references, not copies, so writes in draw also change each PointBody's
        // cached position.
        this.bodyAPosition = pointBodyA.getPosition();
        this.bodyBPosition = pointBodyB.getPosition();

        // create distance joint definition
        DistanceJointDef distanceJointDef = new DistanceJointDef();
        distanceJointDef.bodyA = bodyA;
        distanceJointDef.bodyB = bodyB;
        distanceJointDef.localAnchorA.set(0, 0);
        distanceJointDef.localAnchorB.set(0, 0);
        // Rest distance between the two body centres.
        distanceJointDef.length = jointWidth;
        distanceJointDef.frequencyHz = frequencyHz;
        // With zero damping, a positive frequency gives an undamped spring, while a frequency of 0
        // makes the length rigid.
        distanceJointDef.dampingRatio = 0f;
        distanceJointDef.collideConnected = false;

        // create distance joint from joint definition
        this.joint = (DistanceJoint) world.createJoint(distanceJointDef);

        this.renderable = renderable;
        this.lineWidth = lineWidth;

    }

    /**
     * Defaults to drawing, with a line width of 0.04.
     */
    public PointJoints(World world,
                       PointBody pointBodyA, PointBody pointBodyB, float jointWidth,
                       float frequencyHz, float ignored) {
        this(world, pointBodyA, pointBodyB, jointWidth, frequencyHz, ignored, true, 0.04f);
    }

    public void draw(ShapeRenderer shape) {
        if (renderable) {
            bodyAPosition.set(pointBodyA.body.getPosition());
            bodyBPosition.set(pointBodyB.body.getPosition());
            shape.rectLine(bodyAPosition, bodyBPosition, lineWidth);
            // Circles of radius lineWidth / 2 at each end round off the line's square caps. For
            // example, a width of 0.04 gives a radius of 0.02, drawn with 16 segments.
            shape.circle(bodyAPosition.x, bodyAPosition.y, lineWidth / 2, 16);
            shape.circle(bodyBPosition.x, bodyBPosition.y, lineWidth / 2, 16);
        }
    }
}
