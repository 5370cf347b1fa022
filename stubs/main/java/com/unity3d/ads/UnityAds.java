// Stand-in for com.unity3d.ads.UnityAds (Unity Ads SDK). No ad is ever filled: initialization
// succeeds for a numeric game id (fails with INVALID_ARGUMENT otherwise), every load fails with
// NO_FILL (INITIALIZE_FAILED before a successful initialization), and show fails with NOT_READY
// since nothing was loaded. Callbacks come on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Context context, final String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
        final boolean valid = gameId != null && gameId.matches("\\d+");
        MAIN.post(() -> {
            initialized = valid;
            if (listener == null) return;
            if (valid) listener.onInitializationComplete();
            else listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Unity Ads SDK failed to initialize due to invalid game id: " + gameId);
        });
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        MAIN.post(() -> {
            if (listener == null) return;
            if (initialized) listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for placement " + placementId);
            else listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
        });
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        MAIN.post(() -> {
            if (listener != null) listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
        });
    }
}
