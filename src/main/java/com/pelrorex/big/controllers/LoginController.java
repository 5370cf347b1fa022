/*
 * Contract for third-party login selected by a type code (FB, GGL, APL). The result, a token or a
 * failure reason, comes back through a LoginListener.
 */
package com.pelrorex.big.controllers;

import com.badlogic.gdx.Gdx;

public interface LoginController {

    abstract class LoginListener {
        public abstract void onSuccess(String token);
        public abstract void onFailed(String reason);

        /**
         * Posts to the render thread with no null check, so Gdx.app must be set when this is
         * called.
         */
        public void setSuccess(final String token){
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    onSuccess(token);
                }
            });
        }

        /**
         * The reason string reaches onFailed unchanged, on the render thread.
         */
        public void setFailed(final String message){
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    onFailed(message);
                }
            });

        }
    }

    String FACEBOOK_LOGIN = "FB";
    String GOOGLE_LOGIN = "GGL";
    String APPLE_LOGIN = "APL";

    void login(String type, LoginListener listener);
    void logout();
}
