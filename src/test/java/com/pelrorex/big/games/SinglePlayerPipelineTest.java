package com.pelrorex.big.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.games.cricket.actors.Ball;
import com.pelrorex.big.network.responses.GameTargetDTO;
import com.pelrorex.big.ui.widgets.NewTargetWidget;
import com.pelrorex.big.models.UserProfile;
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

    private static Device cricket() {
        Device d = SinglePlayer.home();
        SinglePlayer.openGame(d, "Cricket");
        SinglePlayer.play(d, "CricketGameScreen");
        return d;
    }

    @Test
    public void pauseHoldsThePlayUntilResume() {
        Device d = cricket();
        Object screen = d.screenObject();
        SinglePlayer.tapActor(d, (Actor) SinglePlayer.get(screen, "pauseButton"));
        d.waitSeconds(0.5f);
        String s = d.screen();
        assertTrue(s, s.contains("button \"RESUME\"") && s.contains("button \"EXIT\""));
        // The contest clock runs on (the dialog shows it); the play stands still.
        Ball ball = (Ball) SinglePlayer.get(screen, "gameController.ball");
        int balls = ball.getTotalBalls();
        d.waitSeconds(4);
        assertFalse((Boolean) SinglePlayer.get(screen, "updateGame"));
        assertEquals(balls, ball.getTotalBalls());
        assertTrue(ball.getState() != Ball.BALLING);
        assertTrue(d.tap("RESUME"));
        d.waitSeconds(0.5f);
        s = d.screen();
        assertFalse(s, s.contains("RESUME"));
        assertTrue((Boolean) SinglePlayer.get(screen, "updateGame"));
        for (int i = 0; i < 600 && ball.getTotalBalls() == balls; i++) d.frame();
        assertEquals(balls + 1, ball.getTotalBalls());
    }

    @Test
    public void backAsksToQuitThenTheScoreIsSentAndPlayAgainStartsANewGame() {
        Device d = cricket();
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
        String result = SinglePlayer.waitForResult(d, 10);
        SinglePlayer.assertScoreShown(result, 0);
        Object first = d.screenObject();
        assertTrue(d.tap("PLAY AGAIN"));
        for (int i = 0; i < 40 && d.screenObject() == first; i++) d.waitSeconds(0.25f);
        assertEquals("CricketGameScreen", d.screenName());
        assertTrue(d.screenObject() != first);
        // A second entry fee.
        assertEquals(480f, UserProfile.getInstance().getPlayingBalance(), 0.01f);
    }

    @Test
    public void aBasketThatReachesTheDailyTargetShowsItInTheGameAndAfterTheClaim() {
        // 49 of the day's 50 diamonds: the first mission (score 10, one diamond) reaches the target.
        Device d = SinglePlayer.home(() -> RestServer.api().user(GamePreferences.getInstance().getUserID()).targetDiamonds = 49);
        SinglePlayer.openGame(d, "Basketball");
        SinglePlayer.play(d, "BasketBallScreen");
        d.waitSeconds(2); // the GAME START banner
        BasketBallScreen s = (BasketBallScreen) d.screenObject();
        for (int t = 0; t < 3 && s.getScore() == 0; t++) BasketballTest.throwAt(d, s, BasketballTest.BASKET);
        assertEquals(20, s.getScore());
        // In the game: the scoreboard asks for the target with the score and shows it reached.
        Object widget = null;
        for (int i = 0; i < 60 && widget == null; i++) {
            d.waitSeconds(0.1f);
            widget = SinglePlayer.get(s, "scoreBoard.newTargetWidget");
        }
        assertNotNull("no target widget in the game", widget);
        NewTargetWidget w = (NewTargetWidget) widget;
        GameTargetDTO target = (GameTargetDTO) SinglePlayer.get(w, "gameTargetDTO");
        assertEquals(49, target.getPrevStateDiamond(), 0);
        assertEquals(50, target.getDailyTarget().getAchievedDiamonds(), 0);
        // After the game: the result claims the diamond, the bar fills to the target and the achieved dialog shows.
        d.back();
        d.waitSeconds(0.5f);
        assertTrue(d.tap("YES"));
        SinglePlayer.waitForResult(d, 10);
        String s2 = "";
        for (int i = 0; i < 40 && !(s2 = d.screen()).contains("Diamonds Collected"); i++) d.waitSeconds(0.25f);
        assertTrue(s2, s2.contains("label \"Congratulations!\"") && s2.contains("label \"50\""));
        assertEquals(1, RestServer.api().user(GamePreferences.getInstance().getUserID()).money, 0);
        // Closing it offers the same game again.
        assertTrue(d.tap("WOHOO! THANKS"));
        for (int i = 0; i < 20 && (!(s2 = d.screen()).contains("Mission Reward") || s2.contains("Diamonds Collected")); i++) d.waitSeconds(0.25f);
        assertTrue(s2, s2.contains("label \"PLAY AGAIN\"") && !s2.contains("Diamonds Collected"));
    }

    @Test
    public void aBalanceBelowTheEntryFeeOffersCoinPacks() {
        Device d = SinglePlayer.home(() -> RestServer.api().user(GamePreferences.getInstance().getUserID()).coins = 5);
        SinglePlayer.openGame(d, "Cricket");
        assertTrue(d.tap("PLAY WITH"));
        String s = "";
        for (int i = 0; i < 40 && !(s = d.screen()).contains("Purchase Coins"); i++) d.waitSeconds(0.25f);
        d.waitSeconds(1); // the sheet slides in
        s = d.screen();
        assertTrue(s, s.contains("Purchase Coins") && s.contains("100 Coins"));
        assertEquals("HomeScreen", d.screenName());
        assertEquals(5f, RestServer.api().user(GamePreferences.getInstance().getUserID()).coins, 0.01f);
    }
}
