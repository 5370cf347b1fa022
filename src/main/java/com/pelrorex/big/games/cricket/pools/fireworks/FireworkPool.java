/*
 * libGDX pool of Firework objects that gives each newly created firework a random color: newObject
 * shuffles the four color names and uses the first. A freed firework keeps its color when obtain
 * hands it out again, and every created firework is also appended to fireworkArrayList.
 */
package com.pelrorex.big.games.cricket.pools.fireworks;

import com.badlogic.gdx.utils.Pool;
import com.pelrorex.big.utils.GameAssets;

import java.util.ArrayList;
import java.util.Collections;

public class FireworkPool extends Pool<Firework> {
    private static FireworkPool instance;
    private GameAssets gameAssets;
    private final ArrayList<String> fireworks = new ArrayList<String>();
    private final ArrayList<Firework> fireworkArrayList = new ArrayList<Firework>();

    public FireworkPool(GameAssets assets) {
        this.gameAssets = assets;
        fireworks.add("red");
        fireworks.add("yellow");
        fireworks.add("blue");
        fireworks.add("green");
    }

    @Override
    protected Firework newObject() {
        Collections.shuffle(fireworks);
        String item = fireworks.get(0);
        Firework firework = new Firework(this, gameAssets, item);
        fireworkArrayList.add(firework);
        return firework;
    }

    @Override
    public Firework obtain() {
        return super.obtain();
    }
}
