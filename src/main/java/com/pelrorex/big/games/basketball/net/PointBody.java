/*
 * Wraps one Box2D body that carries a single tiny circle fixture, either static or dynamic, with
 * the collision category and mask given by the caller. It keeps its own position vector, which is
 * copied from the body when it is built and again on each update(). setPosition changes only that
 * cached vector. dispose removes the fixture and then the body from the body's world.
 */
package com.pelrorex.big.games.basketball.net;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

public class PointBody implements Disposable {

    /**
     * Cached copy of the body's position. It is final, so the object returned by getPosition stays
     * the same instance, and holders such as PointJoints see each refresh.
     */
    public final Vector2 position = new Vector2();
    public Body body;
    public Fixture fixture;

    public PointBody(World world, Vector2 position, boolean isStatic, short categoryBits, short maskBits) {
        // create body definition
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(position);
        this.position.set(position);
        bodyDef.type = isStatic ? BodyDef.BodyType.StaticBody : BodyDef.BodyType.DynamicBody;

        // create body from body definition
        body = world.createBody(bodyDef);

        // create circle shape
        CircleShape bodyShape = new CircleShape();
        bodyShape.setRadius(0.01f);

        // create circle fixture definition
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = bodyShape;
        // Static bodies ignore mass in Box2D, so only the dynamic value of 0.9 affects the
        // simulation.
        fixtureDef.density = isStatic ? 0.01f : 0.9f;
        fixtureDef.restitution = 0.01f;
        fixtureDef.friction = 0.1f;
        fixtureDef.filter.categoryBits = categoryBits;
        fixtureDef.filter.maskBits = maskBits;

        // create circle fixture on body
        fixture = body.createFixture(fixtureDef);

        // dispose of circle shape
        bodyShape.dispose();
    }

    /**
     * Call this after each world step, or the cached position lags behind the simulated body.
     */
    public void update() {
        position.set(body.getPosition());
    }

    public Vector2 getPosition() {
        return position;
    }

    public void setPosition(Vector2 position) {
        this.position.set(position);
    }

    /**
     * Applies the same filter to every fixture on the body, including any that were added after
     * construction.
     */
    public void setFilterData(Filter filter) {
        for (int i = 0; i < body.getFixtureList().size; i++) {
            Fixture fixture = body.getFixtureList().get(i);
            fixture.setFilterData(filter);
        }
    }

    @Override
    public void dispose() {
        // Removes the fixture, then the body itself from the world.
        body.destroyFixture(fixture);
        // Takes the world from the body itself, so no world reference needs to be stored.
        body.getWorld().destroyBody(body);
    }
}
