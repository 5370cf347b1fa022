package com.pelrorex.big.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.pelrorex.big.games.candycash.widgets.RadialSprite;
import com.pelrorex.big.games.fruitchop.FixedList;
import com.pelrorex.big.utils.BodyEditorLoader;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Parts of the single-player games that run without a device: body file, lists, radial wipe. */
public class SinglePlayerPartsTest {

    @Test
    public void eggFallsIntoBasketFloor() {
        Box2D.init();
        BodyEditorLoader loader = new BodyEditorLoader(new FileHandle(new File("src/main/assets/games/eggtoss/eggs.json")));
        World world = new World(new Vector2(0, -9.8f), false);
        BodyDef still = new BodyDef();
        Body back = world.createBody(still), front = world.createBody(still);
        FixtureDef basket = new FixtureDef();
        basket.filter.categoryBits = 6;
        basket.filter.maskBits = 2;
        loader.attachFixture(back, "basket_back", basket, 0.5f);
        loader.attachFixture(front, "basket_front", basket, 0.5f);
        back.setTransform(1, 1, 0);
        front.setTransform(1, 1, 0);
        front.setUserData("front");
        BodyDef moving = new BodyDef();
        moving.type = BodyDef.BodyType.DynamicBody;
        Body egg = world.createBody(moving);
        FixtureDef eggFix = new FixtureDef();
        eggFix.density = 0.1f;
        eggFix.filter.categoryBits = 2;
        eggFix.filter.maskBits = 6;
        loader.attachFixture(egg, "egg", eggFix, 0.2f);
        assertEquals(2, back.getFixtureList().size);
        assertEquals(new Vector2(0.1f, 0.13f), loader.getOrigin("egg", 0.2f));
        egg.setTransform(1f, 2f, 0);
        final boolean[] landed = {false};
        world.setContactListener(new ContactListener() {
            public void beginContact(Contact c) {
                landed[0] |= "front".equals(c.getFixtureA().getBody().getUserData()) || "front".equals(c.getFixtureB().getBody().getUserData());
            }
            public void endContact(Contact c) { }
            public void preSolve(Contact c, Manifold m) { }
            public void postSolve(Contact c, ContactImpulse i) { }
        });
        for (int i = 0; i < 120 && !landed[0]; i++)
            world.step(1 / 60f, 6, 2);
        assertTrue(landed[0]);
        world.dispose();
    }

    @Test
    public void fixedListKeepsNewest() {
        FixedList<Integer> list = new FixedList<>(3, Integer.class);
        for (int i = 0; i < 5; i++)
            list.insert(i);
        assertEquals(3, list.size);
        assertEquals(2, (int) list.first());
        assertEquals(4, (int) list.peek());
    }

    @Test
    public void radialSpriteDrawsQuarterAsTwoTriangles() {
        final List<float[]> drawn = new ArrayList<>();
        Batch batch = (Batch) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Batch.class}, (p, m, args) -> {
            if (m.getName().equals("getColor")) return new Color(Color.WHITE);
            if (m.getName().equals("draw") && args.length == 4 && args[1] instanceof float[])
                drawn.add(java.util.Arrays.copyOf((float[]) args[1], (Integer) args[3]));
            return null;
        });
        RadialSprite sprite = new RadialSprite(new TextureRegion() {
            public float getU() { return 0; }
            public float getV() { return 0; }
            public float getU2() { return 1; }
            public float getV2() { return 1; }
        });
        sprite.draw(batch, 0, 0, 100, 100, 90);
        assertEquals(1, drawn.size());
        float[] v = drawn.get(0);
        assertEquals(40, v.length);
        // fan from the centre: twelve o'clock, top-right corner, three o'clock
        assertEquals(50, v[5], 0.01f);
        assertEquals(100, v[6], 0.01f);
        assertEquals(100, v[30], 0.01f);
        assertEquals(50, v[31], 0.01f);
        sprite.setColor(Color.CLEAR);
        sprite.draw(batch, 0, 0, 100, 100, 90);
        assertEquals(1, drawn.size());
    }
}
