// Device stand-in: plays the phone around the libGDX app under Robolectric, which has no GPU and no
// GL thread. It supplies a GL20 that accepts every call and the GL thread's part (setupGL,
// onSurfaceChanged -> create(), onDrawFrame per frame), rotates the surface when the Activity asks
// for another orientation, sends touches as MotionEvents and back presses / typed text as key events
// to the game view, answers activities started for a result, and describes the current screen.
package com.pelrorex.big.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    /** The Activity Android starts (by name, so the device builds while it does not). */
    public static final String LAUNCHER = "com.pelrorex.big.android.AndroidLauncher";

    /**
     * The stand-in servers (REST, game server), started once, before the first launch, inside the
     * Robolectric sandbox. Add Runnables to SERVICES, or name classes in SERVICE_CLASSES or in
     * -Ddevice.services=a.B,c.D: each either a Runnable or a class with a static start() method
     * (that starts its server and returns).
     */
    public static final List<Runnable> SERVICES = new ArrayList<>();
    public static final String[] SERVICE_CLASSES = {"com.pelrorex.big.server.RestServer",
            "com.pelrorex.big.server.warp.WarpServer$Service"};
    private static boolean servicesStarted;

    /** One frame of game time. */
    public static final long FRAME_MS = 16;

    public final ActivityController<? extends Activity> controller;
    public final Activity activity;
    public final AndroidGraphics graphics;
    private final GL10 gl10;
    private int width, height;
    private int toastCount;
    /** Toasts, activities started and results answered since the last screen(). */
    private final List<String> events = new ArrayList<>();
    /** Outside Activities started for a result (a share sheet) that are in front of the app, the last on top. */
    private final List<ShadowActivity.IntentForResult> inFront = new ArrayList<>();
    private long lastFrame;
    private long frameCount;

    /** Launches the app's Activity (or the one named by -Ddevice.activity). */
    public static Device launch() {
        String name = System.getProperty("device.activity", LAUNCHER);
        try {
            return launch(Class.forName(name).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the Activity is not built: " + name, e);
        }
    }

    /** The surface is -Ddevice.size=WxH pixels in portrait (default 720x1560, a 19.5:9 phone). */
    public static Device launch(Class<? extends Activity> activityClass) {
        String[] wh = System.getProperty("device.size", "720x1560").split("x");
        return launch(activityClass, Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
    }

    public static synchronized void startServices() {
        if (servicesStarted) return;
        servicesStarted = true;
        List<String> names = new ArrayList<>(List.of(SERVICE_CLASSES));
        for (String n : System.getProperty("device.services", "").split(","))
            if (!n.trim().isEmpty()) names.add(n.trim());
        for (String n : names) {
            try {
                Class<?> c = Class.forName(n);
                if (Runnable.class.isAssignableFrom(c)) {
                    SERVICES.add((Runnable) c.getDeclaredConstructor().newInstance());
                } else {
                    Method start = c.getMethod("start");
                    SERVICES.add(() -> {
                        try {
                            start.invoke(null);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(n + " did not start", e);
                        }
                    });
                }
            } catch (ReflectiveOperationException e) {
                System.err.println("device: service " + n + " not started: " + e);
            }
        }
        for (Runnable r : SERVICES) {
            try {
                r.run();
            } catch (RuntimeException e) {
                System.err.println("device: a service did not start: " + e);
            }
        }
    }

    /**
     * A launch is a new app process: the game client of the one before (a static of the AppWarp stand-in) goes with it,
     * its link cut as a killed app's would be (the game server keeps the user for its recovery allowance).
     */
    private static void endGameClient() {
        try {
            Class<?> c = Class.forName("com.shephertz.app42.gaming.multiplayer.client.s2.WarpClient");
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            Object old = f.get(null);
            if (old == null) return;
            Method close = c.getDeclaredMethod("closeLink");
            close.setAccessible(true);
            close.invoke(old);
            f.set(null, null);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /** Starts the services, launches the Activity and runs the GL thread's start (create(), resize()); no frame yet. */
    public static Device launch(Class<? extends Activity> activityClass, int width, int height) {
        startServices();
        endGameClient();
        ShadowToast.reset();
        // The phone plays any music file (a silent second), as it would the app's own assets; a looping one starts over.
        // The shadow's own end event restarts a looping player, and its handler then schedules the next end once more:
        // each loop doubled the queued events. This end event rewinds in place and leaves the one next event to the handler,
        // dropping a second one (the shadow's posted prepare schedules one more when start() follows prepare() at once).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo info = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0);
            info.events.clear();
            info.scheduleEventAtOffset(info.duration, (mp, smp) -> {
                if (!mp.isLooping()) {
                    smp.doStop();
                    smp.invokeCompletionListener();
                } else {
                    smp.setCurrentPosition(0);
                    smp.setCurrentPosition(-smp.getCurrentPositionRaw());
                    smp.getHandler().removeMessages(org.robolectric.shadows.ShadowMediaPlayer.MEDIA_EVENT);
                }
            });
            return info;
        });
        phoneIdentity();
        storeInstall();
        newProcess(PROCESS_SINGLETONS);
        ActivityController<? extends Activity> started = Robolectric.buildActivity(activityClass).setup();
        // A thread of the previous launch that asked for one of these while the new app started got it built on the old
        // app (whose preferences hold the previous user's session): dropped again, and built on the new app's controller
        // and Activity before a thread of the old app can ask again.
        newProcess(APP_BOUND_SINGLETONS);
        try {
            Object listener = ((AndroidApplicationBase) started.get()).getApplicationListener();
            Class.forName("com.pelrorex.big.network.APIController").getMethod("instance", listener.getClass()).invoke(null, listener);
            Class.forName("com.pelrorex.big.android.utils.FusionLocationTracker")
                    .getMethod("getInstance", Class.forName("com.pelrorex.big.android.utils.BaseActivity")).invoke(null, started.get());
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("the new app's singletons", e.getCause());
        } catch (ReflectiveOperationException | IllegalArgumentException | ClassCastException ignored) {
            // another Activity (a test's own libGDX app) has none of them
        }
        return new Device(started, width, height);
    }

    /**
     * The app's singletons that hold the running app (its controller, its preferences object);
     * a launch starts a new process, so they start empty (the stored preferences stay).
     */
    public static final String[] PROCESS_SINGLETONS = {"com.pelrorex.big.utils.GamePreferences#instance",
            "com.pelrorex.big.network.APIController#instance", "com.google.android.gms.auth.api.signin.GoogleSignIn#appContext",
            "com.google.firebase.auth.FirebaseAuth#instance", "com.pelrorex.big.android.utils.FusionLocationTracker#instance",
            "com.pelrorex.big.models.PopupDTO#value", "com.pelrorex.big.models.CampaignHelper#value"};
    /** Those built from the running app (Gdx.app's preferences, its controller, its Activity), none kept by the Activity. */
    static final String[] APP_BOUND_SINGLETONS = {"com.pelrorex.big.utils.GamePreferences#instance",
            "com.pelrorex.big.network.APIController#instance", "com.pelrorex.big.android.utils.FusionLocationTracker#instance"};

    private static void newProcess(String[] singletons) {
        for (String s : singletons) {
            try {
                Field f = Class.forName(s.substring(0, s.indexOf('#'))).getDeclaredField(s.substring(s.indexOf('#') + 1));
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                System.err.println("device: " + s + " not reset: " + e);
            }
        }
    }

    /**
     * A phone has an ANDROID_ID (-Ddevice.id, default 6f3a9c2e5b7d1048); since Android 10 an app
     * may not read the IMEI (a SecurityException).
     */
    private static void phoneIdentity() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("device.id", "6f3a9c2e5b7d1048"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
    }

    /**
     * -Ddevice.referrer=utm_source=a&utm_campaign=b...: the app came from the Play Store through a link with this
     * referrer; the store is on the phone and is the app's installer (the install referrer stand-in reports it).
     */
    private static void storeInstall() {
        if (System.getProperty("device.referrer") == null) return;
        Context app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new android.content.pm.ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), store.packageName);
    }

    private Device(ActivityController<? extends Activity> controller, int width, int height) {
        this.controller = controller;
        this.activity = controller.get();
        this.graphics = (AndroidGraphics) ((AndroidApplicationBase) activity).getGraphics();
        this.width = width;
        this.height = height;
        gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
                (px, m, args) -> m.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);
        try {
            Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
            setupGL.setAccessible(true);
            setupGL.invoke(graphics, gl10);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        GL20 gl20 = acceptingGL20();
        graphics.setGL20(gl20);
        Gdx.gl = gl20;
        Gdx.gl20 = gl20;
        followOrientation(false);
        lastFrame = System.nanoTime();
        graphics.onSurfaceChanged(gl10, this.width, this.height); // create(), then resize()
    }

    /** A GL20 with no GPU behind it: every call succeeds, shaders compile, ids count up. */
    static GL20 acceptingGL20() {
        int[] ids = {1};
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (px, m, args) -> {
            String n = m.getName();
            if (n.equals("glGetShaderiv") || n.equals("glGetProgramiv")) {
                int pn = (Integer) args[1];
                ((java.nio.IntBuffer) args[2]).put(0, pn == GL20.GL_COMPILE_STATUS || pn == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            }
            if (n.equals("glGetIntegerv")) {
                ((java.nio.IntBuffer) args[1]).put(0, 4096);
                return null;
            }
            if (n.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
            if (n.startsWith("glGen") || n.startsWith("glCreate")) return ids[0]++;
            if (n.equals("glGetString")) return "OpenGL ES 2.0";
            if (n.equals("glGetShaderInfoLog") || n.equals("glGetProgramInfoLog")) return "";
            Class<?> r = m.getReturnType();
            if (r == int.class) return 0;
            if (r == boolean.class) return false;
            if (r == float.class) return 0f;
            return null;
        });
    }

    // ---------------------------------------------------------------- frames and time

    /** One frame: Android's main thread work for FRAME_MS, then the GL thread's onDrawFrame. */
    public void frame() {
        long sleep = FRAME_MS - (System.nanoTime() - lastFrame) / 1_000_000;
        if (sleep > 0) {
            try {
                Thread.sleep(sleep);
            } catch (InterruptedException ignored) {
            }
        }
        lastFrame = System.nanoTime();
        // The main thread's work due by now. A task that keeps posting itself (a counter that sleeps between steps) gets
        // one frame of real time, then the frame goes on, as the UI thread lets the GL thread draw and touches arrive.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MS));
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        long budget = System.nanoTime() + FRAME_MS * 1_000_000L;
        while (!main.isIdle() && System.nanoTime() < budget) main.runOneTask();
        if (frameCount++ % 60 == 0) locationFix();
        answerActivities();
        followOrientation(true);
        if (!isFinished()) graphics.onDrawFrame(gl10);
        collectEvents();
    }

    public void frames(int n) {
        for (int i = 0; i < n && !isFinished(); i++) frame();
    }

    /** Runs frames for that much game time. */
    public void waitSeconds(float seconds) {
        frames(Math.max(1, Math.round(seconds * 1000 / FRAME_MS)));
    }

    /** Runs frames until the current screen's class has that simple name; false after the timeout. */
    public boolean waitForScreen(String simpleName, float timeoutSeconds) {
        long frames = Math.round(timeoutSeconds * 1000 / FRAME_MS);
        for (long i = 0; i < frames && !isFinished(); i++) {
            if (simpleName.equals(screenName())) return true;
            frame();
        }
        return simpleName.equals(screenName());
    }

    public boolean isFinished() {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /** The phone rotates when the Activity asks: landscape requests give a wide surface, portrait a tall one. */
    private void followOrientation(boolean notify) {
        int o = activity.getRequestedOrientation();
        boolean land = o == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || o == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || o == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || o == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        boolean port = o == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || o == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || o == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || o == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
        if ((land && width < height) || (port && width > height)) {
            int w = width;
            width = height;
            height = w;
            if (notify) {
                graphics.onSurfaceChanged(gl10, width, height);
                events.add("rotated to " + (land ? "landscape" : "portrait") + " " + width + "x" + height);
            }
        }
    }

    /**
     * What the phone does with an Activity started for a result: a permission request is granted;
     * an Activity the classpath holds (a stand-in's account chooser, say) is started and its result
     * handed back; anything else started for a result (a share sheet) comes in front, the app paused
     * behind it, until back() closes it with RESULT_CANCELED (a plain start, request code -1, is backed
     * out of at once).
     */
    private void answerActivities() {
        ShadowActivity sa = shadowOf(activity);
        ShadowActivity.IntentForResult r;
        List<Intent> answered = new ArrayList<>();
        while ((r = sa.getNextStartedActivityForResult()) != null) {
            answered.add(r.intent);
            Intent i = r.intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
                String[] names = i.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                if (names == null) names = new String[0];
                shadowOf(activity.getApplication()).grantPermissions(names);
                sa.receiveResult(i, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
                events.add("permissions granted: " + String.join(", ", names));
                continue;
            }
            Class<? extends Activity> other = activityClass(i);
            if (other != null) {
                Activity a = Robolectric.buildActivity(other, i).setup().get();
                ShadowActivity so = shadowOf(a);
                events.add("activity for result " + r.requestCode + ": " + describe(i) + " -> " + (so.getResultCode() == Activity.RESULT_OK ? "OK" : "cancelled"));
                sa.receiveResult(i, so.getResultCode(), so.getResultIntent());
            } else if (r.requestCode < 0) { // a plain startActivity (a browser), no result wanted
                events.add("activity for result " + r.requestCode + ": " + describe(i) + " -> cancelled");
                sa.receiveResult(i, Activity.RESULT_CANCELED, null);
            } else {
                if (inFront.isEmpty()) controller.pause();
                inFront.add(r);
                events.add("activity for result " + r.requestCode + ": " + describe(i) + " -> in front");
            }
        }
        Intent i;
        while ((i = sa.getNextStartedActivity()) != null) {
            boolean seen = false;
            for (Intent a : answered) seen |= a.filterEquals(i);
            if (!seen) events.add("activity: " + describe(i));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent i) {
        if (i.getComponent() == null) return null;
        try {
            Class<?> c = Class.forName(i.getComponent().getClassName());
            return Activity.class.isAssignableFrom(c) ? (Class<? extends Activity>) c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The phone's GPS: once a second of game time a fix at -Ddevice.location=lat,lon (default
     * 12.9716,77.5946) goes to whoever listens on the GPS and network providers.
     */
    private void locationFix() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String[] ll = System.getProperty("device.location", "12.9716,77.5946").split(",");
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(Double.parseDouble(ll[0].trim()));
            l.setLongitude(Double.parseDouble(ll[1].trim()));
            l.setAccuracy(10);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
        }
    }

    private static String describe(Intent i) {
        StringBuilder b = new StringBuilder();
        if (i.getAction() != null) b.append(i.getAction());
        if (i.getComponent() != null) b.append(' ').append(i.getComponent().getClassName());
        if (i.getData() != null) b.append(' ').append(i.getData());
        return b.toString().trim();
    }

    private void collectEvents() {
        List<Toast> shown = shadowOf(activity.getApplication()).getShownToasts();
        for (; toastCount < shown.size(); toastCount++) {
            Object text = null;
            try {
                Field f = ShadowToast.class.getDeclaredField("text");
                f.setAccessible(true);
                text = f.get(Shadow.extract(shown.get(toastCount)));
            } catch (ReflectiveOperationException ignored) {
            }
            events.add("toast \"" + text + "\"");
        }
    }

    /** Events since the last call (toasts, activities, rotations); clears them. */
    public List<String> takeEvents() {
        List<String> l = new ArrayList<>(events);
        events.clear();
        return l;
    }

    // ---------------------------------------------------------------- input

    public View view() {
        return graphics.getView();
    }

    /** A touch at screen pixels (origin top left), held for one frame. */
    public void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        view().dispatchTouchEvent(down);
        down.recycle();
        frame();
        MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        view().dispatchTouchEvent(up);
        up.recycle();
        frames(2);
    }

    /** Taps the middle of the visible actor showing that text (or region/actor name). */
    public boolean tap(String text) {
        Actor a = find(text);
        if (a == null) return false;
        Vector2 p = screenCenter(a);
        tap(p.x, p.y);
        return true;
    }

    /** A finger dragged from one point to another over ten frames, held still before it lifts (no fling). */
    public void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        frame();
        for (int i = 1; i <= 20; i++) {
            float f = Math.min(i, 10) / 10f;
            view().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
            frame();
        }
        view().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        frames(2);
    }

    /** The REST stand-in goes down (connections refused, as in an outage) or comes back up with its state. */
    public static void server(boolean up) {
        try {
            Class.forName(SERVICE_CLASSES[0]).getMethod(up ? "start" : "stop").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The game server (the AppWarp stand-in) cuts the signed-in user's link as a failing network would;
     * returns the user's id (empty when nobody is signed in).
     */
    public static String warpDrop() {
        try {
            Class<?> prefs = Class.forName("com.pelrorex.big.utils.GamePreferences");
            String user = (String) prefs.getMethod("getUserID").invoke(prefs.getMethod("getInstance").invoke(null));
            Object server = Class.forName(SERVICE_CLASSES[1]).getField("server").get(null);
            if (!user.isEmpty()) server.getClass().getMethod("drop", String.class).invoke(server, user);
            return user;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The back key: it closes the outside Activity in front (RESULT_CANCELED, the app resumes), else goes to the game. */
    public void back() {
        answerActivities();
        if (!inFront.isEmpty()) {
            ShadowActivity.IntentForResult r = inFront.remove(inFront.size() - 1);
            events.add("activity for result " + r.requestCode + ": " + describe(r.intent) + " -> cancelled");
            shadowOf(activity).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
            if (inFront.isEmpty()) controller.resume();
            frames(2);
            return;
        }
        long t = SystemClock.uptimeMillis();
        view().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        view().dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        frames(2);
    }

    /** Text as the keyboard sends it: one multi-character key event, typed by libGDX char by char. */
    public void type(String text) {
        view().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        frames(2);
    }

    // ---------------------------------------------------------------- the screen

    public Object screenObject() {
        ApplicationListener l = Gdx.app == null ? null : Gdx.app.getApplicationListener();
        if (l == null) return null;
        try {
            Method m = l.getClass().getMethod("getScreen");
            Object s = m.invoke(l);
            return s != null ? s : l;
        } catch (ReflectiveOperationException e) {
            return l;
        }
    }

    public String screenName() {
        Object s = screenObject();
        return s == null ? null : s.getClass().getSimpleName();
    }

    /** The current screen's stage (its public field "stage"), else the Stage taking input. */
    public Stage stage() {
        Object s = screenObject();
        if (s != null) {
            try {
                Field f = s.getClass().getField("stage");
                if (f.get(s) instanceof Stage) return (Stage) f.get(s);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return findStage(Gdx.input == null ? null : Gdx.input.getInputProcessor());
    }

    private static Stage findStage(InputProcessor p) {
        if (p instanceof Stage) return (Stage) p;
        if (p instanceof InputMultiplexer)
            for (InputProcessor q : ((InputMultiplexer) p).getProcessors()) {
                Stage s = findStage(q);
                if (s != null) return s;
            }
        return null;
    }

    /** The screen's class, then its visible texts, buttons, fields and dialogs, then recent events. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        Object s = screenObject();
        b.append("screen ").append(s == null ? "none" : s.getClass().getName()).append(' ')
                .append(width).append('x').append(height).append('\n');
        Stage st = stage();
        if (st != null) {
            layout(st.getRoot());
            for (Actor a : st.getRoot().getChildren()) describe(a, 1, b);
        }
        for (String e : takeEvents()) b.append(e).append('\n');
        for (ShadowActivity.IntentForResult r : inFront) b.append("in front: ").append(describe(r.intent)).append(" (back closes it)\n");
        if (isFinished()) b.append("app finished\n");
        return b.toString();
    }

    /** Lays widgets out as drawing would, so a screen not drawn yet shows where things will be. */
    private static void layout(Actor a) {
        if (a instanceof Layout) ((Layout) a).validate();
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) layout(c);
    }

    private boolean shown(Actor a) {
        if (!a.isVisible() || a.getColor().a <= 0.01f) return false;
        Vector2 p = screenCenter(a);
        return p.x >= -1 && p.y >= -1 && p.x <= width + 1 && p.y <= height + 1;
    }

    private void describe(Actor a, int depth, StringBuilder b) {
        if (!a.isVisible() || a.getColor().a <= 0.01f) return;
        String line = null;
        boolean leaf = false;
        if (isDialog(a)) {
            line = "dialog " + a.getClass().getName().replaceFirst(".*\\.", "");
        } else if (a instanceof TextField) {
            TextField f = (TextField) a;
            line = "field \"" + (f.isPasswordMode() ? f.getText().replaceAll(".", "*") : f.getText()) + "\""
                    + (f.getMessageText() != null && !f.getMessageText().isEmpty() ? " hint \"" + f.getMessageText() + "\"" : "")
                    + (a.getStage() != null && a.getStage().getKeyboardFocus() == a ? " focused" : "");
            leaf = true;
        } else if (a instanceof Button || (clickable(a) && !(a instanceof Label))) {
            String t = texts(a);
            String r = regionName(a);
            line = (a instanceof Button ? "button" : "clickable") + (t.isEmpty() ? "" : " \"" + t + "\"")
                    + (r != null ? " [" + r + "]" : a.getName() != null ? " [" + a.getName() + "]" : "")
                    + (a instanceof Button && ((Button) a).isDisabled() ? " disabled" : "")
                    + (a instanceof Button && ((Button) a).isChecked() ? " checked" : "");
            leaf = true;
        } else if (a instanceof Label) {
            String t = ((Label) a).getText().toString().trim();
            if (!t.isEmpty()) line = (clickable(a) ? "clickable \"" : "label \"") + t.replace('\n', ' ') + "\"";
            leaf = true;
        }
        if (line != null && shown(a)) {
            Vector2 p = screenCenter(a);
            for (int i = 0; i < depth; i++) b.append("  ");
            b.append(line).append(" @").append(Math.round(p.x)).append(',').append(Math.round(p.y)).append('\n');
        }
        if (!leaf && a instanceof Group)
            for (Actor c : ((Group) a).getChildren()) describe(c, line != null ? depth + 1 : depth, b);
    }

    private static boolean isDialog(Actor a) {
        for (Class<?> c = a.getClass(); c != null; c = c.getSuperclass())
            if (c.getSimpleName().endsWith("Dialog")) return true;
        return false;
    }

    private static boolean clickable(Actor a) {
        if (a.getTouchable() != Touchable.enabled) return false;
        for (EventListener l : a.getListeners()) if (l instanceof ClickListener) return true;
        return false;
    }

    /** The visible texts inside an actor, joined by spaces. */
    private static String texts(Actor a) {
        StringBuilder b = new StringBuilder();
        collectTexts(a, b);
        return b.toString().trim();
    }

    private static void collectTexts(Actor a, StringBuilder b) {
        if (!a.isVisible()) return;
        if (a instanceof Label) b.append(' ').append(((Label) a).getText().toString().trim().replace('\n', ' '));
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collectTexts(c, b);
    }

    /** The atlas region name drawn by a button or image (or by the first image inside), if any. */
    private static String regionName(Actor a) {
        Drawable d = null;
        if (a instanceof Button && ((Button) a).getStyle() != null) d = ((Button) a).getStyle().up;
        if (a instanceof Image) d = ((Image) a).getDrawable();
        if (d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion() instanceof TextureAtlas.AtlasRegion)
            return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) d).getRegion()).name;
        if (d instanceof BaseDrawable && ((BaseDrawable) d).getName() != null) return ((BaseDrawable) d).getName();
        if (a instanceof Group)
            for (Actor c : ((Group) a).getChildren()) {
                String n = regionName(c);
                if (n != null) return n;
            }
        return null;
    }

    /** Centre of an actor in screen pixels (origin top left). */
    public Vector2 screenCenter(Actor a) {
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        Stage st = a.getStage();
        return st == null ? p : st.stageToScreenCoordinates(p);
    }

    /** The visible actor showing that text: exact (ignoring case) first, then containing it; dialogs on top first. */
    public Actor find(String text) {
        Stage st = stage();
        if (st == null) return null;
        layout(st.getRoot());
        List<Actor> all = new ArrayList<>();
        collect(st.getRoot(), all);
        String q = text.trim().toLowerCase();
        for (int pass = 0; pass < 2; pass++)
            for (int i = all.size() - 1; i >= 0; i--) {
                Actor a = all.get(i);
                for (String k : keys(a)) {
                    k = k.trim().toLowerCase();
                    if (!k.isEmpty() && (pass == 0 ? k.equals(q) : k.contains(q))) return a;
                }
            }
        return null;
    }

    private void collect(Actor a, List<Actor> out) {
        if (!a.isVisible() || a.getColor().a <= 0.01f) return;
        if (shown(a)) out.add(a);
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collect(c, out);
    }

    private static List<String> keys(Actor a) {
        List<String> k = new ArrayList<>();
        if (a instanceof Label) k.add(((Label) a).getText().toString());
        if (a instanceof TextField) {
            k.add(((TextField) a).getText());
            if (((TextField) a).getMessageText() != null) k.add(((TextField) a).getMessageText());
        }
        if (a instanceof Button || a instanceof Image) {
            String r = regionName(a);
            if (r != null) k.add(r);
        }
        if (a.getName() != null) k.add(a.getName());
        return k;
    }

    // ---------------------------------------------------------------- commands

    /** Runs one device command and returns its answer; "quit" and "restart" are the caller's. */
    public String command(String line) {
        String[] w = line.trim().split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        if (!inFront.isEmpty() && w[0].matches("tap|drag|type"))
            return "in front: " + describe(inFront.get(inFront.size() - 1).intent) + " (back closes it)\n";
        try {
            switch (w[0]) {
                case "":
                    return "";
                case "screen":
                    return screen();
                case "tap":
                    String[] xy = arg.split("\\s+");
                    if (xy.length == 2 && xy[0].matches("-?[0-9.]+") && xy[1].matches("-?[0-9.]+")) {
                        tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                        return "tapped " + xy[0] + "," + xy[1] + "\n";
                    }
                    if (arg.isEmpty()) return "usage: tap <text> | tap <x> <y>\n";
                    return tap(arg) ? "tapped \"" + arg + "\"\n" : "nothing visible shows \"" + arg + "\"\n";
                case "drag":
                    String[] p = arg.split("\\s+");
                    if (p.length != 4 || !arg.matches("[-0-9. ]+")) return "usage: drag <x0> <y0> <x1> <y1>\n";
                    drag(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
                    return "dragged " + arg + "\n";
                case "type":
                    type(arg);
                    return "typed \"" + arg + "\"\n";
                case "back":
                    back();
                    return "back\n";
                case "wait":
                    waitSeconds(arg.isEmpty() ? 1 : Float.parseFloat(arg));
                    return "waited " + (arg.isEmpty() ? "1" : arg) + " s\n";
                case "server":
                    if (!arg.equals("down") && !arg.equals("up")) return "usage: server down | server up\n";
                    server(arg.equals("up"));
                    return "server " + arg + "\n";
                case "warp":
                    if (!arg.equals("drop")) return "usage: warp drop\n";
                    String user = warpDrop();
                    return user.isEmpty() ? "nobody is signed in\n" : "warp drop: user " + user + "'s game-server link cut\n";
                default:
                    return "unknown command: " + w[0] + " (screen, tap <text>, tap <x> <y>, drag <x0> <y0> <x1> <y1>, type <text>, back, wait <seconds>, server down|up, warp drop, restart, quit)\n";
            }
        } catch (RuntimeException e) {
            return "error: " + e + "\n";
        }
    }
}
