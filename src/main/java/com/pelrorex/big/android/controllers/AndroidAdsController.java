/*
 * Implements the game's AdsController on Unity Ads with three placements: rewarded video,
 * interstitial and a 320x50 banner. Video and interstitial loads track their state in boolean
 * flags. They report to the game's listeners through one Unity load listener per placement, plus
 * two show listeners that share one showListener field. Interstitial and banner calls do nothing
 * unless GamePreferences enables them. Banner work is posted to the main thread because it changes
 * views inside the launcher's bannerLayout. The constructor starts SDK initialization, with test
 * mode off only for build types containing "release".
 */
package com.pelrorex.big.android.controllers;

import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelrorex.big.android.AndroidLauncher;
import com.pelrorex.big.controllers.AdsController;
import com.pelrorex.big.utils.GamePreferences;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class AndroidAdsController implements AdsController, IUnityAdsInitializationListener {
    private AndroidLauncher launcher;

    private LoadListener loadListener;
    private LoadListener loadListenerFull;
    private ShowListener showListener;
    /**
     * loadingAd and loadingAdFull stay true while a request is outstanding, so repeated load calls
     * send no second request. adLoaded and adLoadedFull are true from a successful load until the
     * next show.
     */
    private boolean adLoaded, loadingAd, loadingAdFull, adLoadedFull;

    private String adUnitVideo = "Rewarded_Android";
    private String adUnitFull = "Interstitial_Android";
    private String adUnitBanner = "Banner_Android";

    public BannerView bannerView;

    public AndroidAdsController(AndroidLauncher launcher) {
        this.launcher = launcher;

				// A build type containing "release" initializes with test mode false; anything
				// else, such as "debug", gets test mode true.
				if (launcher.platformController.getBuildType().equals("release") || launcher.platformController.getBuildType().contains("release")) {
						UnityAds.initialize(launcher, "YOUR_UNITY_GAME_ID", false, this);
				} else {
						UnityAds.initialize(launcher, "YOUR_UNITY_GAME_ID", true, this);
				}
    }

    @Override
    public void onInitializationComplete() {
        // The callback only logs; load and show calls do not wait for it.
        Log.e("UnityAds", "Initialized");
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        Log.e("UnityAds", "Initialized Failed:" + message);
    }

    @Override
    public boolean isAdLoaded() {
        return adLoaded;
    }

    @Override
    public boolean isAdLoadedFull() {
        return adLoadedFull;
    }

    @Override
    public void loadVideoAd(LoadListener loadListener) {
        // The listener is replaced even while a load is in flight. After two quick calls, only one
        // UnityAds.load is made, and only the second listener hears its result.
        this.loadListener = loadListener;
        if (!loadingAd) {
            loadingAd = true;
            UnityAds.load(adUnitVideo, adsLoadListener);
        }

    }

    @Override
    public void showVideoAd(ShowListener showListener) {
        this.showListener = showListener;
        // Both flags are cleared before showing, whether or not the show succeeds. isAdLoaded then
        // reports false, and the next loadVideoAd starts a fresh load.
        adLoaded = false;
        loadingAd = false;
        UnityAds.show(launcher, adUnitVideo, adsShowListener);
    }

    @Override
    public void loadFullAd(LoadListener loadListener) {
        // When interstitials are disabled, the listener is not stored and is never called back.
        if (GamePreferences.getInstance().getInterstitialAdsEnabled()) {
            this.loadListenerFull = loadListener;
            if (!loadingAdFull) {
                loadingAdFull = true;
                UnityAds.load(adUnitFull, adsLoadListenerFull);
            }
        }
    }

    @Override
    public void showFullAd(ShowListener showListener) {
        // When interstitials are disabled, the show listener is dropped and hears nothing.
        if (GamePreferences.getInstance().getInterstitialAdsEnabled()) {
            this.showListener = showListener;
            adLoadedFull = false;
            loadingAdFull = false;
            UnityAds.show(launcher, adUnitFull, adsShowListenerFull);
        }
    }
  
    @Override
    public void loadBannerAd() {
        if (GamePreferences.getInstance().getBannerAdsEnabled()
                && GamePreferences.getInstance().getLudoBannerAdsEnabled()) {
            // The post runs the view work on the main looper, which the Android view calls below
            // require.
            Handler handler = new Handler(launcher.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The BannerView is created and attached only once. Later calls just call load
                    // on it again, and a new one is built only after hideBannerAd has set it to
                    // null.
                    if (bannerView == null) {
                        bannerView = new BannerView(launcher, adUnitBanner, new UnityBannerSize(320, 50));
                        bannerView.setListener(bannerListener);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.
                                LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        launcher.bannerLayout.addView(bannerView, layoutParams);
                    }
                    bannerView.load();
                }
            });
        }
    }

    @Override
    public void hideBannerAd() {
        // Gated by the same two preferences as loadBannerAd. If they are off when this runs, an
        // existing banner stays in place.
        if (GamePreferences.getInstance().getBannerAdsEnabled()
                && GamePreferences.getInstance().getLudoBannerAdsEnabled()) {
            Handler handler = new Handler(launcher.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bannerView != null) {
                        // Empties the whole banner container, destroys the view, and clears the
                        // field so the next loadBannerAd builds a fresh banner.
                        launcher.bannerLayout.removeAllViews();
                        bannerView.destroy();
                        bannerView = null;
                    }

                }
            });
        }
    }


    /**
     * Each result resets loadingAd, reports once to the stored listener, and then clears it, so a
     * caller hears at most one outcome per load.
     */
    private IUnityAdsLoadListener adsLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            adLoaded = true;
            loadingAd = false;
            if (loadListener != null)
                loadListener.setSuccess();
            loadListener = null;
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            loadingAd = false;
            adLoaded = false;
            if (loadListener != null)
                loadListener.setFailed();
            loadListener = null;
        }
    };

    private IUnityAdsLoadListener adsLoadListenerFull = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            adLoadedFull = true;
            loadingAdFull = false;
            if (loadListenerFull != null)
                loadListenerFull.setSuccess();
            loadListenerFull = null;
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            loadingAdFull = false;
            adLoadedFull = false;
            if (loadListenerFull != null)
                loadListenerFull.setFailed();
            loadListenerFull = null;
        }
    };

    /**
     * Failure and completion report to showListener and then clear it; start and click report
     * without clearing. adsShowListenerFull below mirrors this object, and both read the one
     * showListener field set by the latest show call.
     */
    private IUnityAdsShowListener adsShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            if (showListener != null) {
                showListener.onFailed();
            }
            showListener = null;
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            if (showListener != null)
                showListener.onStarted();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            if (showListener != null)
                showListener.onClicked();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            // The completion state is not checked, so a skipped ad and a fully watched one both
            // reach onCompleted.
            if (showListener != null)
                showListener.onCompleted();
            showListener = null;
        }
    };


    private IUnityAdsShowListener adsShowListenerFull = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            if (showListener != null) {
                showListener.onFailed();
            }
            showListener = null;
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            if (showListener != null)
                showListener.onStarted();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            if (showListener != null)
                showListener.onClicked();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            if (showListener != null)
                showListener.onCompleted();
            showListener = null;
        }
    };

    /**
     * Every banner event is ignored, so the game gets no load, failure or click signal for
     * banners.
     */
    private final BannerView.IListener bannerListener = new BannerView.IListener() {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {

        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {

        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {

        }
    };
}
