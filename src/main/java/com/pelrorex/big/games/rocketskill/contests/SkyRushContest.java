/*
 * Builds one Sky Rush contest configuration from a JSON response. The top-level keys hold the
 * lottery, in-game purchase and daily-limit button settings. The game settings come from the first
 * entry of the "contests" array. Every value is read once in the constructor and then exposed
 * through getters. The lottery flag is the only value that can change afterwards, through
 * setLotteryEnabled.
 */
package com.pelrorex.big.games.rocketskill.contests;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.utils.GameUtils;

public class SkyRushContest {

    private final int id;
    private final int onlinePlayers;
    private final float maxMultiplier, maxBet, minBet;
    private final float multiplierToBeHighlight;
    private final int hopInterval;
    private final int crashPercent1x;
    private final int defaultBet;
    private final String gameRoomId, crashInfo;
    JsonValue jsonValue;
    private final int userLeaveTimeOut;
    private boolean isInGamePurchaseEnabled;
    private final String[] defaultBetAmounts;
    private boolean isLotteryEnabled;
    private final String dailyLimitBtnText;
    private final int LotteryTarget;
    private final int LotteryCount;
    private int lotteryId;

    /**
     * The top-level keys go through GameUtils with fallbacks, so any of them may be absent. The
     * response must contain a "contests" array with at least one entry. The contest keys read
     * without a default (id, onlinePlayers, maxBet, minBet, crashPercent1x, gameRoomId, crashInfo)
     * make libGDX throw if they are missing.
     */
    public SkyRushContest(String response) {
        JsonReader jsonReader = new JsonReader();
        JsonValue value = jsonReader.parse(response);
        dailyLimitBtnText = GameUtils.getStringFromJson(value, "dailyLimitBtnText", "Play Tomorrow");
        isLotteryEnabled = GameUtils.getBooleanFromJson(value, "isLotteryEnabled", false);
        isInGamePurchaseEnabled = GameUtils.getBooleanFromJson(value, "isInGamePurchaseEnabled", false);
        LotteryTarget = GameUtils.getIntFromJson(value, "LotteryTarget", 0);
        LotteryCount = GameUtils.getIntFromJson(value, "LotteryCount", 0);
        lotteryId = GameUtils.getIntFromJson(value, "lotteryId", 0);
        JsonValue contestValue = value.get("contests");
        // Only the first contest is used; any further entries in the array are ignored.
        contestValue = contestValue.get(0);
        id = contestValue.getInt("id");
        onlinePlayers = contestValue.getInt("onlinePlayers");
        // Unlike maxBet and minBet, maxMultiplier falls back to 0 when the key is missing.
        maxMultiplier = contestValue.getFloat("maxMultiplier", 0);
        maxBet = contestValue.getFloat("maxBet");
        minBet = contestValue.getFloat("minBet");

        // These fallbacks apply only when a key is absent: a highlight multiplier of 2, a hop
        // interval of 100, a default bet of 100 and a leave timeout of 120.
        multiplierToBeHighlight = contestValue.getFloat("multiplierToBeHighlight", 2);
        crashPercent1x = contestValue.getInt("crashPercent1x");
        hopInterval = contestValue.getInt("hopInterval", 100);
        defaultBet = contestValue.getInt("defaultBet", 100);
        gameRoomId = contestValue.getString("gameRoomId");
        crashInfo = contestValue.getString("crashInfo");
        userLeaveTimeOut = contestValue.getInt("userLeaveTimeOut", 120);
        String defaultBetAmountsText = contestValue.getString("defaultBetAmounts", "");
        // The comma-separated text is split without trimming, so "100,500,1000" gives
        // ["100","500","1000"] while "100, 500" gives ["100"," 500"].
        defaultBetAmounts = defaultBetAmountsText.split(",");
    }

    public int getHopInterval() {
        return hopInterval;
    }

    public int getDefaultBet() {
        return defaultBet;
    }

    public float getMultiplierToBeHighlight() {
        return multiplierToBeHighlight;
    }

    public int getLotteryTarget() {
        return LotteryTarget;
    }

    public int getLotteryCount() {
        return LotteryCount;
    }

    public int getLotteryId() {
        return lotteryId;
    }

    /**
     * Overrides the flag parsed from the response; no other field can change after construction.
     */
    public void setLotteryEnabled(boolean value) {
        isLotteryEnabled = value;
    }

    public boolean isInGamePurchaseEnabled() {
        return isInGamePurchaseEnabled;
    }

    public String getDailyLimitBtnText() {
        return dailyLimitBtnText;
    }

    public boolean isLotteryEnabled() {
        return isLotteryEnabled;
    }

    public String getJsonValue() {
        return jsonValue.toJson(JsonWriter.OutputType.json);
    }

    public int getId() {
        return id;
    }

    public float getMaxMultiplier() {
        return maxMultiplier;
    }

    public int getCrashPercent1x() {
        return crashPercent1x;
    }

    public String getGameRoomId() {
        return gameRoomId;
    }

    public void printString() {
    }

    public String[] getDefaultBetAmounts() {
        return defaultBetAmounts;
    }

    public int getOnlinePlayers() {
        return onlinePlayers;
    }

    public String getCrashInfo() {
        return crashInfo;
    }

    public float getMinBet() {
        return minBet;
    }

    public float getMaxBet() {
        return maxBet;
    }

    public int getUserLeaveTimeOut() {
        return userLeaveTimeOut;
    }


}
