/*
 * Covers everything from launch to the home screen: the login buttons, Google and Facebook
 * sign-in, the sign-up bonus, picking favourites, a saved session, legal links, double-back exit,
 * an expired session, maintenance, location-based language choice and an offline start. waitFor,
 * await and awaitScreen advance the Device frame by frame (60 frames for each second) and fail
 * with the current screen text. loginButtons and newUserAtHome give the common starting points,
 * and serverUser looks up the fake server's record for the user id stored in GamePreferences.
 * Launch inputs set through system properties and Robolectric shadows are reset in finally blocks,
 * so they do not carry over between tests.
 */
package com.pelrorex.big;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.RestServer;
import com.pelrorex.big.utils.GamePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** Start-up, sign-in, routing after launch, legal links, exit, forced logout and first-run choices (J1-J13). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class SignInTest {

    /** Runs frames until a visible actor shows this text; false after the timeout. */
    static boolean waitFor(Device d, String text, float seconds) {
        // The loop stops early if the app has finished. The text is checked before each frame, and
        // once more after the loop so that the last frame also counts.
        for (int i = 0; i < seconds * 60 && !d.isFinished(); i++) {
            if (d.find(text) != null) return true;
            d.frame();
        }
        return d.find(text) != null;
    }

    /** Waits for the text and fails showing the screen as it is then. */
    static void await(Device d, String text, float seconds) {
        // The result is held before asserting so the failure message is the screen as it stood
        // when the wait ended.
        boolean shown = waitFor(d, text, seconds);
        assertTrue(d.screen(), shown);
    }

    static void awaitScreen(Device d, String name, float seconds) {
        boolean shown = d.waitForScreen(name, seconds);
        assertTrue(d.screen(), shown);
    }

    /** A fresh start up to the login buttons. */
    static Device loginButtons() {
        // Each call launches a fresh Device and allows up to 20 s for start-up to reach the Google
        // button.
        Device d = Device.launch();
        await(d, "btn_google", 20);
        assertEquals("LoginScreen", d.screenName());
        return d;
    }

    /** A new user signed in with Google who skipped the favourites: on HomeScreen. */
    static Device newUserAtHome() {
        // SKIP sends the new user home without picking favourites.
        Device d = loginButtons();
        d.tap("btn_google");
        await(d, "SKIP", 20);
        d.tap("SKIP");
        awaitScreen(d, "HomeScreen", 10);
        return d;
    }

    private static RestApi.User serverUser() {
        // The server is looked up with the id saved in GamePreferences; assertNotNull fails the
        // test if the server has no such user.
        RestApi.User u = RestServer.api().user(GamePreferences.getInstance().getUserID());
        assertNotNull(u);
        return u;
    }

    private static boolean nextEnabled(Device d) {
        Actor a = d.find("NEXT");
        while (!(a instanceof Button)) a = a.getParent();
        // find returns the label, so the loop before this walks up its parents to the Button that
        // holds it and reads whether that button is disabled.
        return !((Button) a).isDisabled();
    }

    @Test
    public void newGoogleUserSeesBonusThenPicksFavouritesAndReachesHome() {
        Device d = loginButtons();
        d.tap("btn_google");
        awaitScreen(d, "FavouriteSelectionScreen", 20);
        // The sign-up bonus sheet first: the coins fly into its wallet.
        await(d, "500 Coins", 3);
        assertTrue(d.screen().contains("label \"Sign Up Bonus\""));
        // Then the sheet closes and the favourites layout (with SKIP) is built.
        await(d, "SKIP", 10);
        d.waitSeconds(0.5f); // the sheet fades out
        String s = d.screen();
        assertFalse(s, s.contains("Sign Up Bonus"));
        assertTrue(s, s.contains("clickable \"Candy Cash\""));
        // With no pick yet, NEXT is disabled.
        assertFalse(nextEnabled(d));
        d.tap("Soccer");
        d.tap("Car Race");
        assertFalse("two of three picked", nextEnabled(d));
        d.tap("NEXT");
        // Pressing NEXT while it is disabled leaves the app on the favourites screen.
        assertEquals("FavouriteSelectionScreen", d.screenName());
        d.tap("Egg Toss");
        assertTrue(nextEnabled(d));
        d.tap("Poker"); // a fourth pick is ignored
        d.tap("Car Race"); // unpicked again
        assertFalse(nextEnabled(d));
        d.tap("8 Ball Pool");
        d.tap("NEXT");
        awaitScreen(d, "HomeScreen", 10);
        // The final picks are Soccer, Egg Toss and 8 Ball Pool. Car Race was unpicked and Poker
        // was ignored, which leaves exactly three, joined with '|'.
        assertEquals("SOCCER|EGGTOSS|EIGHTBALLPOOL", serverUser().favourites);
        assertEquals(500f, serverUser().coins, 0);
        // The picks are the large buttons at the top, in the server's game order.
        s = d.screen();
        // Egg Toss was picked before 8 Ball Pool yet is listed after it, so the home order comes
        // from the server's game list and not from the order of picking.
        int pool = s.indexOf("clickable \"8 Ball Pool"), egg = s.indexOf("clickable \"Egg Toss");
        assertTrue(s, pool > 0 && pool < egg);
        assertFalse(s, s.contains("clickable \"Cricket"));
    }

    @Test
    public void anInstallFromACampaignLinkRegistersWithItsUtmFields() {
        // The referrer arrives URL-encoded. The test expects "spring%20cup" to be stored as
        // "spring cup" and the encoded referral_link to be decoded into downloadLink.
        System.setProperty("device.referrer", "utm_source=partner_site&utm_medium=banner&utm_campaign=spring%20cup&utm_term=cards&utm_content=top_cta"
                + "&referral_link=https%3A%2F%2Fappsite.example%2Fget");
        try {
            newUserAtHome();
        } finally {
            // Cleared right after the launch so that later launches do not register with this
            // referrer.
            System.clearProperty("device.referrer");
        }
        java.util.Map<String, String> c = serverUser().campaign;
        assertEquals("partner_site", c.get("utmSource"));
        assertEquals("banner", c.get("utmMedium"));
        assertEquals("spring cup", c.get("utmCampaign"));
        assertEquals("cards", c.get("utmTerm"));
        assertEquals("top_cta", c.get("utmContent"));
        assertEquals("https://appsite.example/get", c.get("downloadLink"));
    }

    @Test
    public void facebookSignInSkipsFavouritesToHome() {
        Device d = loginButtons();
        d.takeEvents();
        d.tap("btn_facebook");
        await(d, "SKIP", 20);
        d.tap("SKIP");
        awaitScreen(d, "HomeScreen", 10);
        // Skipping the favourites stores this default set of three games for the new user.
        assertEquals("CRICKET|LUDO|FRUITCHOP", serverUser().favourites);
        String s = d.screen();
        assertTrue(s, s.contains("clickable \"500\" [img_coin]"));
    }

    @Test
    public void secondStartSignsInWithTheSavedSessionAndGoesHome() {
        newUserAtHome();
        String id = GamePreferences.getInstance().getUserID();
        Device d = Device.launch();
        // Allows up to 20 s of frames and asserts at every frame that the login buttons never
        // appear while a saved session is signing in.
        for (int i = 0; i < 20 * 60 && !"HomeScreen".equals(d.screenName()); i++) {
            assertNull("no login buttons on a saved session", d.find("btn_google"));
            d.frame();
        }
        assertEquals(d.screen(), "HomeScreen", d.screenName());
        assertEquals(id, GamePreferences.getInstance().getUserID());
    }

    @Test
    public void savedSessionWithTheLocationOffShowsTheButtonsWithoutTheSpinner() {
        newUserAtHome();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off so that location counts as disabled, and the finally block
        // turns them back on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        try {
            Device d = Device.launch();
            // The app asks to turn the location on; the user backs out of the settings.
            for (int i = 0; i < 20 * 60 && !d.screen().contains("in front: "); i++) d.frame();
            d.back();
            await(d, "btn_google", 10);
            d.waitSeconds(1);
            // The screen lists actors in drawing order: no spinner is drawn over the buttons.
            String s = d.screen();
            // The screen text lists actors in drawing order, so anything after the Google button
            // would be drawn over it; the spinner text must not be among them.
            assertFalse(s, s.substring(s.indexOf("button [btn_google]")).contains("Please wait..."));
        } finally {
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        }
    }

    @Test
    public void termsAndPrivacyOpenTheBrowser() {
        Device d = loginButtons();
        d.takeEvents();
        d.tap("Terms & Conditions");
        d.tap("Privacy Policy");
        // Both links are tapped before the events are read, so one drain collects both VIEW
        // intents.
        String s = String.join("\n", d.takeEvents());
        assertTrue(s, s.contains("android.intent.action.VIEW https://appsite.example/term.html"));
        assertTrue(s, s.contains("android.intent.action.VIEW https://appsite.example/privacy-policy.html"));
        assertEquals("LoginScreen", d.screenName());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        Device d = loginButtons();
        d.back();
        // 3.2 s is past the 3 s window, so the next press counts as a new first press and does not
        // exit.
        d.waitSeconds(3.2f); // the first press has run out
        d.back();
        assertFalse(d.isFinished());
        d.waitSeconds(1);
        // This press comes 1 s after the previous one, inside the 3 s window, so it finishes the
        // app.
        d.back();
        d.waitSeconds(0.2f);
        assertTrue(d.isFinished());
    }

    @Test
    public void expiredSessionLogsOutAndTheOldUserSignsInToHome() {
        Device d = loginButtons();
        d.tap("btn_google");
        await(d, "SKIP", 20);
        String id = GamePreferences.getInstance().getUserID();
        // The session expires on the server: the next call (sending the favourites) is refused (402).
        RestServer.api().endSession(id);
        d.tap("Cricket");
        d.tap("Ludo");
        d.tap("Fruit Chop");
        d.tap("NEXT");
        awaitScreen(d, "LoginScreen", 10);
        // The forced logout clears the saved user id to an empty string.
        assertEquals("", GamePreferences.getInstance().getUserID());
        await(d, "btn_google", 10);
        // The same Google account is now an old user: straight home, no favourites.
        d.tap("btn_google");
        // Allows up to 20 s for the app to reach home and asserts at every frame that the
        // favourites screen is never shown again.
        for (int i = 0; i < 20 * 60 && !"HomeScreen".equals(d.screenName()); i++) {
            assertFalse("FavouriteSelectionScreen".equals(d.screenName()));
            d.frame();
        }
        assertEquals(d.screen(), id, GamePreferences.getInstance().getUserID());
        assertEquals("HomeScreen", d.screenName());
    }

    @Test
    public void maintenanceOnSignInShowsItsDialogAndOkayExits() {
        Device d = loginButtons();
        // Puts the fake server into maintenance before sign-in; the finally block turns it off so
        // other tests are not blocked.
        RestServer.api().setMaintenance("Server Upgrade@Back soon");
        try {
            d.tap("btn_google");
            await(d, "OKAY", 20);
            String s = d.screen();
            assertTrue(s, s.contains("dialog "));
            assertTrue(s, s.contains("Server Under Maintenance!"));
            d.tap("OKAY");
            d.waitSeconds(1);
            // OKAY on the maintenance dialog finishes the app instead of returning to login.
            assertTrue(d.isFinished());
        } finally {
            RestServer.api().setMaintenance(null);
        }
    }

    @Test
    public void newUserInBrazilChoosesPortugueseThenFavourites() {
        System.setProperty("device.location", "-23.55,-46.63"); // São Paulo
        try {
            Device d = loginButtons();
            d.tap("btn_google");
            await(d, "Choose Your Language:", 20);
            assertTrue(d.screen().contains("dialog LanguageSelectionDialog"));
            d.tap("Português");
            assertEquals("pt", GamePreferences.getInstance().getUserLang());
            d.tap("DONE");
            awaitScreen(d, "FavouriteSelectionScreen", 10);
            // The language picked before favourites has reached the server record by the time the
            // favourites screen shows.
            assertEquals("pt", serverUser().lang);
        } finally {
            System.clearProperty("device.location");
        }
    }

    @Test
    public void offlineStartWaitsWithAToastThenShowsTheButtonsOnceOnline() {
        Device d = Device.launch();
        // The connection is cut straight after launch, before start-up has checked the network.
        ConnectivityManager cm = (ConnectivityManager) d.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the shadow reports that the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        d.takeEvents();
        d.waitSeconds(1);
        String s = d.screen();
        assertTrue(s, s.contains("toast \"Please check your internet connection!\""));
        assertTrue(s, s.contains("label \"Please wait...\""));
        assertNull(d.find("btn_google"));
        d.waitSeconds(2.5f); // retried after 3 s, still offline: the toast comes every third try only
        s = d.screen();
        // No toast shows on this retry, which matches the rule that it appears only on every third
        // try.
        assertFalse(s, s.contains("toast"));
        assertNull(d.find("btn_google"));
        // The saved network info is put back, which brings the device online so start-up can go on
        // to the login buttons.
        shadowOf(cm).setActiveNetworkInfo(online);
        await(d, "btn_google", 10);
        // The language pack comes down beside them.
        for (int i = 0; i < 300 && !Gdx.files.local("language_v1/language.properties").exists(); i++) d.frame();
        assertTrue(Gdx.files.local("language_v1/language.properties").exists());
    }
}
