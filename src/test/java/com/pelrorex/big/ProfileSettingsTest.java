/*
 * Drives the app on a simulated Device through the home menu's Profile and Settings dialogs and
 * checks three things: the screen text, the GamePreferences singleton, and the server's
 * RestApi.User record returned by HomeTest.user(). Each test starts from HomeTest.home() and goes
 * through menuItem, which opens the menu and picks a row; profile() also waits for the
 * ProfileDialog. Preference values change as soon as a control is tapped, while the fields of the
 * user record are read after later steps such as SUBMIT, DONE or leaving the dialog, to show when
 * they reach the server. The test that cuts the server off restores it in a finally block.
 */
package com.pelrorex.big;

import static com.pelrorex.big.HomeTest.home;
import static com.pelrorex.big.HomeTest.shows;
import static com.pelrorex.big.HomeTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrorex.big.device.Device;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.RestServer;
import com.pelrorex.big.utils.GamePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Menu → Profile (mobile number OTP) and Menu → Settings (toggles, language, links, logout), from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class ProfileSettingsTest {

    /**
     * Opens the menu with the "circle" control and taps the named row. The one-second wait lets
     * the menu appear before the tap, and assertTrue stops the test at once if tap reports that no
     * such row was hit.
     */
    private static Device menuItem(String row) {
        Device d = home();
        d.tap("circle");
        d.waitSeconds(1);
        assertTrue(d.tap(row));
        return d;
    }

    /**
     * Waits up to 10 s for the profile dialog, so each profile test begins with the dialog already
     * built.
     */
    private static Device profile() {
        Device d = menuItem("Profile");
        shows(d, "dialog ProfileDialog", 10);
        return d;
    }

    /** Types a number in the profile's mobile field and taps VERIFY. */
    private static void askCode(Device d, String number) {
        d.tap("Enter mobile number");
        d.type(number);
        d.tap("VERIFY");
    }

    /**
     * The code box has no label and shows on screen as an empty text field, so it is located by
     * that screen line through HomeTest.tapLine.
     */
    private static void typeCode(Device d, String code) {
        HomeTest.tapLine(d, "field \"\"");
        d.type(code);
    }

    @Test
    public void profileShowsTheAccountAndBalances() {
        Device d = profile();
        // Reads the signed-in id from the UserProfile singleton, so the expected "User ID" text
        // and the "G"-prefixed label follow whichever account home() created.
        String id = UserProfile.getInstance().getUserId();
        String s = shows(d, "User ID" + id, 1);
        assertTrue(s, s.contains("label \"G" + id + "\""));
        assertTrue(s, s.contains("@example.com"));
        assertTrue(s, s.contains("label \"Coins\""));
        // 500 is the coin balance a fresh account starts with in these tests.
        assertTrue(s, s.contains("label \"500\""));
        assertTrue(s, s.contains("button \"REDEEM CASH\""));
    }

    @Test
    public void mobileNumberIsVerifiedWithTheSmsCode() {
        Device d = profile();
        askCode(d, "9876543210");
        shows(d, "OTP sent to", 10);
        // This is the server's own record, so the assertions below see what the server stored and
        // not what the dialog shows.
        RestApi.User u = user();
        assertFalse(u.msisdnVerified);
        // The fake server keeps the last SMS code it issued, which lets the test type the correct
        // code.
        typeCode(d, RestServer.api().lastSmsCode());
        d.tap("SUBMIT");
        shows(d, "toast \"Mobile verified\"", 10);
        assertTrue(u.msisdnVerified);
        assertEquals("9876543210", u.msisdn);
        // Once the number is verified, the VERIFY control is gone from the dialog.
        assertFalse(d.screen().contains("VERIFY"));
    }

    @Test
    public void shortNumberAsksNoCodeAndAWrongCodeIsRefused() {
        Device d = profile();
        // Below msisdnMinLength (8) the VERIFY control stays inactive: no code is sent.
        askCode(d, "12345");
        d.waitSeconds(1);
        assertFalse(d.screen().contains("OTP sent to"));
        // A full number gets a code; a wrong one is refused and the dialog stays for another try.
        d.type("678");
        d.tap("VERIFY");
        shows(d, "OTP sent to", 10);
        String code = RestServer.api().lastSmsCode();
        // Chooses a code that cannot match the real one. If the server issued "1111" the test
        // types "2222"; otherwise it types "1111".
        typeCode(d, code.equals("1111") ? "2222" : "1111");
        d.tap("SUBMIT");
        shows(d, "toast \"Invalid OTP\"", 10);
        // The OTP step is still on screen after the refusal, so the user can type the code again.
        shows(d, "OTP sent to", 1);
        assertFalse(user().msisdnVerified);
    }

    /** A resend that does not reach the server says so and offers RESEND again at once. */
    @Test
    public void aResendThatFailsSaysSoAndOffersResendAgain() {
        Device d = profile();
        askCode(d, "9876543210");
        shows(d, "OTP sent to", 10);
        // RESEND appears only after a countdown, hence the 35 s wait.
        shows(d, "RESEND", 35);
        // Takes the server offline. The finally block brings it back even when an assertion fails,
        // so the server is not left down.
        Device.server(false);
        try {
            // Drains earlier events so the toast check below cannot be met by a toast from before
            // the resend.
            d.takeEvents();
            d.tap("RESEND");
            shows(d, "RESEND", 3);
            shows(d, "toast", 1);
        } finally {
            Device.server(true);
        }
    }

    /** A membership in its last day shows a clock; once the profile is closed, its end opens nothing. */
    @Test
    public void closedProfileStaysClosedWhenTheMembershipClockEnds() throws Exception {
        HomeTest.signIn();
        RestApi.User u = user();
        // Reflection sets the user's private purchase fields directly on the server record.
        java.lang.reflect.Field time = RestApi.User.class.getDeclaredField("purchaseTime"), days = RestApi.User.class.getDeclaredField("purchaseDays");
        time.setAccessible(true);
        days.setAccessible(true);
        // 86,400,000 ms is 24 h. Backdating the purchase by 24 h minus 40 s gives a one-day
        // membership that ends about 40 s after launch, which puts the clock in its last day.
        time.set(u, System.currentTimeMillis() - 86_400_000L + 40_000);
        days.set(u, 1);
        Device d = Device.launch();
        assertTrue(d.waitForScreen("HomeScreen", 20));
        HomeTest.closeSpin(d).tap("circle");
        d.waitSeconds(1);
        assertTrue(d.tap("Profile"));
        shows(d, "Active Membership", 10);
        d.tap("btn_back");
        d.waitSeconds(1);
        days.set(u, 2); // renewed before the clock ends
        // 45 s runs past the original 40 s end point, so the clock's end has had time to fire.
        d.waitSeconds(45);
        assertFalse(d.screen(), d.screen().contains("dialog ProfileDialog"));
    }

    @Test
    public void settingsToggleIsSavedWhenLeaving() {
        Device d = menuItem("Settings");
        shows(d, "dialog SettingsDialog", 10);
        RestApi.User u = user();
        assertTrue(u.gameSound);
        // the toggle at the end of the Game Sound row
        d.tap(602, d.screenCenter(d.find("Game Sound")).y);
        // The preference switches off as soon as the toggle is tapped, but the server's gameSound
        // changes only after back is pressed.
        assertFalse(GamePreferences.getInstance().isGameSoundEnabled());
        d.tap("btn_back");
        d.waitSeconds(2);
        assertFalse(u.gameSound);
        // Vibration was not touched, so it must still be on: leaving saves only the toggle that
        // changed.
        assertTrue(u.vibration);
        assertEquals("HomeScreen", d.screenName());
        assertFalse(d.screen().contains("dialog SettingsDialog"));
    }

    @Test
    public void languageChangeSwitchesTheLocale() {
        Device d = menuItem("Settings");
        shows(d, "dialog SettingsDialog", 10);
        d.tap("Language");
        shows(d, "Choose Your Language", 5);
        assertTrue(d.tap("Português"));
        // The language preference changes on the tap, while the server's lang is checked only
        // after DONE.
        assertEquals("pt", GamePreferences.getInstance().getUserLang());
        d.tap("DONE");
        d.waitSeconds(2);
        assertEquals("pt", user().lang);
        assertFalse(d.screen().contains("Choose Your Language"));
    }

    @Test
    public void togglesShowTheSavedStateAfterALanguageChange() {
        Device d = menuItem("Settings");
        shows(d, "dialog SettingsDialog", 10);
        // The row's y is captured once and reused after the language change, which assumes the
        // rebuilt dialog puts Game Sound in the same place.
        float y = d.screenCenter(d.find("Game Sound")).y;
        d.tap(602, y);
        assertFalse(GamePreferences.getInstance().isGameSoundEnabled());
        d.tap("Language");
        shows(d, "Choose Your Language", 5);
        d.tap("Português");
        d.tap("DONE");
        d.waitSeconds(2);
        // The rebuilt toggle shows the sound off, so a tap turns it on again.
        d.tap(602, y);
        assertTrue(GamePreferences.getInstance().isGameSoundEnabled());
    }

    @Test
    public void logoutGoesBackToTheLoginScreenAndLinksOpenTheBrowser() {
        Device d = menuItem("Settings");
        shows(d, "dialog SettingsDialog", 10);
        // Clears queued events before the link is tapped, so older events do not affect the checks
        // that follow.
        d.takeEvents();
        d.tap("Privacy Policy");
        shows(d, "privacy-policy.html", 2);
        d.tap("Logout");
        // Logout asks for confirmation first. The dialog text is captured so the YES assertion can
        // print it if the tap misses.
        String s = shows(d, "Are you sure you want to exit?", 3);
        assertTrue(s, d.tap("YES"));
        assertTrue(d.screenName(), d.waitForScreen("LoginScreen", 5));
    }

    @Test
    public void rateUsFromSettingsOpensTheStoreOnce() {
        Device d = menuItem("Settings");
        shows(d, "dialog SettingsDialog", 10);
        RestApi.User u = user();
        assertFalse(u.rated);
        assertTrue(d.tap("img_rate"));
        shows(d, "Rate your experience", 3);
        d.takeEvents();
        assertTrue(d.tap("RATE US"));
        String s = shows(d, "play.google.com/store/apps/details", 3);
        // Polls for up to 120 frames (2 s at 60 frames a second) until the server marks the user
        // as rated.
        for (int i = 0; i < 120 && !u.rated; i++) d.frame();
        assertTrue(u.rated);
        assertTrue(GamePreferences.getInstance().isReviewShown());
        // The settings are rebuilt without the rate card.
        d.waitSeconds(1);
        // After rating, find no longer locates the rate image, which shows the card is gone from
        // the rebuilt settings.
        assertEquals(null, d.find("img_rate"));
    }
}
