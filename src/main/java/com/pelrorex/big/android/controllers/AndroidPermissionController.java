/*
 * Handles runtime permission requests for location, notifications, storage and camera. When the
 * permission is already held, or the running Android version does not need it, the caller's
 * Listener is called at once. Otherwise the listener is parked in a map keyed by request code and
 * the launcher asks the system. The hosting activity must forward onRequestPermissionsResult, and
 * onActivityResult for storage, so the matching listener can be found, told granted or denied, and
 * removed. Only one pending listener is kept per request code, so a second request of the same
 * kind before the first answer replaces the earlier listener.
 */
package com.pelrorex.big.android.controllers;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.pelrorex.big.android.AndroidLauncher;
import com.pelrorex.big.controllers.PermissionController;

import java.util.HashMap;

public class AndroidPermissionController implements PermissionController {
    /**
     * Each request code ties a system permission answer back to the listener stored under the same
     * key in listenerMap.
     */
    private final int READ_PHONE_STATE_REQUEST_CODE = 900;
    private final int LOCATION_REQUEST_CODE = 910;
    private final int STORAGE_REQUEST_CODE = 920;
    private final int CAMERA_REQUEST_CODE = 930;
    private final int NOTIFICATION_CODE = 940;
    private AndroidLauncher launcher;
    /**
     * Pending listeners keyed by request code; an entry lives from requestPermission until its
     * result is delivered and removeListener drops it.
     */
    private HashMap<Integer, Listener> listenerMap;

    public AndroidPermissionController(AndroidLauncher launcher) {
        this.launcher = launcher;
        this.listenerMap = new HashMap<Integer, Listener>();
    }

    @Override
    public void requestLocationPermission(Listener listener) {

        // Both location permissions must already be held to count as granted; holding only coarse
        // still triggers a request for both.
        if (checkPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)) {
            listener.setGranted();
        } else {
            requestPermission(listener, LOCATION_REQUEST_CODE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    public void requestNotificationPermission(Listener listener) {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); older
        // versions need no grant, so the listener is granted right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkPermissions(POST_NOTIFICATIONS)) {
                listener.setGranted();
            } else {
                requestPermission(listener, NOTIFICATION_CODE, POST_NOTIFICATIONS);
            }
        } else {
            listener.setGranted();
        }
    }

    @Override
    public void requestStoragePermission(Listener listener) {
        // From Android 11 (R) this reports granted without checking or requesting the legacy read
        // and write storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            listener.setGranted();
        } else if (checkPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
            listener.setGranted();
        } else {
            requestPermission(listener, STORAGE_REQUEST_CODE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void requestCameraPermission(Listener listener) {
        if (checkPermissions(CAMERA)) {
            listener.setGranted();
        } else {
            requestPermission(listener, CAMERA_REQUEST_CODE, CAMERA);
        }
    }

    /**
     * Returns false at the first permission not granted, so every listed permission must be held;
     * with no arguments it returns true.
     */
    private boolean checkPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(launcher.getApplicationContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestPermission(Listener listener, int code, String... permissions) {
        // The listener is stored before the request so it is in place when the asynchronous result
        // arrives.
        addListener(code, listener);
        // Runtime permission prompts exist only from Android 6 (M); below that, permissions are
        // granted at install, so the listener is told granted directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            launcher.launchForPermissionResult(code, permissions);
        } else {
            listener.setGranted();
        }
    }

    /**
     * Handles a storage result from a settings screen: on Android 11 and above, all-files access
     * via Environment.isExternalStorageManager decides granted or denied, and the listener is then
     * removed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == STORAGE_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    Listener listener = getListener(STORAGE_REQUEST_CODE);
                    if (listener != null) {
                        listener.onGranted();
                        removeListener(STORAGE_REQUEST_CODE);
                    }

                } else {
                    Listener listener = getListener(STORAGE_REQUEST_CODE);
                    if (listener != null) {
                        listener.onDenied();
                        removeListener(STORAGE_REQUEST_CODE);
                    }
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // grantResults is not read; each case re-checks the permissions, so the outcome reflects
        // the current grant state, e.g. a location answer counts as granted only if fine and
        // coarse are both now held.
        switch (requestCode) {
            case STORAGE_REQUEST_CODE:
                Listener listener = getListener(STORAGE_REQUEST_CODE);
                if (listener != null) {
                    if (checkPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
                        listener.setGranted();
                    } else {
                        listener.setDenied();
                    }
                    removeListener(STORAGE_REQUEST_CODE);
                }
                break;
            case LOCATION_REQUEST_CODE:
                listener = getListener(LOCATION_REQUEST_CODE);
                if (listener != null) {
                    if (checkPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)) {
                        listener.setGranted();
                    } else {
                        listener.setDenied();
                    }
                    removeListener(LOCATION_REQUEST_CODE);
                }
                break;
            case CAMERA_REQUEST_CODE:
                listener = getListener(CAMERA_REQUEST_CODE);
                if (listener != null) {
                    if (checkPermissions(CAMERA)) {
                        listener.setGranted();
                    } else {
                        listener.setDenied();
                    }
                    removeListener(CAMERA_REQUEST_CODE);
                }
                break;
            case NOTIFICATION_CODE:
                listener = getListener(NOTIFICATION_CODE);
                if (listener != null) {
                    if (checkPermissions(POST_NOTIFICATIONS)) {
                        listener.setGranted();
                    } else {
                        listener.setDenied();
                    }
                    removeListener(NOTIFICATION_CODE);
                }
                break;
            // Same re-check and removal pattern, applied to the phone state permission.
            case READ_PHONE_STATE_REQUEST_CODE:
                listener = getListener(READ_PHONE_STATE_REQUEST_CODE);
                if (listener != null) {
                    if (checkPermissions(READ_PHONE_STATE)) {
                        listener.setGranted();
                    } else {
                        listener.setDenied();
                    }
                    removeListener(READ_PHONE_STATE_REQUEST_CODE);
                }
                break;
        }
    }

    private Listener getListener(int code) {
        return listenerMap.get(code);
    }

    private void addListener(int code, Listener listener) {
        listenerMap.put(code, listener);
    }

    private void removeListener(int code) {
        listenerMap.remove(code);
    }

}
