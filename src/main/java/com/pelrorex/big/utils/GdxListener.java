/*
 * Callback with three outcomes: success with a value, a failure message and an error message. Each
 * set method hands its outcome to the libGDX application thread through postRunnable, so
 * subclasses may touch rendering state. When Gdx.app is null, the handler runs at once on the
 * calling thread.
 */
package com.pelrorex.big.utils;

import com.badlogic.gdx.Gdx;

public abstract class GdxListener<T> {

    public abstract void onSuccess(T t);
    public abstract void onFail(String error);
    public abstract void onError(String error);


    public void setSuccess(final T t){
        if (Gdx.app == null)
            onSuccess(t);
        else {
            // The runnable runs before a later frame, so onSuccess happens after setSuccess has
            // returned.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    onSuccess(t);
                }
            });
        }
    }


    public void setFail(final String error) {
        if (Gdx.app == null)
            onFail(error);
        else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    onFail(error);
                }
            });
        }
    }

    public void setError(final String error) {
        if (Gdx.app == null)
            onError(error);
        else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    onError(error);
                }
            });
        }
    }
}
