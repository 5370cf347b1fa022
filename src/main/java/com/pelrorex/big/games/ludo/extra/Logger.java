/*
 * Static logging helpers switched on and off by the enable flag. Messages go to the libGDX
 * application log when Gdx.app exists, and otherwise to standard output or error.
 */
package com.pelrorex.big.games.ludo.extra;

import com.badlogic.gdx.Gdx;

public class Logger {
    public static boolean enable = true;

    public static void info(String TAG, String info) {
        // A null tag or message is dropped silently; the fallback line format is tag, then " -> ",
        // then the message.
        if (enable && TAG != null && info != null)
            if (Gdx.app != null) {
                Gdx.app.log(TAG, info);
            } else {
                System.out.println(TAG + " -> " + info);
            }
    }

    /**
     * Same gating and fallback as info, but writes to the error log or to standard error.
     */
    public static void error(String TAG, String error) {
        if (enable && TAG != null && error != null)
            if (Gdx.app != null) {
                Gdx.app.error(TAG, error);
            } else {
                System.err.println(TAG + " -> " + error);
            }
    }
}
