package com.pelrorex.big.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.pelrorex.big.device.Device;
import com.badlogic.gdx.math.Rectangle;
import com.pelrorex.big.games.fruitchop.Fruit;
import com.pelrorex.big.games.fruitchop.NinjaBomb;
import com.pelrorex.big.games.fruitchop.NinjaScreen;
import com.pelrorex.big.games.fruitchop.NinjaWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Fruit Chop (J63) through the single-player pipeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class FruitChopTest {

    @Test
    public void aSwipeThroughAFruitScoresAndThreeMissesEndTheGame() {
        Device d = SinglePlayer.home();
        SinglePlayer.openGame(d, "Fruit Chop");
        SinglePlayer.play(d, "NinjaScreen");
        Object screen = d.screenObject();
        NinjaWorld world = (NinjaWorld) SinglePlayer.get(screen, "ninjaWorld");
        sliceAFruit(d, world);
        // No more swipes: the fruit falls unsliced, and the third miss ends the game.
        String result = SinglePlayer.waitForResult(d, 60);
        assertEquals(3, world.getTotalMissed());
        SinglePlayer.assertScoreShown(result, world.getTotalScore());
        Map<String, String> sent = SinglePlayer.endCounters(screen);
        assertEquals(String.valueOf(world.getTotalScore()), sent.get("scoreEn"));
        // Leaving the app and coming back once the game is over offers no RESUME: the game stays over.
        ((NinjaScreen) screen).pause();
        ((NinjaScreen) screen).resume();
        d.waitSeconds(0.5f);
        assertEquals(NinjaWorld.OVER, world.state);
        assertFalse(d.screen(), d.screen().contains("RESUME"));
        // Closing the result goes back to the home screen, the entry fee gone from the balance.
        assertTrue(d.tap("ic_cross"));
        assertTrue(d.waitForScreen("HomeScreen", 10));
        d.waitSeconds(1);
        assertTrue(d.screen().contains("\"490\" [img_coin]"));
    }

    @Test
    public void aSwipeThroughABombEndsTheGame() {
        Device d = SinglePlayer.home();
        SinglePlayer.openGame(d, "Fruit Chop");
        SinglePlayer.play(d, "NinjaScreen");
        NinjaWorld world = (NinjaWorld) SinglePlayer.get(d.screenObject(), "ninjaWorld");
        sliceAFruit(d, world);
        // The game turns the screen to landscape: aim anywhere on it, 80 pixels in from its edges.
        float ppm = world.ppm, h = (Float) SinglePlayer.get(world, "height"), w = world.worldWidth * ppm;
        boolean cut = false;
        // A bomb thrown now, as the game's bomb timer does every few seconds, so the test does not wait on its random interval.
        world.addBombs(1);
        for (int i = 0; i < 1800 && !cut; i++) {
            d.frame();
            for (NinjaBomb b : world.bombs) {
                float x = b.bounds.x * ppm, y = h - b.bounds.y * ppm;
                if (!cut && x > 80 && x < w - 80 && y > 80 && y < h - 80) {
                    swipe(d, x - 60, y, x + 60, y);
                    cut = world.state != NinjaWorld.PLAYING;
                    break;
                }
            }
            // Between bombs, slice the fruit in flight as a player would, so three misses do not
            // end the game before a bomb comes.
            if (!cut && world.bombs.isEmpty() && i % 10 == 0) {
                for (Fruit f : world.fruits) {
                    Rectangle r = f.sprite.getBoundingRectangle();
                    float x = (r.x + r.width / 2) * ppm, y = h - (r.y + r.height / 2) * ppm;
                    if (f.state == 1 && x > 80 && x < w - 80 && y > 80 && y < h - 80) {
                        swipe(d, x - 60, y, x + 60, y);
                        break;
                    }
                }
            }
        }
        assertTrue("no bomb came", cut);
        String result = SinglePlayer.waitForResult(d, 15);
        assertTrue(world.getTotalMissed() < 3);
        SinglePlayer.assertScoreShown(result, world.getTotalScore());
    }

    /** Swipes across the first fruit in flight until one is cut. */
    private static void sliceAFruit(Device d, NinjaWorld world) {
        float ppm = world.ppm, h = (Float) SinglePlayer.get(world, "height");
        for (int i = 0; i < 1200 && world.getTotalScore() == 0; i++) {
            Rectangle r = null;
            for (Fruit f : world.fruits)
                if (f.state == 1) r = f.sprite.getBoundingRectangle();
            if (r == null || r.y + r.height / 2 < 0) {
                d.frame();
                continue;
            }
            float x = (r.x + r.width / 2) * ppm, y = h - (r.y + r.height / 2) * ppm;
            swipe(d, x - 60, y, x + 60, y);
        }
        assertTrue("nothing sliced", world.getTotalScore() > 0);
    }

    /**
     * A finger across the screen whose points all reach the game in the next frame, before the world
     * moves: the time step follows the wall clock, so on a slow frame the target would leave the points.
     */
    private static void swipe(Device d, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        d.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 2; i++)
            d.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 2, y0 + (y1 - y0) * i / 2, 0));
        d.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
        d.frame();
    }
}
