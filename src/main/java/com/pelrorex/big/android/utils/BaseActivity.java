package com.pelrorex.big.android.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * The libGDX activity with the two launch helpers the controllers use. Both may be called from the
 * GL thread, so they post to the UI thread. Answers come back through the classic
 * onActivityResult / onRequestPermissionsResult callbacks. A launch no app can handle is answered
 * at once as cancelled, so the waiting flow still gets a result.
 */
public class BaseActivity extends AndroidApplication {

    public void launchForActivityResult(final Intent intent, final int requestCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    Log.e("BaseActivity", "No activity for request " + requestCode + ": " + e.getMessage());
                    onActivityResult(requestCode, RESULT_CANCELED, null);
                }
            }
        });
    }

    public void launchForPermissionResult(final int requestCode, final String[] permissions) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestPermissions(permissions, requestCode);
            }
        });
    }
}
