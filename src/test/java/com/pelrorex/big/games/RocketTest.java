package com.pelrorex.big.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.games.rocketskill.widgets.KeyBoard;
import com.pelrorex.big.games.rocketskill.widgets.RocketSliderWidget;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.warp.RocketGame;
import com.pelrorex.big.utils.GamePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Rocket (crash) from the home screen: contest entry, bets (one set on the keypad), a cash-out, a round lost to the crash, low balance, the mission. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class RocketTest {

    @Before
    public void shortRounds() {
        RocketGame.betMs = 5000;
        RocketGame.readyMs = 500;
        RocketGame.afterCrashMs = 1000;
        RocketGame.nextCrashes.clear();
    }


    // ------------------------------------------------------------------ driving the device

    /** Launch, sign in with Google as a returning user, close the daily spinner: the home screen. */
    static Device home() {
        Device d = Device.launch();
        assertTrue(d.waitForScreen("LoginScreen", 20));
        until(d, 10, () -> d.find("btn_google") != null);
        d.tap("btn_google");
        d.waitSeconds(4);
        Device e = Device.launch();
        assertTrue(e.waitForScreen("LoginScreen", 20));
        until(e, 10, () -> e.find("btn_google") != null);
        e.tap("btn_google");
        assertTrue("home, was " + e.screenName(), e.waitForScreen("HomeScreen", 40));
        e.waitSeconds(2);
        if (e.find("btn_back") != null) e.tap("btn_back");
        e.waitSeconds(1);
        return e;
    }

    /** Scrolls the home list to "More Games" and taps the tile, then steps through the tutorial to its PLAY. */
    static void openGame(Device d, String tile) {
        for (int i = 0; i < 3 && d.find(tile) == null; i++) drag(d, 360, 1300, 360, 500);
        assertTrue(d.screen(), d.tap(tile));
    }

    /** Steps through the tutorial until the game's own dialog (showing that text) is up. */
    static void tutorial(Device d, String entry) {
        for (int i = 0; i < 10; i++) {
            d.waitSeconds(1.5f);
            if (label(d, entry) != null) return;
            Label l = label(d, "NEXT");
            if (l == null) l = label(d, "PLAY");
            if (l == null) return;
            tap(d, l);
        }
    }

    static void drag(Device d, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        d.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        d.frame();
        for (int i = 1; i <= 6; i++) {
            d.view().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 6, y0 + (y1 - y0) * i / 6, 0));
            d.frame();
        }
        d.view().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        d.frames(30);
    }

    static void until(Device d, float seconds, BooleanSupplier ok) {
        for (int i = 0; i < seconds * 60 && !ok.getAsBoolean(); i++) d.frame();
    }

    /** A visible label whose text starts with the given text (the device's list misses some buttons). */
    static Label label(Device d, String start) {
        if (d.stage() == null) return null;
        Label l = label(d.stage().getRoot(), start, true);
        return l != null ? l : label(d.stage().getRoot(), start, false);
    }

    private static Label label(Actor a, String start, boolean exact) {
        if (!a.isVisible() || a.getColor().a <= 0.01f) return null;
        String t = a instanceof Label ? ((Label) a).getText().toString().trim() : null;
        if (t != null && (exact ? t.equals(start) : t.startsWith(start))) return (Label) a;
        if (a instanceof Group)
            for (int i = ((Group) a).getChildren().size - 1; i >= 0; i--) {
                Label l = label(((Group) a).getChildren().get(i), start, exact);
                if (l != null) return l;
            }
        return null;
    }

    /** The text of the top-most visible label matching the pattern. */
    static String matching(Actor a, String regex) {
        if (!a.isVisible()) return null;
        if (a instanceof Label && ((Label) a).getText().toString().trim().matches(regex)) return ((Label) a).getText().toString().trim();
        if (a instanceof Group)
            for (int i = ((Group) a).getChildren().size - 1; i >= 0; i--) {
                String t = matching(((Group) a).getChildren().get(i), regex);
                if (t != null) return t;
            }
        return null;
    }

    static void tap(Device d, Actor a) {
        Vector2 p = d.screenCenter(a);
        d.tap(p.x, p.y);
    }

    /** Home, then the Rocket tile through its tutorial: the entry dialog. */
    static Device rocketEntry() {
        Device d = home();
        openGame(d, "Rocket Skill");
        tutorial(d, "Multiplier Up to");
        assertNotNull("entry dialog", label(d, "Multiplier Up to"));
        return d;
    }

    static Device rocketScreen() {
        return play(rocketEntry());
    }

    /** PLAY on the entry dialog: the rocket screen, once a betting phase already running has passed. */
    static Device play(Device d) {
        tap(d, label(d, "PLAY"));
        assertTrue("rocket screen, was " + d.screenName(), d.waitForScreen("SkyGameScreen", 20));
        // A betting phase already running when the screen opens may close before the test bets: the test bets in the next one.
        d.waitSeconds(1);
        until(d, 10, () -> sky(d).state != SkyGameScreen.GAME_DEDUCT);
        return d;
    }

    static SkyGameScreen sky(Device d) {
        return (SkyGameScreen) d.screenObject();
    }

    /** Waits for the betting phase and taps "Play <amount>". */
    static void bet(Device d, int amount) {
        until(d, 12, () -> sky(d).state == SkyGameScreen.GAME_DEDUCT && label(d, "Play " + amount) != null);
        assertEquals(SkyGameScreen.GAME_DEDUCT, sky(d).state);
        d.waitSeconds(0.5f); // the betting phase rebuilds the Play button
        until(d, 3, () -> sky(d).state == SkyGameScreen.GAME_DEDUCT && label(d, "Play " + amount) != null);
        tap(d, label(d, "Play " + amount));
        until(d, 3, () -> label(d, "Accepted " + amount) != null);
        assertNotNull("bet accepted", label(d, "Accepted " + amount));
    }

    static float balance() {
        return UserProfile.getInstance().getPlayingBalance();
    }

    // ------------------------------------------------------------------ jobs

    /** J70-J71: the entry dialog, a bet raised with "+50", a cash-out paying bet x multiplier, then a round lost to the crash. */
    @Test
    public void roundWithCashOutThenRoundLostToTheCrash() {
        Device d = rocketScreen();
        float start = balance();
        until(d, 12, () -> sky(d).state == SkyGameScreen.GAME_DEDUCT && label(d, "Play 100") != null);
        d.waitSeconds(0.3f);
        tap(d, label(d, "+50"));
        int bet = sky(d).skyBottomLayer.currentAmount;
        assertEquals(150, bet);
        bet(d, bet);
        RocketGame.nextCrashes.add(3.0);   // this round's flight, then the next one's
        RocketGame.nextCrashes.add(1.3);
        assertEquals(start - bet, balance(), 0.01f);

        Actor coinsOut = sky(d).skyBottomLayer.orangeButtonTable;
        until(d, 8, () -> coinsOut.isVisible() && sky(d).state == SkyGameScreen.GAME_RUNNING);
        d.waitSeconds(0.5f);
        tap(d, coinsOut);
        until(d, 3, () -> sky(d).state == SkyGameScreen.GAME_RESULT);
        assertEquals(SkyGameScreen.GAME_RESULT, sky(d).state);
        d.waitSeconds(0.5f);
        // The result widget, drawn on top of everything, shows the multiplier cashed out at.
        float m = Float.parseFloat(matching(d.stage().getRoot(), "[0-9]+\\.[0-9]{2}x").replace("x", ""));
        assertTrue("cashed out before the crash: " + m, m > 1 && m < 3.0);
        int win = (int) (bet * m);
        assertEquals(start - bet + win, balance(), 0.01f);

        // The crash ends the round and joins the history; the next bet is lost to a crash at 1.3.
        until(d, 8, () -> sky(d).state == SkyGameScreen.GAME_STOP);
        assertNotNull(label(d, "3.00x"));
        float before = balance();
        bet(d, bet);
        until(d, 10, () -> sky(d).state == SkyGameScreen.GAME_STOP);
        assertEquals(SkyGameScreen.GAME_STOP, sky(d).state);
        assertFalse("no cash-out after the crash", sky(d).moneyIn);
        assertNotNull(label(d, "1.30x"));
        d.waitSeconds(1);
        assertEquals(before - bet, balance(), 0.01f);
    }

    /** J70-J71: the mission: the entry offers a ticket for winnings, cash-outs at over 2x (the rocket crashing at 2.9, so
     *  never the whole target in one) win toward it, the round reaching it shows the ticket won and the ticket is in the account. */
    @Test
    public void missionCashOutsWinATicket() {
        Device d = rocketEntry();
        int target = RestApi.rocketTarget, tickets = GamePreferences.getInstance().getMyLotteryCount();
        assertNotNull("the mission on the entry", label(d, "Mission Reward"));
        assertNotNull("its target", label(d, String.valueOf(target)));
        play(d);
        boolean slider = false;
        for (Actor a : d.stage().getRoot().getChildren()) slider |= a instanceof RocketSliderWidget;
        assertTrue("the mission's slider", slider);
        Actor coinsOut = sky(d).skyBottomLayer.orangeButtonTable;
        int won = 0;
        for (int round = 1; won < target; round++) {
            assertTrue("the target within three rounds, won " + won, round <= 3);
            float before = balance();
            bet(d, 100);
            RocketGame.nextCrashes.add(2.9);
            until(d, 8, () -> coinsOut.isVisible() && sky(d).state == SkyGameScreen.GAME_RUNNING);
            // The button shows the live payout: out at 230 or more.
            until(d, 10, () -> matching(coinsOut, "[0-9]+") != null && Integer.parseInt(matching(coinsOut, "[0-9]+")) >= 230);
            tap(d, coinsOut);
            until(d, 3, () -> sky(d).state == SkyGameScreen.GAME_RESULT);
            d.waitSeconds(0.5f);
            won += (int) (balance() - before);
            assertEquals("the ticket once the winnings reach " + target + ", won " + won, won >= target, label(d, "You Won Ticket") != null);
            until(d, 8, () -> sky(d).state == SkyGameScreen.GAME_STOP);
        }
        assertEquals("the slider's badge", 1, GamePreferences.getInstance().getRocketLotteryWinCount());

        d.back();
        until(d, 3, () -> label(d, "YES") != null);
        tap(d, label(d, "YES"));
        assertTrue("home, was " + d.screenName(), d.waitForScreen("HomeScreen", 10));
        until(d, 5, () -> GamePreferences.getInstance().getMyLotteryCount() == tickets + 1);
        assertEquals("the ticket in the account", tickets + 1, GamePreferences.getInstance().getMyLotteryCount());
    }

    /** J71: a tap on the amount opens the keypad; two deletes and two digits make 120, the check closes it, the round takes it. */
    @Test
    public void roundWithABetSetOnTheKeypad() {
        Device d = rocketScreen();
        float start = balance();
        until(d, 12, () -> sky(d).state == SkyGameScreen.GAME_DEDUCT && label(d, "Play 100") != null);
        d.waitSeconds(0.3f);
        tap(d, sky(d).skyBottomLayer.incrementAmountLabel);
        KeyBoard k = null;
        for (Actor a : d.stage().getRoot().getChildren()) if (a instanceof KeyBoard) k = (KeyBoard) a;
        assertTrue("keypad open", k.isVisible());
        Actor[] keys = k.getChildren().toArray(Actor.class); // 1 2 3 - | 4 5 6 space | 7 8 9 delete | , 0 . check
        for (int i : new int[]{11, 11, 1, 13}) tap(d, keys[i]);
        assertEquals(120, sky(d).skyBottomLayer.currentAmount);
        tap(d, keys[15]);
        assertFalse("keypad closed", k.isVisible());
        bet(d, 120);
        assertEquals(start - 120, balance(), 0.01f);
    }

    /** J70-J71 on a phone in Portuguese (Brazil), which writes decimals with a comma, and with cents in the coins: the
     *  flight runs, and the cash-out's result keeps the cents of the balance, as the account does. */
    @Test
    public void cashOutOnACommaLocaleKeepsTheCentsOfTheBalance() {
        Device d = rocketEntry();
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            com.pelrorex.big.server.RestServer.api().user(UserProfile.getInstance().getUserId()).coins += 0.5f;
            play(d);
            bet(d, 100);
            RocketGame.nextCrashes.add(3.0);
            Actor coinsOut = sky(d).skyBottomLayer.orangeButtonTable;
            until(d, 8, () -> coinsOut.isVisible() && sky(d).state == SkyGameScreen.GAME_RUNNING);
            d.waitSeconds(0.5f);
            tap(d, coinsOut);
            until(d, 3, () -> sky(d).state == SkyGameScreen.GAME_RESULT);
            d.waitSeconds(0.5f);
            assertEquals(SkyGameScreen.GAME_RESULT, sky(d).state);
            assertEquals(0.5f, balance() % 1, 0.001f);
            assertEquals(GameDevice.account()[0], balance(), 0.001f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** J8: the app is started again while a bet is in: the rocket game is recovered from the saved session, the bet still in;
     *  started once more with the contest data gone, it opens home. */
    @Test
    public void interruptedRoundIsRecoveredOnTheNextStart() {
        RocketGame.betMs = 8000;
        Device d = rocketScreen();
        bet(d, 100);
        float after = balance();
        Device e = Device.launch();
        assertTrue("recovered without signing in, was " + e.screenName(), e.waitForScreen("SkyGameScreen", 20));
        until(e, 5, () -> sky(e).moneyIn);
        assertTrue("the bet is still in", sky(e).moneyIn);
        assertEquals(100, sky(e).skyBottomLayer.currentAmount);
        assertEquals(after, balance(), 0.01f);
        // a saved session without its contest data: the next start has nothing to recover and opens home
        GamePreferences.getInstance().setSkyContest("");
        Device f = Device.launch();
        assertTrue("home, was " + f.screenName(), f.waitForScreen("HomeScreen", 20));
        assertEquals(-1, GamePreferences.getInstance().getSkyRushSession());
    }

    /** J71: the history holds past crash multipliers; a bet above the balance leads to the coin packs; the quit leaves for home. */
    @Test
    public void historyLowBalanceToCoinPacksThenQuit() {
        Device d = rocketScreen();
        String first = RocketGame.recent().get(0).split(":")[0];
        until(d, 5, () -> label(d, first + "x") != null);
        assertNotNull("history from the server's rounds", label(d, first + "x"));

        until(d, 12, () -> sky(d).state == SkyGameScreen.GAME_DEDUCT && label(d, "Play 100") != null);
        d.waitSeconds(0.5f);
        tap(d, label(d, "+500"));
        int amount = sky(d).skyBottomLayer.currentAmount;
        assertTrue(amount > balance());
        until(d, 12, () -> label(d, "Play " + amount) != null); // the amount stays for the next betting phase if this one ends
        assertNotNull(d.screen(), label(d, "Play " + amount));
        tap(d, label(d, "Play " + amount));
        until(d, 3, () -> label(d, "Insufficient Coins!") != null);
        assertNotNull("low balance dialog", label(d, "Insufficient Coins!"));
        tap(d, label(d, "Add Coins"));
        until(d, 5, () -> label(d, "Purchase Coins") != null);
        assertNotNull("coin packs", label(d, "Purchase Coins"));
        d.back();
        d.waitSeconds(1);

        d.back();
        until(d, 3, () -> label(d, "YES") != null);
        tap(d, label(d, "YES"));
        assertTrue("home, was " + d.screenName(), d.waitForScreen("HomeScreen", 10));
    }
}
