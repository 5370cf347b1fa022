/*
 * These tests drive the app through a simulated device that launches it, waits for named screens,
 * reads a text description of the current screen, taps, presses back and steps frames. The push
 * tests start the messaging service, found by class name, with a messaging intent whose extras
 * carry title, message and sound. They then read what the shadowed NotificationManager has posted.
 * One test shifts the default time zone so the phone's clock reads noon, and restores the zone
 * whatever happens.
 */
package com.pelrorex.big;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.ui.screens.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/** The app on the device: splash, login screen, back key, push message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class AppStartTest {

    /**
     * Shared start for the tests that begin on login; the assertion message names the screen
     * actually reached if the wait of 20 runs out.
     */
    private static Device loginScreen() {
        Device d = Device.launch();
        assertTrue("splash then login, was " + d.screenName(), d.waitForScreen("LoginScreen", 20));
        return d;
    }

    @Test
    public void startsWithSplashThenLoginWithGoogleAndFacebook() {
        Device d = Device.launch();
        // create() shows the splash; the switch to the login screen is posted for the next frame.
        assertEquals("SplashScreen", d.screenName());
        assertTrue(d.screen().contains("screen com.pelrorex.big.ui.screens.SplashScreen"));
        assertTrue("login screen, was " + d.screenName(), d.waitForScreen("LoginScreen", 20));
        String s = "";
        // Polls at most 300 frames and stops once both button ids appear; the assertions below
        // print the last description seen on failure.
        for (int i = 0; i < 300 && !(s.contains("[btn_google]") && s.contains("[btn_facebook]")); i++) {
            d.frame();
            s = d.screen();
        }
        assertTrue(s, s.contains("button [btn_google]"));
        assertTrue(s, s.contains("button [btn_facebook]"));
    }

    @Test
    public void backOnLoginScreenAsksForASecondPress() {
        Device d = loginScreen();
        d.takeEvents();
        d.back();
        d.waitSeconds(0.5f);
        String s = d.screen();
        assertTrue(s, s.contains("toast \"Press back again to exit.\""));
        assertEquals("LoginScreen", d.screenName());
    }

    @Test
    public void pushMessageOnLoginScreenShowsItsNotification() throws Exception {
        Device d = loginScreen();
        Class<? extends Service> service = Class.forName("com.pelrorex.big.android.utils.AndroidFirebaseMessagingService")
                .asSubclass(Service.class);
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Big win")
                .putExtra("message", "Your match starts now")
                .putExtra("sound", "false");
        // Flags 0 and start id 1; the service receives the push and may post its notification
        // while frames keep running below.
        Robolectric.buildService(service, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Runs frames until a notification is posted or 300 frames pass, so a slow post fails on
        // the size check rather than hanging.
        for (int i = 0; i < 300 && shown.isEmpty(); i++) {
            d.frame();
            shown = shadowOf(nm).getAllNotifications();
        }
        assertEquals(1, shown.size());
        assertEquals("Big win", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your match starts now", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("LoginScreen", d.screenName());

        // On any other screen than login or home the message is dropped.
        MainController controller = (MainController) Gdx.app.getApplicationListener();
        // Replaces the login screen directly so the second push arrives while the splash is
        // current.
        controller.setScreen(new SplashScreen(controller));
        // The same intent is reused, so only the title changes to "Later"; message and sound stay,
        // and start id 2 marks a new command.
        Robolectric.buildService(service, push.putExtra("title", "Later")).create().startCommand(0, 2);
        Thread.sleep(1000); // no frame: the splash stays current while the service thread runs
        assertEquals("SplashScreen", d.screenName());
        // Every posted notification still has the first title, so the "Later" push added none.
        for (Notification n : shadowOf(nm).getAllNotifications())
            assertEquals("Big win", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void pushMessageWithoutSoundStillShowsItsNotification() throws Exception {
        Device d = loginScreen();
        Class<? extends Service> service = Class.forName("com.pelrorex.big.android.utils.AndroidFirebaseMessagingService")
                .asSubclass(Service.class);
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Quiet news").putExtra("message", "No sound key");
        // Noon on the phone's clock: the sound is read outside the night hours (23:00 to 07:59).
        TimeZone zone = TimeZone.getDefault();
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a whole-hour offset that makes local time 12: with UTC hour 20, (12 - 20 + 36) %
        // 24 - 12 = -8 gives "GMT-08:00"; with hour 3 it gives +9. The +36 keeps the modulus
        // non-negative, so offsets fall in -12..+11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (12 - hour + 36) % 24 - 12)));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            Robolectric.buildService(service, push).create().startCommand(0, 1);
            for (int i = 0; i < 300 && shadowOf(nm).getAllNotifications().isEmpty(); i++) d.frame();
        } finally {
            // Restored before any assertion, so a failure here cannot leak the shifted zone into
            // later tests.
            TimeZone.setDefault(zone);
        }
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Quiet news", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
