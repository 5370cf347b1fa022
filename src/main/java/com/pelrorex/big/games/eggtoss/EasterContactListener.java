package com.pelrorex.big.games.eggtoss;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * An egg touching a basket's front body (its floor; the back body holds the walls) lands in that
 * basket. The landing changes body types and filters, which Box2D forbids during a step, so it is
 * posted to run after the step; only the first landing of a throw counts, while the egg is still
 * dynamic.
 */
public class EasterContactListener implements ContactListener {
    private final EggTossWorld world;

    public EasterContactListener(EggTossWorld world) {
        this.world = world;
    }

    @Override
    public void beginContact(Contact contact) {
        Object a = contact.getFixtureA().getBody().getUserData();
        Object b = contact.getFixtureB().getBody().getUserData();
        final Egg egg = a instanceof Egg ? (Egg) a : b instanceof Egg ? (Egg) b : null;
        final Basket basket = a instanceof Basket ? (Basket) a : b instanceof Basket ? (Basket) b : null;
        if (egg == null || basket == null)
            return;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (egg.body.getType() == BodyDef.BodyType.DynamicBody)
                    basket.addEggFromHit(egg);
            }
        });
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
