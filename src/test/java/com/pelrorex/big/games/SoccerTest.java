/*
 * Plays Soccer under Robolectric, starting from home through SinglePlayer and shooting with
 * simulated drags that are mapped from the ball's game-world position to screen pixels. The first
 * test plays real shots through to the result dialog. The other two drive scoring directly through
 * addScore and update, and read board state, the centred message and the encrypted end-request
 * counters. Game-world objects and private fields are reached by reflection through
 * SinglePlayer.get.
 */
package com.pelrorex.big.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.soccer.Ball;
import com.pelrorex.big.games.soccer.GameWorld;
import com.pelrorex.big.games.soccer.SoccerScoreBoard;
import com.pelrorex.big.games.soccer.SoccerScreen;
import com.pelrorex.big.games.soccer.TargetPoint;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Soccer (J66) through the single-player pipeline (J56-J61): flick the ball into the net. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class SoccerTest {

    /**
     * Returns two seconds into SoccerScreen, past the start banner, ready for the first flick.
     */
    private static Device start() {
        Device d = SinglePlayer.home();
        SinglePlayer.openGame(d, "Soccer");
        SinglePlayer.play(d, "SoccerScreen");
        d.waitSeconds(2); // the GAME START banner
        return d;
    }

    private static GameWorld world(SoccerScreen s) {
        return (GameWorld) SinglePlayer.get(s, "gameWorld");
    }

    /** Flicks from the ball by (dx, dy) screen pixels, then lets the shot play out. */
    private static void flick(Device d, SoccerScreen s, float dx, float dy) {
        GameWorld w = world(s);
        Circle c = (Circle) SinglePlayer.get(w.ball, "ballBounds");
        // Maps the ball's world centre to screen pixels: x scales by screen over world width, and
        // y scales the same way measured from the opposite edge. World 100×200 on a 720×1560
        // screen with the centre at (50, 40) gives x=360 and y=1560−312=1248.
        float x = c.x * s.width / w.width, y = s.height - c.y * s.height / w.height;
        // Six drag steps, then 2.5 seconds for the shot to play out before the next flick reads
        // the ball's position.
        SinglePlayer.drag(d, x, y, x + dx, y + dy, 6);
        d.waitSeconds(2.5f);
    }

    @Test
    public void aGoalThenThreeMissesEndTheGameAndTheResultShows() {
        Device d = start();
        SoccerScreen s = (SoccerScreen) d.screenObject();
        flick(d, s, 0, -270);
        int score = s.getScore();
        assertTrue("a straight flick scores (net or target): " + score, score >= 1);
        // Three flicks 300 px up and 300 px sideways (right, left, right); all three must count as
        // misses, which ends the game.
        for (int i = 0; i < 3; i++) flick(d, s, i == 1 ? -300 : 300, -300);
        assertEquals(3, world(s).ball.getMissedball());
        assertEquals(s.GAME_OVER, s.gameState);
        String result = SinglePlayer.waitForResult(d, 10);
        // A DOTALL regex with \s+ matches the score after any run of whitespace in the label.
        assertTrue(result, result.matches("(?s).*label \"Your score is\\s+" + score + "\".*"));
        // 490 beside the coin image shows the entry fee was taken.
        assertTrue("entry fee taken: " + result, result.contains("clickable \"490\" [img_coin]"));
        assertTrue(result, result.contains("PLAY AGAIN"));
    }

    @Test
    public void aNiceShotShowsItsMessageInTheMiddleOfTheBoard() {
        Device d = start();
        SoccerScreen s = (SoccerScreen) d.screenObject();
        flick(d, s, 0, -270);
        d.waitSeconds(3);
        SoccerScoreBoard board = world(s).scoreBoard;
        TargetPoint target = world(s).targetPointList.get(0);
        // Centre hits until one reaches no new target (a target's celebration takes the place of NICE SHOT).
        for (int i = 0; i < 6; i++) {
            // Each pass forces a centre hit and updates the board; a true fireAnimation means a
            // target celebration took the message's place, so it waits and retries, up to six
            // times.
            s.addScore(target, true);
            s.update(world(s).ball.getTotalball(), 0);
            if (!(Boolean) SinglePlayer.get(board, "fireAnimation")) break;
            d.waitSeconds(3);
        }
        assertFalse("a NICE SHOT", (Boolean) SinglePlayer.get(board, "fireAnimation"));
        Actor message = (Actor) SinglePlayer.get(board, "messageTable");
        Actor text = (Actor) SinglePlayer.get(message, "messageDataTable");
        // The message is centred when the table's x plus the text's x plus half the text's width
        // equals half the board's width, within 0.01.
        assertEquals("the message's middle", (Float) SinglePlayer.get(board, "width") / 2,
                message.getX() + text.getX() + text.getWidth() / 2, 0.01f);
    }

    @Test
    public void missesCountAfterTheFirstGoalCentreHitsDoubleAndTheEndRequestCarriesTheCounters() {
        Device d = start();
        SoccerScreen s = (SoccerScreen) d.screenObject();
        Ball ball = world(s).ball;
        // Calling updateMissedball before any score must leave the count at 0.
        ball.updateMissedball();
        assertEquals("no miss counts before the first score", 0, ball.getMissedball());
        flick(d, s, 0, -270);
        int first = s.getScore();
        assertTrue(first >= 1);
        assertEquals(1, ball.getTotalball());
        TargetPoint target = world(s).targetPointList.get(0);
        int worth = target.getScore();
        // Any secure hits already logged are kept with a trailing comma, so the expected decrypted
        // list is before, then worth twice; a null or empty value adds nothing.
        String before = s.getSecureHit() == null || s.getSecureHit().isEmpty() ? "" : s.getSecureHit() + ",";
        // A true second argument marks a centre hit worth twice the target; false adds it once;
        // each setSecureHit appends the worth to the secure-hit list.
        s.addScore(target, true);
        s.setSecureHit(worth);
        assertEquals("a centre hit counts twice", first + 2 * worth, s.getScore());
        s.addScore(target, false);
        s.setSecureHit(worth);
        assertEquals(first + 3 * worth, s.getScore());
        ball.updateMissedball();
        assertEquals(1, ball.getMissedball());

        // Fixed time; the key is the OTP's first three characters followed by this time, as in
        // SinglePlayer.endCounters.
        long t = 1_700_000_000_123L;
        JsonValue end = new JsonValue(JsonValue.ValueType.object);
        s.setGameEndData(t, end);
        String key = GamePreferences.getInstance().getOTP().substring(0, 3) + t;
        // scoreEn must hold first plus three times worth; hitEn and wicketEn each decrypt to 1.
        assertEquals(String.valueOf(first + 3 * worth), GameUtils.decrypt(end.getString("scoreEn"), key));
        assertEquals("1", GameUtils.decrypt(end.getString("hitEn"), key));
        assertEquals(before + worth + "," + worth, GameUtils.decrypt(end.getString("secureHitEn"), key));
        assertEquals("1", GameUtils.decrypt(end.getString("wicketEn"), key));
        assertEquals("soccerGameEndReqDto", s.getGameEndDataKey());

        // Two misses leave the game running; the third ends it.
        s.update(ball.getTotalball(), 2);
        assertFalse(s.gameState == s.GAME_OVER);
        // update's second argument is the miss count: 2 leaves the game running and 3 sets
        // GAME_OVER.
        s.update(ball.getTotalball(), 3);
        assertEquals(s.GAME_OVER, s.gameState);
    }
}
