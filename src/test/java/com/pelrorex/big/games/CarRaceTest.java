/*
 * Plays Car Race on a simulated phone by tapping alternately at the two sides of the road until
 * the result dialog appears. It then checks that the distance is shown, and that the end request
 * carries the world's score, diamonds, gems and contest id.
 */
package com.pelrorex.big.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.carrace.GameWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Car Race (J65) through the single-player pipeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class CarRaceTest {

    @Test
    public void touchesChangeLaneUntilACrashEndsTheRace() {
        Device d = SinglePlayer.home();
        SinglePlayer.openGame(d, "Car Race");
        SinglePlayer.play(d, "SpeedScreen");
        Object screen = d.screenObject();
        GameWorld world = (GameWorld) SinglePlayer.get(screen, "gameWorld");
        // Touches on either side of the road steer; the first one starts the race.
        String s = "";
        // s is reassigned on every pass. The loop ends when the result dialog shows, or after 90
        // taps.
        for (int i = 0; i < 90 && !(s = d.screen()).contains("dialog GameResult"); i++) {
            // i % 4 < 2 gives two taps at x = 100, then two at x = 620, and repeats, so the car
            // moves both ways between lanes.
            d.tap(i % 4 < 2 ? 100 : 620, 1000);
            d.waitSeconds(0.5f);
        }
        String result = SinglePlayer.waitForResult(d, 10);
        assertTrue("no distance", world.getScore() > 0);
        SinglePlayer.assertScoreShown(result, world.getScore());
        // The counters sent with the end request are checked as strings against the world's own
        // getters.
        Map<String, String> sent = SinglePlayer.endCounters(screen);
        assertEquals(String.valueOf(world.getScore()), sent.get("scoreEn"));
        assertEquals(String.valueOf(world.getDiamond()), sent.get("diamondEn"));
        assertEquals(String.valueOf(world.getGems()), sent.get("jamesEn"));
        assertEquals("104", sent.get("contestIdEn"));
    }
}
