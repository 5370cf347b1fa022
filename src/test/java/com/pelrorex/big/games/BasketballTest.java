package com.pelrorex.big.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.games.basketball.actor.DirectionArrow;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.RestServer;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Basketball (J67) through the single-player pipeline (J56-J61): tap the ball to throw along the swinging arrow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class BasketballTest {
    /** Arrow angles (90 = straight up) that put the ball through the ring, and that miss it. */
    static final float BASKET = 88, MISS = 115;

    private static Device start() {
        Device d = SinglePlayer.home();
        SinglePlayer.openGame(d, "Basketball");
        SinglePlayer.play(d, "BasketBallScreen");
        d.waitSeconds(2); // the GAME START banner
        return d;
    }

    /** When play is open and the arrow points at that angle, taps the ball and lets the throw play out. */
    public static void throwAt(Device d, BasketBallScreen s, float angle) {
        DirectionArrow arrow = (DirectionArrow) SinglePlayer.get(s, "directionArrow");
        for (int i = 0; i < 600 && ((Boolean) SinglePlayer.get(s, "stopTimer") || Math.abs(arrow.getAngle() - angle) > 1.5f); i++) d.frame();
        Circle c = (Circle) SinglePlayer.get(s, "ballBounds");
        d.tap(c.x * s.width / s.worldWidth, s.height - c.y * s.height / s.worldHeight);
        d.waitSeconds(3);
    }

    /** Throws for the ring until a basket scores; a throw that misses while the score is 0 is not counted. */
    private static void basket(Device d, BasketBallScreen s) {
        for (int i = 0; i < 3 && s.getScore() == 0; i++) throwAt(d, s, BASKET);
    }

    private static int count(BasketBallScreen s, String field) {
        return Integer.parseInt(BasketBallScreen.decrypt((String) SinglePlayer.get(s, field)));
    }

    @Test
    public void aBasketThenFiveMissesEndTheGameAndTheResultShows() {
        Device d = start();
        BasketBallScreen s = (BasketBallScreen) d.screenObject();
        basket(d, s);
        assertEquals("a basket is worth 20", 20, s.getScore());
        for (int i = 0; i < 5; i++) throwAt(d, s, MISS);
        assertEquals(5, count(s, "missed"));
        String result = SinglePlayer.waitForResult(d, 10);
        // 20 points pass the first mission (10): the reward view shows the score.
        assertTrue(result, result.matches("(?s).*label \"You scored\" @[0-9,]+\n\\s*label \"20\".*"));
        RestApi.User u = RestServer.api().user(UserProfile.getInstance().getUserId());
        assertEquals("entry fee taken", 490, u.coins, 0);
        assertEquals("mission reward", 1, u.diamonds, 0);
    }

    @Test
    public void aMissBeforeTheFirstBasketIsNotCountedAndTheEndRequestCarriesTheCounters() {
        Device d = start();
        BasketBallScreen s = (BasketBallScreen) d.screenObject();
        throwAt(d, s, MISS);
        assertEquals("TRY AGAIN: the ball count starts over", 0, count(s, "totalBalls"));
        assertEquals(0, count(s, "missed"));
        basket(d, s);
        throwAt(d, s, MISS);
        assertEquals(20, s.getScore());
        assertEquals(2, count(s, "totalBalls"));
        assertEquals(1, count(s, "missed"));
        assertNotEquals("one miss leaves the game running", 5, SinglePlayer.get(s, "gameState"));

        long t = 1_700_000_000_456L;
        JsonValue end = new JsonValue(JsonValue.ValueType.object);
        s.setGameEndData(t, end);
        String key = GamePreferences.getInstance().getOTP().substring(0, 3) + t;
        assertEquals("20", GameUtils.decrypt(end.getString("scoreEn"), key));
        assertEquals("2", GameUtils.decrypt(end.getString("ballFacedEn"), key));
        assertEquals("2", GameUtils.decrypt(end.getString("noOfTryToHitEn"), key));
        assertEquals("1", GameUtils.decrypt(end.getString("wicketEn"), key));
        assertEquals("20", GameUtils.decrypt(end.getString("secureBallEn"), key));
        assertEquals("basketballGameEndReqDto", s.getGameEndDataKey());
    }
}
