/*
 * Contract for banner, full-screen and video ads. Load calls report through a LoadListener and
 * show calls through a ShowListener.
 */
package com.pelrorex.big.controllers;

import com.badlogic.gdx.Gdx;

public interface AdsController {

    void loadBannerAd();
    void hideBannerAd();

    boolean isAdLoaded();
    void loadFullAd(LoadListener listener);
    boolean isAdLoadedFull();
    void showFullAd(ShowListener listener);

    void loadVideoAd(LoadListener listener);
    void showVideoAd(ShowListener listener);


    abstract class LoadListener{
        protected abstract void onSuccess();
        protected abstract void onFailed();

        /**
         * When the app is running, onSuccess is queued with postRunnable and runs on the libGDX
         * render thread. With no Gdx.app it runs at once on the calling thread.
         */
        public void setSuccess(){
            if (Gdx.app == null) {
                onSuccess();
            } else {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess();
                    }
                });
            }

        }

        /**
         * Uses the same thread hand-off as setSuccess, but for failures.
         */
        public void setFailed(){
            if (Gdx.app == null) {
                onFailed();
            } else {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onFailed();
                    }
                });
            }

        }
    }

    interface ShowListener{
        void onStarted();
        void onCompleted();
        void onFailed();
        void onClicked();
    }
}
