package com.pelrorex.big.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.games.iceblaster.IceBlastScreen;
import com.pelrorex.big.games.iceblaster.IceCube;
import com.pelrorex.big.games.iceblaster.IceWorld;
import com.pelrorex.big.games.iceblaster.Stone;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.RestServer;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Ice Blaster (J68) through the single-player pipeline (J56-J61): drag the gun, it fires while held. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class IceBlasterTest {

    private static Device start() {
        Device d = SinglePlayer.home();
        SinglePlayer.openGame(d, "Ice Blaster");
        SinglePlayer.play(d, "IceBlastScreen");
        d.waitSeconds(2);
        return d;
    }

    private static void touch(Device d, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        d.view().dispatchTouchEvent(e);
        e.recycle();
    }

    /** Holds a finger on the screen, following the lowest cube, for at most that long or until stop says so. */
    private static void holdUnder(Device d, IceWorld w, float seconds, java.util.function.BooleanSupplier stop) {
        float y = d.view().getHeight() - 100;
        touch(d, MotionEvent.ACTION_DOWN, d.view().getWidth() / 2f, y);
        for (int i = 0; i < seconds * 60 && !stop.getAsBoolean(); i++) {
            IceCube low = null;
            for (IceCube c : w.activeCubes)
                if (c.isCollidable() && (low == null || c.getPosition().y < low.getPosition().y)) low = c;
            if (low != null) touch(d, MotionEvent.ACTION_MOVE, low.getPosition().x * w.ppm, y);
            d.frame();
        }
        touch(d, MotionEvent.ACTION_UP, 0, y);
        d.frames(2);
    }

    @Test
    public void shootTwentyThenACubeOnTheGunEndsTheGameAndTheResultShows() {
        Device d = start();
        IceWorld w = (IceWorld) SinglePlayer.get(d.screenObject(), "iceWorld");
        holdUnder(d, w, 20, () -> w.getTotalScore() >= 20);
        assertTrue("cubes shot: " + w.getTotalScore(), w.getTotalScore() >= 20);
        assertTrue("from 20 points the shield is gone", w.machineGun.isCollidable());
        holdUnder(d, w, 20, () -> (Integer) SinglePlayer.get(w, "state") == 3);
        assertEquals("a cube on the gun ends the game", 3, SinglePlayer.get(w, "state"));
        int score = w.getTotalScore();
        String result = SinglePlayer.waitForResult(d, 10);
        assertTrue(result, result.matches("(?s).*label \"You scored\" @[0-9,]+\n\\s*label \"" + score + "\".*"));
        RestApi.User u = RestServer.api().user(UserProfile.getInstance().getUserId());
        assertEquals("entry fee taken", 490, u.coins, 0);
        assertEquals("mission reward for " + score, score >= 60 ? 5 : score >= 30 ? 3 : 1, u.diamonds, 0);
    }

    /** One diamond short of the day's target, the first mission reaches it: the game shows the target card, its prize with the money stack. */
    @Test
    public void theFirstMissionReachesTheDailyTargetAndTheCardShowsThePrizeStack() {
        Device d = SinglePlayer.home(() -> RestServer.api().user(GamePreferences.getInstance().getUserID()).targetDiamonds = 49);
        SinglePlayer.openGame(d, "Ice Blaster");
        SinglePlayer.play(d, "IceBlastScreen");
        d.waitSeconds(2);
        IceWorld w = (IceWorld) SinglePlayer.get(d.screenObject(), "iceWorld");
        holdUnder(d, w, 10, () -> w.getTotalScore() >= 10);
        for (int i = 0; i < 80 && d.find("PrizeWidget") == null; i++) d.waitSeconds(0.1f);
        assertTrue("no target card in the game: " + d.screen(), d.find("PrizeWidget") != null);
        assertTrue(d.screen(), d.find("img_stack_money_$") != null);
    }

    /** A gem falls as under constant gravity whatever the frame times; one the gun takes at the floor goes back to the pool once. */
    @Test
    public void aGemFallsUnderGravityAndOneTakenAtTheFloorIsFreedOnce() {
        Device d = start();
        IceWorld w = (IceWorld) SinglePlayer.get(d.screenObject(), "iceWorld");
        // A gem from a cube high on the left: after 30 frames it has fallen v0*t - 3t^2 (gravity 6), t from its speed.
        w.stonePool.addStone(w.gameAssets.findRegion("blue_gem"), 1, 8, 0.4f, 10);
        Stone gem = w.stonePool.stones.get(w.stonePool.stones.size() - 1);
        float y0 = gem.getPosition().y, v0 = gem.getVelocity().y;
        d.frames(30);
        float t = (v0 - gem.getVelocity().y) / 6f;
        assertEquals(y0 + v0 * t - 3 * t * t, gem.getPosition().y, 0.005f);
        // A gem on the gun with its bottom at the floor line (0.6): taken and at the floor in the same step.
        w.stonePool.addStone(w.gameAssets.findRegion("blue_gem"), w.machineGun.bounds.x + 0.5f, 0.75f, 0.4f, 10);
        Stone low = w.stonePool.stones.get(w.stonePool.stones.size() - 1);
        low.setVelocity(0, 0);
        d.frames(3);
        assertFalse(w.stonePool.stones.contains(low));
        int freed = 0;
        for (Object o : (Array<?>) SinglePlayer.get(w.stonePool, "freeObjects")) if (o == low) freed++;
        assertEquals("freed once", 1, freed);
        w.stopGame(true);
        SinglePlayer.waitForResult(d, 10);
    }

    @Test
    public void hitsGemsAndDiamondsScoreAndTheEndRequestCarriesTheCounters() {
        Device d = start();
        IceBlastScreen s = (IceBlastScreen) d.screenObject();
        IceWorld w = (IceWorld) SinglePlayer.get(s, "iceWorld");
        holdUnder(d, w, 10, () -> w.getTotalScore() >= 3);
        int hits = w.getTotalScore();
        assertTrue(hits >= 3);
        assertFalse("the shield holds below 20 points", w.machineGun.isCollidable());
        w.increaseGems();
        w.increaseDiamonds();
        assertEquals("a gem is worth 20 and a diamond 30", hits + 50, w.getTotalScore());
        assertTrue(w.machineGun.isCollidable());
        assertTrue(w.getSecureHit(), w.getSecureHit().endsWith("1,20,30"));
        assertEquals(hits + 2, w.getSecureHit().split(",").length);

        long t = 1_700_000_000_789L;
        JsonValue end = new JsonValue(JsonValue.ValueType.object);
        s.setGameEndData(t, end);
        String key = GamePreferences.getInstance().getOTP().substring(0, 3) + t;
        assertEquals(String.valueOf(hits + 50), GameUtils.decrypt(end.getString("scoreEn"), key));
        assertEquals("1", GameUtils.decrypt(end.getString("diamondEn"), key));
        assertEquals("1", GameUtils.decrypt(end.getString("jamesEn"), key));
        assertEquals("0", GameUtils.decrypt(end.getString("wicketEn"), key));
        assertEquals(w.getSecureHit(), GameUtils.decrypt(end.getString("secureHitEn"), key));
        assertEquals("iceBlasterGameEndReqDto", s.getGameEndDataKey());
        // Over (as when the timer runs out): the score thread stops and the result is sent.
        w.stopGame(true);
        SinglePlayer.waitForResult(d, 10);
    }
}
