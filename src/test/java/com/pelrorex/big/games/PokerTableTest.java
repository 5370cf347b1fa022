package com.pelrorex.big.games;

import static com.pelrorex.big.games.PokerTest.world;
import static com.pelrorex.big.games.RocketTest.label;
import static com.pelrorex.big.games.RocketTest.tap;
import static com.pelrorex.big.games.RocketTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.pokerv2.PokerEmojiDialog;
import com.pelrorex.big.games.pokerv2.holdem.HoldemGameScreen;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.warp.PokerGame;
import com.pelrorex.big.server.warp.WarpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Hold'em tables: an interrupted table recovered on the next start, switches to another table (Fold & Switch on and off the user's turn, by itself). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class PokerTableTest {

    @Before
    public void quickTable() {
        PokerTest.quickHands();
    }

    /** The device of an account of its own, seated at a poker table of its own with the first hand dealt. */
    private static Device table(String deviceId) {
        return PokerTest.enter(GameDevice.home(deviceId));
    }

    /** J8: the app started again in the middle of a hand opens the same table, seat and turn, without the home screen. */
    @Test
    public void interruptedTableIsRecoveredOnTheNextStart() {
        Device d = table("1d0a0c0de0000108");
        String room = world(d).warpController.roomId;
        float seat = PokerTest.seat(d);
        int players = world(d).playerMap.size();
        Device e = GameDevice.launch("1d0a0c0de0000108");
        assertTrue("recovered, was " + e.screenName(), e.waitForScreen("HoldemGameScreen", 20));
        until(e, 10, () -> world(e).playerMap.size() == players && world(e).userPlayer != null);
        assertEquals(room, world(e).warpController.roomId);
        assertEquals(players, world(e).playerMap.size());
        assertEquals(seat, PokerTest.seat(e), 0.01f);
        exit(e);
    }

    /** J78: a call, then Fold & Switch on the user's next turn: the fold is sent, the user leaves and sits at another table with the chips it had. */
    @Test
    public void foldAndSwitchMovesToAnotherTableWithTheChips() {
        Device d = table("1d0a0c0de0000178");
        String first = world(d).warpController.roomId;
        float seat = PokerTest.seat(d);
        PokerTest.act(d, "Call 20");
        PokerTest.act(d, "Fold & Switch");
        // Seated at the other table once the players there (the server's, named after their room) have come in.
        until(d, 15, () -> !first.equals(world(d).warpController.roomId) && world(d).playerMap.size() >= 3
                && world(d).playerMap.keySet().stream().noneMatch(id -> id.endsWith("-" + first)));
        assertNotEquals(first, world(d).warpController.roomId);
        assertTrue(world(d).playerMap.containsKey(world(d).warpController.myID));
        assertEquals(seat - 20, PokerTest.seat(d), 0.01f);
        exit(d);
    }

    /** J78: an all-in takes every opponent's chips: they get up, the table is down to the contest's limit and the app moves to another table by itself. */
    @Test
    public void tableLeftByBrokeOpponentsSwitchesByItself() {
        PokerGame.botBalance = 40;
        PokerGame.nextCards.addAll(Arrays.asList(1, 2, 3, 14, 18, 20, 27, 31, 35, 46, 52));    // trip aces for the user
        try {
            Device d = table("1d0a0c0de0000378");
            String first = world(d).warpController.roomId;
            PokerTest.act(d, "Raise");
            PokerTest.tapText(d, "Max");
            until(d, 20, () -> !first.equals(world(d).warpController.roomId) && world(d).playerMap.size() >= 3);
            assertNotEquals("switched after the hand", first, world(d).warpController.roomId);
            exit(d);
        } finally {
            PokerGame.botBalance = 1000;
        }
    }

    /** J78: a contest that allows Fold & Switch at all times: tapped while the opponents act, it leaves for another table at once. */
    @Test
    public void foldAndSwitchOffTheUsersTurnLeavesAtOnce() {
        RestApi.pokerFoldSwitchAnyTime = true;
        PokerGame.botMs = 5000;                 // the user's next turn is far off
        try {
            Device d = table("1d0a0c0de0000478");
            String first = world(d).warpController.roomId;
            PokerTest.act(d, "Call 20");
            assertFalse(world(d).isUserTurn());
            PokerTest.tapText(d, "Fold & Switch");
            until(d, 4, () -> !first.equals(world(d).warpController.roomId));
            assertNotEquals("at another table before the opponents acted", first, world(d).warpController.roomId);
            exit(d);
        } finally {
            RestApi.pokerFoldSwitchAnyTime = false;
        }
    }

    /** J78: the server allows no new table (its limit reached, no other table free): the switch ends and the user plays on at its table. */
    @Test
    public void switchRefusedByTheServerKeepsTheTable() {
        WarpServer.maxTables = 1;
        try {
            Device d = table("1d0a0c0de0000278");
            String first = world(d).warpController.roomId;
            PokerTest.act(d, "Fold & Switch");
            until(d, 15, () -> world(d).isUserTurn());
            assertTrue("dealt in the next hand", world(d).isUserTurn());
            assertEquals(first, world(d).warpController.roomId);
            assertFalse(world(d).warpController.foldNSwitch);
            exit(d);
        } finally {
            WarpServer.maxTables = 100;
        }
    }

    /** The emoji dialog open while the table turns to landscape: its rebuilt panel stays centred, not in the corner. */
    @Test
    public void emojiDialogStaysCentredWhenTheTableRotates() {
        Device d = table("1d0a0c0de0000588");
        tap(d, label(d, "Robo 1"));
        until(d, 3, () -> PokerTest.shown(d, PokerEmojiDialog.class));
        ((HoldemGameScreen) d.screenObject()).controller.changeOrientation(2);
        until(d, 3, () -> world(d).isLandscape());
        d.waitSeconds(0.3f);
        PokerEmojiDialog dialog = null;
        for (Actor a : d.stage().getRoot().getChildren()) if (a instanceof PokerEmojiDialog) dialog = (PokerEmojiDialog) a;
        assertTrue("landscape", world(d).isLandscape());
        assertEquals((dialog.getWidth() - dialog.contentWidth) / 2, dialog.contentTable.getX(), 1f);
        assertEquals((dialog.getHeight() - dialog.contentHeight) / 2, dialog.contentTable.getY(), 1f);
    }

    /** Leaves the table through its menu (the table closes with the user gone) and waits for home. */
    private static void exit(Device d) {
        for (int i = 0; i < 8 && label(d, "Exit") == null; i++) { // back is shut while a table is being joined
            d.back();
            until(d, 1.5f, () -> label(d, "Exit") != null);
        }
        tap(d, label(d, "Exit"));
        assertTrue(d.waitForScreen("HomeScreen", 10));
    }
}
