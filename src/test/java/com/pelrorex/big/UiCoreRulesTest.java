/*
 * Robolectric tests that drive the app through a Device harness and check several UI rules. The
 * menu dialog closes on back or on an outside tap, but not on a tap inside its panel. A payout
 * radio group re-checks a button by its name. A box drawable's four radii map to corners clockwise
 * from the top-left, and a mobile field keeps only digits. Disposing fonts frees their atlas
 * textures, and the texture downloader's dispose returns even when a server never answers. Each
 * test builds its own Device and works through taps, frame waits and the screen's text dump, with
 * helpers borrowed from HomeTest and WalletTest.
 */
package com.pelrorex.big;

import static com.pelrorex.big.HomeTest.home;
import static com.pelrorex.big.HomeTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrorex.big.device.Device;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.server.RestServer;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.widgets.buttons.UIButtonGroup;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

/** The UI-core rules the screens rest on: dialog dismissal, radio group by name, box corners, digits filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class UiCoreRulesTest {

    /**
     * Taps the element found by the text "circle" to open the menu dialog and asserts that it
     * shows. It returns the same device so a call can be nested, as in openMenu(home()).
     */
    private static Device openMenu(Device d) {
        d.tap("circle");
        d.waitSeconds(1);
        shows(d, "dialog MenuDialog", 1);
        return d;
    }

    @Test
    public void dialogHidesOnBackAndOutsideTapButNotOnAnInsideTap() {
        // Back closes the dialog first; it is then reopened so that the tap cases start from an
        // open dialog.
        Device d = openMenu(home());
        d.back();
        d.waitSeconds(1);
        assertFalse(d.screen(), d.screen().contains("dialog MenuDialog"));
        openMenu(d);
        // inside the panel, on a plain label
        HomeTest.tapLine(d, "label \"Diamonds\"");
        // Each check comes a second after its tap, so a dismissal would have time to show before
        // the dialog is looked for.
        d.waitSeconds(1);
        shows(d, "dialog MenuDialog", 1);
        // a blank spot of the panel still counts as inside
        d.tap(470, 560);
        d.waitSeconds(1);
        shows(d, "dialog MenuDialog", 1);
        // the panel sits at the left; the right edge lies outside it
        d.tap(705, 780);
        d.waitSeconds(1);
        assertFalse(d.screen(), d.screen().contains("dialog MenuDialog"));
        // An outside tap only closes the dialog; the home screen stays in place underneath.
        assertEquals("HomeScreen", d.screenName());
    }

    private static Button radio(Device d, String name) {
        // Searches the whole stage tree by actor name. findActor gives null when no actor has that
        // name, so the caller would then fail on its first use of the button.
        return d.stage().getRoot().findActor(name);
    }

    /** Taps the "+Edit" link of the card that holds that radio button (the nearest one above it). */
    private static void tapEditAbove(Device d, Button radio) {
        // This is the radio's centre in screen coordinates, where a link above the radio has a
        // smaller y.
        float y = d.screenCenter(radio).y;
        Vector2 best = null;
        for (String line : d.screen().split("\n")) {
            if (!line.trim().startsWith("clickable \"+Edit\"")) continue;
            // Each dump line ends with @x,y. The text after the last '@' is split into the tap
            // point, so a line such as clickable "+Edit" @120,540 gives (120, 540).
            String[] xy = line.substring(line.lastIndexOf('@') + 1).split(",");
            Vector2 p = new Vector2(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            // Keeps the largest y that is still smaller than the radio's y, which is the closest
            // link above it. With links at 300 and 500 and the radio at 620, the link at 500 wins.
            if (p.y < y && (best == null || p.y > best.y)) best = p;
        }
        // Fails with the dump as its message when no +Edit link lies above the radio.
        assertTrue(d.screen(), best != null);
        d.tap(best.x, best.y);
        d.waitSeconds(1);
    }

    @Test
    public void editedPayoutOptionIsCheckedByNameAndTheOtherUnchecked() {
        // Starts on the redeem sheet with 30 cash and links two payout accounts in turn, a mobile
        // number and then an ID. An ACTIVE toast confirms each one.
        Device d = WalletTest.redeemSheet(30);
        WalletTest.addOption(d, "Paytm");
        WalletTest.typeInto(d, "Enter mobile number", "987654321");
        WalletTest.typeInto(d, "Confirm mobile number", "987654321");
        d.tap("ADD PAYTM NUMBER");
        assertTrue(WalletTest.toast(d, "ACTIVE", 5));
        d.waitSeconds(1);
        WalletTest.addOption(d, "UPI");
        WalletTest.typeInto(d, "Enter UPI ID", "player@bank");
        d.tap("Add UPI Account");
        assertTrue(WalletTest.toast(d, "ACTIVE", 5));
        d.waitSeconds(1);
        Button paytm = radio(d, "PAYTM"), upi = radio(d, "UPI");
        // Tapping the centre of the second account's radio checks it, and the assertions require
        // the first to be unchecked at the same time.
        d.tap(d.screenCenter(upi).x, d.screenCenter(upi).y);
        assertTrue(upi.isChecked());
        assertFalse(paytm.isChecked());
        // Editing the Paytm number rebuilds its card: the group checks it again by its name.
        tapEditAbove(d, paytm);
        // The edit form uses the same two hints, and both fields get the same text so the
        // confirmation matches.
        WalletTest.typeInto(d, "Enter mobile number", "0");
        WalletTest.typeInto(d, "Confirm mobile number", "0");
        d.tap("ADD PAYTM NUMBER");
        assertTrue(WalletTest.toast(d, "ACTIVE", 5));
        d.waitSeconds(1);
        assertTrue(d.screen(), paytm.isChecked());
        assertFalse(upi.isChecked());
        // The dialog's own group, by name: that button checked, the other not; an unknown name changes nothing.
        ButtonGroup<?> group = paytm.getButtonGroup();
        ((UIButtonGroup<?>) group).setChecked("UPI");
        assertTrue(upi.isChecked());
        assertFalse(paytm.isChecked());
        group.setChecked("NONE");
        assertTrue(upi.isChecked());
    }

    /** Draws the box through a batch that keeps every vertex position (rounded). */
    private static Set<String> corners(BoxDrawable box) {
        Set<String> points = new HashSet<>();
        Color white = new Color(Color.WHITE);
        // A dynamic proxy implements every Batch method in one handler, so the drawable can be
        // drawn without a real batch or GL context.
        Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[]{Batch.class}, (p, m, a) -> {
            // Picks the draw overload that takes four arguments with a float[] second, meaning
            // vertices, offset and count. All other calls are only answered.
            if (m.getName().equals("draw") && a.length == 4 && a[1] instanceof float[]) {
                float[] v = (float[]) a[1];
                int off = (Integer) a[2], n = (Integer) a[3];
                // Positions are rounded so that a vertex at, say, 99.9999 still matches the
                // expected "100,100".
                for (int i = off; i < off + n; i += 5) // x, y, colour, u, v
                    points.add(Math.round(v[i]) + "," + Math.round(v[i + 1]));
            }
            // getColor returns a real Color, so a caller that reads the batch colour gets a
            // non-null value.
            if (m.getName().equals("getColor")) return white;
            // A proxy handler that returns null for a primitive return type throws
            // NullPointerException. So boolean, float and int methods get their zero value, while
            // object and void methods get null.
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == float.class) return 0f;
            if (r == int.class) return 0;
            return null;
        });
        // Draws over a 100x100 square at the origin, so the corner points are 0,0 / 100,0 /
        // 100,100 / 0,100.
        box.draw(batch, 0, 0, 100, 100);
        return points;
    }

    @Test
    public void boxRadiiGoClockwiseFromTheTopLeft() {
        // Waits until the app has launched as far as the login screen before a BoxDrawable is
        // built.
        Device d = Device.launch();
        assertTrue(d.waitForScreen("LoginScreen", 20));
        // corners in y-up drawing coordinates: top-left, top-right, bottom-right, bottom-left
        String[] corner = {"0,100", "100,100", "100,0", "0,0"};
        for (int k = 0; k < 4; k++) {
            float[] r = new float[4];
            // Only corner k gets a radius of 20 and the rest stay 0; for k = 0 the call is
            // radius(20, 0, 0, 0).
            r[k] = 20;
            Set<String> points = corners(new BoxDrawable().radius(r[0], r[1], r[2], r[3]));
            // A rounded corner's exact point is not drawn, while a square corner's point is. So
            // the corner point must be present exactly when j differs from k; for k = 1, point
            // 100,100 is absent and the other three are present.
            for (int j = 0; j < 4; j++)
                assertEquals("radius " + k + ", corner " + corner[j] + " in " + points, j != k, points.contains(corner[j]));
        }
    }

    @Test
    public void mobileNumberFieldDropsLettersAndKeepsDigits() {
        Device d = home();
        d.tap("circle");
        d.waitSeconds(1);
        assertTrue(d.tap("Profile"));
        shows(d, "dialog ProfileDialog", 10);
        d.tap("Enter mobile number");
        d.type("98ab7-6x5");
        String s = d.screen();
        // Typing "98ab7-6x5" leaves only the digits in order, 9 8 7 6 5; the letters and the dash
        // are dropped.
        assertTrue(s, s.contains("field \"98765\""));
    }

    @Test
    public void disposedFontsFreeTheAtlasTexturesTheyLoaded() {
        Device d = Device.launch();
        assertTrue(d.waitForScreen("LoginScreen", 20));
        // The bold size-10 style's font has its glyph region on an atlas texture, whose GL handle
        // is non-zero while the texture is loaded.
        Texture atlas = FontAssets.fontStyle(FontType.BOLD, 10).getFont().getRegion().getTexture();
        assertTrue(atlas.getTextureObjectHandle() != 0);
        FontAssets.dispose();
        // libGDX resets a texture's handle to 0 when it is deleted, so this same Texture object
        // shows that FontAssets.dispose freed it.
        assertEquals(0, atlas.getTextureObjectHandle());
    }

    @Test
    public void imageFromAServerThatNeverAnswersFailsAndDisposeFinishes() throws Exception {
        Device d = Device.launch();
        assertTrue(d.waitForScreen("LoginScreen", 20));
        // accepts the connection (backlog) but never sends a byte
        try (ServerSocket stalled = new ServerSocket(0, 5, InetAddress.getByName(RestServer.ADDRESS))) {
            TextureDownloader downloader = TextureDownloader.getInstance();
            downloader.download("http://" + RestServer.ADDRESS + ":" + stalled.getLocalPort() + "/img/stalled.png", new Image());
            // dispose runs on its own thread, so a hang shows up as a thread still alive after the
            // 60 s join instead of blocking the test for ever.
            Thread disposing = new Thread(downloader::dispose);
            disposing.start();
            disposing.join(60000);
            assertFalse("the download still waits for the stalled server", disposing.isAlive());
        }
    }
}
