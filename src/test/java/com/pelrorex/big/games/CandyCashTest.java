/*
 * Drives Candy Cash on a simulated phone and checks the swap engine directly. start() opens the
 * game and waits while s.check is true, which the tests treat as input being blocked. board()
 * snapshots the grid, findSwap() picks a horizontal pair with the swap rule the game uses, and
 * swipeRight() drags between the two candy actors and waits for the board to settle. The screen
 * tests check scores, the result text, server balances, the encrypted end request, pause and
 * resume, and the lottery scoreboard; the last test plays seeded moves straight through
 * CandyCashUtilImpl.
 */
package com.pelrorex.big.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.android.utils.candycash.CandyCashUtilImpl;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.candycash.screen.CandyGameScreen;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.RestServer;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Candy Cash (J69) through the single-player pipeline (J56-J61): swap neighbouring candies; every
 * move goes through platformController.handleCandyMoveRequest into CandyCashUtilImpl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class CandyCashTest {

    private static Device start() {
        Device d = SinglePlayer.home();
        SinglePlayer.openGame(d, "Candy Cash");
        SinglePlayer.play(d, "CandyGameScreen");
        CandyGameScreen s = (CandyGameScreen) d.screenObject();
        // The wait is capped at 600 frames, so a board that never opens returns anyway and the
        // later assertions report it.
        for (int i = 0; i < 600 && s.check; i++) d.frame(); // the board drops in, then input opens
        return d;
    }

    /**
     * The rows are cloned one by one so the snapshot stays fixed while the game keeps changing its
     * own candyBoard; a shallow copy would share the row arrays.
     */
    private static int[][] board(CandyGameScreen s) {
        int[][] b = (int[][]) SinglePlayer.get(s, "candyBoard");
        int[][] copy = new int[b.length][];
        for (int i = 0; i < b.length; i++) copy[i] = b[i].clone();
        return copy;
    }

    /** The first horizontal swap that does (or does not) make a line of three, as a player would spot it. */
    private static int[] findSwap(CandyGameScreen s, boolean valid) {
        // Scans row by row, left to right, and returns {row, col} of the left candy of the first
        // match, or null. Equal neighbours are skipped because swapping them changes nothing.
        // Cells are passed as "row:col" strings.
        int[][] b = board(s);
        for (int r = 0; r < b.length; r++)
            for (int c = 0; c + 1 < b[r].length; c++)
                if (b[r][c] != b[r][c + 1] && CandyCashUtilImpl.getInstance().isSwappingValid(b, r + ":" + c, r + ":" + (c + 1)) == valid)
                    return new int[]{r, c};
        return null;
    }

    /** Swipes the candy at (row, col) onto its right neighbour, then waits until the board settles. */
    private static void swipeRight(Device d, CandyGameScreen s, int row, int col) {
        Actor[][] candies = (Actor[][]) SinglePlayer.get(s, "candies");
        Vector2 from = d.screenCenter(candies[row][col]), to = d.screenCenter(candies[row][col + 1]);
        SinglePlayer.drag(d, from.x, from.y, to.x, to.y, 4);
        // Stops after 900 frames, once input reopens, or once the timer has finished; the extra
        // 0.3 seconds lets the last animation end.
        for (int i = 0; i < 900 && s.check && !s.timerWidget.isGameFinish(); i++) d.frame();
        d.waitSeconds(0.3f);
    }

    @Test
    public void swapsScoreUntilTheTimerEndsAndTheResultShows() {
        Device d = start();
        CandyGameScreen s = (CandyGameScreen) d.screenObject();
        // Each pass finds a fresh swap because the board changes after every cascade.
        for (int move = 0; move < 3; move++) {
            int[] m = findSwap(s, true);
            assertNotNull("a move is left on the board", m);
            swipeRight(d, s, m[0], m[1]);
        }
        assertTrue("matches score: " + s.score, s.score > 0);
        int score = s.score;
        String result = SinglePlayer.waitForResult(d, 25);
        // The (?s) flag lets .* cross newlines. The pattern accepts either result layout: the
        // score on the same label, or on a label after "You scored".
        assertTrue(result, result.matches("(?s).*(label \"Your score is\\s+" + score + "\"|label \"You scored\" @[0-9,]+\\n\\s*label \"" + score + "\").*"));
        RestApi.User u = RestServer.api().user(UserProfile.getInstance().getUserId());
        assertEquals("entry fee taken", 490, u.coins, 0);
        // Reward tiers: for example, a score of 35 expects 3 diamonds, and 9 expects 0.
        assertEquals("mission reward for " + score, score >= 60 ? 5 : score >= 30 ? 3 : score >= 10 ? 1 : 0, u.diamonds, 0);
    }

    @Test
    public void aSwapWithoutALineIsRefusedAndTheEndRequestCarriesScoreMovesAndBoard() {
        Device d = start();
        CandyGameScreen s = (CandyGameScreen) d.screenObject();
        int[][] before = board(s);
        int[] bad = findSwap(s, false);
        swipeRight(d, s, bad[0], bad[1]);
        // A refused swap must put both candies back, so the whole grid equals the earlier snapshot
        // and no points are added.
        assertArrayEquals("the candies go back", before, board(s));
        assertEquals(0, s.score);
        int[] good = findSwap(s, true);
        swipeRight(d, s, good[0], good[1]);
        assertTrue(s.score > 0);
        assertFalse(Arrays.deepEquals(before, board(s)));

        // A fixed time makes the key repeatable: the first three characters of the OTP, followed
        // by this number in decimal.
        long t = 1_700_000_000_321L;
        JsonValue end = new JsonValue(JsonValue.ValueType.object);
        s.setGameEndData(t, end);
        String key = GamePreferences.getInstance().getOTP().substring(0, 3) + t;
        assertEquals(String.valueOf(s.score), GameUtils.decrypt(end.getString("score"), key));
        // Only the accepted move is logged, as "row:col|row:col+1"; for example, good = {2, 3}
        // gives "2:3|2:4".
        assertEquals("only the accepted move is recorded", good[0] + ":" + good[1] + "|" + good[0] + ":" + (good[1] + 1),
                GameUtils.decrypt(end.getString("fromToArr"), key));
        // The board is sent in Arrays.deepToString form, so it is compared against the same
        // rendering of the current grid.
        assertEquals(Arrays.deepToString(board(s)), GameUtils.decrypt(end.getString("playingBoard"), key));
    }

    @Test
    public void goingToTheBackgroundMidCascadeOrAfterTheEndKeepsInputBlocked() {
        Device d = start();
        CandyGameScreen s = (CandyGameScreen) d.screenObject();
        int[] m = findSwap(s, true);
        Actor[][] candies = (Actor[][]) SinglePlayer.get(s, "candies");
        Vector2 from = d.screenCenter(candies[m[0]][m[1]]), to = d.screenCenter(candies[m[0]][m[1] + 1]);
        // The drag is not followed by a wait, so the cascade is still running when check is
        // asserted.
        SinglePlayer.drag(d, from.x, from.y, to.x, to.y, 4);
        assertTrue("the cascade runs", s.check);
        // The pause and resume pair is done twice: mid-cascade, and again after the result, when
        // input must also stay blocked.
        d.controller.pause();
        d.controller.resume();
        d.frames(2);
        assertTrue("still blocked mid-cascade after the app comes back", s.check);
        SinglePlayer.waitForResult(d, 25);
        d.controller.pause();
        d.controller.resume();
        d.frames(2);
        assertTrue("still blocked after the end once the app comes back", s.check);
    }

    /** The texts of the labels an actor holds. */
    private static String texts(Actor a) {
        // A Label yields its text plus a newline, and a Group yields its children's texts in
        // order; any other actor adds nothing.
        if (a instanceof Label) return ((Label) a).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) b.append(texts(c));
        return b.toString();
    }

    @Test
    public void withTheLotteryPoolClosedAScoreShowsNoWonTicket() {
        // These are static fields shared across tests, so they are saved here and restored in
        // finally.
        boolean target = RestApi.globalTarget;
        int pool = RestApi.poolTickets;
        RestApi.globalTarget = false;
        RestApi.poolTickets = 0; // closed to the user: the contest comes with lottery score 0
        try {
            Device d = start();
            CandyGameScreen s = (CandyGameScreen) d.screenObject();
            int[] m = findSwap(s, true);
            swipeRight(d, s, m[0], m[1]);
            assertTrue(s.score > 0);
            d.waitSeconds(3);
            // The "Scoreboard" heading must appear without any "Congratulations" line.
            String board = texts((Actor) SinglePlayer.get(s, "scoreBoardLotteryOnly"));
            assertTrue(board, board.contains("Scoreboard") && !board.contains("Congratulations"));
        } finally {
            RestApi.globalTarget = target;
            RestApi.poolTickets = pool;
        }
    }

    @Test
    public void candyMovesAndCascadesKeepTheBoardFull() throws Exception {
        CandyCashUtilImpl util = CandyCashUtilImpl.getInstance();
        Random random = new Random(7);
        int size = 8, moves = 0;
        // Builds an 8x8 board with five candy types, 0 to 4. The copy in predefined stays as the
        // starting layout that every move request receives.
        int[][] board = util.generateCandyBoard(new int[size][size], new int[]{0, 1, 2, 3, 4}, size, size);
        int[][] predefined = new int[size][];
        for (int i = 0; i < size; i++)
            predefined[i] = board[i].clone();
        // Per-type counters start at zero and are shared by every request, so totals build up over
        // the whole run.
        HashMap<Integer, Integer> counts = new HashMap<>();
        for (int t = 0; t < 5; t++)
            counts.put(t, 0);
        // Up to 15 moves; the loop ends early when no horizontal swap is valid.
        for (int step = 0; step < 15; step++) {
            List<String> valid = new ArrayList<>();
            for (int i = 0; i < size; i++)
                for (int j = 0; j < size - 1; j++)
                    if (util.isSwappingValid(board, i + ":" + j, i + ":" + (j + 1)))
                        valid.add(i + ":" + j + "|" + i + ":" + (j + 1));
            if (valid.isEmpty())
                break;
            // A fresh sequences map for each player move, shared by that move's follow-up passes.
            HashMap<ArrayList<String>, Integer> sequences = new HashMap<>();
            // The move is "i:j|i:j+1" taken from the valid list with Random(7), so the same moves
            // repeat on every run.
            JSONObject result = util.handleCandyMoveRequest(board, counts, valid.get(random.nextInt(valid.size())), predefined, sequences);
            assertTrue(result.getInt("score") > 0);
            board = util.currentBoardState();
            // While the engine sets reevaluateFlag, "auto" requests resolve further matches that
            // form after refills, capped at 50 passes. Each pass reads back currentBoardState.
            for (int pass = 0; result.getBoolean("reevaluateFlag") && pass < 50; pass++) {
                result = util.handleCandyMoveRequest(board, counts, "auto", predefined, sequences);
                board = util.currentBoardState();
            }
            assertNotNull(result.getJSONArray("swappedPosition"));
            assertFalse(result.getBoolean("reevaluateFlag"));
            // Every cell must be non-negative once the cascade ends, so all cleared places have
            // been refilled.
            for (int[] row : board)
                for (int cell : row)
                    assertTrue(cell >= 0);
            moves++;
        }
        assertTrue(moves > 0);
    }
}
