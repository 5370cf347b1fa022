/*
 * Lazily created singleton that keeps the screen given to its first creation and three location
 * flags. Callers set and read the flags, which start false and are plain fields with no checks or
 * coupling between them.
 */
package com.pelrorex.big.games.ludo.contests;

import com.pelrorex.big.games.ludo.extra.ApiUtils;
import com.pelrorex.big.ui.screens.UIScreen;

public class LudoApi extends ApiUtils {
    private static LudoApi instance;
    public static boolean showVerifyDialog = false;

    private boolean useLocation;
    private boolean fetchFromGeoLocation;
    private boolean fetchFromGPSLocation;

    public static String ludoType = "LUDO";


    private LudoApi(UIScreen gameScreen) {
        this.uiScreen = gameScreen;
    }

    /**
     * Only the first call's screen is kept. Every later call returns that same instance and
     * ignores its argument.
     */
    public static LudoApi instance(UIScreen gameScreen) {
        if (instance == null) {
            instance = new LudoApi(gameScreen);
        }
        return instance;
    }
    public void setUseLocation(boolean useLocation) {
        this.useLocation = useLocation;
    }

    public boolean isUseLocation() {
        return useLocation;
    }

    public boolean isFetchFromGeoLocation() {
        return fetchFromGeoLocation;
    }

    public void setFetchFromGeoLocation(boolean fetchFromGeoLocation) {
        this.fetchFromGeoLocation = fetchFromGeoLocation;
    }

    public boolean isFetchFromGPSLocation() {
        return fetchFromGPSLocation;
    }

    public void setFetchFromGPSLocation(boolean fetchFromGPSLocation) {
        this.fetchFromGPSLocation = fetchFromGPSLocation;
    }
}
