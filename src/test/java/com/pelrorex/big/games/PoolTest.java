package com.pelrorex.big.games;

import static com.pelrorex.big.games.GameDevice.until;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.poolgame.screens.PoolGameScreen;
import com.pelrorex.big.games.poolgame.world.PoolWorld;
import com.pelrorex.big.server.warp.PoolGame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 8-ball Pool from the home screen against the game server's player: entry in landscape, search, a shot, the result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class PoolTest {
    private static final long[] timings = {PoolGame.waitMs, PoolGame.startDelayMs, PoolGame.botDelayMs};

    @BeforeClass
    public static void shortGame() {
        PoolGame.waitMs = 2000;
        PoolGame.botDelayMs = 1000;
    }

    @AfterClass
    public static void restore() {
        PoolGame.waitMs = timings[0];
        PoolGame.startDelayMs = timings[1];
        PoolGame.botDelayMs = timings[2];
    }

    /** Home, the 8 Ball Pool tile, the entry dialog in landscape, PLAY WITH, the search, the table. */
    private static Device table(String deviceId) {
        Device d = GameDevice.home(deviceId);
        GameDevice.drag(d, 360, 900, 360, 300);
        d.waitSeconds(1);
        assertTrue(d.screen(), d.tap("8 Ball Pool"));
        assertTrue(d.screen(), until(d, 10, () -> d.screen().contains("PLAY WITH")));
        String entry = d.screen();
        assertTrue(entry, entry.contains("EightBallPoolEntryDialog") && entry.contains("1560x720"));
        d.tap("PLAY WITH");
        assertTrue(d.screen(), until(d, 5, () -> d.screenName().equals("PoolSearchScreen") && d.screen().contains("Searching...")));
        assertTrue(d.screen(), until(d, 15, () -> d.screenName().equals("PoolGameScreen")));
        return d;
    }

    private static PoolWorld world(Device d) {
        return ((PoolGameScreen) d.screenObject()).poolWorld;
    }

    private static boolean myTurn(Device d) {
        PoolGameScreen g = (PoolGameScreen) d.screenObject();
        return g.poolWorld.gameState == PoolWorld.RUNNING && g.poolWorld.gameController.isMyTurn() && g.myTimer.isTimerRunning()
                && !g.poolWorld.ballsInMovement && g.poolWorld.shotPowerImage.isVisible();
    }

    @Test
    public void entryInLandscapeSearchesAndOpensTheTable() {
        Device d = table("1d0a0c0de0000075");
        assertTrue("a turn starts", until(d, 10, () -> {
            PoolGameScreen g = (PoolGameScreen) d.screenObject();
            return g.myTimer.isTimerRunning() || g.opponentTimer.isTimerRunning();
        }));
        exit(d);
    }

    @Test
    public void pullingThePowerBarShootsAndTheOpponentPlaysNext() {
        Device d = table("1d0a0c0de0000076");
        assertTrue("user's turn", until(d, 30, () -> myTurn(d)));
        PoolWorld w = world(d);
        Vector2 bar = d.stage().stageToScreenCoordinates(new Vector2(w.shotPowerImage.getX() + w.shotPowerImage.getWidth() / 2,
                w.shotPowerImage.getY() + w.shotPowerImage.getHeight() / 2));
        float pull = w.shotPowerImage.getHeight() * 0.4f;
        GameDevice.drag(d, bar.x, bar.y - pull, bar.x, bar.y + pull);
        assertTrue("the shot leaves the user's turn", until(d, 2, () -> !myTurn(d)));
        assertTrue("the balls roll", until(d, 3, () -> world(d).ballsInMovement));
        assertTrue("the turn comes back after the opponent", until(d, 40, () -> myTurn(d) || world(d).gameState != PoolWorld.RUNNING));
        exit(d);
        // the entry fee of 10 stays with the game left
        assertTrue(d.screen(), until(d, 5, () -> d.screen().contains("\"490\" [img_coin]")));
    }

    /** Back, EXIT in the exit dialog: home in portrait, so no game of this device runs on into the next test. */
    private static void exit(Device d) {
        d.back();
        assertTrue(d.screen(), until(d, 3, () -> d.screen().contains("ARE YOU SURE YOU WANT TO EXIT ?")));
        d.tap("btn_exit");
        assertTrue(d.screen(), until(d, 10, () -> d.screenName().equals("HomeScreen") && d.screen().contains("720x1560")));
    }
}
