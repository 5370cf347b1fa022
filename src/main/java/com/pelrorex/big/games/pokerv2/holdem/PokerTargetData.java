/*
 * Carries the lottery, diamond and winning-coin target progress for a poker player, read once from
 * a JSON value. The constructor fills every field and getters expose them. Only the global-target
 * flag can change afterwards, and the received tree is kept for logging.
 */
package com.pelrorex.big.games.pokerv2.holdem;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class PokerTargetData {
    /**
     * The fields are package-private, so code in this package can read or change them without
     * going through the getters.
     */
    int lotteryCount;
    int lotteryTarget;
    int diamondCount;
    int diamondTarget;
    int winningCoins;
    int diamondWinCount;
    int targetGlobalDiamond;
    int achievedPrevDiamonds;
    int achievedDiamonds;
    boolean isGlobalTargetAchieved;
    boolean isLotteryWin;
    boolean isDiamondWin;
    float targetAmount;
    JsonValue jsonValue;
    int currentProgressWinningCoins;

    public PokerTargetData(JsonValue value) {
        // The parsed tree is kept so that printJson can dump exactly what was received.
        jsonValue = new JsonReader().parse(value.toJson(JsonWriter.OutputType.json));
        // Every key is optional and a missing one yields 0 or false. For example,
        // {"lotteryCount":3} leaves lotteryTarget, diamondCount and the rest at 0, and parsing
        // does not throw.
        lotteryCount = jsonValue.getInt("lotteryCount", 0);
        lotteryTarget = jsonValue.getInt("lotteryTarget",0);
        diamondCount = jsonValue.getInt("diamondCount", 0);
        diamondTarget = jsonValue.getInt("diamondTarget", 0);
        winningCoins = jsonValue.getInt("winningCoins", 0);
        // currentProgressWinningCoins comes from its own key, separate from winningCoins, and
        // neither value is derived from the other.
        currentProgressWinningCoins = jsonValue.getInt("currentProgressWinningCoins", 0);
        diamondWinCount = jsonValue.getInt("diamondWinCount", 0);
        targetGlobalDiamond = jsonValue.getInt("targetGlobalDiamond", 0);
        achievedPrevDiamonds = jsonValue.getInt("achievedPrevDiamonds", 0);
        achievedDiamonds = jsonValue.getInt("achievedDiamonds", 0);
        // targetAmount is the only value read as a float.
        targetAmount = jsonValue.getFloat("targetAmount", 0);
        isGlobalTargetAchieved = jsonValue.getBoolean("isGlobalTargetAchieved", false);
        isLotteryWin = jsonValue.getBoolean("isLotteryWin", false);
        isDiamondWin = jsonValue.getBoolean("isDiamondWin", false);
    }

    /**
     * Returns the count as received, with no clamping against winningCoins or targetAmount.
     */
    public int getCurrentProgressWinningCoins() {
        return currentProgressWinningCoins;
    }

    public void printJson(String tag) {
        // Writes to standard output, not the libGDX logger. A tag of "join" prints
        // "PokerTargetData join > " followed by the compact JSON text.
        System.out.println("PokerTargetData " + tag + " > " + jsonValue.toJson(JsonWriter.OutputType.json));
    }

    public int getLotteryCount() {
        return lotteryCount;
    }

    public int getLotteryTarget() {
        return lotteryTarget;
    }

    public int getDiamondCount() {
        return diamondCount;
    }

    public int getDiamondTarget() {
        return diamondTarget;
    }

    public boolean isGlobalTargetAchieved() {
        return isGlobalTargetAchieved;
    }

    /**
     * This is the only setter. It changes the field but not jsonValue, so printJson still shows
     * the received flag.
     */
    public void setGlobalTargetAchieved(boolean globalTargetAchieved) {
        isGlobalTargetAchieved = globalTargetAchieved;
    }

    public int getWinningCoins() {
        return winningCoins;
    }

    public boolean isLotteryWin() {
        return isLotteryWin;
    }

    public boolean isDiamondWin() {
        return isDiamondWin;
    }

    public int getDiamondWinCount() {
        return diamondWinCount;
    }

    public int getTargetGlobalDiamond() {
        return targetGlobalDiamond;
    }

    public float getTargetAmount() {
        return targetAmount;
    }

    public int getAchievedPrevDiamonds() {
        return achievedPrevDiamonds;
    }

    public int getAchievedDiamonds() {
        return achievedDiamonds;
    }
}
