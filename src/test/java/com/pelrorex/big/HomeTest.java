package com.pelrorex.big;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.RestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home screen from the start: popups on entering, games, menu, wallets, carousel, tabs, target card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class HomeTest {

    /** Launch, sign in with Google as a new player, pick three favourites: home. */
    static Device signIn() {
        Device d = Device.launch();
        assertTrue("login screen, was " + d.screenName(), d.waitForScreen("LoginScreen", 20));
        assertTrue(waitFor(d, "btn_google", 10));
        d.tap("btn_google");
        assertTrue(d.screen(), waitFor(d, "SKIP", 20));
        d.waitSeconds(0.5f);
        d.tap("Cricket");
        d.tap("Ludo");
        d.tap("Fruit Chop");
        d.tap("NEXT");
        assertTrue("home screen, was " + d.screenName(), d.waitForScreen("HomeScreen", 20));
        return d;
    }

    /** Home with the entry popup (the free spin) closed. */
    static Device home() {
        return closeSpin(signIn());
    }

    static Device closeSpin(Device d) {
        if (waitFor(d, "Spin Everyday", 3)) {
            d.tap("btn_back");
            d.waitSeconds(1);
        }
        assertFalse(d.screen(), d.screen().contains("dialog DailySpinnerDialog"));
        return d;
    }

    static boolean waitFor(Device d, String text, float seconds) {
        for (int i = 0; i < seconds * 60 && d.find(text) == null; i++) d.frame();
        return d.find(text) != null;
    }

    /** Runs frames until the screen description holds that text; fails with the last description. */
    static String shows(Device d, String text, float seconds) {
        String s = d.screen();
        for (int i = 0; i < seconds * 12 && !s.contains(text); i++) {
            d.frames(5);
            s = d.screen();
        }
        assertTrue("no " + text + " in\n" + s, s.contains(text));
        return s;
    }

    /** Taps the centre of the first described actor whose line starts with that text. */
    static void tapLine(Device d, String start) {
        String s = d.screen();
        for (String line : s.split("\n")) {
            if (line.trim().startsWith(start)) {
                String[] xy = line.substring(line.lastIndexOf('@') + 1).split(",");
                d.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                return;
            }
        }
        throw new AssertionError("no " + start + " in\n" + s);
    }

    private static boolean promoInView(Device d) {
        for (String line : d.screen().split("\n"))
            if (line.trim().startsWith("clickable \"Download and Register")) {
                float y = Float.parseFloat(line.substring(line.lastIndexOf(',') + 1));
                return y > 500 && y < 1300;
            }
        return false;
    }

    static RestApi.User user() {
        return RestServer.api().user(UserProfile.getInstance().getUserId());
    }

    @Test
    public void enteringHomeShowsTheDueFreeSpin() {
        Device d = signIn();
        shows(d, "dialog DailySpinnerDialog", 5);
        assertNotNull(d.find("Spin Everyday and Get Mega Bonus"));
        // The flag is cleared when the wheel opens: building home again shows no popup.
        d.tap("btn_back");
        d.back();
        d.waitSeconds(1);
        assertFalse(d.screen().contains("dialog DailySpinnerDialog"));
    }

    @Test
    public void gamesListShowsFavouritesThenMoreGames() {
        Device d = home();
        String s = d.screen();
        assertTrue(s, s.contains("clickable \"Cricket Collect 5 Play Now\""));
        assertTrue(s, s.contains("clickable \"Ludo Collect 1 Play Now\""));
        assertNull(d.find("More Games"));
        // The lottery winners strip sits between them once the server has more than three winners.
        for (int i = 0; i < 4 && d.find("Poker") == null; i++) d.drag(360, 1300, 360, 500);
        d.waitSeconds(1);
        s = d.screen();
        assertTrue(s, s.contains("label \"More Games\""));
        assertTrue(s, s.contains("Poker"));
    }

    @Test
    public void menuButtonOpensTheSideMenu() {
        Device d = home();
        d.tap("circle");
        d.waitSeconds(1);
        String s = d.screen();
        assertTrue(s, s.contains("dialog MenuDialog"));
        String id = UserProfile.getInstance().getUserId();
        assertTrue(s, s.contains("User ID " + id));
        for (String row : new String[]{"Profile", "Redeem", "Refer & Earn", "Transactions", "Help & Support", "Spin Wheel", "Settings"})
            assertTrue(row + " in " + s, s.contains("button \"" + row + "\""));
    }

    @Test
    public void coinWalletOpensThePackSheet() {
        Device d = home();
        d.tap("img_coin");
        shows(d, "label \"Purchase Coins\"", 10);
        shows(d, "label \"1200 Coins\"", 1);
    }

    @Test
    public void moneyWalletOpensRedeem() {
        Device d = home();
        d.tap("ic_wallet_redeem");
        shows(d, "dialog RedeemDialog", 10);
    }

    @Test
    public void carouselJoinNowOpensThePlans() {
        Device d = home();
        // The banners page on by themselves (8 s a page): target card, lottery card, then membership.
        membershipCardInPlace(d, 30);
        d.tap("Join Now");
        shows(d, "dialog ChooseYourPlanDialog", 10);
        shows(d, "Ad Free Gameplay", 1);
    }

    /** Runs frames until the membership card's Join Now stands in place (at most this many seconds). */
    private static void membershipCardInPlace(Device d, int seconds) {
        for (int i = 0; i < seconds * 60 && !(d.find("Join Now") != null && Math.abs(d.screenCenter(d.find("Join Now")).x - 166) < 20); i++)
            d.frame();
    }

    @Test
    public void bottomTabsOpenReferAndLottery() {
        Device d = home();
        d.tap("Refer & Earn");
        shows(d, "screen com.pelrorex.big.ui.screens.InviteScreen", 10);
        d = Device.launch();
        assertTrue(d.waitForScreen("HomeScreen", 20));
        closeSpin(d);
        d.tap("ic_lottery");
        shows(d, "screen com.pelrorex.big.ui.screens.LotteryScreen", 10);
    }

    @Test
    public void targetCardShowsTheProgress() {
        Device d = home();
        tapLine(d, "clickable \"Collect 50 & Earn");
        shows(d, "dialog DailyTargetProgressDialog", 5);
    }

    @Test
    public void targetCardOfferedRefreshWhileTheServerIsDownLoadsOnRefreshNow() {
        Device d = home();
        d.tap("Refer & Earn");
        assertTrue(d.waitForScreen("InviteScreen", 10));
        d.waitSeconds(1);
        // Back home from Refer the card asks the server for the target: the server is down.
        Device.server(false);
        try {
            d.tap("btn_back");
            String s = shows(d, "button \"Refresh Now\"", 10);
            assertTrue(s, s.contains("Refresh to get a new target!!"));
            assertFalse(s, s.contains("Collect 50 & Earn"));
        } finally {
            Device.server(true);
        }
        d.waitSeconds(1); // the rebuilt home fades in
        assertTrue(d.tap("Refresh Now"));
        String s = shows(d, "clickable \"Collect 50 & Earn", 5);
        assertFalse(s, s.contains("Refresh Now"));
    }

    @Test
    public void aFavouriteTheServerNoLongerListsLeavesHomeOpen() {
        home();
        user().favourites = "CRICKET|CARROM|LUDO";
        String s = closeSpin(relaunch()).screen();
        assertTrue(s, s.contains("clickable \"Cricket Collect 5 Play Now\""));
        assertTrue(s, s.contains("clickable \"Ludo Collect 1 Play Now\""));
    }

    /** Home, then Cricket: the tutorial the first time, then the entry sheet. */
    private static Device cricketEntry() {
        Device d = home();
        d.tap("Cricket");
        shows(d, "button \"NEXT\"", 5);
        d.tap(658, 63);
        d.waitSeconds(1);
        d.tap("Cricket");
        shows(d, "PLAY WITH", 5);
        return d;
    }

    @Test
    public void reopeningThePlansLoadsTheLockAnimationOnce() {
        // On a screen this tall each plans sheet builds its payment progress with the lock animation.
        System.setProperty("device.size", "720x1800");
        try {
            Device d = home();
            int loaded = 0;
            for (int k = 0; k < 2; k++) {
                membershipCardInPlace(d, 40);
                d.tap("Join Now");
                shows(d, "dialog ChooseYourPlanDialog", 10);
                d.back();
                d.waitSeconds(1);
                if (k == 0) loaded = managedTextures();
            }
            // The sheet is the shared one: opening the plans again loads no texture.
            assertEquals(loaded, managedTextures());
        } finally {
            System.clearProperty("device.size");
        }
    }

    /** Textures loaded and not disposed, over every app of this JVM. */
    private static int managedTextures() {
        int n = 0;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(Texture.getManagedStatus());
        while (m.find()) n += Integer.parseInt(m.group());
        return n;
    }

    @Test
    public void aGameStartThatKeepsFailingLeavesNoProgressDialogBehind() {
        Device d = cricketEntry();
        // The start and its three retries, 2 s apart, all fail.
        Device.server(false);
        try {
            d.tap("PLAY WITH");
            d.waitSeconds(10);
        } finally {
            Device.server(true);
        }
        String s = d.screen();
        assertFalse(s, s.contains("dialog ProcessDialog"));
        assertEquals("HomeScreen", d.screenName());
    }

    /** Relaunches the app as the same (returning) user and waits for home. */
    static Device relaunch() {
        Device d = Device.launch();
        assertTrue("home screen, was " + d.screenName(), d.waitForScreen("HomeScreen", 20));
        return d;
    }

    /** The next launch carries the update popup (cancelable or not). */
    static java.util.Map<String, Object> updatePopup(boolean cancel) {
        java.util.Map<String, Object> popup = new java.util.LinkedHashMap<>();
        popup.put("title", "New version");
        popup.put("text", "Update for the new games");
        popup.put("buttonName", "UPDATE");
        popup.put("clickActionType", "DOWNLOAD_APK");
        popup.put("actionUrl", "https://appsite.example/download");
        popup.put("cancel", cancel);
        user().popup = popup;
        return popup;
    }

    @Test
    public void updatePopupComesBeforeTheSpinAndCanBePutOff() {
        Device d = home();
        java.util.Map<String, Object> popup = updatePopup(true);
        d = relaunch();
        String s = shows(d, "dialog ForceUpdateDialog", 5);
        assertTrue(s, s.contains("button \"REMIND ME LATER\""));
        assertFalse(s, s.contains("DailySpinnerDialog"));
        d.tap("REMIND ME LATER");
        d.waitSeconds(1);
        assertFalse(d.screen().contains("dialog ForceUpdateDialog"));
        // Not cancelable: only the update button.
        popup.put("cancel", false);
        d = relaunch();
        s = shows(d, "dialog ForceUpdateDialog", 5);
        assertFalse(s, s.contains("REMIND ME LATER"));
        assertTrue(s, s.contains("UPDATE"));
    }

    @Test
    public void updateDownloadsWithProgressAndInstallEndsTheApp() {
        Device d = home();
        updatePopup(false);
        // Play has a newer build of priority 4.
        System.setProperty("device.update", "4");
        try {
            d = relaunch();
            shows(d, "dialog ForceUpdateDialog", 5);
            d.tap("UPDATE");
            shows(d, "label \"50.0% downloaded.\"", 5);
            String s = shows(d, "button \"INSTALL\"", 5);
            assertFalse(s, s.contains("% downloaded."));
            assertFalse(d.isFinished());
            d.tap("INSTALL");
            d.waitSeconds(1);
            assertTrue(d.screen(), d.isFinished());
        } finally {
            System.clearProperty("device.update");
        }
    }

    @Test
    public void backFromAGameTheUnfilledAdGivesWayToThePremiumOffer() {
        Device d = home();
        // Cricket: the tutorial comes first the first time, then the entry dialog.
        d.tap("Cricket");
        shows(d, "button \"NEXT\"", 5);
        d.tap(658, 63);
        d.waitSeconds(1);
        d.tap("Cricket");
        shows(d, "PLAY WITH", 5);
        d.tap("PLAY WITH");
        assertTrue(d.screenName(), d.waitForScreen("CricketGameScreen", 10));
        d.waitSeconds(1);
        d.back();
        shows(d, "Are you sure you want to exit?", 3);
        d.tap("YES");
        shows(d, "dialog GameResultDialogNew", 5);
        d.waitSeconds(1);
        d.takeEvents();
        d.tap("ic_cross");
        assertTrue(d.screen(), d.waitForScreen("HomeScreen", 10));
        // No interstitial is ever filled: no ad plays; the rebuilt home offers the membership once.
        String s = shows(d, "dialog PremiumMembershipDialog", 10);
        assertFalse(s, s.contains("activity:"));
        assertEquals(2, UserProfile.getInstance().getPopShownCount());
        assertTrue(com.pelrorex.big.utils.GamePreferences.getInstance().isPremiumMembershipDialogShown());
        d.tap("YES GO FOR IT!");
        shows(d, "dialog ChooseYourPlanDialog", 5);
    }

    @Test
    public void aResultRequestThatFailsOnceIsRetriedAndShown() {
        Device d = cricketEntry();
        d.tap("PLAY WITH");
        assertTrue(d.screenName(), d.waitForScreen("CricketGameScreen", 10));
        d.waitSeconds(1);
        d.back();
        shows(d, "Are you sure you want to exit?", 3);
        // The result request fails; the server is back before the retry 2 s later.
        Device.server(false);
        try {
            d.tap("YES");
            d.waitSeconds(1);
        } finally {
            Device.server(true);
        }
        shows(d, "dialog GameResultDialogNew", 5);
        assertEquals("CricketGameScreen", d.screenName());
    }

    @Test
    public void promoBannerReplacesTheWinnersStripAndOpensTheOffer() {
        Device d = home();
        assertNull(d.find("Download and Register"));
        user().promoHome = true;
        d = relaunch();
        closeSpin(d);
        // under the favourites
        for (int i = 0; i < 6 && !promoInView(d); i++) {
            d.drag(360, 1200, 360, 900);
            d.waitSeconds(1);
        }
        assertTrue(d.screen(), promoInView(d));
        d.waitSeconds(1);
        d.takeEvents();
        tapLine(d, "clickable \"Download and Register");
        String s = shows(d, "promo_red.png", 3);
        assertEquals(s, 1, s.split("\nactivity[^\n]*promo_red.png", -1).length - 1); // one tap, one offer opened
    }

    /** Menu (its lottery line) → Profile, until the profile shows that banner text. */
    private static String menuThenProfile(Device d, String banner) {
        d.tap("circle");
        shows(d, "label \"Play and Win Lottery Ticket\"", 5);
        d.tap("Profile");
        String s = shows(d, "dialog ProfileDialog", 10);
        for (int i = 0; i < 20 && !s.substring(s.indexOf("dialog ProfileDialog")).contains(banner); i++) s = shows(d, "dialog ProfileDialog", 1);
        assertTrue(s, s.substring(s.indexOf("dialog ProfileDialog")).contains(banner));
        return s;
    }

    @Test
    public void lotteryModeShowsThePoolOpenThenClosed() {
        boolean target = RestApi.globalTarget;
        int pool = RestApi.poolTickets;
        RestApi.globalTarget = false;
        try {
            Device d = home();
            String s = shows(d, "clickable \"Play and Win Lottery Ticket Prize Pool $100", 5);
            assertTrue(s, s.contains("clickable \"Cricket Get 1 Play Now\""));
            assertFalse(s, s.contains("Collect"));
            menuThenProfile(d, "clickable \"Play and Win Lottery Ticket");
            // The user holds as many undrawn tickets as a pool takes: closed to them until the draw.
            RestApi.poolTickets = 0;
            d = closeSpin(relaunch());
            s = shows(d, "clickable \"New lottery pool will open in", 5);
            assertTrue(s, s.contains("clickable \"Cricket Play Now\""));
            assertFalse(s, s.contains("Prize Pool"));
            menuThenProfile(d, "clickable \"New lottery pool will open in");
        } finally {
            RestApi.globalTarget = target;
            RestApi.poolTickets = pool;
        }
    }

    @Test
    public void lotteryModeOfferedRefreshWhileTheServerIsDownLoadsOnRefreshNow() {
        boolean target = RestApi.globalTarget;
        RestApi.globalTarget = false;
        try {
            Device d = home();
            d.tap("Refer & Earn");
            assertTrue(d.waitForScreen("InviteScreen", 10));
            d.waitSeconds(1);
            // Back home from Refer the lottery card asks the server for the pool: the server is down.
            Device.server(false);
            try {
                d.tap("btn_back");
                d.waitSeconds(2);
            } finally {
                Device.server(true);
            }
            // The retry is a banner page of its own, after the others.
            for (int i = 0; i < 6 && d.find("Refresh Now") == null; i++) WalletTest.drag(d, 600, 278, 100, 278);
            assertTrue(d.screen(), d.tap("Refresh Now"));
            d.waitSeconds(1); // the rebuilt home fades in
            String s = shows(d, "clickable \"Play and Win Lottery Ticket Prize Pool", 5);
            assertFalse(s, s.contains("Refresh Now"));
        } finally {
            RestApi.globalTarget = target;
        }
    }

    @Test
    public void offlineTheWalletsAndTabsOnlyAskForTheConnection() {
        Device d = home();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) d.activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        d.takeEvents();
        d.tap("img_coin");
        d.waitSeconds(1);
        String s = d.screen();
        assertTrue(s, s.contains("toast \"Please check your internet connection!\""));
        assertFalse(s, s.contains("dialog ProcessDialog"));
        d.tap("ic_lottery");
        d.waitSeconds(1);
        s = d.screen();
        assertTrue(s, s.contains("toast \"Please check your internet connection!\""));
        assertEquals("HomeScreen", d.screenName());
    }
}
