/*
 * Holds process-wide poker settings in static fields. These cover contest lists grouped by table
 * size and VIP tier, private-table and banner values, tutorial flags, and location and tip toggles
 * read and written through static accessors. getInstance creates a single PokerApi object lazily.
 * The location and tip flags are private, so other code reaches them only through the setters and
 * getters.
 */
package com.pelrorex.big.games.pokerv2.holdem.helper;

import com.badlogic.gdx.utils.Array;
import com.pelrorex.big.ui.screens.UIScreen;

public class PokerApi extends ApiUtils {
    public static int maxUserLeftOnTableForSwitching;
    public static String qrId;
    /**
     * Each list starts empty and is shared by every caller; nothing in this class adds to or
     * clears them.
     */
    public static Array<PokerContestAppLaunch> pokerContestMax2 = new Array<>();
    public static Array<PokerContestAppLaunch> pokerContestMax5 = new Array<>();
    public static Array<PokerContestAppLaunch> pokerContestVIPMax2 = new Array<>();
    public static Array<PokerContestAppLaunch> pokerContestVIPMax5 = new Array<>();
    public static Array<PokerContestAppLaunch> pokerPrivateContests = new Array<>();
    public static String allInFoldBannerUrl;
    public static boolean privateTableEnable;
    /**
     * Three distinct tournament state codes: upcoming, running and finished, in that order.
     */
    public static final int UPCOMING_TOURNAMENT = 1;
    public static final int RUNNING_TOURNAMENT = 2;
    public static final int FINISH_TOURNAMENT = 3;
    public static boolean appWarpLogsEnabled = false;
    private static PokerApi instance;
    /**
     * Like every boolean flag here, this is false until its setter runs.
     */
    private static boolean useLocation;
    private static boolean fetchFromGpsLocation;
    private static boolean fetchFromGeoLocation;
    private static boolean showBestPossibleTips;
    public static boolean gameTutorialWatched;
    public static boolean insuranceTutorialWatched;

    /**
     * Private, so instances come only from getInstance; it stores the screen in the inherited
     * uiScreen field.
     */
    private PokerApi(UIScreen uiScreen) {
        this.uiScreen = uiScreen;
    }

    /**
     * Creates the instance on the first call only; later calls return that same object and ignore
     * their argument, so the first screen passed stays bound.
     */
    public static PokerApi getInstance(UIScreen uiScreen) {
        if (instance == null) {
            instance = new PokerApi(uiScreen);
        }
        return instance;
    }

    public static boolean isUseLocation() {
        return useLocation;
    }

    public static boolean isFetchFromGpsLocation() {
        return fetchFromGpsLocation;
    }

    public static boolean isFetchFromGeoLocation() {
        return fetchFromGeoLocation;
    }

    public static void setUseLocation(boolean useLocation) {
        PokerApi.useLocation = useLocation;
    }

    public static void setFetchFromGpsLocation(boolean fetchFromGpsLocation) {
        PokerApi.fetchFromGpsLocation = fetchFromGpsLocation;
    }

    public static void setFetchFromGeoLocation(boolean fetchFromGeoLocation) {
        PokerApi.fetchFromGeoLocation = fetchFromGeoLocation;
    }

    public static void setShowBestPossibleTips(boolean showBestPossibleTips) {
        PokerApi.showBestPossibleTips = showBestPossibleTips;
    }

    public static boolean isShowBestPossibleTips() {
        return showBestPossibleTips;
    }
}
