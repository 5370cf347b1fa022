package com.pelrorex.big.network;

import com.badlogic.gdx.Gdx;

/**
 * Adapter between a request and its caller. Only onSuccess, onError(int, String) and onFail must
 * be implemented. The Response overloads are optional.
 */
public abstract class ApiListener<T> {
    private boolean background;

    /**
     * true runs callbacks directly on whichever thread calls a set method. false posts them to the
     * render thread, so they run on a later frame.
     */
    public ApiListener(boolean background) {
        this.background = background;
    }

    public ApiListener() {
        this(false);
    }

    /**
     * Called with the result of a successful request.
     *
     * @param response Result of response
     */
    public abstract void onSuccess(final T response);

    /**
     * Called when the request ended with an error.
     *
     * @param errorCode   Status code
     * @param description Status message
     */
    public abstract void onError(final int errorCode, final String description);

    /**
     * Empty by default, and reached only through the matching setError overload, so overriding it
     * alone never receives the string form.
     */
    public void onError(final int errorCode, final Response response) {
    }

    public void onError(Response response) {

    }

    /**
     * Called when the request failed with the given reason.
     *
     * @param message reason of the failure
     */
    public abstract void onFail(final String message);

    // Callbacks run on the calling thread when background is set, otherwise on the render thread.
    public void setSuccess(final T response) {
        if (background)
            onSuccess(response);
        else
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    onSuccess(response);
                }
            });
    }

    public void setError(final int errorCode, final String description) {
        if (background)
            onError(errorCode, description);
        else
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    onError(errorCode, description);
                }
            });
    }

    public void setError(final int errorCode, final Response response) {
        if (background)
            onError(errorCode, response);
        else
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    onError(errorCode, response);
                }
            });
    }

    public void setError(final Response response) {
        if (background)
            onError(response);
        else
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    onError(response);
                }
            });
    }

    public void setFail(final String message) {
        if (background)
            onFail(message);
        else
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    onFail(message);
                }
            });
    }
}
