package com.pelrorex.big.games;

import static com.pelrorex.big.games.GameDevice.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.ludo.dialogs.LudoEmojiDialog;
import com.pelrorex.big.games.ludo.dialogs.LudoResultDialogLottery;
import com.pelrorex.big.games.ludo.extra.Emoji;
import com.pelrorex.big.games.ludo.screens.LudoGameScreen;
import com.pelrorex.big.games.ludo.widgets.LudoPlayer;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.warp.LudoGame;
import com.pelrorex.big.server.warp.WarpServer;
import com.pelrorex.big.utils.GamePreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Ludo from the home screen against the game server's player: entry and search, a turn, emoji, settings, recovery, the result. */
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

    /** J72: a contest list that uses the location: the phone's GPS fix goes to the server at the entry, then with the join to the game server. */
    @Test
    public void entryWithTheLocationJoinsWithThePhonesFix() {
        com.pelrorex.big.server.RestApi.ludoLocation = true;
        try {
            Device d = game("1d0a0c0de0000172");
            com.pelrorex.big.games.ludo.controllers.LudoWarpController c = ((LudoGameScreen) d.screenObject()).warpController;
            com.badlogic.gdx.utils.JsonValue at = new com.badlogic.gdx.utils.JsonReader()
                    .parse(WarpServer.Service.server.room(c.room).customData(c.id)).get("location");
            String[] fix = System.getProperty("device.location", "12.9716,77.5946").split(",");
            assertEquals(Double.parseDouble(fix[0]), Double.parseDouble(at.getString("lat")), 1e-4);
            assertEquals(Double.parseDouble(fix[1]), Double.parseDouble(at.getString("lng")), 1e-4);
            quit(d);
        } finally {
            com.pelrorex.big.server.RestApi.ludoLocation = false;
        }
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
        Device r = GameDevice.launch("1d0a0c0de0000008");
        assertTrue(r.screen(), until(r, 25, () -> r.screenName().equals("LudoGameScreen") && r.screen().contains("Robo 1")));
        // nobody rolls for the user: the turn runs out and a life is lost
        assertTrue(r.screen(), until(r, 40, () -> r.screen().contains("If you miss 3 turns")));
        quit(r);
    }

    @Test
    public void droppedLinkShowsTheRecoveryDialogAndTheGameGoesOn() {
        Device d = game("1d0a0c0de0000079");
        assertTrue("started", until(d, 10, () -> !d.screen().contains("Game will start")));
        WarpServer.Service.server.drop(((LudoGameScreen) d.screenObject()).warpController.id);
        assertTrue(d.screen(), until(d, 3, () -> d.screen().contains("dialog ProcessDialog")));
        assertTrue(d.screen(), d.screen().contains("\"Recovering Connection...\""));
        assertTrue(d.screen(), until(d, 15, () -> !d.screen().contains("dialog ProcessDialog")));
        playTurn(d);
        assertTrue(d.screen(), until(d, 5, () -> d.screen().contains("19") && d.screen().contains("Moves Left")));
        quit(d);
    }

    /** Taps the emoji button on a player's panel, which opens the emoji dialog. */
    private static void openEmojis(Device d, LudoPlayer player) {
        for (Actor c : player.getChildren()) if (c instanceof Button) tap(d, c);
        assertTrue(d.screen(), until(d, 3, () -> d.screen().contains("dialog LudoEmojiDialog")));
    }

    /** A flying emoji of that name (sent from here, else received) centred on the player's picture. */
    private static boolean emojiOn(Device d, boolean sent, String name, LudoPlayer player) {
        Actor image = player.getPlayerImage();
        Vector2 c = image.localToStageCoordinates(new Vector2(image.getWidth() / 2, image.getHeight() / 2));
        for (Actor a : d.stage().getRoot().getChildren())
            if (a instanceof Emoji && ((Emoji) a).isDownloaded() && ((Emoji) a).getEmojiName().equals(name) && (a.getClass() == Emoji.class) == sent
                    && Math.abs(a.getX() + a.getWidth() / 2 - c.x) < 1 && Math.abs(a.getY() + a.getHeight() / 2 - c.y) < 1) return true;
        return false;
    }

    /** An emoji from another player on the screen (those come in an Emoji of their own class), else null. */
    private static Actor received(Device d) {
        for (Actor a : d.stage().getRoot().getChildren()) if (a instanceof Emoji && a.getClass() != Emoji.class) return a;
        return null;
    }

    /** Opens the emoji dialog on the opponent's panel and sends its first emoji; returns the emoji's name. */
    private static String sendEmoji(Device d, LudoPlayer to) {
        openEmojis(d, to);
        Emoji e = (Emoji) all(d, "Emoji").get(0);
        tap(d, e);
        assertTrue(d.screen(), until(d, 2, () -> !d.screen().contains("dialog LudoEmojiDialog")));
        return e.getEmojiName();
    }

    @Test
    public void emojiFliesToTheOpponentWhoAnswersUnlessBlocked() {
        Device d = game("1d0a0c0de0000075");
        assertTrue("started", until(d, 10, () -> !d.screen().contains("Game will start")));
        LudoGameScreen screen = (LudoGameScreen) d.screenObject();
        LudoPlayer user = screen.world.getUserPlayer(), robo = null;
        for (Actor a : all(d, "LudoPlayer")) if ("Robo 1".equals(((LudoPlayer) a).name)) robo = (LudoPlayer) a;
        final LudoPlayer opponent = robo;
        String name = sendEmoji(d, opponent);
        // it flies over to the opponent; the server's player got it and answers with the same emoji, which lands here
        assertTrue("sent emoji lands", until(d, 3, () -> emojiOn(d, true, name, opponent)));
        assertTrue("answer lands", until(d, 4, () -> emojiOn(d, false, name, user)));
        // blocked in the dialog: the answer to the next emoji is not shown
        assertTrue("answer gone", until(d, 3, () -> received(d) == null));
        openEmojis(d, opponent);
        for (Actor c : ((LudoEmojiDialog) all(d, "LudoEmojiDialog").get(0)).contentTable.getChildren()) if (c instanceof Button) tap(d, c);
        d.back();
        sendEmoji(d, opponent);
        assertTrue("sent", until(d, 3, () -> emojiOn(d, true, name, opponent)));
        assertTrue("no answer shows", !until(d, 3, () -> received(d) != null));
        quit(d);
    }

    @Test
    public void settingsOpenOnceTheGameStartsTurnSoundOffAndLeaveTheMatch() {
        Device d = game("1d0a0c0de0000076");
        LudoGameScreen screen = (LudoGameScreen) d.screenObject();
        assertEquals("not before the start", Touchable.disabled, screen.settingsButton.getTouchable());
        assertTrue("started", until(d, 10, () -> screen.settingsButton.getTouchable() == Touchable.enabled));
        d.waitSeconds(0.5f);
        tap(d, screen.settingsButton);
        assertTrue(d.screen(), until(d, 3, () -> d.screen().contains("dialog LudoSettingsDialog")));
        String s = d.screen();
        assertTrue(s, s.contains("Music") && s.contains("Sound") && s.contains("Vibration") && s.contains("LEAVE MATCH"));
        List<Actor> toggles = new ArrayList<>();   // music, sound, vibration
        for (Actor a : ((Group) all(d, "SettingsWidget").get(0)).getChildren()) if (a instanceof Button) toggles.add(a);
        tap(d, toggles.get(1));
        assertTrue("sound off", !GamePreferences.getInstance().isGameSoundEnabled());
        assertEquals(-1, screen.playSound(screen.diceRollSound));
        tap(d, toggles.get(1));
        assertTrue("sound on", GamePreferences.getInstance().isGameSoundEnabled());
        d.tap("LEAVE MATCH");
        assertTrue(d.screen(), until(d, 10, () -> d.screenName().equals("HomeScreen")));
    }

    /** Lottery mode: the pot shows the ticket at stake; a won game ends in the lottery result and its ticket reaches the account. */
    @Test
    public void lotteryModeWinEndsInTheLotteryResultAndBooksTheTicket() {
        RestApi.globalTarget = false;
        LudoGame.MOVES = 2;
        try {
            Device d = game("1d0a0c0de0000174");
            assertTrue(d.screen(), d.find("ic_lottery") != null);
            assertEquals(0, GameDevice.tickets());
            // both play the same dice, so the scores tie and the user, seated first, ranks first
            for (int i = 0; i < 2; i++) playTurn(d);
            // the winner's row shows the ticket (the rows may come a few frames after the dialog), and the winner gets no PLAY AGAIN
            assertTrue(d.screen(), until(d, 30, () -> lotteryResult(d) != null && d.find("ic_lottery") != null
                    && d.find("ic_lottery").isDescendantOf(lotteryResult(d))));
            Actor ticket = d.find("ic_lottery");
            assertTrue(d.screen(), ticket != null && ticket.isDescendantOf(lotteryResult(d)) && !d.screen().contains("PLAY AGAIN"));
            assertEquals(1, GameDevice.tickets());
            // the ticket alone: the fee is taken and no coins, diamonds or cash are paid, in the app as in the account
            assertArrayEquals(new float[]{490, 0, 0}, GameDevice.balances(), 0);
            assertArrayEquals(new float[]{490, 0, 0}, GameDevice.account(), 0);
            // after the ticket's animation (its rays gone from over the screen) the entry opens again
            assertTrue(d.screen(), until(d, 10, () -> d.screen().contains("PLAY WITH")));
            assertTrue(d.screen(), d.find("img_rays") == null);
            d.back();
            assertTrue(d.screen(), until(d, 10, () -> d.screenName().equals("HomeScreen")));
        } finally {
            RestApi.globalTarget = true;
            LudoGame.MOVES = moves;
        }
    }

    /** A won game settles in the account: the fee from the coins, the prize to the diamonds and the day's target; CLAIM
     *  takes the diamonds to the target's bar, and the app started again shows the result's balances. */
    @Test
    public void aWinSettlesInTheAccountAndClaimTakesTheDiamondsToTheTarget() {
        LudoGame.MOVES = 2;
        try {
            Device d = game("1d0a0c0de0000077");
            // both play the same dice, so the scores tie and the user, seated first, wins the 18 diamonds
            for (int i = 0; i < 2; i++) playTurn(d);
            assertTrue(d.screen(), until(d, 30, () -> d.screen().contains("CLAIM")));
            float[] shown = GameDevice.balances();
            // the result's balances (the fee of 10 taken, the 18 diamonds in) are the account's
            assertArrayEquals(new float[]{490, 18, 0}, shown, 0);
            assertArrayEquals(shown, GameDevice.account(), 0);
            // the day's target card: none of the 50 so far; the claim counts the bar up to 18
            Actor bar = d.find("TargetProgressBar");
            assertEquals(0f, (Float) SinglePlayer.get(bar, "currentTarget"), 0);
            d.tap("CLAIM");
            assertTrue("18 of the day's 50", until(d, 10, () -> (Float) SinglePlayer.get(bar, "currentTarget") == 18));
            assertTrue(d.screen(), until(d, 10, () -> d.screen().contains("PLAY WITH")));
            d.back();
            assertTrue(d.screen(), until(d, 10, () -> d.screenName().equals("HomeScreen")));
            Device r = GameDevice.launch("1d0a0c0de0000077");
            assertTrue(r.screen(), r.waitForScreen("HomeScreen", 20));
            assertArrayEquals(shown, GameDevice.balances(), 0);
        } finally {
            LudoGame.MOVES = moves;
        }
    }

    private static Actor lotteryResult(Device d) {
        for (Actor a : d.stage().getRoot().getChildren()) if (a instanceof LudoResultDialogLottery) return a;
        return null;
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
            // PLAY AGAIN searches again at once; after a win's CLAIM the entry's PLAY WITH does
            if (!result.contains("PLAY AGAIN")) {
                assertTrue(d.screen(), until(d, 15, () -> d.screen().contains("PLAY WITH")));
                d.tap("PLAY WITH");
            }
            assertTrue(d.screen(), until(d, 10, () -> d.screen().contains("Finding...")));
            d.back();
            until(d, 10, () -> d.screenName().equals("HomeScreen"));
        } finally {
            LudoGame.MOVES = moves;
        }
    }
}
