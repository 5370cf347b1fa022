/*
 * Checks Egg Toss twice: once through the app on a simulated phone, and once as bare Box2D
 * physics. The first test taps until a point is scored, then taps quickly so misses use up the
 * three lives, and compares the result screen and the end-request counters with the world. The
 * second builds a world from the shapes in eggs.json: two static basket bodies and a dynamic egg
 * whose collision filters admit each other. It then steps the simulation until a contact involving
 * the body tagged "front" is seen.
 */
package com.pelrorex.big.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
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
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.eggtoss.EggTossWorld;
import com.pelrorex.big.utils.BodyEditorLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Map;

/** Egg Toss (J64) through the single-player pipeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class EggTossTest {

    @Test
    public void tapsTossTheEggAndThreeLostLivesEndTheGame() {
        Device d = SinglePlayer.home();
        SinglePlayer.openGame(d, "Egg Toss");
        SinglePlayer.play(d, "EggTossScreen");
        EggTossWorld world = (EggTossWorld) SinglePlayer.get(d.screenObject(), "eggTossWorld");
        // A toss each second lands now and then; a miss before the first point costs no life.
        for (int i = 0; i < 40 && world.getScore() == 0; i++) {
            d.tap(360, 1000);
            d.waitSeconds(1);
        }
        assertTrue(world.getScore() > 0);
        // Misses before the first point must leave the life count at zero.
        assertEquals("misses before the first point cost no life", 0, world.getUsedLifeCount());
        Object screen = d.screenObject();
        // Quick tosses miss: each miss after a point costs a life, the third ends the game.
        String s = "";
        // Up to 120 tosses, 0.3 seconds apart, until the result dialog shows.
        for (int i = 0; i < 120 && !(s = d.screen()).contains("dialog GameResult"); i++) {
            d.tap(360, 1000);
            d.waitSeconds(0.3f);
        }
        String result = SinglePlayer.waitForResult(d, 10);
        assertEquals(3, world.getUsedLifeCount());
        SinglePlayer.assertScoreShown(result, world.getScore());
        Map<String, String> sent = SinglePlayer.endCounters(screen);
        assertEquals(String.valueOf(world.getScore()), sent.get("scoreEn"));
        // The lives used go out in the wicketEn field.
        assertEquals("3", sent.get("wicketEn"));
        assertEquals(String.valueOf(world.getGemCount()), sent.get("jamesEn"));
        assertEquals(String.valueOf(world.getDiamondCount()), sent.get("diamondEn"));
    }

    @Test
    public void anEggDroppedOverABasketLandsOnItsFloor() {
        // Loads the Box2D native library, which must happen before the World is created.
        Box2D.init();
        // The path is relative to the working directory the tests run in.
        BodyEditorLoader loader = new BodyEditorLoader(new FileHandle(new File("src/main/assets/games/eggtoss/eggs.json")));
        World world = new World(new Vector2(0, -9.8f), false);
        // A default BodyDef is static, so both basket halves stay fixed.
        BodyDef still = new BodyDef();
        Body back = world.createBody(still), front = world.createBody(still);
        FixtureDef basket = new FixtureDef();
        // Box2D lets two fixtures collide only when each one's category shares a bit with the
        // other's mask. Basket 6 and 2 against egg 2 and 6 share bit 2 both ways, so the egg hits
        // the basket.
        basket.filter.categoryBits = 6;
        basket.filter.maskBits = 2;
        // The last argument is the scale the loader applies to the shape from the file.
        loader.attachFixture(back, "basket_back", basket, 0.5f);
        loader.attachFixture(front, "basket_front", basket, 0.5f);
        back.setTransform(1, 1, 0);
        front.setTransform(1, 1, 0);
        // The tag lets the contact listener recognise the front half.
        front.setUserData("front");
        BodyDef moving = new BodyDef();
        moving.type = BodyDef.BodyType.DynamicBody;
        Body egg = world.createBody(moving);
        FixtureDef eggFix = new FixtureDef();
        eggFix.density = 0.1f;
        eggFix.filter.categoryBits = 2;
        eggFix.filter.maskBits = 6;
        loader.attachFixture(egg, "egg", eggFix, 0.2f);
        // The back outline is stored as two fixtures.
        assertEquals(2, back.getFixtureList().size);
        // At scale 0.2, the egg's origin is expected at (0.1, 0.13).
        assertEquals(new Vector2(0.1f, 0.13f), loader.getOrigin("egg", 0.2f));
        // The egg starts one unit above the basket position, so gravity brings it down onto the
        // basket.
        egg.setTransform(1f, 2f, 0);
        // A one-element array lets the anonymous listener set the flag.
        final boolean[] landed = {false};
        world.setContactListener(new ContactListener() {
            public void beginContact(Contact c) {
                // The tag is checked on both fixtures because Box2D does not fix which body is A
                // and which is B.
                landed[0] |= "front".equals(c.getFixtureA().getBody().getUserData()) || "front".equals(c.getFixtureB().getBody().getUserData());
            }
            public void endContact(Contact c) { }
            public void preSolve(Contact c, Manifold m) { }
            public void postSolve(Contact c, ContactImpulse i) { }
        });
        // At most 120 steps of 1/60 s, two simulated seconds, with 6 velocity and 2 position
        // iterations.
        for (int i = 0; i < 120 && !landed[0]; i++)
            world.step(1 / 60f, 6, 2);
        assertTrue(landed[0]);
        // Frees the native memory held by the world.
        world.dispose();
    }
}
