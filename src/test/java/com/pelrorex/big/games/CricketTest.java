package com.pelrorex.big.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.cricket.actors.Ball;
import com.pelrorex.big.games.cricket.actors.Ground;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.screens.UIGameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Cricket (J62) through the single-player pipeline (J56-J61). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class CricketTest {

    @Test
    public void tutorialThenBatUntilOutAndTheResultShows() {
        Device d = SinglePlayer.home();
        String tutorial = SinglePlayer.openGame(d, "Cricket");
        assertTrue(tutorial, tutorial.contains("dialog GameButton"));
        SinglePlayer.play(d, "CricketGameScreen");
        // The entry fee is taken when the server starts the game.
        assertEquals(490f, UserProfile.getInstance().getPlayingBalance(), 0.01f);
        Object screen = d.screenObject();
        Ball ball = (Ball) SinglePlayer.get(screen, "gameController.ball");
        Actor hit = (Actor) SinglePlayer.get(screen, "hitButton");
        // The run balloons of a boundary rise over the ground: the ground texture goes under them.
        Ground ground = (Ground) SinglePlayer.get(screen, "gameController.ground");
        ground.addScoreRuns(4, 1, ((UIGameScreen) screen).gameAssets);
        d.frame();
        List<TextureRegion> drawn = new ArrayList<>();
        SpriteBatch recorder = new SpriteBatch() {
            @Override
            public void draw(TextureRegion region, float x, float y, float originX, float originY, float width,
                             float height, float scaleX, float scaleY, float rotation) {
                drawn.add(region);
            }
        };
        ground.draw(recorder, 1);
        recorder.dispose();
        assertEquals(2, drawn.size());
        assertTrue("the ground is drawn first", drawn.get(0) == ground.actorTexture);
        // Swing when the bowled ball is a bat's length above the crease; once runs are on the
        // board, stop swinging: the next ball bowls the batsman out and the innings ends.
        for (int ballNo = 0; ballNo < 8 && ball.getTotalRuns() == 0; ballNo++) {
            for (int i = 0; i < 600 && ball.getState() != Ball.BALLING; i++) d.frame();
            for (int i = 0; i < 600 && ball.getState() == Ball.BALLING && ball.getY() > 22.5f; i++) d.frame();
            SinglePlayer.tapActor(d, hit);
            for (int i = 0; i < 600 && ball.getState() == Ball.BALLING; i++) d.frame();
        }
        assertTrue("no runs", ball.getTotalRuns() > 0);
        String result = SinglePlayer.waitForResult(d, 40);
        // Three wickets end the innings.
        assertEquals(3, ball.getTotalWickets());
        SinglePlayer.assertScoreShown(result, ball.getTotalRuns());
        // The end request carries the innings: runs, balls, wickets, the runs ball by ball, the contest.
        Map<String, String> sent = SinglePlayer.endCounters(screen);
        assertEquals(String.valueOf(ball.getTotalRuns()), sent.get("scoreEn"));
        assertEquals(String.valueOf(ball.getTotalBalls()), sent.get("ballFacedEn"));
        assertEquals("3", sent.get("wicketEn"));
        assertEquals("101", sent.get("contestIdEn"));
        int sum = 0;
        for (String r : sent.get("secureBallEn").split(",")) sum += Integer.parseInt(r);
        assertEquals(ball.getTotalRuns(), sum);
        assertTrue(result, result.contains("PLAY AGAIN"));
        assertTrue(result, result.contains("\"490\" [img_coin]"));
    }

    @Test
    public void aDecimalCommaLanguageStillSendsTheInnings() {
        Device d = SinglePlayer.home();
        // A language with a decimal comma (set once the stand-in servers are up).
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            SinglePlayer.openGame(d, "Cricket");
            SinglePlayer.play(d, "CricketGameScreen");
            Object screen = d.screenObject();
            Ball ball = (Ball) SinglePlayer.get(screen, "gameController.ball");
            Actor hit = (Actor) SinglePlayer.get(screen, "hitButton");
            // Swing at every ball; quit as a ball comes once the strike rate has decimals (4 runs off 3 balls: 133,33).
            for (int ballNo = 0; ballNo < 20 && ball.getTotalWickets() < 2; ballNo++) {
                for (int i = 0; i < 600 && ball.getState() != Ball.BALLING; i++) d.frame();
                if (ball.getTotalRuns() * 100 % ball.getTotalBalls() != 0) break;
                for (int i = 0; i < 600 && ball.getState() == Ball.BALLING && ball.getY() > 22.5f; i++) d.frame();
                SinglePlayer.tapActor(d, hit);
                for (int i = 0; i < 600 && ball.getState() == Ball.BALLING; i++) d.frame();
            }
            assertTrue("strike rate " + ball.getTotalRuns() + "/" + ball.getTotalBalls(),
                    ball.getTotalRuns() * 100 % ball.getTotalBalls() != 0);
            d.back();
            d.waitSeconds(0.5f);
            assertTrue(d.tap("YES"));
            String result = SinglePlayer.waitForResult(d, 20);
            SinglePlayer.assertScoreShown(result, ball.getTotalRuns());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
