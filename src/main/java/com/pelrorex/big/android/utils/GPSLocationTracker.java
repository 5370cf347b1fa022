/*
 * Each tracker is used once: the constructor does all the reading, and getLocationHandler returns
 * what it found. The listener is called only from onLocationChanged, which happens when there was
 * no last known fix and a live fix then arrives. A caller that passes a listener must still check
 * getLocationHandler, because a last known fix, disabled location or missing permission never
 * reaches the listener. Live updates end with the first fix or when the launching activity is
 * destroyed.
 */
package com.pelrorex.big.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.pelrorex.big.models.GdxLocation;
import com.pelrorex.big.utils.GdxListener;

/**
 * LocationManager tracker. On construction it reads the newest last known fix of the GPS and
 * network providers. When location is off and showSettingsAlert is set, it calls
 * showSettingsAlert(). When there is no fix yet and a listener was given, it listens for the next
 * fix, hands it to the listener once and stops. Missing permission is not an error here: the
 * tracker simply has no fix.
 */
public class GPSLocationTracker implements LocationListener {
    private final BaseActivity launcher;
    private final GdxListener<GdxLocation> listener;
    private final String appName;
    private final LocationManager locationManager;
    /**
     * Stays null until a last known fix or the first live fix is found. Once set, it is not
     * replaced.
     */
    private Location location;

    public GPSLocationTracker(BaseActivity launcher, boolean showSettingsAlert) {
        this(launcher, showSettingsAlert, null, null);
    }

    public GPSLocationTracker(BaseActivity launcher, boolean showSettingsAlert, GdxListener<GdxLocation> listener, String appName) {
        this.launcher = launcher;
        this.listener = listener;
        this.appName = appName;
        locationManager = (LocationManager) launcher.getSystemService(Context.LOCATION_SERVICE);
        readLocation(showSettingsAlert);
    }

    private void readLocation(boolean showSettingsAlert) {
        if (locationManager == null) return;
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off, the only action is the optional alert, so neither a fix nor a
        // listener call follows.
        if (!gps && !network) {
            if (showSettingsAlert) showSettingsAlert();
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) continue;
                Location last = locationManager.getLastKnownLocation(provider);
                // GPS is checked before network, and the strict comparison keeps GPS on equal
                // times. For example, a GPS fix taken 10 s ago loses to a network fix taken 2 s
                // ago.
                if (last != null && (location == null || last.getTime() > location.getTime())) location = last;
            }
            // Live updates start only when no last known fix exists and someone is waiting for
            // one.
            if (location == null && listener != null) {
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (locationManager.isProviderEnabled(provider)) {
                        // Both providers report to this same tracker, so the first fix from either
                        // stops both through removeUpdates(this).
                        locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                    }
                }
                // Without this hook, listening would continue after the activity is gone whenever
                // no fix ever arrives.
                removeUpdatesOnDestroy();
            }
        } catch (SecurityException e) {
            // A fix read before the exception is discarded, so missing permission always leaves
            // the tracker empty and the listener is never called.
            location = null;
        }
    }

    private void removeUpdatesOnDestroy() {
        // The callback unregisters itself on the launcher's destroy, so it runs at most once per
        // tracker.
        final Application application = launcher.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroy events from other activities are ignored.
                if (activity != launcher) return;
                locationManager.removeUpdates(GPSLocationTracker.this);
                application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** The fix read at construction, or null when there is none yet. */
    public GdxLocation getLocationHandler() {
        // A new GdxLocation is built on every call.
        return location == null ? null : toGdxLocation(location);
    }

    static GdxLocation toGdxLocation(Location location) {
        // The conversion is package-private so FusionLocationTracker can reuse it. It keeps the
        // mock-provider flag and the provider name, and accuracy is in metres.
        GdxLocation gdxLocation = new GdxLocation(location.getLatitude(), location.getLongitude(), location.isFromMockProvider(), location.getProvider());
        gdxLocation.setAccuracy(location.getAccuracy());
        return gdxLocation;
    }

    /** Offers to open the system location settings. */
    public void showSettingsAlert() {
        // Dialogs must be built on the UI thread, while callers may be on the GL thread.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(launcher)
                        .setTitle(appName != null ? appName : "Location")
                        .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity is started without asking for a result, so nothing
                                // reports back here and the fix is not read again after the user
                                // returns.
                                launcher.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Updates are removed before the guard, so a second provider's fix is not delivered after
        // the first. The guard also keeps the listener to at most one call.
        locationManager.removeUpdates(this);
        if (location != null) return;
        location = newLocation;
        // This runs on the main looper thread, not the GL thread.
        if (listener != null) listener.setSuccess(toGdxLocation(newLocation));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
