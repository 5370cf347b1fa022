/*
 * Sends game analytics events to Firebase Analytics. Each parameter is copied into a Bundle as a
 * string under its own key, and the event is then logged under its name.
 */
package com.pelrorex.big.android.controllers;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelrorex.big.android.AndroidLauncher;
import com.pelrorex.big.controllers.EventController;

import java.util.HashMap;

public class AndroidEventController extends EventController {
    private FirebaseAnalytics analytics;
    private AndroidLauncher launcher;

    public AndroidEventController(AndroidLauncher launcher) {
        this.launcher = launcher;

        analytics = FirebaseAnalytics.getInstance(launcher);

    }

    @Override
    public void pushEvent(String event, HashMap<String,String> parameters) {
        Bundle bundle = new Bundle();
        // An empty map logs the event with an empty bundle.
        for(String key : parameters.keySet()) {
            bundle.putString(key, parameters.get(key));
        }
        analytics.logEvent(event, bundle);
    }
}
