/*
 * Base for world objects backed by a Box2D body: the constructor caches the world from poolWorld,
 * subclasses build the body and its fixtures, and update is called each frame.
 */
package com.pelrorex.big.games.poolgame.world.objects;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;
import com.pelrorex.big.games.poolgame.screens.PoolGameScreen;
import com.pelrorex.big.games.poolgame.world.PoolWorld;

public abstract class PoolObject implements Disposable {

    public PoolGameScreen screen;
    public PoolWorld poolWorld;
    public World world;
    public Body body;
    public Fixture bodyFixture;

    public PoolObject(PoolWorld poolWorld) {
        this.poolWorld = poolWorld;
        // poolWorld.world must already exist, or world stays null.
        this.world = this.poolWorld.world;
    }

    protected abstract void createBody();

    protected abstract void attachFixture();

    public abstract void update(float deltaTime);
}
