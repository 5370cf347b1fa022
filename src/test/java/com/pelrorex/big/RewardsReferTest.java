/*
 * Exercises the daily rewards and the referral screens, checking coin totals on the server's user
 * record against a starting balance of 500. home() reaches the home screen with no tickets, and
 * invite() goes on from there: it closes the daily reward popup, opens Refer & Earn and waits for
 * the InviteScreen. events() advances frames and then drains the device's event log into
 * newline-separated text, which the tests search for outgoing intents such as CHOOSER. Waiting and
 * tapping helpers are taken from WalletTest and LotteryTest.
 */
package com.pelrorex.big;

import static com.pelrorex.big.LotteryTest.homeWithTickets;
import static com.pelrorex.big.WalletTest.drag;
import static com.pelrorex.big.WalletTest.tapWhenShown;
import static com.pelrorex.big.WalletTest.until;
import static com.pelrorex.big.WalletTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrorex.big.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Daily bonus, daily target, refer & earn, share & earn, the referral terms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class RewardsReferTest {

    /** Home without the spin wheel: the daily reward popup greets the day. */
    static Device home() throws Exception {
        return homeWithTickets(0, false, false);
    }

    /**
     * The daily reward popup opens over home first, so it is closed with ic_cross before Refer &
     * Earn can be tapped. The final one-second wait lets the invite screen settle.
     */
    static Device invite() throws Exception {
        Device d = home();
        tapWhenShown(d, "ic_cross");
        d.waitSeconds(0.5f);
        d.tap("Refer & Earn");
        assertTrue(d.screen(), d.waitForScreen("InviteScreen", 10));
        assertTrue(until(d, "Invite & Earn", 5));
        d.waitSeconds(1);
        return d;
    }

    /**
     * Runs seconds × 60 frames (one second is 60 frames), then returns only the events queued
     * since the last takeEvents.
     */
    static String events(Device d, float seconds) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < seconds * 60; i++) {
            d.frame();
        }
        for (String e : d.takeEvents()) b.append(e).append('\n');
        return b.toString();
    }

    @Test
    public void dailySpinPaysThePrizeTheWheelStopsOn() throws Exception {
        WalletTest.signIn();
        Device d = Device.launch();
        assertTrue(d.waitForScreen("HomeScreen", 20));
        tapWhenShown(d, "SPIN");
        d.waitSeconds(12); // the wheel turns for 6.9 s, then the coins fly
        // A coin prize raises coins above 500; a ticket prize leaves coins at 500 but adds one
        // ticket. Either way won is positive, for example 0 + 1 = 1 for a ticket.
        float won = user().coins - 500 + LotteryTest.tickets().size();
        assertTrue("a prize of the wheel (coins or a ticket), was " + won, won > 0);
        String s = d.screen();
        // The coin button has to show the new server balance, cut to a whole number.
        assertTrue(s, s.contains("clickable \"" + (int) user().coins + "\" [img_coin]"));
        // the dialog completes: its back button closes it
        tapWhenShown(d, "btn_back");
        d.waitSeconds(1);
        assertFalse(d.screen(), d.screen().contains("dialog DailySpinnerDialog"));
    }

    @Test
    public void dailyBonusClaimCreditsTheCoins() throws Exception {
        Device d = home();
        assertTrue(d.screen(), until(d, "CLAIM 50 COINS", 5));
        d.waitSeconds(0.5f);
        d.tap("CLAIM 50 COINS");
        d.waitSeconds(4);
        // The daily bonus adds 50 coins to the starting 500, so the server holds exactly 550.
        assertEquals(550, user().coins, 0);
        String s = d.screen();
        assertTrue(s, s.contains("clickable \"550\" [img_coin]"));
    }

    @Test
    public void dailyTargetCardShowsTheProgress() throws Exception {
        Device d = home();
        tapWhenShown(d, "ic_cross");
        d.waitSeconds(0.5f);
        tapWhenShown(d, "Earn $1");
        assertTrue(d.screen(), until(d, "PLAY TO EARN", 5));
        String s = d.screen();
        assertTrue(s, s.contains("dialog DailyTargetProgressDialog"));
        assertTrue(s, s.contains("label \"& Earn $1\""));
        // A new account has made no progress toward the target, so the dialog shows 0.
        assertTrue(s, s.contains("label \"0\""));
    }

    @Test
    public void referTabOpensShareAndInviteTabs() throws Exception {
        Device d = invite();
        String s = d.screen();
        assertTrue(s, s.contains("dialog InviteDialog"));
        assertTrue(s, s.contains("\"Share & Earn\""));
        assertTrue(s, s.contains("Spread the gaming joy!"));
        // Back closes it to home, and home does not take the same back.
        d.takeEvents();
        d.back();
        assertTrue(d.screen(), d.waitForScreen("HomeScreen", 10));
        d.waitSeconds(1);
        s = d.screen();
        String e = String.join("\n", d.takeEvents());
        assertFalse(s, s.contains("dialog InviteDialog"));
        assertFalse(e, e.contains("Press back again to exit."));
    }

    @Test
    public void inviteAFriendSharesTheInviteLink() throws Exception {
        Device d = invite();
        d.tap("Invite & Earn");
        assertTrue(until(d, "INVITE FRIEND", 5));
        // Scrolls the tab up so the INVITE FRIEND button is clear of the bottom bar and can be
        // tapped.
        drag(d, 360, 1200, 360, 700); // the button rises above the bottom bar
        d.takeEvents();
        d.tap("INVITE FRIEND");
        String e = events(d, 1);
        assertTrue(e, e.contains("CHOOSER"));
    }

    @Test
    public void shareAndEarnBackedOutOfClaimsNothing() throws Exception {
        Device d = invite();
        assertTrue(until(d, "Share & Claim", 5));
        d.takeEvents();
        d.tap("Share & Claim");
        // Backing out at once closes the share sheet before the 7 s needed for a reward.
        d.back();
        String e = events(d, 2);
        // The share sheet is backed out of: only a shared post is paid.
        assertTrue(e, e.contains("CHOOSER -> cancelled"));
        assertEquals(500, user().coins, 0);
        assertTrue(d.screen(), until(d, "Share & Claim", 1));
    }

    /** J47: a share kept open past 7 s is paid (the first card: 50 coins), and the card waits for its countdown. */
    @Test
    public void shareAndEarnKeptOpenPaysTheCard() throws Exception {
        Device d = invite();
        assertTrue(until(d, "Share & Claim", 5));
        d.tap("Share & Claim");
        // 8 s is past the 7 s a share must stay open to be paid.
        d.waitSeconds(8);
        assertTrue(d.screen(), d.screen().contains("in front: android.intent.action.CHOOSER"));
        d.back();
        d.waitSeconds(4);
        assertEquals(550, user().coins, 0);
        String s = d.screen();
        assertTrue(s, s.contains("clickable \"550\" [img_coin]"));
        // The card now shows a countdown that has just started from 24 h, for example 23h:59m:55s.
        assertTrue(s, s.matches("(?s).*label \"23h:59m:\\d\\ds\".*"));
    }

    @Test
    public void termsOpenInTheBrowser() throws Exception {
        Device d = invite();
        d.tap("Invite & Earn");
        assertTrue(until(d, "INVITE FRIEND", 5));
        // Drags up to four times, stopping as soon as the Terms & Conditions link can be found.
        for (int i = 0; i < 4 && d.find("Terms & Conditions") == null; i++) drag(d, 360, 1300, 360, 500);
        d.takeEvents();
        d.tap("Terms & Conditions");
        String e = events(d, 1);
        assertTrue(e, e.contains("https://appsite.example/term.html"));
    }
}
