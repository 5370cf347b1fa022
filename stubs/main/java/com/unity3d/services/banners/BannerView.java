// Stand-in for com.unity3d.services.banners.BannerView (Unity Ads SDK). No banner is ever filled:
// load() reports onBannerFailedToLoad on the main looper and the view stays empty (zero size).
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BannerView extends View {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView bannerAdView);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onBannerFailedToLoad(this,
                    new BannerErrorInfo("No fill for placement " + placementId + " (" + size.getWidth() + "x" + size.getHeight() + ")"));
        });
    }

    /**
     * Here destroy only drops the listener, so a load() already posted then reports to nobody; the
     * SDK's destroy also tears down the banner itself.
     */
    public void destroy() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
