/*
 * Builds one contest description by parsing the poker hold'em contest JSON stored in
 * GamePreferences and copying its values into fields that are exposed through getters. Parsing
 * also changes shared state: the contest's emoji list is written back to GamePreferences and into
 * Constants.emojisPool. The server address and key come from GamePreferences rather than the JSON,
 * and the port is fixed. After construction only prId, subPrivateTableId and onlineUsers can
 * change, through their setters.
 */
package com.pelrorex.big.games.pokerv2.holdem.helper;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GamePreferences;

public class PokerContestAppLaunch {
    private String gameType;
    private int contestId;
    private String contestType;
    private int maxJoiningFee;
    private int minJoiningFee;
    private int totalWinnings;
    private String offerText;
    private String imageUrl;
    private float commissionInPercentage;
    private long onlineUsers;
    private boolean lock;
    private int maxUsersPerTable;
    private float betValue;
    private boolean audioEnable;
    private boolean videoEnable;
    private boolean isPrivate;
    private String prId;
    private long subPrivateTableId;
    private boolean geoLocationEnabled;
    private boolean switchTable;
    private boolean foldAndSwitchTable;
    private boolean isPortrait;
    /**
     * Final fields are assigned once in the constructor and have no setters.
     */
    private final int minVipLevel;
    private int showTotalWinnings;
    private boolean anteEnabled;
    private float anteAmount;
    private boolean foldAndSwitchAllowedAllTime;
    private final String allInOrFoldBetType;
    private String promotionText;
    private final String gameServerIp;
    private final String gameServerKey;
    private final int gameServerPort;

    public PokerContestAppLaunch() {

        // Each instance parses whatever contest JSON is stored when it is built, so two objects
        // built on either side of a preferences update can differ.
        JsonValue pokerHoldemContest = new JsonReader().parse(GamePreferences.getInstance().getPokerHoldemContest());
        // In libGDX, getInt, getString and getFloat without a default throw when the key is
        // missing. That makes id, contestName, both joining fees, total winnings and the bet value
        // required; the other keys fall back to defaults.
        this.contestId = pokerHoldemContest.getInt("id");
        this.contestType = pokerHoldemContest.getString("contestName");
        this.maxJoiningFee = pokerHoldemContest.getInt(JsonParseKeys.MAX_JOINING_FEE);
        this.minJoiningFee = pokerHoldemContest.getInt(JsonParseKeys.MIN_JOINING_FEE);
        this.totalWinnings = pokerHoldemContest.getInt(JsonParseKeys.TOTAL_WINNINGS);
        // The image comes from the current user profile, not from the contest JSON.
        this.imageUrl = UserProfile.getInstance().getImageUrl();

        // Missing media and geolocation flags default to enabled, while the table-switch flags
        // default to disabled and portrait defaults to true.
        this.videoEnable = pokerHoldemContest.getBoolean(JsonParseKeys.VIDEO_ENABLE, true);
        this.audioEnable = pokerHoldemContest.getBoolean(JsonParseKeys.AUDIO_ENABLE, true);
        this.geoLocationEnabled = pokerHoldemContest.getBoolean("geoLocationEnabled", true);
        this.switchTable = pokerHoldemContest.getBoolean("switchTable", false);
        this.foldAndSwitchTable = pokerHoldemContest.getBoolean("foldAndSwitchTable", false);
        this.foldAndSwitchAllowedAllTime = pokerHoldemContest.getBoolean("allTimeFoldAndSwitchTable", false);
        this.isPortrait = pokerHoldemContest.getBoolean("isPortrait", true);
        if (pokerHoldemContest.has(JsonParseKeys.OFFER_TEXT)) {
            this.offerText = pokerHoldemContest.getString(JsonParseKeys.OFFER_TEXT);
        }

        // The comma-separated list is both persisted and split into the shared pool. For example,
        // "a,b,c" gives three entries, and split drops trailing empty entries.
        if (pokerHoldemContest.has("emojis")) {
            String emojis = pokerHoldemContest.getString("emojis");
            GamePreferences.getInstance().setEmojiString(emojis);
            Constants.emojisPool = emojis.split("\\,");
        } else {
            Constants.emojisPool = null;
            GamePreferences.getInstance().setEmojiString("");
        }

        this.commissionInPercentage = 0;

        this.betValue = pokerHoldemContest.getFloat(JsonParseKeys.BET_VALUE);
        this.isPrivate = pokerHoldemContest.getBoolean(JsonParseKeys.IS_PRIVATE, false);

        // lock and maxUsersPerTable stay false and 0 when their keys are absent.
        if (pokerHoldemContest.has(JsonParseKeys.IS_LOCKED)) {
            this.lock = pokerHoldemContest.getBoolean(JsonParseKeys.IS_LOCKED);
        }

        if (pokerHoldemContest.has(JsonParseKeys.MAX_USER_PER_TABLE)) {
            this.maxUsersPerTable = (pokerHoldemContest.getInt(JsonParseKeys.MAX_USER_PER_TABLE));
        }

        // This must run after maxUsersPerTable is read, because that value is the fallback. With
        // no "0" key and a table size of 6, onlineUsers starts at 6.
        this.onlineUsers = (pokerHoldemContest.getLong("0", maxUsersPerTable));

        // vipLevel and showTotalWinnings default to 0, and the ante defaults to off with an amount
        // of 0.
        this.minVipLevel = pokerHoldemContest.getInt("vipLevel", 0);

        this.showTotalWinnings = pokerHoldemContest.getInt("showTotalWinnings", 0);

        this.anteEnabled = pokerHoldemContest.getBoolean("anteEnabled", false);
        this.anteAmount = pokerHoldemContest.getFloat("anteAmount", 0.0f);
        // Defaults to an empty string, so getBetType returns non-null.
        this.allInOrFoldBetType = pokerHoldemContest.getString("allInOrFoldBetType", "");

        if (pokerHoldemContest.has("promotionText")) {
            promotionText = pokerHoldemContest.getString("promotionText");
        }

        // The connection details are copied once, so later changes in GamePreferences do not reach
        // this object.
        gameServerIp = GamePreferences.getInstance().getGameServerIp();
        gameServerKey = GamePreferences.getInstance().getGameServerKey();
        // The port is the same constant for every contest, unlike the address and key.
        gameServerPort = 12346;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public int getShowTotalWinnings() {
        return showTotalWinnings;
    }

    public String getGameType() {
        return gameType;
    }

    public int getContestId() {
        return contestId;
    }

    public String getContestType() {
        return contestType;
    }

    public int getTotalWinnings() {
        return totalWinnings;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOfferText() {
        return offerText;
    }

    public float getCommissionInPercentage() {
        return commissionInPercentage;
    }

    public long getOnlineUsers() {
        return onlineUsers;
    }

    public boolean isLock() {
        return lock;
    }

    public int getMaxUsersPerTable() {
        return maxUsersPerTable;
    }

    public int getMinJoiningFee() {
        return minJoiningFee;
    }

    public int getMaxJoiningFee() {
        return maxJoiningFee;
    }

    public float getBetValue() {
        return betValue;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * prId is never read from the JSON; it stays null until setPrId runs, just as
     * subPrivateTableId stays 0.
     */
    public String getPrId() {
        return prId;
    }

    public void setPrId(String prId) {
        this.prId = prId;
    }

    public long getSubPrivateTableId() {
        return subPrivateTableId;
    }

    public void setSubPrivateTableId(long subPrivateTableId) {
        this.subPrivateTableId = subPrivateTableId;
    }

    public boolean isGeoLocationEnabled() {
        return geoLocationEnabled;
    }

    public boolean isSwitchTable() {
        return switchTable;
    }

    public boolean isFoldAndSwitchTable() {
        return foldAndSwitchTable;
    }

    public boolean isAnteEnabled() {
        return anteEnabled;
    }

    public float getAnteAmount() {
        return anteAmount;
    }

    public int getMinVipLevel() {
        return minVipLevel;
    }

    public boolean isFoldAndSwitchAllowedAllTime() {
        return foldAndSwitchAllowedAllTime;
    }

    /**
     * Returns the allInOrFoldBetType value, which is empty when the JSON lacks it.
     */
    public String getBetType() {
        return allInOrFoldBetType;
    }


    public int getGameServerPort() {
        return gameServerPort;
    }

    public String getGameServerKey() {
        return gameServerKey;
    }

    public String getGameServerIp() {
        return gameServerIp;
    }

    /**
     * Replaces the initial count, which came from the JSON or the table size.
     */
    public void setOnlineUsers(long onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    public String getPromotionText() {
        return promotionText;
    }
}
