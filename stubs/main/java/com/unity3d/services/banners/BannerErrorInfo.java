// Stand-in for com.unity3d.services.banners.BannerErrorInfo (Unity Ads SDK).
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public final String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
