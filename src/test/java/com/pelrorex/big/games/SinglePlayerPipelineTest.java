/*
 * Drives the app under Robolectric through single-player flows, and every test starts from
 * SinglePlayer.home, which can change the server-side user record before the relaunch. From there
 * a test opens a game tile and usually plays, then reads private screen and widget state through
 * SinglePlayer.get's dotted reflection paths. It checks that state against both the screen
 * description and the server records from RestServer.api(). Most tests play Cricket; the target,
 * lottery and claim tests play Basketball, the last two through the basketball helper.
 */
package com.pelrorex.big.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.games.cricket.actors.Ball;
import com.pelrorex.big.network.responses.GameTargetDTO;
import com.pelrorex.big.ui.widgets.NewTargetWidget;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.RestServer;
import com.pelrorex.big.utils.GamePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The single-player pipeline around a game (J57-J61), played with Cricket: pause, quit, play again, low balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class SinglePlayerPipelineTest {

    /**
     * Shared start for the Cricket tests: home screen, tutorial pages to the entry sheet, then
     * PLAY WITH until CricketGameScreen is current, returning about one second into play.
     */
    private static Device cricket() {
        Device d = SinglePlayer.home();
        SinglePlayer.openGame(d, "Cricket");
        SinglePlayer.play(d, "CricketGameScreen");
        return d;
    }

    @Test
    public void pauseHoldsThePlayUntilResume() {
        Device d = cricket();
        // The screen instance is captured once; every later reflection read in this test goes
        // against it, so it must still be the current screen.
        Object screen = d.screenObject();
        SinglePlayer.tapActor(d, (Actor) SinglePlayer.get(screen, "pauseButton"));
        d.waitSeconds(0.5f);
        String s = d.screen();
        assertTrue(s, s.contains("button \"RESUME\"") && s.contains("button \"EXIT\""));
        // The contest clock runs on (the dialog shows it); the play stands still.
        Ball ball = (Ball) SinglePlayer.get(screen, "gameController.ball");
        // The ball count taken right after pausing is the baseline: four seconds of paused frames
        // must leave it unchanged and the ball out of its BALLING state.
        int balls = ball.getTotalBalls();
        d.waitSeconds(4);
        // updateGame is the screen's private flag: false while the pause dialog is up, true again
        // after RESUME.
        assertFalse((Boolean) SinglePlayer.get(screen, "updateGame"));
        assertEquals(balls, ball.getTotalBalls());
        assertTrue(ball.getState() != Ball.BALLING);
        assertTrue(d.tap("RESUME"));
        d.waitSeconds(0.5f);
        s = d.screen();
        assertFalse(s, s.contains("RESUME"));
        assertTrue((Boolean) SinglePlayer.get(screen, "updateGame"));
        // Up to 600 frames for the next delivery; the loop exits on the first change of the count,
        // so the assert checks it rose by exactly one.
        for (int i = 0; i < 600 && ball.getTotalBalls() == balls; i++) d.frame();
        assertEquals(balls + 1, ball.getTotalBalls());
    }

    @Test
    public void backAsksToQuitThenTheScoreIsSentAndPlayAgainStartsANewGame() {
        Device d = cricket();
        // back() stands for the system back key; this first prompt is answered NO to check that
        // the prompt closes and updateGame stays true, and the second is answered YES to quit.
        d.back();
        d.waitSeconds(0.5f);
        String s = d.screen();
        assertTrue(s, s.contains("Are you sure you want to exit?") && s.contains("button \"YES\"") && s.contains("button \"NO\""));
        assertTrue(d.tap("NO"));
        d.waitSeconds(0.5f);
        assertFalse(d.screen().contains("Are you sure you want to exit?"));
        assertTrue((Boolean) SinglePlayer.get(d.screenObject(), "updateGame"));
        d.back();
        d.waitSeconds(0.5f);
        assertTrue(d.tap("YES"));
        // Quitting still ends the game on the server; with nothing scored the result must read 0
        // in either wording assertScoreShown accepts.
        String result = SinglePlayer.waitForResult(d, 10);
        SinglePlayer.assertScoreShown(result, 0);
        // Keeping the old instance lets the loop tell a fresh CricketGameScreen from the same one;
        // it polls 40 times every quarter second, about ten seconds.
        Object first = d.screenObject();
        assertTrue(d.tap("PLAY AGAIN"));
        for (int i = 0; i < 40 && d.screenObject() == first; i++) d.waitSeconds(0.25f);
        assertEquals("CricketGameScreen", d.screenName());
        assertTrue(d.screenObject() != first);
        // A second entry fee.
        assertEquals(480f, UserProfile.getInstance().getPlayingBalance(), 0.01f);
    }

    /** The server's promo on results (promoEnd): a result without a reward shows it; one tap reports the click and opens the offer. */
    @Test
    public void aResultWithoutRewardShowsThePromoAndOneTapOpensTheOffer() {
        // promoEnd is set on the server record between sign-in and relaunch, so the relaunched app
        // loads with the promo switched on.
        Device d = SinglePlayer.home(() -> RestServer.api().user(GamePreferences.getInstance().getUserID()).promoEnd = true);
        SinglePlayer.openGame(d, "Cricket");
        SinglePlayer.play(d, "CricketGameScreen");
        d.back();
        d.waitSeconds(0.5f);
        assertTrue(d.tap("YES"));
        String s = SinglePlayer.waitForResult(d, 10);
        assertTrue(s, s.contains("clickable \"Download and Register"));
        // Drains the events recorded so far, so the later count covers only what the banner tap
        // triggers.
        d.takeEvents();
        // The banner's middle, over its image (the text sits in a corner).
        Actor banner = d.find("Download and Register");
        while (banner.getListeners().isEmpty()) banner = banner.getParent();
        // The label itself has no listener; the loop above climbs to the first ancestor that has
        // one, and tapping that actor's centre lands on the banner image.
        Vector2 middle = d.screenCenter(banner);
        d.tap(middle.x, middle.y);
        // The record is looked up before the wait; promoClicks is read from it once the tap has
        // been handled.
        RestApi.User u = RestServer.api().user(GamePreferences.getInstance().getUserID());
        d.waitSeconds(2);
        String events = String.join("\n", d.takeEvents());
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // occurrences: "x promo_red.png" gives two pieces, hence one, where the default split
        // would give one piece and zero.
        assertEquals(events, 1, events.split("promo_red.png", -1).length - 1);
        assertEquals(1, u.promoClicks);
    }

    @Test
    public void aBasketThatReachesTheDailyTargetShowsItInTheGameAndAfterTheClaim() {
        // 49 of the day's 50 diamonds: the first mission (score 10, one diamond) reaches the target.
        Device d = SinglePlayer.home(() -> RestServer.api().user(GamePreferences.getInstance().getUserID()).targetDiamonds = 49);
        SinglePlayer.openGame(d, "Basketball");
        SinglePlayer.play(d, "BasketBallScreen");
        d.waitSeconds(2); // the GAME START banner
        BasketBallScreen s = (BasketBallScreen) d.screenObject();
        // At most three throws, stopping at the first score; one basket is worth 20, above the
        // mission's 10.
        for (int t = 0; t < 3 && s.getScore() == 0; t++) BasketballTest.throwAt(d, s, BasketballTest.BASKET);
        assertEquals(20, s.getScore());
        // In the game: the scoreboard asks for the target with the score and shows it reached.
        Object widget = null;
        // The target widget arrives after a server round trip, so it is polled every 0.1 s for up
        // to 60 tries, about six seconds.
        for (int i = 0; i < 60 && widget == null; i++) {
            d.waitSeconds(0.1f);
            widget = SinglePlayer.get(s, "scoreBoard.newTargetWidget");
        }
        assertNotNull("no target widget in the game", widget);
        NewTargetWidget w = (NewTargetWidget) widget;
        GameTargetDTO target = (GameTargetDTO) SinglePlayer.get(w, "gameTargetDTO");
        // prevStateDiamond is the 49 set on the server before relaunch; achieved is 50 after the
        // one-diamond mission.
        assertEquals(49, target.getPrevStateDiamond(), 0);
        assertEquals(50, target.getDailyTarget().getAchievedDiamonds(), 0);
        // After the game: the result claims the diamond, the bar fills to the target and the achieved dialog shows.
        d.back();
        d.waitSeconds(0.5f);
        assertTrue(d.tap("YES"));
        SinglePlayer.waitForResult(d, 10);
        String s2 = "";
        // The claim and its achieved dialog follow the result dialog; this waits up to ten seconds
        // for Diamonds Collected.
        for (int i = 0; i < 40 && !(s2 = d.screen()).contains("Diamonds Collected"); i++) d.waitSeconds(0.25f);
        assertTrue(s2, s2.contains("label \"Congratulations!\"") && s2.contains("label \"50\""));
        assertEquals(1, RestServer.api().user(GamePreferences.getInstance().getUserID()).money, 0);
        // Closing it offers the same game again.
        assertTrue(d.tap("WOHOO! THANKS"));
        // Keeps polling while Mission Reward is absent or the achieved dialog is still present, up
        // to five seconds.
        for (int i = 0; i < 20 && (!(s2 = d.screen()).contains("Mission Reward") || s2.contains("Diamonds Collected")); i++) d.waitSeconds(0.25f);
        assertTrue(s2, s2.contains("label \"PLAY AGAIN\"") && !s2.contains("Diamonds Collected"));
    }

    /** Basketball from its entry sheet's play button: that many baskets (20 points each), then five misses end it; the result. */
    private static String basketball(Device d, String play, int baskets) {
        // Waits up to ten seconds for the given label, so the helper serves both the entry sheet
        // (PLAY WITH) and the result dialog (PLAY AGAIN).
        for (int i = 0; i < 20 && !d.screen().contains(play); i++) d.waitSeconds(0.5f);
        assertTrue(d.screen(), d.tap(play));
        assertTrue("game screen, was " + d.screenName(), d.waitForScreen("BasketBallScreen", 10));
        d.waitSeconds(3); // the GAME START banner
        BasketBallScreen s = (BasketBallScreen) d.screenObject();
        // Allows three throws beyond the baskets asked for and stops once the score reaches 20 per
        // basket: baskets=3 means up to six throws, stopping at 60; the assert fails on any other
        // total.
        for (int t = 0; t < baskets + 3 && s.getScore() < 20 * baskets; t++) BasketballTest.throwAt(d, s, BasketballTest.BASKET);
        assertEquals(20 * baskets, s.getScore());
        // Five misses end the game, then the result dialog is awaited for up to ten seconds.
        for (int i = 0; i < 5; i++) BasketballTest.throwAt(d, s, BasketballTest.MISS);
        return SinglePlayer.waitForResult(d, 10);
    }

    @Test
    public void inLotteryModeTheLotteryScoreWinsATicketAndNoDiamonds() {
        // globalTarget is static and shared with every test in the same run; the old value is
        // saved here and put back in finally, even when an assert fails.
        boolean target = RestApi.globalTarget;
        RestApi.globalTarget = false;
        try {
            Device d = SinglePlayer.home();
            SinglePlayer.openGame(d, "Basketball");
            String s = d.screen();
            assertTrue(s, s.contains("label \"50 points\"") && s.contains("Mission Reward"));
            RestApi.User u = RestServer.api().user(GamePreferences.getInstance().getUserID());
            // A miss: 20 of the 50 points; the bar stands at 20, and the next entry is offered.
            s = basketball(d, "PLAY WITH", 1);
            assertTrue(s, s.contains("to collect"));
            Actor bar = d.find("TargetProgressBar");
            // 0.4 is 20 of the 50 points the entry sheet showed.
            assertEquals(0.4f, (Float) SinglePlayer.get(bar, "currentProgress"), 0.001f);
            assertEquals(0, GameDevice.tickets());
            // A ticket: 60 points.
            s = basketball(d, "PLAY AGAIN", 3);
            assertTrue(s, s.contains("label \"Congratulations\"") && s.contains("label \"60\""));
            assertEquals(1, GameDevice.tickets());
            // With a ticket won the server record gains no diamonds, and its coins stand at 480
            // after two paid games.
            assertEquals(0, u.diamonds, 0);
            assertEquals(480, u.coins, 0);
            // Back on the result goes home, as the result says; the settled game is not ended again.
            d.takeEvents();
            d.back();
            assertTrue(d.screen(), d.waitForScreen("HomeScreen", 10));
            d.waitSeconds(2);
            String e = String.join("\n", d.takeEvents());
            assertFalse(e, e.contains("Game not found") || d.screen().contains("Are you sure you want to exit?"));
        } finally {
            RestApi.globalTarget = target;
        }
    }

    /** Without the lottery (lotteryEnabled=false) a reward's result offers CLAIM, which moves the diamond to the day's target. */
    @Test
    public void withoutTheLotteryARewardShowsClaimAndItCreditsTheDiamond() {
        // With lotteryEnabled false on the server record before relaunch, a rewarded result offers
        // CLAIM instead of the ticket flow.
        Device d = SinglePlayer.home(() -> RestServer.api().user(GamePreferences.getInstance().getUserID()).lotteryEnabled = false);
        SinglePlayer.openGame(d, "Basketball");
        String s = basketball(d, "PLAY WITH", 1);
        assertTrue(s, s.contains("label \"Your Reward\"") && s.contains("label \"CLAIM\""));
        // The earning balance must be 0 before CLAIM and 1 after, matching the one diamond the
        // server record then holds.
        assertEquals(0, UserProfile.getInstance().getEarningBalance(), 0);
        assertTrue(d.tap("CLAIM"));
        for (int i = 0; i < 40 && !(s = d.screen()).contains("PLAY AGAIN"); i++) d.waitSeconds(0.25f);
        assertEquals(1, UserProfile.getInstance().getEarningBalance(), 0);
        assertEquals(1, RestServer.api().user(GamePreferences.getInstance().getUserID()).diamonds, 0);
        // Closing the result must lead home, whose description then has to include the target text
        // checked below.
        assertTrue(d.tap("ic_cross"));
        assertTrue(d.waitForScreen("HomeScreen", 10));
        d.waitSeconds(2);
        s = d.screen();
        assertTrue(s, s.contains("\"Collect 50 & Earn $1 1 "));
    }

    /** The entry sheet's tutorial icon shows the pages again; closing them gives back their textures, however often. */
    @Test
    public void theTutorialOpenedAgainFromTheEntrySheetKeepsNoPagesAfterItCloses() {
        Device d = SinglePlayer.home();
        SinglePlayer.openGame(d, "Cricket");
        d.waitSeconds(1);
        // The managed-texture count is taken once the entry sheet is up; after two open-and-back
        // cycles it must be the same, so each close releases whatever its pages loaded.
        int textures = Texture.getNumManagedTextures();
        for (int n = 0; n < 2; n++) {
            assertTrue(d.screen(), d.tap("tutorial_icon"));
            String s = "";
            for (int i = 0; i < 20 && !(s = d.screen()).contains("button \"NEXT\""); i++) d.waitSeconds(0.5f);
            assertTrue(s, s.contains("button \"NEXT\""));
            d.back();
            d.waitSeconds(1);
        }
        assertTrue(d.screen().contains("PLAY WITH"));
        assertEquals(textures, Texture.getNumManagedTextures());
    }

    @Test
    public void aBalanceBelowTheEntryFeeOffersCoinPacks() {
        // Five coins, set before relaunch, are below the entry fee.
        Device d = SinglePlayer.home(() -> RestServer.api().user(GamePreferences.getInstance().getUserID()).coins = 5);
        SinglePlayer.openGame(d, "Cricket");
        assertTrue(d.tap("PLAY WITH"));
        String s = "";
        for (int i = 0; i < 40 && !(s = d.screen()).contains("Purchase Coins"); i++) d.waitSeconds(0.25f);
        d.waitSeconds(1); // the sheet slides in
        s = d.screen();
        assertTrue(s, s.contains("Purchase Coins") && s.contains("100 Coins"));
        // The app stays on HomeScreen and the server still holds 5 coins: no game started and no
        // fee was taken.
        assertEquals("HomeScreen", d.screenName());
        assertEquals(5f, RestServer.api().user(GamePreferences.getInstance().getUserID()).coins, 0.01f);
    }
}
