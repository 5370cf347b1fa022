/*
 * Pins the font scale to 1.0 for the whole app by attaching a context built with that
 * configuration, so the system font-size setting does not resize text; when the scale is already
 * 1.0, the original context is used unchanged.
 */
package com.pelrorex.big.android;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

public class BigSportsApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = base.getResources().getConfiguration();
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            base = base.createConfigurationContext(config);
        }
        super.attachBaseContext(base);
    }

}
