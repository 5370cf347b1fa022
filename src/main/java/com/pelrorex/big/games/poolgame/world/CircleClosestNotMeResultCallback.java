/*
 * Sweeps a ray from an origin along a direction through the Box2D world and records the nearest
 * fixture it crosses, skipping the sensor of the ball passed in as "me". castCircle clears the hit
 * flags, builds the end point and runs the world ray cast. The inner callback then overwrites the
 * public result fields for each fixture reported. Callers read hasHit, hasHitBall, hitBall, the
 * points, the normal and the distance after castCircle returns.
 */
package com.pelrorex.big.games.poolgame.world;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.world.objects.PoolBall;

public class
        CircleClosestNotMeResultCallback {

    @SuppressWarnings("unused")
    public boolean hasHit;
    @SuppressWarnings("unused")
    public boolean hasHitBall;
    @SuppressWarnings("unused")
    public PoolBall hitBall;
    private final Vector2 from = new Vector2();
    private final Vector2 to = new Vector2();
    @SuppressWarnings("unused")
    public final Vector2 hitPoint = new Vector2();
    public final Vector2 hitNormal = new Vector2();
    @SuppressWarnings("unused")
    public final Vector2 endPoint = new Vector2();
    public final Vector2 hitBallPosition = new Vector2();
    @SuppressWarnings("unused")
    public float distance;
    public Circle hitCircle, ghostCircle;

    private PoolWorld poolWorld;
    private PoolBall me;

    private CircleRayCast circleRayCast;
    private float radius;

    public CircleClosestNotMeResultCallback(PoolWorld poolWorld, PoolBall me, float radius) {
        this.poolWorld = poolWorld;
        this.me = me;
        hitCircle=new Circle();
        ghostCircle=new Circle();
        circleRayCast = new CircleRayCast();
        this.radius = radius;
    }

    /**
     * The end point is origin + normal * distance, so normal should be unit length for distance to
     * be in world units; normal (0,1), distance 5, origin (1,1) gives to = (1,6).
     */
    public void castCircle(Vector2 normal, Vector2 origin, float distance){

        from.set(origin);
        to.set(normal).scl(distance).add(from);

        // Only the flags and hitBall are cleared, so after a miss distance, endPoint, hitPoint and
        // hitNormal still hold the values of an earlier cast.
        this.hasHit = false;
        this.hasHitBall = false;
        this.hitBall = null;

        poolWorld.world.rayCast(circleRayCast, from, to);
    }

    /**
     * Balls are told apart by userValue, so the sensor of any ball sharing the caster's userValue
     * is passed through.
     */
    private boolean needsCollision(PoolBall ball){
        return !(ball.userValue == me.userValue);
    }

    /**
     * Box2D may report fixtures in any order. Returning the fraction clips the ray to that hit, so
     * later reports can only be nearer and the last values written are for the closest fixture.
     */
    private class CircleRayCast implements RayCastCallback {

        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {

            // Only fixtures tagged BALL_SENSOR are treated as balls, and their body's user data
            // must be a PoolBall; every other fixture is recorded as a plain hit.
            if(fixture.getUserData()!=null && ((Integer)fixture.getUserData()==PoolConstants.BALL_SENSOR)){
                PoolBall ball = (PoolBall) fixture.getBody().getUserData();
                // Returning 1 keeps the full ray length, so the caster's own sensor neither blocks
                // nor shortens the sweep.
                if(!needsCollision(ball))
                    return 1f;

                hitBall = ball;
                hitBallPosition.set(hitBall.body.getPosition());
                hasHitBall = true;
                hasHit = true;
                distance = from.dst(point);
                endPoint.set(point);
                hitNormal.set(normal);
                // The stored point is moved back along the normal by radius: normal (1,0), radius
                // 0.5 and contact (3,2) give (2.5,2).
                hitPoint.set(hitNormal).scl(-radius).add(point);
                return fraction;
            }
            hasHitBall=false;
            hitBall=null;
            hasHit = true;
            distance = from.dst(point);
            endPoint.set(point);
            hitNormal.set(normal);
            hitPoint.set(hitNormal).scl(-radius).add(point);

            return fraction;
        }
    }
}
