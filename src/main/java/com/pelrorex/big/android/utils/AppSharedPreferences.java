/*
 * Stores app settings and state as key-value pairs in one private SharedPreferences file, through
 * a lazily created singleton. getInstance must run first: it keeps the context, opens the file and
 * creates one Editor, all in static fields that every accessor uses. Each getter supplies a
 * default when its key is absent. Each setter writes through the shared Editor and calls commit,
 * which writes synchronously, so the value is stored when the call returns.
 */
package com.pelrorex.big.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPreferences {

    /**
     * Created in getInstance and replaced only by clearSharedPreference. Every setter writes
     * through it.
     */
    private static SharedPreferences.Editor editor;
    /**
     * The context from the first getInstance call. Contexts passed to later calls are ignored.
     */
    private static Context _context;
    private static SharedPreferences sSharedPreferences;

    /**
     * The constructor is private, so this field is the only route to the instance methods. That
     * guarantees the static fields are set before any getter or setter runs.
     */
    private static AppSharedPreferences uniqInstance;
    private static final String PREF_NAME = "bigsports-preferences";


    /**
     * synchronized, so two threads cannot both see null and build two instances. Mode 0 is
     * MODE_PRIVATE, so the file is readable only by this app.
     */
    public static synchronized AppSharedPreferences getInstance(Context context) {
        if (uniqInstance == null) {
            _context = context;
            sSharedPreferences = _context.getSharedPreferences(PREF_NAME, 0);
            editor = sSharedPreferences.edit();
            uniqInstance = new AppSharedPreferences();
        }
        return uniqInstance;
    }

    private AppSharedPreferences() {
    }

    /** Shared Preference is Cleared **/
    public void clearSharedPreference() {
        // A fresh Editor replaces the shared one, and clear removes every key in the file,
        // including the attribution values. Afterwards each getter returns its default.
        editor = sSharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /** Shared Preference  For Notification Sound **/
    public boolean isNotificationSoundEnabled() {
        // Defaults to true, so sound counts as on until it is explicitly set to false.
        return sSharedPreferences.getBoolean("notificationSound", true);

    }

    public void setNotificationSound(boolean yesno) {
        editor.putBoolean("notificationSound", yesno);
        editor.commit();
    }

    /** Shared Preference For Notification Viberate **/
    public boolean isNotificationViberateEnabled() {
        // Also defaults to true until it is explicitly turned off.
        return sSharedPreferences.getBoolean("notificationViberate", true);

    }

    public void setNotificationViberate(boolean yesno) {
        editor.putBoolean("notificationViberate", yesno);
        editor.commit();
    }

    /**
     * Stored under the key "getDeviceVersion". Returns "" until setAppVersion runs.
     */
    public String getAppVersion() {
        return sSharedPreferences.getString("getDeviceVersion", "");
    }

    public void setAppVersion(String isEnabled) {
        editor.putString("getDeviceVersion", isEnabled);
        editor.commit();
    }

    public String getDate() {
        return sSharedPreferences.getString("getOpenDate", "");
    }

    public void setDate(String isEnabled) {
        editor.putString("getOpenDate", isEnabled);
        editor.commit();
    }

    /**
     * 0 means no launch time has been saved yet.
     */
    public long getLastLaunchTime() {
        return sSharedPreferences.getLong("lastOpenTime", 0l);
    }

    public void setLastLaunchTime(long time) {
        editor.putLong("lastOpenTime", time);
        editor.commit();
    }

    /**
     * Defaults to true when nothing is stored.
     */
    public boolean isShowIntersetialAds() {
        return sSharedPreferences.getBoolean("isShowIntersetialAdsdone", true);
    }

    public void setShowIntersetialAds(boolean isEnabled) {
        editor.putBoolean("isShowIntersetialAdsdone", isEnabled);
        editor.commit();
    }

    /** in apps shared preference **/
    public String getInAppTransactionId() {
        return sSharedPreferences.getString("inAppTransactionId", "");
    }

    public void setInAppTransactionId(String isEnabled) {
        editor.putString("inAppTransactionId", isEnabled);
        editor.commit();
    }

    public String getInAppJson() {
        return sSharedPreferences.getString("inAppJson", "");
    }

    public void setInAppJson(String isEnabled) {
        editor.putString("inAppJson", isEnabled);
        editor.commit();
    }

    public String getProductId() {
        return sSharedPreferences.getString("inAppProductId", "");
    }

    public void setProductId(String isEnabled) {
        editor.putString("inAppProductId", isEnabled);
        editor.commit();
    }

    public String getPackId() {
        return sSharedPreferences.getString("inAppPackId", "");
    }

    public void setPackId(String isEnabled) {
        editor.putString("inAppPackId", isEnabled);
        editor.commit();
    }

    public String getProductType() {
        return sSharedPreferences.getString("inAppProductType", "");
    }

    public void setProductType(String isEnabled) {
        editor.putString("inAppProductType", isEnabled);
        editor.commit();
    }

    /** Send Token Shared Preference **/
    public boolean isSendToken() {
        // Defaults to false until setSendToken(true) is called.
        return sSharedPreferences.getBoolean("sendToken", false);
    }

    public void setSendToken(boolean isEnabled) {
        editor.putBoolean("sendToken", isEnabled);
        editor.commit();
    }

    public boolean isNotificationEnabled() {
        return sSharedPreferences.getBoolean("setNotiEnableds", false);
    }

    public void setNotificationEnabled(boolean isEnabled) {
        editor.putBoolean("setNotiEnableds", isEnabled);
        editor.commit();
    }

    public boolean isEventNotiSend() {
        return sSharedPreferences.getBoolean("eventNotiSend", false);
    }

    public void setEventNotiSend(boolean isEnabled) {
        editor.putBoolean("eventNotiSend", isEnabled);
        editor.commit();
    }

    public String getScreenName() {
        return sSharedPreferences.getString("screenNameNoti", "");
    }

    public void setScreenName(String isEnabled) {
        editor.putString("screenNameNoti", isEnabled);
        editor.commit();
    }

    /** Device Id Shared Preference **/
    public String getDeviceId() {
        return sSharedPreferences.getString("userDeviceId", "");
    }

    public void setDeviceId(String isEnabled) {
        editor.putString("userDeviceId", isEnabled);
        editor.commit();
    }

    /** Profile User Name **/
    public String getUserName() {
        return sSharedPreferences.getString("userName", "");
    }

    public void setUserName(String isEnabled) {
        editor.putString("userName", isEnabled);
        editor.commit();
    }

    /** User Image URl **/
    public String getImageUrl() {
        return sSharedPreferences.getString("imageUrl", "");
    }

    public void setImageUrl(String isEnabled) {
        editor.putString("imageUrl", isEnabled);
        editor.commit();
    }

    // Free Contest Types
    public int getFreeContestType() {
        // 0 when no type has been saved.
        return sSharedPreferences.getInt("freeContestTypeNew", 0);

    }

    public void setFreeContestType(int freeContest) {
        editor.putInt("freeContestTypeNew", freeContest);
        editor.commit();
    }

    public String getFreeContestPlayed() {
        return sSharedPreferences.getString("freeContestPlayed", "");
    }

    public void setFreeContestPlayed(String freePlayed) {
        editor.putString("freeContestPlayed", freePlayed);
        editor.commit();
    }


    public int getCashApkVersionCode() {
        return sSharedPreferences.getInt("getCashApkVersionCode", 0);
    }

    public void setCashApkVersionCode(int isEnabled) {
        editor.putInt("getCashApkVersionCode", isEnabled);
        editor.commit();
    }

    public boolean getFirstLaunch() {
        return sSharedPreferences.getBoolean("firstLaunchTrack", false);
    }

    public void setFirstLaunch(boolean isEnable) {
        editor.putBoolean("firstLaunchTrack", isEnable);
        editor.commit();
    }
    /**
     * The key is the game name with "Code" appended, so "chess" reads "chessCode" and a null name
     * reads "nullCode". Returns 0 until set.
     */
    public int getNewGameApkVersionCode(String game_name) {
        return sSharedPreferences.getInt(game_name+"Code", 0);
    }

    public void setNewGameApkVersionCode(String game_name,int version_code) {
        editor.putInt(game_name+"Code", version_code);
        editor.commit();
    }


    /**
     * 0 until a download id is saved.
     */
    public long getVideoApkDownloadId() {
        return sSharedPreferences.getLong("videoApkDownloadId", 0);
    }

    public void setVideoApkDownloadId(long isEnabled) {
        editor.putLong("videoApkDownloadId", isEnabled);
        editor.commit();
    }

    public String getApkFileName() {
        return sSharedPreferences.getString("apkFileName", "");

    }

    public void setApkFileName(String isEnabled) {
        editor.putString("apkFileName", isEnabled);
        editor.commit();
    }
    public String getApkFileNameSuccess() {
        return sSharedPreferences.getString("apkFileNameSuccess", "");

    }

    public void setApkFileNameSuccess(String isEnabled) {
        editor.putString("apkFileNameSuccess", isEnabled);
        editor.commit();
    }
    // Attribution

    public static final String SHOULD_ATTRIBUTE = "shouldAttribute";
    public static final String ATTRIBUTE_BY = "attributeBy";

    /**
     * The key names are public constants, so other code can name the same preference entries.
     */
    public static final String UTM_SOURCE = "utmSource";
    public static final String UTM_CAMPAIGN = "utmCampaign";
    public static final String UTM_TERM = "utmTerm";
    public static final String UTM_CONTENT = "utmContent";
    public static final String UTM_MEDIUM = "utmMedium";
    public static final String DOWNLOAD_LINK = "downloadLink";

    public void setShouldAttribute(boolean should) {
        editor.putBoolean(SHOULD_ATTRIBUTE, should);
        editor.commit();
    }

    /**
     * false until setShouldAttribute(true) is called.
     */
    public boolean shouldAttribute() {
        return sSharedPreferences.getBoolean(SHOULD_ATTRIBUTE, false);
    }

    /**
     * 0 until a value is stored.
     */
    public long getAttributeBy() {
        return sSharedPreferences.getLong(ATTRIBUTE_BY, 0);
    }

    public void setAttributeBy(long attributeBy) {
        editor.putLong(ATTRIBUTE_BY, attributeBy);
        editor.commit();
    }

    /**
     * Each saved attribution string defaults to "" when absent.
     */
    public String getSavedUtmSource() {
        return sSharedPreferences.getString(UTM_SOURCE, "");
    }

    public void setUtmSource(String value) {
        editor.putString(UTM_SOURCE, value);
        editor.commit();
    }

    public String getSavedUtmCampaign() {
        return sSharedPreferences.getString(UTM_CAMPAIGN, "");
    }

    public void setUtmCampaign(String value) {
        editor.putString(UTM_CAMPAIGN, value);
        editor.commit();
    }

    public String getSavedUtmTerm() {
        return sSharedPreferences.getString(UTM_TERM, "");
    }

    public void setUtmTerm(String value) {
        editor.putString(UTM_TERM, value);
        editor.commit();
    }

    public String getSavedUtmContent() {
        return sSharedPreferences.getString(UTM_CONTENT, "");
    }

    public void setUtmContent(String value) {
        editor.putString(UTM_CONTENT, value);
        editor.commit();
    }

    public String getSavedUtmMedium() {
        return sSharedPreferences.getString(UTM_MEDIUM, "");
    }

    public void setUtmMedium(String value) {
        editor.putString(UTM_MEDIUM, value);
        editor.commit();
    }

    public String getSavedDownloadLink() {
        return sSharedPreferences.getString(DOWNLOAD_LINK, "");
    }

    public void setDownloadLink(String value) {
        editor.putString(DOWNLOAD_LINK, value);
        editor.commit();
    }
}
