package com.pelrorex.big.games;

import static com.pelrorex.big.games.GameDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.ludo.screens.LudoGameScreen;
import com.pelrorex.big.server.warp.LudoGame;
import com.pelrorex.big.server.warp.WarpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Ludo from the home screen against the game server's player: entry and search, a turn, the result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class LudoTest {
    private static final long[] timings = {LudoGame.waitMs, LudoGame.startDelayMs, LudoGame.botDelayMs};
    private static final int moves = LudoGame.MOVES;

    @BeforeClass
    public static void shortGame() {
        LudoGame.waitMs = 2000;
        LudoGame.startDelayMs = 1000;
        LudoGame.botDelayMs = 300;
    }

    @AfterClass
    public static void restore() {
        LudoGame.waitMs = timings[0];
        LudoGame.startDelayMs = timings[1];
        LudoGame.botDelayMs = timings[2];
        LudoGame.MOVES = moves;
    }

    /** Home, the LUDO tile, the entry dialog (players, prize, fee), PLAY WITH, the search, the board with the opponent. */
    private static Device game(String deviceId) {
        Device d = GameDevice.home(deviceId);
        d.tap(360, 1200);   // the LUDO tile (its lower half lies under the bottom bar)
        assertTrue(d.screen(), until(d, 10, () -> d.screen().contains("PLAY WITH")));
        String entry = d.screen();
        assertTrue(entry, entry.contains("Max. 2 Players") && entry.contains("1  Winner"));
        d.tap("PLAY WITH");
        assertTrue(d.screen(), until(d, 10, () -> d.screenName().equals("LudoGameScreen") && d.screen().contains("Finding...")));
        assertTrue(d.screen(), until(d, 10, () -> d.screen().contains("Robo 1") && !d.screen().contains("Finding...")));
        return d;
    }

    private static List<Actor> all(Device d, String className) {
        List<Actor> out = new ArrayList<>();
        List<Actor> todo = new ArrayList<>();
        todo.add(d.stage().getRoot());
        while (!todo.isEmpty()) {
            Actor a = todo.remove(todo.size() - 1);
            if (!a.isVisible()) continue;
            if (a.getClass().getSimpleName().equals(className)) out.add(a);
            if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) todo.add(c);
        }
        return out;
    }

    /** The user's dice waiting for a tap (it carries the roll listener), else null. */
    private static Actor dice(Device d) {
        for (Actor a : all(d, "LudoPlayerMove")) if (a.getListeners().size > 0) return a;
        return null;
    }

    private static Actor movableToken(Device d) {
        for (Actor a : all(d, "LudoToken")) if (a.getTouchable() == Touchable.enabled && a.getListeners().size > 0) return a;
        return null;
    }

    private static void tap(Device d, Actor a) {
        Vector2 p = d.screenCenter(a);
        d.tap(p.x, p.y);
    }

    /** Waits for the user's turn, rolls and moves the first token that may move. */
    private static void playTurn(Device d) {
        assertTrue("user's turn", until(d, 25, () -> dice(d) != null));
        for (int i = 0; i < 5 && movableToken(d) == null; i++) {
            Actor dice = dice(d);
            if (dice != null) tap(d, dice);
            d.waitSeconds(0.3f);
        }
        Actor token = movableToken(d);
        assertTrue("a token to move after the roll", token != null);
        tap(d, token);
    }

    /** Quit through the quit dialog; the app goes home, so no game of this device runs on into the next test. */
    private static void quit(Device d) {
        until(d, 5, () -> !d.screen().contains("Game will start"));
        d.waitSeconds(0.5f);
        d.back();
        assertTrue(d.screen(), until(d, 3, () -> d.screen().contains("Do you really want to quit playing?")));
        d.tap("YES");
        assertTrue(d.screen(), until(d, 10, () -> d.screenName().equals("HomeScreen")));
    }

    @Test
    public void entrySearchesAndSeatsTheOpponent() {
        Device d = game("1d0a0c0de0000072");
        String s = d.screen();
        assertTrue(s, s.contains("Moves Left") && s.contains("20"));
        assertTrue(s, s.contains("Robo 1"));
        quit(d);
    }

    @Test
    public void rollMovesATokenAndTheScoreFollows() {
        Device d = game("1d0a0c0de0000073");
        playTurn(d);
        assertTrue(d.screen(), until(d, 5, () -> d.screen().contains("19") && d.screen().contains("Moves Left")));
        // the opponent answers and the turn comes back
        assertTrue("turn comes back", until(d, 20, () -> dice(d) != null));
        d.back();
        assertTrue(d.screen(), until(d, 3, () -> d.screen().contains("Do you really want to quit playing?")));
        d.tap("NO");
        assertTrue(d.screen(), until(d, 3, () -> !d.screen().contains("LudoQuitDialog")));
        assertEquals("LudoGameScreen", d.screenName());
        quit(d);
    }

    @Test
    public void interruptedGameIsRecoveredOnTheNextStartAndAMissedTurnCostsALife() {
        Device d = game("1d0a0c0de0000008");
        assertTrue("started", until(d, 10, () -> !d.screen().contains("Game will start")));
        String old = System.getProperty("device.id");
        System.setProperty("device.id", "1d0a0c0de0000008");
        Device again;
        try {
            again = Device.launch();
        } finally {
            if (old == null) System.clearProperty("device.id");
            else System.setProperty("device.id", old);
        }
        Device r = again;
        assertTrue(r.screen(), until(r, 25, () -> r.screenName().equals("LudoGameScreen") && r.screen().contains("Robo 1")));
        // nobody rolls for the user: the turn runs out and a life is lost
        assertTrue(r.screen(), until(r, 40, () -> r.screen().contains("If you miss 3 turns")));
        quit(r);
    }

    @Test
    public void droppedLinkShowsTheRecoveryDialogAndTheGameGoesOn() {
        Device d = game("1d0a0c0de0000079");
        assertTrue("started", until(d, 10, () -> !d.screen().contains("Game will start")));
        WarpServer.Service.server.drop(((LudoGameScreen) d.screenObject()).controller1.id);
        assertTrue(d.screen(), until(d, 3, () -> d.screen().contains("dialog ProcessDialog")));
        assertTrue(d.screen(), until(d, 15, () -> !d.screen().contains("dialog ProcessDialog")));
        playTurn(d);
        assertTrue(d.screen(), until(d, 5, () -> d.screen().contains("19") && d.screen().contains("Moves Left")));
        quit(d);
    }

    @Test
    public void shortGameEndsInTheResultWithPlayAgain() {
        LudoGame.MOVES = 2;
        try {
            Device d = game("1d0a0c0de0000074");
            for (int i = 0; i < 2; i++) playTurn(d);
            assertTrue(d.screen(), until(d, 30, () -> d.screen().contains("PLAY AGAIN") || d.screen().contains("CLAIM")));
            String result = d.screen();
            assertTrue(result, result.contains("Rank") && result.contains("Robo 1")
                    && (result.contains("\"1\"") && result.contains("\"2\"") || result.contains("\"--\"")));
            d.tap(result.contains("PLAY AGAIN") ? "PLAY AGAIN" : "CLAIM");
            // PLAY AGAIN searches again at once
            assertTrue(d.screen(), until(d, 10, () -> d.screen().contains("Finding...")));
            d.back();
            until(d, 10, () -> d.screenName().equals("HomeScreen"));
        } finally {
            LudoGame.MOVES = moves;
        }
    }
}
