package com.pelrorex.big.games;

import static com.pelrorex.big.games.GameDevice.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.poolgame.screens.PoolGameScreen;
import com.pelrorex.big.games.poolgame.world.PoolWorld;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.RestServer;
import com.pelrorex.big.server.warp.PoolGame;
import com.pelrorex.big.server.warp.WarpServer;
import com.pelrorex.big.ui.widgets.WalletTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 8-ball Pool from the home screen against the game server's player: entry in landscape, search,
 * aim and shot, the result, recovery on the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class PoolTest {
    private static final long[] timings = {PoolGame.waitMs, PoolGame.startDelayMs, PoolGame.botDelayMs};
    private static final double potChance = PoolGame.botPotChance;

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
        PoolGame.botPotChance = potChance;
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
        if (!(d.screenObject() instanceof PoolGameScreen)) return false;
        PoolGameScreen g = (PoolGameScreen) d.screenObject();
        return g.poolWorld.gameState == PoolWorld.RUNNING && g.poolWorld.gameController.isMyTurn() && g.myTimer.isTimerRunning()
                && !g.poolWorld.ballsInMovement && g.poolWorld.shotPowerImage.isVisible();
    }

    private static boolean result(Device d) {
        return d.screenName().startsWith("PoolResultScreen");
    }

    /** Pulls the power bar down and lets go: the shot. */
    private static void shoot(Device d) {
        PoolWorld w = world(d);
        Vector2 bar = d.stage().stageToScreenCoordinates(new Vector2(w.shotPowerImage.getX() + w.shotPowerImage.getWidth() / 2,
                w.shotPowerImage.getY() + w.shotPowerImage.getHeight() / 2));
        float pull = w.shotPowerImage.getHeight() * 0.4f;
        d.drag(bar.x, bar.y - pull, bar.x, bar.y + pull);
    }

    /** A finger on the table beside the cue ball, moved a quarter turn around it. */
    private static void aim(Device d) {
        PoolWorld w = world(d);
        Vector2 c = new Vector2(w.toScreen(w.cueBall.position));
        float r = w.ballScreenSize * 6;
        Vector2 from = d.stage().stageToScreenCoordinates(w.localToStageCoordinates(new Vector2(c.x + r, c.y)));
        Vector2 to = d.stage().stageToScreenCoordinates(w.localToStageCoordinates(new Vector2(c.x, c.y + r)));
        d.drag(from.x, from.y, to.x, to.y);
    }

    @Test
    public void entryInLandscapeSearchesAndOpensTheTable() {
        Device d = table("1d0a0c0de0000075");
        assertTrue("a turn starts", until(d, 10, () -> {
            PoolGameScreen g = (PoolGameScreen) d.screenObject();
            return g.myTimer.isTimerRunning() || g.opponentTimer.isTimerRunning();
        }));
        exit(d);
        // the entry fee of 10 stays with the game left
        assertTrue(d.screen(), until(d, 5, () -> d.screen().contains("\"490\" [img_coin]")));
    }

    /** Drag to aim, pull the power bar; the server's player then clears its balls and the 8: the result, PLAY AGAIN. */
    @Test
    public void aimShootAndTheGameEndsInTheResultWithPlayAgain() {
        PoolGame.botPotChance = 0;
        try {
            Device d = table("1d0a0c0de0000076");
            assertTrue("user's turn", until(d, 30, () -> myTurn(d)));
            float before = world(d).cueStick.getRotation();
            aim(d);
            float turned = Math.abs(world(d).cueStick.getRotation() - before) % 360;
            assertTrue("the cue turns by " + turned, turned > 20 && turned < 340);
            shoot(d);
            assertTrue("the shot leaves the user's turn", until(d, 2, () -> !myTurn(d)));
            assertTrue("the balls roll", until(d, 3, () -> result(d) || world(d).ballsInMovement));
            PoolGame.botPotChance = 1;
            assertTrue(d.screen(), until(d, 60, () -> {
                if (myTurn(d)) shoot(d);
                return result(d);
            }));
            assertTrue(d.screen(), until(d, 5, () -> d.screen().contains("PLAY AGAIN")));
            String end = d.screen();
            // the server's player never misses: it wins (or the user pots the 8 early and loses)
            assertTrue(end, end.contains("You Lose") && end.contains("Robo"));
            d.tap("PLAY AGAIN");
            assertTrue(d.screen(), until(d, 10, () -> d.screenName().equals("PoolSearchScreen")));
            assertTrue(d.screen(), until(d, 15, () -> d.screenName().equals("PoolGameScreen")));
            exit(d);
            // two entry fees of 10 lost: the game ended and the one left
            assertTrue(d.screen(), until(d, 5, () -> d.screen().contains("\"480\" [img_coin]")));
        } finally {
            PoolGame.botPotChance = potChance;
        }
    }

    /** Lottery mode: the table shows the ticket at stake; the server's player gives up, the user wins the lottery result and its ticket reaches the account. */
    @Test
    public void lotteryModeWinEndsInTheLotteryResultAndBooksTheTicket() {
        RestApi.globalTarget = false;
        try {
            Device d = table("1d0a0c0de0000176");
            assertTrue("a turn starts", until(d, 10, () -> world(d).gameState == PoolWorld.RUNNING));
            // between the players the ticket count stands in place of the stake
            assertTrue(d.screen(), d.screen().contains("label \"1\" @"));
            assertEquals(0, GameDevice.tickets());
            WarpServer.Service.server.leave(((PoolGameScreen) d.screenObject()).warpController.opponentId);
            assertTrue(d.screen(), until(d, 10, () -> d.screenName().equals("PoolResultScreenLottery")));
            // the winner's card shows the ticket, and the winner gets no PLAY AGAIN
            String s = d.screen();
            assertTrue(s, s.contains("You Won") && d.find("ic_lottery") != null && !s.contains("PLAY AGAIN"));
            assertEquals(1, GameDevice.tickets());
            // the ticket alone: the fee is taken and no coins, diamonds or cash are paid, in the app as in the account
            assertArrayEquals(new float[]{490, 0, 0}, GameDevice.balances(), 0);
            assertArrayEquals(new float[]{490, 0, 0}, GameDevice.account(), 0);
            // after the ticket's animation the entry opens again
            assertTrue(d.screen(), until(d, 10, () -> d.screen().contains("PLAY WITH")));
            d.back();
            assertTrue(d.screen(), until(d, 10, () -> d.screenName().equals("HomeScreen") && d.screen().contains("720x1560")
                    && !d.screen().contains("dialog ProcessDialog")));
        } finally {
            RestApi.globalTarget = true;
        }
    }

    /** A won game (the server's player gives up) settles in the account: the fee from the coins, the prize to the diamonds;
     *  with the day's target reached, CLAIM counts the diamonds into the wallet, and the app started again shows the result's balances. */
    @Test
    public void aWinSettlesInTheAccountAndClaimCountsTheDiamondsIntoTheWallet() {
        Device d = table("1d0a0c0de0000078");
        assertTrue("a turn starts", until(d, 10, () -> world(d).gameState == PoolWorld.RUNNING));
        RestServer.api().user(UserProfile.getInstance().getUserId()).targetDiamonds = 50;   // the day's target already reached
        WarpServer.Service.server.leave(((PoolGameScreen) d.screenObject()).warpController.opponentId);
        assertTrue(d.screen(), until(d, 10, () -> d.screen().contains("CLAIM")));
        float[] shown = GameDevice.balances();
        // the result's balances (the fee of 10 taken, the 18 diamonds in) are the account's
        assertArrayEquals(new float[]{490, 18, 0}, shown, 0);
        assertArrayEquals(shown, GameDevice.account(), 0);
        WalletTable wallet = (WalletTable) SinglePlayer.get(d.screenObject(), "diamondWallet");
        assertEquals(0, wallet.getAmount(), 0);
        d.tap("CLAIM");
        assertTrue("the wallet counts up to 18", until(d, 5, () -> wallet.getAmount() == 18));
        assertTrue(d.screen(), until(d, 10, () -> d.screen().contains("PLAY WITH")));
        Device r = GameDevice.launch("1d0a0c0de0000078");
        assertTrue(r.screen(), r.waitForScreen("HomeScreen", 20));
        assertArrayEquals(shown, GameDevice.balances(), 0);
    }

    /** The app killed during a game: the next start rejoins the room and opens the table where the game stands. */
    @Test
    public void interruptedGameIsRecoveredOnTheNextStart() {
        Device d = table("1d0a0c0de0000088");
        assertTrue("a turn starts", until(d, 10, () -> world(d).gameState == PoolWorld.RUNNING));
        Device r = GameDevice.launch("1d0a0c0de0000088");
        assertTrue(r.screen(), until(r, 25, () -> r.screenName().equals("PoolGameScreen")));
        assertTrue(r.screen(), until(r, 15, () -> world(r).gameState == PoolWorld.RUNNING
                && (world(r).gameScreen.myTimer.isTimerRunning() || world(r).gameScreen.opponentTimer.isTimerRunning())));
        exit(r);
    }

    /** Back, EXIT in the exit dialog: home in portrait, so no game of this device runs on into the next test. */
    private static void exit(Device d) {
        d.back();
        assertTrue(d.screen(), until(d, 3, () -> d.screen().contains("ARE YOU SURE YOU WANT TO EXIT ?")));
        d.tap("btn_exit");
        // home refreshes its targets once (a wait dialog, then a new HomeScreen): done before the next launch
        assertTrue(d.screen(), until(d, 10, () -> d.screenName().equals("HomeScreen") && d.screen().contains("720x1560")
                && !d.screen().contains("dialog ProcessDialog")));
    }
}
