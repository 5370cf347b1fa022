package com.pelrorex.big.games;

import static com.pelrorex.big.games.RocketTest.label;
import static com.pelrorex.big.games.RocketTest.tap;
import static com.pelrorex.big.games.RocketTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.pokerv2.holdem.HoldemGameScreen;
import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.games.pokerv2.holdem.widgets.HoldemPlayer;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.server.warp.PokerGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Hold'em from the home screen: entry, a table with two opponents the server plays, a hand, the result, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class PokerTest {

    @Before
    public void quickTable() {
        PokerGame.seatMs = 300;
        PokerGame.botMs = 300;
        PokerGame.countdownSec = 1;
        PokerGame.resultMs = 6000;
        PokerGame.nextCards.clear();
    }


    /** Home, the Poker tile, the entry dialog's PLAY WITH: seated with the refill, the first hand dealt. */
    static Device table() {
        Device d = RocketTest.home();
        RocketTest.openGame(d, "Poker");
        until(d, 10, () -> label(d, "PLAY WITH") != null);
        assertNotNull("entry dialog", label(d, "Mission Reward"));
        tap(d, label(d, "PLAY WITH"));
        assertTrue("table, was " + d.screenName(), d.waitForScreen("HoldemGameScreen", 20));
        until(d, 10, () -> world(d).playerMap.size() == 3 && world(d).isUserTurn());
        assertEquals(3, world(d).playerMap.size());
        return d;
    }

    static HoldemWorld world(Device d) {
        return ((HoldemGameScreen) d.screenObject()).holdemWorld;
    }

    static boolean resultShown(Device d) {
        for (com.badlogic.gdx.scenes.scene2d.Actor a : d.stage().getRoot().getChildren())
            if (a instanceof com.pelrorex.big.games.pokerv2.holdem.dialogs.HoldemResultDialog && a.isVisible()) return true;
        return false;
    }

    static float seat(Device d) {
        return world(d).userPlayer.balanceAmount;
    }

    /** Taps an action button once it is the user's turn again. */
    static void act(Device d, String text) {
        until(d, 8, () -> world(d).isUserTurn() && label(d, text) != null);
        assertNotNull(text + " on the user's turn", label(d, text));
        tap(d, label(d, text));
        d.waitSeconds(0.3f);
    }

    static void tapText(Device d, String text) {
        until(d, 2, () -> label(d, text) != null);
        assertNotNull(text + " in " + d.screen(), label(d, text));
        tap(d, label(d, text));
    }

    /** J77-J78: the table is joined with a refill from the account, then a hand: call, check, a raise from the slider's presets, all-in, the result. */
    @Test
    public void handWithCallCheckRaiseAndAllInEndsInTheResult() {
        // Trip aces for the user: A-A in the hand, the ace of clubs on the flop.
        PokerGame.nextCards.addAll(Arrays.asList(1, 2, 3, 14, 18, 20, 27, 31, 35, 46, 52));
        Device d = table();
        float coins = UserProfile.getInstance().getPlayingBalance();
        float start = seat(d);
        assertEquals("refilled from the account", 500, start + coins, 0.01f);
        assertTrue(start > 0);

        act(d, "Call 20");                        // pre-flop, the big blind is 20
        assertEquals(start - 20, seat(d), 0.01f);
        act(d, "Check");                          // flop
        act(d, "Raise 20");                        // turn: the raise table opens, half the pot is picked
        tapText(d, "1/2 Pot");
        d.waitSeconds(0.3f);
        assertEquals(start - 50, seat(d), 0.01f);
        act(d, "Raise 20");                        // river: Max is the whole seat, sent as all-in
        tapText(d, "Max");
        d.waitSeconds(0.3f);
        assertEquals(0, seat(d), 0.01f);

        // Both opponents call; the showdown gives the whole pot to the aces: the blinds, 30 + 30 and twice the all-in.
        until(d, 10, () -> world(d).isShowingResult);
        d.waitSeconds(0.5f);
        float pot = 3 * 20 + 3 * 30 + 3 * (start - 50);
        assertEquals(pot, seat(d), 0.01f);
        for (HoldemPlayer p : world(d).playerMap.values())
            if (p != world(d).userPlayer) assertEquals(1000 - 50 - (start - 50), p.balanceAmount, 0.01f);
        until(d, 4, () -> resultShown(d));
        assertTrue("result dialog", resultShown(d));
    }

    /** J78: a fold, then the exit from the table settles the seat back into the account. */
    @Test
    public void foldThenExitSettlesTheSeatBalance() {
        Device d = table();
        float start = seat(d);
        act(d, "Fold");
        assertEquals(start, seat(d), 0.01f);
        d.back();
        until(d, 3, () -> label(d, "Exit") != null);
        tap(d, label(d, "Exit"));
        assertTrue(d.waitForScreen("HomeScreen", 10));
        d.waitSeconds(1);
        assertEquals("the seat's chips are back", 500, UserProfile.getInstance().getPlayingBalance(), 0.01f);
    }
}
