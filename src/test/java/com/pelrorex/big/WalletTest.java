/*
 * Robolectric tests of the wallet flows reached from the home screen, against the RestServer's
 * RestApi, whose user records the tests read and change directly. Static helpers build the
 * starting state: they sign in a new account, set its diamonds and cash, and relaunch to home.
 * Further helpers drive the device by text lookup, frame stepping, synthetic drags and typing, and
 * UiCoreRulesTest reuses several of them. The tests tap through coin packs, plans, payout
 * accounts, redeem and transaction pages, then check both the screen dump and the server-side
 * user. One test replaces BillingClient's static store and restores it in a finally block, so
 * later tests get the original store back.
 */
package com.pelrorex.big;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.server.RestApi;
import com.pelrorex.big.server.RestServer;
import com.pelrorex.big.utils.GamePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/** Wallet jobs from the home screen: coin packs, plans, redeem, payout accounts, transactions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class WalletTest {

    // ---------------------------------------------------------------- driving the device

    /**
     * Launch and sign in with Google (a new account each test), give the server-side user these
     * diamonds and cash, then launch again: the returning user lands on home. The daily spin popup
     * that greets a new day is closed.
     */
    static Device home(float diamonds, float cash) {
        // signIn leaves the new account's id in GamePreferences, and user() reads that id. The
        // balances are set on that server record before the second launch, which is the one the
        // test drives.
        signIn();
        RestApi.User u = user();
        u.diamonds = diamonds;
        u.money = cash;
        Device d = Device.launch();
        assertTrue("home, was " + d.screenName(), d.waitForScreen("HomeScreen", 20));
        // The spin_button_checked element marks the daily spin popup; the test waits up to 10 s
        // for it and then closes it with btn_back.
        assertTrue(d.screen(), until(d, "spin_button_checked", 10));
        d.tap("btn_back");
        d.waitSeconds(0.5f);
        // Drains the events gathered during launch, so a later toast() check only sees events
        // caused by the test's own taps.
        d.takeEvents();
        return d;
    }

    /** The first sign-in of a new account (it goes on to the new-user screens). */
    static void signIn() {
        Device d = Device.launch();
        assertTrue(until(d, "btn_google", 20));
        d.tap("btn_google");
        // Steps up to 600 frames, about 10 s at the 60 frames per second that until() also counts,
        // and stops as soon as the sign-in has stored a non-empty user id.
        for (int i = 0; i < 600 && GamePreferences.getInstance().getUserID().isEmpty(); i++) d.frame();
        d.waitSeconds(2);
    }

    static RestApi.User user() {
        // Looks up the server record for the id that the latest sign-in stored, which is the
        // account the current test created.
        return RestServer.api().user(GamePreferences.getInstance().getUserID());
    }

    @SuppressWarnings("unchecked")
    static java.util.Map<String, java.util.Map<String, Object>> payouts() {
        try {
            // The payouts field is not public on RestApi.User, so it is read by reflection. It is
            // keyed by option name, and each value maps field names such as msisdn to the stored
            // values.
            java.lang.reflect.Field f = RestApi.User.class.getDeclaredField("payouts");
            f.setAccessible(true);
            return (java.util.Map<String, java.util.Map<String, Object>>) f.get(user());
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an unchecked exception, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /** Runs frames until something visible shows this text; false after the timeout. */
    static boolean until(Device d, String text, float seconds) {
        // Checks once per frame at 60 frames per second, so 10 seconds allow 600 tries. The check
        // after the loop catches a match that the last frame produced.
        for (int i = 0; i < seconds * 60; i++) {
            if (d.find(text) != null) return true;
            d.frame();
        }
        return d.find(text) != null;
    }

    static void tapWhenShown(Device d, String text) {
        // On failure the message holds the whole screen dump, which shows what was visible
        // instead.
        assertTrue(text + " not shown in\n" + d.screen(), until(d, text, 10));
        d.tap(text);
    }

    /** Runs frames until this toast was shown (events are kept for the next screen()). */
    static boolean toast(Device d, String text, float seconds) {
        // Every frame's events are appended to one buffer, so the toast is found if it shows up in
        // any event seen during the wait, in its dump form toast "text".
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < seconds * 60; i++) {
            for (String e : d.takeEvents()) all.append(e).append('\n');
            if (all.toString().contains("toast \"" + text + "\"")) return true;
            d.frame();
        }
        return false;
    }

    /** A finger drag from one point to another over half a second. */
    static void drag(Device d, float x0, float y0, float x1, float y1) {
        // All events share the down time t, which ties the moves and the up into one gesture. The
        // path is cut into 30 equal steps with a frame after each, which is half a second at 60
        // frames per second. A drag from x 600 to x 100 moves about 16.7 px per step.
        long t = SystemClock.uptimeMillis();
        d.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        d.frame();
        for (int i = 1; i <= 30; i++) {
            d.view().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 30, y0 + (y1 - y0) * i / 30, 0));
            d.frame();
        }
        d.view().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        // Gives the UI a second to react to the release before the caller looks at the screen.
        d.waitSeconds(1);
    }

    static boolean disabled(Device d, String text) {
        com.badlogic.gdx.scenes.scene2d.Actor a = d.find(text);
        while (!(a instanceof Button)) a = a.getParent();
        return ((Button) a).isDisabled();
    }

    /** Redeem sheet from the top-bar cash wallet, with the first amount picked from the list. */
    static Device redeemSheet(float cash) {
        Device d = home(0, cash);
        // The test starts with no diamonds and the given cash; the wallet icon in the top bar
        // opens the redeem sheet.
        d.tap("ic_wallet_redeem");
        tapWhenShown(d, "Select amount to redeem");
        d.waitSeconds(0.5f);
        // The list drops below the box; its first row is just under the box.
        float y = d.screenCenter(d.find("Select amount to redeem")).y;
        // x 360 is the middle of the 720 px wide screen (360dp at xhdpi), and 90 px below the
        // box's centre lands on the first row.
        d.tap(360, y + 90);
        d.waitSeconds(0.5f);
        return d;
    }

    /** The Add button of a payout option row (rows: PayPal, Bank, UPI, Paytm). */
    static void addOption(Device d, String option) {
        // Finds the row by its label, then taps x 615 on the same y, where the row's Add button
        // sits near the right edge.
        float y = d.screenCenter(d.find(option)).y;
        d.tap(615, y);
        d.waitSeconds(1);
    }

    static void typeInto(Device d, String hint, String text) {
        // Tapping the field by its hint focuses it, so the typed text goes into that field.
        d.tap(hint);
        d.type(text);
    }

    // ---------------------------------------------------------------- one test per job

    @Test
    public void buyCoinPackWithDiamonds() {
        Device d = home(120, 0);
        d.tap("img_coin");
        assertTrue(until(d, "Purchase Coins", 5));
        d.waitSeconds(1);
        // Buys the 10-diamond pack. Diamonds fall from 120 to 110, and coins reach 600 from the
        // 500 a new account holds, as the pack test further down shows.
        d.tap("10");
        assertTrue(toast(d, "Purchase Success", 5));
        assertEquals(110, user().diamonds, 0);
        assertEquals(600, user().coins, 0);
        d.waitSeconds(3); // the coins fly to the wallet
        String s = d.screen();
        assertTrue(s, s.contains("label \"110\""));
        assertTrue(s, s.contains("clickable \"600\" [img_coin]"));
    }

    /** Home, the banners swiped to the membership card, Join Now: the plans. */
    static Device plans() {
        Device d = home(0, 0);
        // Swipes the banners right to left up to six times and stops as soon as Join Now is
        // visible, so the card is reached wherever the carousel starts.
        for (int i = 0; i < 6 && d.find("Join Now") == null; i++) drag(d, 600, 278, 100, 278);
        d.tap("Join Now");
        return d;
    }

    @Test
    public void choosingAPlanEndsUnpaid() {
        Device d = plans();
        d.waitSeconds(1.5f);
        String s = d.screen();
        assertTrue(s, s.contains("dialog ChooseYourPlanDialog"));
        assertTrue(s, s.contains("$2  Ad Free Gameplay"));
        d.tap("Ad Free Gameplay");
        d.waitSeconds(3);
        s = d.screen();
        // The store sells nothing: no token, nothing sent, the plans stay open.
        assertTrue(s, s.contains("dialog ChooseYourPlanDialog"));
        assertFalse(s, s.contains("Congratulation"));
    }

    @Test
    public void aPaidPlanIsSentPolledAndWelcomed() throws Exception {
        // For this test only, Play sells the server's plan and the billing flow ends paid.
        Constructor<ProductDetails.SubscriptionOfferDetails> offer = ProductDetails.SubscriptionOfferDetails.class.getDeclaredConstructor(String.class, String.class);
        // Both constructors are reached with getDeclaredConstructor and setAccessible. They build
        // one weekly_pass product that carries a single offer.
        Constructor<ProductDetails> product = ProductDetails.class.getDeclaredConstructor(String.class, String.class, List.class);
        offer.setAccessible(true);
        product.setAccessible(true);
        List<ProductDetails> plans = Collections.singletonList(product.newInstance("weekly_pass", "Weekly Pass", Collections.singletonList(offer.newInstance("weekly_pass", "offer-1"))));
        // The purchase JSON names the same productId as the product and carries the token that the
        // app passes on.
        List<Purchase> paid = Collections.singletonList(new Purchase("{\"productId\":\"weekly_pass\",\"purchaseToken\":\"token-1\",\"obfuscatedAccountId\":\"a1\"}", "signature"));
        // store is a static field of BillingClient. Its current value is saved so that the finally
        // block can put it back for later tests.
        Field store = BillingClient.class.getDeclaredField("store");
        store.setAccessible(true);
        Object unpaid = store.get(null);
        store.set(null, new BillingClient.Store() {
            public List<ProductDetails> products(QueryProductDetailsParams params) {
                return plans;
            }

            // Every billing flow returns the paid purchase at once.
            public List<Purchase> buy(BillingFlowParams params) {
                return paid;
            }
        });
        try {
            Device d = plans();
            tapWhenShown(d, "Ad Free Gameplay");
            // The token goes to the server; while the store verifies it the status answers 429 and
            // the payment shows in progress, polled every 6 s until the answer is 428: paid.
            assertTrue(d.screen(), until(d, "SubscriptionProgressDialog", 10));
            // The welcome must not show while the payment is still in progress. The next wait of
            // up to 15 s gives the 6 s polls time to reach the paid answer.
            assertFalse(d.screen(), d.screen().contains("Congratulation"));
            assertTrue(d.screen(), until(d, "Congratulation", 15));
            assertTrue(d.screen().contains("dialog PremiumMembershipCongratulationDialog"));
            // The next launch knows the subscriber: the menu's avatar wears the VIP badge and the
            // profile shows the membership, since today, with 6 whole days of the week left.
            d = Device.launch();
            // The relaunch comes up as the same returning user, and its spin popup is closed as
            // home() does.
            assertTrue(d.screen(), until(d, "spin_button_checked", 20));
            d.tap("btn_back");
            d.waitSeconds(0.5f);
            d.tap("circle");
            d.waitSeconds(1);
            assertNotNull(d.screen(), d.find("vip_badge"));
            assertTrue(d.tap("Profile"));
            assertTrue(d.screen(), until(d, "Active Membership", 10));
            String s = d.screen();
            // The Since label must carry today's date in dd MMM, yyyy form, because the membership
            // starts on the day the test runs.
            assertTrue(s, s.contains("label \"Since " + new java.text.SimpleDateFormat("dd MMM, yyyy").format(new java.util.Date()) + "\""));
            assertTrue(s, s.contains("label \"6\""));
        } finally {
            // Restores the saved store even when an assertion above fails.
            store.set(null, unpaid);
        }
    }

    @Test
    public void redeemToALinkedPaytmNumber() {
        Device d = redeemSheet(30);
        // The first amount in the list is 10, and the remaining balance of 20 below confirms that
        // amount.
        assertTrue(d.screen(), d.find("10") != null);
        addOption(d, "Paytm");
        typeInto(d, "Enter mobile number", "9876543210");
        typeInto(d, "Confirm mobile number", "9876543210");
        d.tap("ADD PAYTM NUMBER");
        assertTrue(toast(d, "ACTIVE", 5));
        // The server keeps the linked number under the option's key, in its msisdn field.
        assertEquals("9876543210", payouts().get("PAYTM").get("msisdn"));
        d.waitSeconds(1);
        d.tap("radio_unchecked");
        d.waitSeconds(0.5f);
        assertFalse(disabled(d, "Redeem Now"));
        d.tap("Redeem Now");
        assertTrue(until(d, "Request Submitted", 5));
        // Redeeming 10 out of 30 leaves 20, both on the server and in the top-bar wallet label.
        assertEquals(20, user().money, 0);
        String s = d.screen();
        assertTrue(s, s.contains("clickable \"$ 20\" [ic_wallet_redeem]"));
    }

    @Test
    public void transactionsListEachWalletAndPageOnScroll() throws Exception {
        Device d = home(0, 0);
        RestApi api = RestServer.api();
        // addTransaction is reached by reflection. It is called with the user, "CHIPS", the amount
        // i, the title "Bonus i" and the string "B" + i.
        Method add = RestApi.class.getDeclaredMethod("addTransaction", RestApi.User.class, String.class, float.class, String.class, String.class);
        add.setAccessible(true);
        // Adds amounts 1 to 25 in that order. The checks below expect Bonus 25 on the first page
        // and Bonus 1 only after paging.
        for (int i = 1; i <= 25; i++) add.invoke(api, user(), "CHIPS", (float) i, "Bonus " + i, "B" + i);
        d.tap("circle");
        tapWhenShown(d, "Transactions");
        assertTrue(until(d, "Money", 5));
        d.waitSeconds(1);
        // No cash moves yet: the server's message.
        String s = d.screen();
        // Either wording of the empty-list message is accepted.
        assertTrue(s, s.contains("No transactions yet") || s.contains("No transaction yet."));
        // The CHIPS entries are listed under the Coins tab.
        d.tap("Coins");
        assertTrue(d.screen(), until(d, "Bonus 25", 5));
        // With 20 rows a page, the first page holds Bonus 25 down to Bonus 6, so Bonus 5 is not
        // there yet.
        assertNull("the first page holds 20 rows", d.find("Bonus 5"));
        // findText searches the whole tree rather than only visible actors. Each upward drag
        // scrolls the list, and up to six drags must reach its end so that the next page brings in
        // Bonus 1.
        for (int i = 0; i < 6 && findText(d, "Bonus 1") == null; i++) drag(d, 360, 1400, 360, 300);
        assertNotNull("the next page loads at the end of the list", findText(d, "Bonus 1"));
    }

    @Test
    public void redeemDetailsFromTheTransactionRow() {
        Device d = redeemSheet(30);
        addOption(d, "UPI");
        typeInto(d, "Enter UPI ID", "player@bank");
        d.tap("Add UPI Account");
        assertTrue(toast(d, "ACTIVE", 5));
        d.waitSeconds(1);
        // Selects the new ID account so that Redeem Now can take the request.
        d.tap("radio_unchecked");
        d.tap("Redeem Now");
        // OKAY closes the notice that follows the redeem request.
        tapWhenShown(d, "OKAY");
        d.waitSeconds(0.5f);
        d.tap("btn_back");
        d.waitSeconds(0.5f);
        d.tap("circle");
        tapWhenShown(d, "Transactions");
        assertTrue(until(d, "Money", 5));
        d.waitSeconds(2); // the menu slides away, the first page loads
        // Tapping the redeem row opens its details.
        d.tap("Redeem");
        assertTrue(d.screen(), until(d, "Redeem Details", 5));
        String s = d.screen();
        assertTrue(s, s.contains("label \"player@bank\""));
        assertTrue(s, s.contains("label \"UPI ID\""));
        // The redeemed amount is the list's first one, 10, shown as $10.0, and the request is
        // still pending.
        assertTrue(s, s.contains("label \"$10.0\""));
        assertTrue(s, s.contains("label \"PENDING\""));
    }

    // ---------------------------------------------------------------- rules and branches

    /** The exact label text anywhere on the stage (the list may scroll it out of view). */
    static Object findText(Device d, String text) {
        // Unlike find, which looks for visible text, this matches a Label's exact text anywhere in
        // the tree.
        return WalletTest.any(d.stage().getRoot(), text);
    }

    static com.badlogic.gdx.scenes.scene2d.Actor any(com.badlogic.gdx.scenes.scene2d.Actor a, String t) {
        // Depth-first search: a matching Label is returned at once, otherwise each child of a
        // Group is searched in order and the first hit wins. A tree with no match gives null.
        if (a instanceof com.badlogic.gdx.scenes.scene2d.ui.Label && ((com.badlogic.gdx.scenes.scene2d.ui.Label) a).getText().toString().equals(t)) return a;
        if (a instanceof com.badlogic.gdx.scenes.scene2d.Group)
            for (com.badlogic.gdx.scenes.scene2d.Actor c : ((com.badlogic.gdx.scenes.scene2d.Group) a).getChildren()) {
                com.badlogic.gdx.scenes.scene2d.Actor r = any(c, t);
                if (r != null) return r;
            }
        return null;
    }

    @Test
    public void packsWithoutDiamondsVideoOrInviteBuyNothing() {
        // The account has 5 diamonds, fewer than the 10 the pack costs.
        Device d = home(5, 0);
        d.tap("img_coin");
        assertTrue(until(d, "Purchase Coins", 5));
        d.waitSeconds(1);
        d.tap("ic_video");
        assertTrue("no video is ever filled", toast(d, "Unable to load video", 5));
        d.tap("ic_whatsapp");
        d.back();
        assertTrue("the share sheet is backed out of", toast(d, "Cancelled", 5));
        // Neither the video nor the share added coins, so the new account still holds its 500.
        assertEquals(500, user().coins, 0);
        d.tap("10");
        assertTrue("10 diamonds cost more than 5", toast(d, "Not enough diamonds", 5));
        assertEquals(500, user().coins, 0);
        // A refused purchase changes neither coins nor diamonds.
        assertEquals(5, user().diamonds, 0);
    }

    @Test
    public void payoutFieldsAreCheckedBeforeAdding() {
        // Each payout form is opened, filled with bad input, checked and backed out of, so no
        // account is ever added.
        Device d = redeemSheet(30);
        addOption(d, "Paytm");
        typeInto(d, "Enter mobile number", "9876543210");
        // With only the first field filled the add button stays disabled. Once the confirmation is
        // filled with a different number, tapping add reports the mismatch.
        assertTrue("one field only", disabled(d, "ADD PAYTM NUMBER"));
        typeInto(d, "Confirm mobile number", "9876543211");
        d.tap("ADD PAYTM NUMBER");
        assertTrue(toast(d, "Mobile number mismatch.", 3));
        d.back();
        d.waitSeconds(0.5f);
        addOption(d, "UPI");
        typeInto(d, "Enter UPI ID", "player@");
        assertTrue("nothing after @", disabled(d, "Add UPI Account"));
        // One character after the @ is enough to enable the button.
        d.type("b");
        assertFalse(disabled(d, "Add UPI Account"));
        d.back();
        d.waitSeconds(0.5f);
        addOption(d, "Bank");
        typeInto(d, "Account Number", "123456789");
        // The repeated number differs in its last digit. That shows the mismatch label and keeps
        // the button disabled, even with the code field filled.
        typeInto(d, "Repeat Account Number", "123456780");
        typeInto(d, "Enter IFSC Code", "SBIN0001234");
        assertTrue(d.screen(), until(d, "Account Number Mismatch", 2));
        assertTrue(disabled(d, "ADD BANK ACCOUNT"));
        d.back();
        d.waitSeconds(0.5f);
        addOption(d, "PayPal");
        typeInto(d, "Enter email address", "player@mail");
        assertTrue("no dot in the domain", disabled(d, "ADD ACCOUNT"));
        // Adding a dot to the domain makes the address acceptable.
        d.type(".com");
        assertFalse(disabled(d, "ADD ACCOUNT"));
        // After all four forms the server still holds no payout account.
        assertTrue(payouts().isEmpty());
    }
}
