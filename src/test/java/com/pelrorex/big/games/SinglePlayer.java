package com.pelrorex.big.games;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pelrorex.big.device.Device;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.ui.screens.UIGameScreen;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Shared steps of the single-player game tests: home screen, game tile, tutorial, entry sheet, play. */
public final class SinglePlayer {
    private SinglePlayer() {
    }

    /** Launch, sign in, then launch again: a returning user lands on the home screen. */
    public static Device home() {
        return home(() -> { });
    }

    /** As home(), with a change to the server's state (of the signed-in user) before the relaunch. */
    public static Device home(Runnable beforeRelaunch) {
        Device d = Device.launch();
        assertTrue(d.waitForScreen("LoginScreen", 20));
        for (int i = 0; i < 300 && d.find("btn_google") == null; i++) d.frame();
        assertTrue(d.tap("btn_google"));
        d.waitSeconds(4);
        beforeRelaunch.run();
        d = Device.launch();
        assertTrue("home, was " + d.screenName(), d.waitForScreen("HomeScreen", 20));
        // The daily spin (or bonus) pops up over the home screen once its data is in.
        for (int i = 0; i < 5; i++) {
            d.waitSeconds(1);
            if (d.find("btn_back") != null) d.tap("btn_back");
        }
        d.waitSeconds(0.5f);
        return d;
    }

    /** A finger moving from one point to another over a few frames. */
    static void drag(Device d, float x0, float y0, float x1, float y1, int steps) {
        long t = SystemClock.uptimeMillis();
        d.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        d.frame();
        for (int i = 1; i <= steps; i++) {
            d.view().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
            d.frame();
        }
        d.view().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        d.frames(2);
    }

    /** Scrolls the home screen to the game's tile and taps it; the tutorial pages show: NEXT to PLAY. */
    public static String openGame(Device d, String name) {
        for (int i = 0; i < 8 && !inView(d, name); i++) {
            drag(d, 360, 1100, 360, 800, 20);
            d.waitSeconds(1);
        }
        assertTrue(name + " tile: " + d.screen(), d.tap(name));
        String s = "";
        for (int i = 0; i < 20 && !(s = d.screen()).contains("button \"NEXT\""); i++) d.waitSeconds(0.5f);
        String tutorial = s;
        for (int i = 0; i < 8 && !d.screen().contains("button \"PLAY\""); i++) d.tap("NEXT");
        // PLAY stays disabled until the game's files are unpacked (slower on a loaded machine).
        for (int i = 0; i < 60 && d.screen().matches("(?s).*button \"PLAY\"[^\n]* disabled.*"); i++) d.waitSeconds(0.5f);
        assertTrue(d.tap("PLAY"));
        for (int i = 0; i < 20 && !(s = d.screen()).contains("PLAY WITH"); i++) d.waitSeconds(0.5f);
        assertTrue(s, s.contains("PLAY WITH"));
        return tutorial;
    }

    private static boolean inView(Device d, String name) {
        Actor a = d.find(name);
        if (a == null) return false;
        Vector2 p = d.screenCenter(a);
        return p.y > 200 && p.y < 1300;
    }

    /** PLAY WITH on the entry sheet: the server starts the game and its screen shows. */
    public static void play(Device d, String screen) {
        assertTrue(d.tap("PLAY WITH"));
        assertTrue("game screen, was " + d.screenName(), d.waitForScreen(screen, 10));
        d.waitSeconds(1);
    }

    /** Runs frames until the result dialog shows; its description. */
    static String waitForResult(Device d, float seconds) {
        String s = "";
        for (int i = 0; i < seconds * 2 && !(s = d.screen()).contains("dialog GameResult"); i++) d.waitSeconds(0.5f);
        d.waitSeconds(2);
        s = d.screen();
        assertTrue(s, s.contains("dialog GameResult"));
        return s;
    }

    /** The score the result dialog shows: "Your score is  N", or "You scored N" with a reward. */
    static void assertScoreShown(String result, int score) {
        assertTrue(result, result.contains("Your score is  " + score)
                || (result.contains("You scored") && result.contains("label \"" + score + "\"")));
    }

    /** The encrypted counters the game puts in its end request, decrypted with the request's key. */
    static Map<String, String> endCounters(Object gameScreen) {
        long time = 1234567L;
        JsonValue data = new JsonValue(JsonValue.ValueType.object);
        ((UIGameScreen) gameScreen).setGameEndData(time, data);
        String key = GamePreferences.getInstance().getOTP().substring(0, 3) + time;
        Map<String, String> m = new HashMap<>();
        for (JsonValue c = data.child; c != null; c = c.next)
            if (c.name.endsWith("En")) m.put(c.name, GameUtils.decrypt(c.asString(), key));
        return m;
    }

    /** A field read along a dotted path (private and inherited fields too). */
    public static Object get(Object o, String path) {
        for (String name : path.split("\\.")) {
            assertNotNull(path, o);
            Field f = null;
            for (Class<?> c = o.getClass(); c != null && f == null; c = c.getSuperclass())
                try {
                    f = c.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                }
            assertNotNull(name + " in " + o.getClass(), f);
            f.setAccessible(true);
            try {
                o = f.get(o);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        return o;
    }

    static void tapActor(Device d, Actor a) {
        Vector2 p = d.screenCenter(a);
        d.tap(p.x, p.y);
    }
}
