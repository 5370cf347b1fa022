/*
 * Contract for requesting camera, storage, location and notification permissions. Each request
 * answers through a Listener, whose setGranted and setDenied move the callback onto the libGDX
 * render thread when the app is running.
 */
package com.pelrorex.big.controllers;

import com.badlogic.gdx.Gdx;

public interface PermissionController {
    void requestCameraPermission(Listener listener);
    void requestStoragePermission(Listener listener);
    void requestLocationPermission(Listener listener);
    void requestNotificationPermission(Listener listener);

    abstract class Listener{
        public abstract void onGranted();
        public abstract void onDenied();

        /**
         * Without Gdx.app, onGranted runs directly on the calling thread.
         */
        public void setGranted(){
            if (Gdx.app == null) {
                onGranted();
            } else {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onGranted();
                    }
                });
            }

        }

        /**
         * Uses the same thread hand-off as setGranted, for a refusal.
         */
        public void setDenied(){
            if (Gdx.app == null) {
                onDenied();
            } else {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onDenied();
                    }
                });
            }

        }
    }
}
