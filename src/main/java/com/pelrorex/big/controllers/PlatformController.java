/*
 * Contract for everything the shared game code asks of the host platform: app and device identity,
 * screen offsets and orientation, toasts, sharing and links, device-environment checks, updates
 * and reviews, SMS retrieval, timers, location, downloads and the Candy Cash board logic.
 * Asynchronous operations report through GdxListener or other listener types, while the rest
 * return values directly.
 */
package com.pelrorex.big.controllers;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.listeners.UpdateListener;
import com.pelrorex.big.models.AnimationSetting;
import com.pelrorex.big.models.CampaignHelper;
import com.pelrorex.big.models.GdxLocation;
import com.pelrorex.big.network.SSLValidator;
import com.pelrorex.big.utils.GdxListener;
import com.pelrorex.big.utils.SmsReceiver;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

import java.util.ArrayList;
import java.util.HashMap;

public interface PlatformController {

    String getVersionCode();
    String getVersionName();
    String getKeyHash();
    String getPackageName();

    String getDeviceID();
    String getDeviceName();
    String getBuildDisplay();
    String getInstallerPackage();
    String getBuildType();
    String getIMEI();
    String getBuildFingerprint();

    String getCurrentLanguage();

    float getTopOffset();
    float getBottomOffset();

    int getOrientation();

    String getDeviceType();

    void sendDeviceToken();

    void changeOrientation(int orientation);
    void showShortToast(String text);
    void showLongToast(String text);

    void showInvite(String message);
    void shareOnSocialNetwork(String app, String message, final GdxListener<String> listener);
    void followUsOnSocialNetwork(String app, String pageUrl, final GdxListener<String> listener);

    void openUrlInBrowser(String url);

    JsonValue buildGEOLocationRequest();
    boolean isNetworkConnected();

    boolean isMultiWindowEnabled();

    boolean isDeviceRooted();

    String getParentActivity();
    boolean isHavingCloakingApps();

    String getCanonicalPath();
    String getPath();
    String getAppName();
    String getNetworkOperator();
    boolean isAppRunningOnBlueStack();
    boolean isMockLocationAppRunning();

    void setFilterOnObscured(int i);

    void startUpdate(UpdateListener updateListener);
    boolean isPackageExisted(String targetPackage);

    void installUpdate();
    boolean isShieldEnabled();
    boolean isReviewAvailable();

    boolean isNotificationPermissionsGranted();

    void startReviewFlow(final GdxListener<String> listener);

    void startSmsRetriever();
    /**
     * Registration and unregistration take the same SmsReceiver, and getSmsReceiver hands back a
     * receiver for the caller to pass in.
     */
    void registerSmsReceiver(SmsReceiver smsReceiver);
    void unregisterSmsReceiver(SmsReceiver smsReceiver);
    SmsReceiver getSmsReceiver();

    String getAccessibilityService();
    SSLValidator getSSLValidator();

    TimeCounter getTimeCounter(long millisInFuture, long countDownInterval, TimeCounterListener timeCounterListener);
    /**
     * The durations are boxed longs, one per tick, and startIndex is the first one to run.
     */
    void updateCustomCounter(ArrayList<Long> durations, int startIndex, TimeCounterListener timeCounterListener);
    void stopCounter();

    void startKeepingScreenOn();
    void stopKeepingScreenOn();

    void checkUpdate(GdxListener<Integer> listener);

    boolean isWhatsAppAvailable();
    void showInviteWhatsAPP(String url, final GdxListener<String> listener);

    //Candy Cash game Stats
    Boolean isSwappingValid(int[][] loadedPattern, String key1, String key2);
    int[][] currentBoardState();
    /**
     * patternSwap is keyed by ArrayList<String>. ArrayList hashes by content, so a key list must
     * not be changed while it sits in the map.
     */
    String handleCandyMoveRequest(int[][] loadedPattern, HashMap<Integer, Integer> blocksToRemove, String patternKey, int[][] loadedPattern2, HashMap<ArrayList<String>, Integer> patternSwap);
    String createMinimumOneValidSequence(int[][] currentState);
    void candyCashLibrary();

    //Candy Cash game End

    void getLocation( boolean isNew, GdxListener<GdxLocation> listener);

    //Downloading
    void downLoadFile(GdxListener<String> listener);

    /**
     * The result arrives through the listener rather than as a return value.
     */
    void getCampaignHelper(GdxListener<CampaignHelper> listener);
    AnimationSetting systemAnimationSettings(boolean runAnimation);
}
