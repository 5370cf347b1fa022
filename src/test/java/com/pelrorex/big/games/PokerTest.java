package com.pelrorex.big.games;

import static com.pelrorex.big.games.RocketTest.label;
import static com.pelrorex.big.games.RocketTest.tap;
import static com.pelrorex.big.games.RocketTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.ludo.extra.Emoji;
import com.pelrorex.big.games.pokerv2.PokerEmojiDialog;
import com.pelrorex.big.games.pokerv2.common.dialogs.PokerHandStrengthDialog;
import com.pelrorex.big.games.pokerv2.holdem.HoldemGameScreen;
import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.games.pokerv2.holdem.controllers.HoldemWarpController;
import com.pelrorex.big.games.pokerv2.holdem.dialogs.HoldemResultDialog;
import com.pelrorex.big.games.pokerv2.holdem.widgets.HoldemPlayer;
import com.pelrorex.big.games.pokerv2.holdem.widgets.HoldemUserPlayer;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.RestServer;
import com.pelrorex.big.server.warp.PokerGame;
import com.pelrorex.big.utils.GamePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hold'em from the home screen: entry (with the phone's location at 5-seat tables), a table with two opponents the server
 * plays, a hand, pre-selected actions, options, Add Coins, emojis, the result and the previous one, the mission's banner, exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class PokerTest {

    @Before
    public void quickTable() {
        quickHands();
    }

    /** The server seats, deals and shows results quickly; no cards are queued. */
    static void quickHands() {
        PokerGame.seatMs = 300;
        PokerGame.botMs = 300;
        PokerGame.countdownSec = 1;
        PokerGame.resultMs = 6000;
        PokerGame.nextCards.clear();
    }

    @After
    public void usualContest() {
        RestApi.pokerSeats = 6;
        RestApi.pokerLocation = false;
    }


    /** Home, the Poker tile, the entry dialog's PLAY WITH: seated with the refill, the first hand dealt. */
    static Device table() {
        return enter(RocketTest.home());
    }

    /** From home to a table of its own: the players an earlier launch left at a table are gone first. */
    static Device enter(Device d) {
        PokerGame.expirePaused();
        RocketTest.openGame(d, "Poker");
        until(d, 10, () -> label(d, "PLAY WITH") != null);
        assertNotNull("entry dialog", label(d, "Mission Reward"));
        tap(d, label(d, "PLAY WITH"));
        assertTrue("table, was " + d.screenName(), d.waitForScreen("HoldemGameScreen", 20));
        until(d, 10, () -> world(d).playerMap.size() == 3 && world(d).isUserTurn());
        assertEquals(3, world(d).playerMap.size());
        until(d, 5, () -> label(d, "New Feature") == null);    // the rotation tip of a phone's first table takes the taps until it goes
        return d;
    }

    static HoldemWorld world(Device d) {
        return ((HoldemGameScreen) d.screenObject()).holdemWorld;
    }

    static RestApi.User account() {
        return RestServer.api().user(UserProfile.getInstance().getUserId());
    }

    static boolean shown(Device d, Class<?> dialog) {
        for (Actor a : d.stage().getRoot().getChildren()) if (dialog.isInstance(a) && a.isVisible()) return true;
        return false;
    }

    static boolean resultShown(Device d) {
        return shown(d, HoldemResultDialog.class);
    }

    static float seat(Device d) {
        return world(d).userPlayer.balanceAmount;
    }

    /** Taps an action button once it is the user's turn again. */
    static void act(Device d, String text) {
        until(d, 15, () -> world(d).isUserTurn() && label(d, text) != null);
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
        assertEquals("the profile's poker balance holds the seat", start, UserProfile.getInstance().getPokerBalance(), 0.01f);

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

    /** J77-J78: an all-in won reaches the poker mission (100 coins won): once the result closes, the mission's banner shows the diamonds won, now in the account. */
    @Test
    public void wonHandShowsTheMissionBannerWithItsReward() {
        PokerGame.nextCards.addAll(Arrays.asList(1, 2, 3, 14, 18, 20, 27, 31, 35, 46, 52));    // trip aces for the user
        Device d = table();
        float diamonds = account().diamonds;
        act(d, "Raise");
        tapText(d, "Max");
        until(d, 25, () -> banner(d, "You Won"));
        assertTrue("the mission banner's reward", banner(d, "You Won"));
        assertEquals(diamonds + 5, account().diamonds, 0.01f);
    }

    /** Whether the poker mission's slider shows a label starting with this text (its banner). */
    static boolean banner(Device d, String text) {
        List<Actor> open = new ArrayList<>(Arrays.asList(world(d).pokerSliderWidget));
        while (!open.isEmpty()) {
            Actor a = open.remove(0);
            if (!a.isVisible()) continue;
            if (a instanceof Label && ((Label) a).getText().toString().startsWith(text)) return true;
            if (a instanceof Group) open.addAll(Arrays.asList(((Group) a).getChildren().toArray()));
        }
        return false;
    }

    /** J78: a fold, then the exit from the table settles the seat back into the account; at the next table the history button brings that hand back from the server. */
    @Test
    public void foldThenExitSettlesTheSeatBalanceAndTheNextTableShowsThePreviousResult() {
        Device d = table();
        tap(d, d.find("ic_history"));                   // no hand played yet: the server has none to show
        boolean[] toast = {false};
        until(d, 3, () -> toast[0] |= d.screen().contains("No Result Found"));
        assertTrue("no previous result yet", toast[0]);
        assertFalse(resultShown(d));
        float start = seat(d);
        act(d, "Fold");
        assertEquals(start, seat(d), 0.01f);
        until(d, 10, () -> world(d).isShowingResult);      // the opponents play the hand out; the user leaves before its result shows
        d.back();
        until(d, 3, () -> label(d, "Exit") != null);
        tap(d, label(d, "Exit"));
        assertTrue(d.waitForScreen("HomeScreen", 10));
        d.waitSeconds(3);
        assertEquals("the seat's chips are back", 500, UserProfile.getInstance().getPlayingBalance(), 0.01f);
        assertEquals("and stay in the account", 500, account().coins, 0.01f);

        until(d, 3, () -> label(d, "YES GO FOR IT!") != null);
        if (label(d, "YES GO FOR IT!") != null) d.tap("ic_cross");     // the home screen's membership offer
        enter(d);
        assertFalse(resultShown(d));
        tap(d, d.find("ic_history"));
        until(d, 5, () -> resultShown(d));
        assertTrue("the previous hand's result", resultShown(d));
    }

    /** J78: Check/Call Any chosen while the opponents act plays the user's next turn by itself. */
    @Test
    public void preSelectedCheckPlaysTheNextTurn() {
        PokerGame.botMs = 1000;
        Device d = table();
        act(d, "Call 20");
        tapText(d, "Check/Call Any");
        until(d, 8, () -> world(d).pokerTable.pokerOpenCards.getTableCards().size() == 4);
        assertEquals("the user's flop turn was checked: the turn card is out", 4, world(d).pokerTable.pokerOpenCards.getTableCards().size());
    }

    /** J78: the options panel switches the sound off and opens the hand strength table. */
    @Test
    public void optionsSwitchSoundOffAndOpenHandStrength() {
        Device d = table();
        tap(d, d.find("ic_setting"));
        until(d, 2, () -> label(d, "Sound") != null);
        assertTrue(GamePreferences.getInstance().isGameSoundEnabled());
        for (Actor a : label(d, "Sound").getParent().getChildren()) if (a instanceof Button) tap(d, a);
        assertFalse("sound switched off", GamePreferences.getInstance().isGameSoundEnabled());
        tapText(d, "Hand Strength");
        until(d, 2, () -> shown(d, PokerHandStrengthDialog.class));
        assertTrue("hand strength", shown(d, PokerHandStrengthDialog.class));
    }

    /** J78: Add Coins on the user's seat: the amount chosen moves from the account into the seat once the hand is over. */
    @Test
    public void addCoinsTopsTheSeatUpAfterTheHand() {
        Device d = RocketTest.home();
        account().coins = 2000;
        enter(d);
        act(d, "Call 20");
        HoldemUserPlayer me = (HoldemUserPlayer) world(d).userPlayer;
        until(d, 3, () -> me.addCashButton.isVisible());
        assertTrue("Add Coins on the seat, now below three quarters of the buy-in", me.addCashButton.isVisible());
        tap(d, me.addCashButton);
        tapText(d, "ADD");
        assertTrue("the refill waits for the hand's end", me.isConsentGiven());
        act(d, "Fold");
        until(d, 10, () -> seat(d) > 900);
        assertEquals("the seat topped up to the maximum buy-in", 1000, seat(d), 0.01f);
        assertEquals("500 at the join, 520 now", 2000 - 500 - 520, account().coins, 0.01f);
    }

    /** J77: a 5-seat contest that uses the location: the phone's GPS fix goes to the server before the refill and the table. */
    @Test
    public void fiveSeatTableJoinsWithThePhonesLocation() {
        RestApi.pokerSeats = 5;
        RestApi.pokerLocation = true;
        Device d = table();
        HoldemWarpController warp = ((HoldemGameScreen) d.screenObject()).warpController;
        String[] fix = System.getProperty("device.location", "12.9716,77.5946").split(",");
        assertEquals(Double.parseDouble(fix[0]), Double.parseDouble(warp.latitude), 1e-4);
        assertEquals(Double.parseDouble(fix[1]), Double.parseDouble(warp.longitude), 1e-4);
    }

    /** J78: tapping an opponent's seat opens the emojis (the seat's player action); the one picked flies to that player. */
    @Test
    public void tappingAnOpponentSendsAnEmoji() {
        Device d = table();
        tap(d, label(d, "Robo 1"));
        until(d, 3, () -> shown(d, PokerEmojiDialog.class));
        assertTrue("emoji dialog", shown(d, PokerEmojiDialog.class));
        Emoji e = emojis(d.stage().getRoot()).get(0);
        until(d, 3, e::isDownloaded);
        tap(d, e);
        until(d, 1, () -> !emojis(world(d)).isEmpty());
        assertFalse("an emoji on its way", emojis(world(d)).isEmpty());
        until(d, 1, () -> !shown(d, PokerEmojiDialog.class));
        assertFalse("the emoji dialog closes", shown(d, PokerEmojiDialog.class));
    }

    static List<Emoji> emojis(Actor a) {
        List<Emoji> out = new ArrayList<>();
        if (a instanceof Emoji && a.isVisible()) out.add((Emoji) a);
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) out.addAll(emojis(c));
        return out;
    }
}
