package com.pelrorex.big;

import static com.pelrorex.big.WalletTest.drag;
import static com.pelrorex.big.WalletTest.tapWhenShown;
import static com.pelrorex.big.WalletTest.until;
import static com.pelrorex.big.WalletTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.games.BasketballTest;
import com.pelrorex.big.games.SinglePlayer;
import com.pelrorex.big.ui.widgets.ScratchCardDialog;
import com.pelrorex.big.ui.widgets.tickets.ClaimedLotteryTicket;
import com.pelrorex.big.ui.widgets.tickets.UpComingLotteryTicket;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.RestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * The lottery: screen, tabs and paging, scratching, claiming all, redeem from the lottery; on home the
 * winners strip, the review asked for after a cash win and the live tutorial after a ticket won.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class LotteryTest {

    /**
     * Home for a returning user holding this many lottery tickets; drawn tickets (the draw is over)
     * can be scratched, the others wait for the draw.
     */
    static Device homeWithTickets(int tickets, boolean drawn, boolean homePopup) throws Exception {
        WalletTest.signIn();
        addTickets(tickets, drawn);
        user().spinWheelEnabled = false;
        user().lotteryHomePopup = homePopup;
        Device d = Device.launch();
        assertTrue("home, was " + d.screenName(), d.waitForScreen("HomeScreen", 20));
        d.waitSeconds(2);
        return d;
    }

    /** The signed-in player wins this many tickets; drawn: their draw is over. */
    static void addTickets(int tickets, boolean drawn) throws Exception {
        Method add = RestApi.class.getDeclaredMethod("addTicket", RestApi.User.class);
        add.setAccessible(true);
        for (int i = 0; i < tickets; i++) add.invoke(RestServer.api(), user());
        if (drawn) for (Map<String, Object> t : tickets()) t.put("liveLotteryEndTime", System.currentTimeMillis() - 60_000);
    }

    /** Another phone: the app's and the Google account's stored data are gone, as on a new install. */
    static void newPhone() {
        Context app = RuntimeEnvironment.getApplication();
        for (String p : new String[]{"bigsports-preferences", "stand-in.google.device-account", "stand-in.google.signin"})
            app.getSharedPreferences(p, Context.MODE_PRIVATE).edit().clear().commit();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> tickets() throws Exception {
        Field f = RestApi.User.class.getDeclaredField("tickets");
        f.setAccessible(true);
        return (List<Map<String, Object>>) f.get(user());
    }

    static int claimed() throws Exception {
        int n = 0;
        for (Map<String, Object> t : tickets()) if ((Boolean) t.get("claimed")) n++;
        return n;
    }

    /** Closes the daily reward popup and opens the lottery from the bottom bar. */
    static Device lottery(Device d) {
        if (until(d, "ic_cross", 3)) d.tap("ic_cross");
        d.waitSeconds(0.5f);
        d.tap("Lottery");
        assertTrue(d.screen(), d.waitForScreen("LotteryScreen", 10));
        assertTrue(until(d, "Top Winners", 5));
        d.waitSeconds(1.5f);
        return d;
    }

    /** Opens the lottery, scratches the first ticket, checks it is claimed and returns the screen. */
    static String scratchFirstTicket(Device d) throws Exception {
        lottery(d);
        tapWhenShown(d, "Valid Upto");
        d.waitSeconds(1);
        drag(d, 250, 650, 470, 850);
        d.waitSeconds(2);
        assertEquals(1, claimed());
        return d.screen();
    }

    @Test
    public void lotteryTabOpensTheLotteryScreen() throws Exception {
        Device d = lottery(homeWithTickets(3, false, false));
        String s = d.screen();
        assertTrue(s, s.contains("dialog LotteryDialog"));
        assertTrue(s, s.contains("\"My Tickets 3\""));
        // Before the draw the tickets count down.
        assertTrue(s, s.contains("label \"Claim after\""));
    }

    @Test
    public void scratchingATicketClaimsIt() throws Exception {
        Device d = homeWithTickets(3, true, false);
        for (Map<String, Object> t : tickets()) {
            t.put("prizeType", "0");
            t.put("prizeValue", 0.3f);
        }
        String s = scratchFirstTicket(d);
        assertTrue(s, s.contains("\"My Tickets 2\""));
        // The banner shows the cash won, also under 1.
        assertTrue(s, s.contains("Congrats You Won!") && s.contains("label \"0.3\""));
    }

    @Test
    public void scratchingADiamondTicketWhileTheBannerShowsCashOnly() throws Exception {
        Device d = homeWithTickets(1, true, false);
        user().money = 1;
        tickets().get(0).put("prizeType", "1");
        tickets().get(0).put("prizeValue", 2f);
        String s = scratchFirstTicket(d);
        // The diamonds won show in the banner; the app goes on.
        assertTrue(s, s.contains("Congrats You Won!") && s.contains("label \"2\""));
    }

    @Test
    public void claimAllClaimsEveryDrawnTicket() throws Exception {
        Device d = homeWithTickets(7, true, false);
        // Three cash prizes of 0.5 and diamonds 1 to 4.
        for (int i = 0; i < 7; i++) {
            tickets().get(i).put("prizeType", i < 3 ? "0" : "1");
            tickets().get(i).put("prizeValue", i < 3 ? 0.5f : i - 2f);
        }
        int coins = (int) user().coins;
        lottery(d);
        tapWhenShown(d, "CLAIM ALL YOUR TICKETS");
        d.waitSeconds(4);
        assertEquals(7, claimed());
        // The banner shows each prize type's sum; the coin balance stays.
        String s = d.screen();
        assertTrue(s, s.contains("label \"1.5\"") && s.contains("label \"10\""));
        d.tap("btn_back");
        assertTrue(d.waitForScreen("HomeScreen", 10));
        d.waitSeconds(1);
        assertTrue(d.screen(), d.screen().contains("clickable \"" + coins + "\" [img_coin]"));
    }

    @Test
    public void aClaimAllThatFailsTurnsNoTicketIntoAPrize() throws Exception {
        Device d = lottery(homeWithTickets(7, true, false));
        assertTrue(d.screen(), until(d, "CLAIM ALL YOUR TICKETS", 10));
        Device.server(false);
        try {
            d.tap("CLAIM ALL YOUR TICKETS");
            d.waitSeconds(2);
            // Nothing was claimed, so no ticket flips over to show its prize.
            assertEquals(0, count(d.stage().getRoot(), ClaimedLotteryTicket.class));
        } finally {
            Device.server(true);
        }
        assertEquals(0, claimed());
    }

    @Test
    public void winnersAndClaimedTicketsAreListed() throws Exception {
        Device d = homeWithTickets(2, true, false);
        for (Map<String, Object> t : tickets()) {
            t.put("claimed", true);
            t.put("claimTime", System.currentTimeMillis());
        }
        lottery(d);
        d.tap("Top Winners");
        assertTrue(d.screen(), until(d, user().name, 5));
        d.tap("Claimed");
        d.waitSeconds(2);
        String s = d.screen();
        assertTrue(s, s.contains("Claimed"));
    }

    @Test
    public void howToWinTutorialPagesForwardAndBack() throws Exception {
        Device d = lottery(homeWithTickets(0, false, false));
        d.tap("tutorial_icon");
        assertTrue(d.screen(), until(d, "NEXT", 10));
        assertFalse(d.screen().contains("button \"BACK\""));
        d.tap("NEXT");
        d.waitSeconds(0.5f);
        String s = d.screen();
        assertTrue(s, s.contains("button \"BACK\""));
    }

    @Test
    public void homePopupClaimsAllTickets() throws Exception {
        Device d = homeWithTickets(2, true, true);
        // The daily reward comes first; the lottery popup follows when it closes.
        tapWhenShown(d, "ic_cross");
        assertTrue(d.screen(), until(d, "CLAIM ALL YOUR TICKETS", 5));
        d.waitSeconds(1);
        d.tap("CLAIM ALL YOUR TICKETS");
        assertTrue(d.screen(), until(d, "Congratulations!", 5));
        assertEquals(2, claimed());
    }

    @Test
    public void redeemAndReferFromTheLottery() throws Exception {
        Device d = lottery(homeWithTickets(1, true, false));
        d.tap("ic_wallet_redeem");
        assertTrue(d.screen(), until(d, "Select amount to redeem", 5));
        assertTrue(d.screen().contains("dialog RedeemDialog"));
        d.tap("btn_back");
        d.waitSeconds(1);
        d.tap("Refer & Earn");
        assertTrue(d.screen(), d.waitForScreen("InviteScreen", 10));
    }

    @Test
    public void homeShowsTheDrawWinnersAndTheArrowOpensTheLottery() throws Exception {
        // Three more players, each on a phone of their own, hold a ticket whose draw is over: with
        // this one, more than three winners, so home lists them.
        for (int i = 0; i < 3; i++) {
            newPhone();
            WalletTest.signIn();
            addTickets(1, true);
        }
        newPhone();
        Device d = homeWithTickets(1, true, false);
        if (until(d, "ic_cross", 3)) d.tap("ic_cross");
        d.waitSeconds(1);
        drag(d, 360, 1200, 360, 700);
        drag(d, 360, 1200, 360, 900);
        String s = d.screen();
        assertTrue(s, s.contains("label \"Lottery Winners\""));
        assertTrue(s, s.contains("label \"G1"));
        d.tap("forward_arrow");
        assertTrue(d.screen(), d.waitForScreen("LotteryScreen", 10));
    }

    @Test
    public void cashWonInTheLotteryAsksForAReviewBackHome() throws Exception {
        Device d = homeWithTickets(7, true, false);
        for (Map<String, Object> t : tickets()) t.put("prizeType", "0");
        lottery(d);
        tapWhenShown(d, "CLAIM ALL YOUR TICKETS");
        d.waitSeconds(4);
        assertFalse(user().rated);
        // Home again with more cash than at launch: the review flow runs once and is reported.
        d.tap("btn_back");
        assertTrue(d.waitForScreen("HomeScreen", 10));
        for (int i = 0; i < 300 && !user().rated; i++) d.frame();
        assertTrue(user().rated);
        assertTrue(com.pelrorex.big.utils.GamePreferences.getInstance().isReviewShown());
    }

    /** A ticket won in Basketball: back home the live lottery tutorial starts and opens its first step. */
    static Device liveLotteryTutorial() throws Exception {
        WalletTest.signIn();
        addTickets(1, false);
        user().spinWheelEnabled = false;
        user().liveLotteryTutorial = true;
        user().favourites = "BASKETBALL|CRICKET|LUDO";
        Device d = Device.launch();
        assertTrue(d.waitForScreen("HomeScreen", 20));
        if (until(d, "ic_cross", 5)) d.tap("ic_cross");
        d.waitSeconds(0.5f);
        SinglePlayer.openGame(d, "Basketball");
        SinglePlayer.play(d, "BasketBallScreen");
        d.waitSeconds(2);
        BasketBallScreen s = (BasketBallScreen) d.screenObject();
        // Three baskets (20 each) pass the contest's lottery score of 50; then quit the game.
        for (int i = 0; i < 8 && s.getScore() < 50; i++) BasketballTest.throwAt(d, s, 88);
        d.back();
        assertTrue(until(d, "YES", 3));
        d.waitSeconds(0.5f);
        d.tap("YES");
        // The result claims the diamonds and shows the ticket won, then the next contest.
        assertTrue(d.screen(), until(d, "PLAY AGAIN", 15));
        d.tap("ic_cross");
        assertTrue(d.waitForScreen("HomeScreen", 10));
        assertTrue(d.screen(), until(d, "Tap Here", 3));
        assertTrue(d.screen().contains("dialog LiveLotteryTutorial"));
        d.tap("Tap Here");
        assertTrue(d.screen(), d.waitForScreen("LotteryScreenForLiveTutorial", 10));
        assertTrue(d.screen(), until(d, "See your earned tickets here", 5));
        return d;
    }

    @Test
    public void aTicketWonInAGameStartsTheLiveLotteryTutorialBackHome() throws Exception {
        liveLotteryTutorial();
    }

    @Test
    public void aDoubleTapOnTheTutorialScratchCardOpensOneScratchCard() throws Exception {
        Device d = liveLotteryTutorial();
        d.tap("My Tickets");
        assertTrue(d.screen(), until(d, "Tap to Scratch", 3));
        // The second tap lands while the card still moves to the middle.
        d.tap("lottery_scratch_here");
        d.tap("lottery_scratch_here");
        d.waitSeconds(1);
        assertEquals(d.screen(), 1, count(d.stage().getRoot(), ScratchCardDialog.class));
    }

    static int count(Actor a, Class<?> type) {
        int n = type.isInstance(a) ? 1 : 0;
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) n += count(c, type);
        return n;
    }

    @Test
    public void myTicketsScrolledToTheEndLoadTheNextPage() throws Exception {
        Device d = lottery(homeWithTickets(25, false, false));
        d.tap("My Tickets 25");
        d.waitSeconds(1);
        assertEquals(20, count(d.stage().getRoot(), UpComingLotteryTicket.class));
        for (int i = 0; i < 6; i++) drag(d, 360, 1300, 360, 500);
        assertEquals(25, count(d.stage().getRoot(), UpComingLotteryTicket.class));
    }
}
