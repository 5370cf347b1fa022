/*
 * A process-wide singleton that gathers location requests into rounds. The first request of a
 * round registers every enabled provider plus the timeout. Later requests join the waiting list,
 * and the first fix or the timeout answers them all at once and unregisters everything. The
 * settings flow keeps one pending listener and needs the activity to forward its onActivityResult
 * here. clear() resets the singleton so the next getInstance builds a fresh tracker.
 */
package com.pelrorex.big.android.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.pelrorex.big.models.GdxLocation;
import com.pelrorex.big.utils.GdxListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One-shot location fixes for the game, over every enabled LocationManager provider. A recent last
 * known fix (under two minutes old) answers at once; otherwise the first new fix from any provider
 * answers, or an error after 30 s. Turning location on goes through the system settings screen;
 * its answer is judged by whether location is on when the user comes back.
 */
public class FusionLocationTracker implements LocationListener {
    /**
     * The activity has to route this request code to onActivityResult so the settings answer can
     * reach the stored listener.
     */
    private static final int SETTINGS_REQUEST_CODE = 1310;
    /**
     * Two minutes is 120000 ms, so a last fix taken 90 s ago answers at once, while one taken 150
     * s ago starts a new round of listening.
     */
    private static final long MAX_FIX_AGE_MS = 2 * 60 * 1000L;
    private static final long FIX_TIMEOUT_MS = 30 * 1000L;
    private static FusionLocationTracker instance;

    private final BaseActivity launcher;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When this list is not empty, provider updates and the timeout are registered for the current
     * round.
     */
    private final List<GdxListener<GdxLocation>> waiting = new ArrayList<>();
    private GdxListener<String> settingsListener;

    /**
     * Updates are stopped before the error goes out, so a late fix cannot answer listeners that
     * have already failed.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopUpdates();
            List<GdxListener<GdxLocation>> listeners = takeWaiting();
            for (GdxListener<GdxLocation> l : listeners) l.setError("Unable to get location");
        }
    };

    private FusionLocationTracker(BaseActivity launcher) {
        this.launcher = launcher;
        locationManager = (LocationManager) launcher.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The launcher only matters on the first call, or the first call after clear(). Later calls
     * return the existing tracker unchanged.
     */
    public static synchronized FusionLocationTracker getInstance(BaseActivity launcher) {
        if (instance == null) instance = new FusionLocationTracker(launcher);
        return instance;
    }

    public boolean isGpsEnabled(BaseActivity launcher) {
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public void requestLocationUpdates(final GdxListener<GdxLocation> listener, String appName) {
        if (locationManager == null) {
            listener.setError("Unable to get location");
            return;
        }
        try {
            Location best = null;
            // The newest fix by getTime among all enabled providers wins.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
            }
            if (best != null && System.currentTimeMillis() - best.getTime() < MAX_FIX_AGE_MS) {
                listener.setSuccess(GPSLocationTracker.toGdxLocation(best));
                return;
            }
            // A request that arrives while a round is running only joins the list, so providers
            // and the timeout are registered once per round.
            boolean alreadyListening = !waiting.isEmpty();
            waiting.add(listener);
            if (alreadyListening) return;
            for (String provider : locationManager.getProviders(true)) {
                // Zero minimum time and distance deliver the first fix as soon as possible.
                // Callbacks arrive on the main looper, the same one the timeout handler posts to.
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
            handler.postDelayed(timeout, FIX_TIMEOUT_MS);
        } catch (SecurityException e) {
            waiting.remove(listener);
            stopUpdates();
            listener.setError(e.getMessage());
        }
    }

    public void enableGpsSettings(GdxListener<String> listener) {
        if (isGpsEnabled(launcher)) {
            listener.setSuccess("enabled");
            return;
        }
        // Only one settings listener is kept, so a later call replaces an earlier one that is
        // still unanswered.
        settingsListener = listener;
        launcher.launchForActivityResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), SETTINGS_REQUEST_CODE);
    }

    /**
     * The result code is not looked at. The answer depends only on whether location is on when the
     * user returns, so leaving with the back button after enabling it still counts as success.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SETTINGS_REQUEST_CODE || settingsListener == null) return;
        GdxListener<String> listener = settingsListener;
        // The field is cleared before answering, so a repeated result cannot answer the same
        // listener twice.
        settingsListener = null;
        if (isGpsEnabled(launcher)) {
            listener.setSuccess("enabled");
        } else {
            listener.setFail("Location is disabled");
        }
    }

    /**
     * Waiting listeners are dropped without being answered.
     */
    public void clear() {
        stopUpdates();
        waiting.clear();
        settingsListener = null;
        // getInstance is static synchronized, so locking the class here shares its lock.
        synchronized (FusionLocationTracker.class) {
            if (instance == this) instance = null;
        }
    }

    private void stopUpdates() {
        handler.removeCallbacks(timeout);
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    private List<GdxListener<GdxLocation>> takeWaiting() {
        // The list is copied and then cleared, so a listener that requests again from its callback
        // starts a new round instead of being added to the list being iterated.
        List<GdxListener<GdxLocation>> listeners = new ArrayList<>(waiting);
        waiting.clear();
        return listeners;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stopping first removes the timeout and keeps other providers from delivering a second
        // fix for this round.
        stopUpdates();
        GdxLocation gdxLocation = GPSLocationTracker.toGdxLocation(location);
        for (GdxListener<GdxLocation> l : takeWaiting()) l.setSuccess(gdxLocation);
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
