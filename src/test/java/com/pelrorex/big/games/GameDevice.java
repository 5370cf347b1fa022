package com.pelrorex.big.games;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.pelrorex.big.device.Device;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.server.RestServer;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The device taken from the start to the home screen as a returning user, plus a drag. */
final class GameDevice {
    private GameDevice() {
    }

    /** Launch, sign in with Google (an account of its own per device id), launch again and close the daily spinner. */
    static Device home(String deviceId) {
        String old = System.getProperty("device.id");
        System.setProperty("device.id", deviceId);
        try {
            Device d = Device.launch();
            if (!until(d, 40, () -> d.find("btn_google") != null)) org.junit.Assert.fail("login screen " + d.screen());
            d.tap("btn_google");
            assertTrue("signed in", until(d, 20, () -> d.screenName().equals("HomeScreen") || d.screenName().equals("FavouriteSelectionScreen")));
            Device again = d.screenName().equals("HomeScreen") ? d : Device.launch();
            assertTrue("home, was " + again.screenName(), again.waitForScreen("HomeScreen", 20));
            until(again, 10, () -> again.screen().contains("DailySpinnerDialog"));
            if (again.screen().contains("DailySpinnerDialog")) again.tap("btn_back");
            again.waitSeconds(1);
            return again;
        } finally {
            if (old == null) System.clearProperty("device.id");
            else System.setProperty("device.id", old);
        }
    }

    /** The app started again (a new process) on the phone of this device id. */
    static Device launch(String deviceId) {
        String old = System.getProperty("device.id");
        System.setProperty("device.id", deviceId);
        try {
            return Device.launch();
        } finally {
            if (old == null) System.clearProperty("device.id");
            else System.setProperty("device.id", old);
        }
    }

    /** The lottery tickets the signed-in user's account holds on the server. */
    static int tickets() {
        return ((List<?>) SinglePlayer.get(RestServer.api().user(UserProfile.getInstance().getUserId()), "tickets")).size();
    }

    /** Coins, diamonds and cash as the app holds them (the last answer or game result set them). */
    static float[] balances() {
        UserProfile p = UserProfile.getInstance();
        return new float[]{p.getPlayingBalance(), p.getEarningBalance(), p.getRedeemableBalance()};
    }

    /** Coins, diamonds and cash in the signed-in user's account on the server. */
    static float[] account() {
        com.pelrorex.big.server.RestApi.User u = RestServer.api().user(UserProfile.getInstance().getUserId());
        return new float[]{u.coins, u.diamonds, u.money};
    }

    /** Runs frames until the condition holds, at most the given game time. */
    static boolean until(Device d, float seconds, BooleanSupplier done) {
        for (int i = 0; i < seconds * 10; i++) {
            if (done.getAsBoolean()) return true;
            d.waitSeconds(0.1f);
        }
        return done.getAsBoolean();
    }

    /** A finger put down, moved in 20 frames and lifted, in screen pixels. */
    static void drag(Device d, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        d.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        d.frame();
        for (int i = 1; i <= 20; i++) {
            d.view().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
            d.frame();
        }
        d.view().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        d.frames(2);
    }
}
