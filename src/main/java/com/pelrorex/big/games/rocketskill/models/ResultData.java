/*
 * Parses a round result into amounts, a multiplier string and lottery fields, logging the raw JSON
 * first. The floats come straight from JsonValue, while the lottery fields go through GameUtils
 * helpers with false or 0 as fallbacks. getWinningAmount formats the win for display.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.utils.GameUtils;

public class ResultData {

    /**
     * Amounts are held as floats, with any fraction kept. getWinningAmount() returns whole numbers
     * as text without a fraction.
     */
    float winningAmount;

    /**
     * The balance is returned as parsed, without the two-place rounding applied to the win.
     */
    float balance;
    String multiplier;
    boolean isLotteryAchieved;
    int winningAmountOfLottery;
    int prevWinningAmount;
    int targetScore;
    int lotteryCount;
    int lotteryId;

    public ResultData(String msg) {
        super();
        JsonValue jsonValue = new JsonReader().parse(msg);
        GameUtils.printLog("ResultData ","" + jsonValue.toJson(JsonWriter.OutputType.json));
        // A missing key gives 0.
        winningAmount = jsonValue.getFloat("winningAmount", 0);
        balance = jsonValue.getFloat("balance", 0);
        // multiplier has no fallback and is kept as text.
        multiplier = jsonValue.getString("multiplier");

        isLotteryAchieved = GameUtils.getBooleanFromJson(jsonValue,"isLotteryAchieved",false);
        winningAmountOfLottery = GameUtils.getIntFromJson(jsonValue,"winningAmountOfLottery",0);
        prevWinningAmount = GameUtils.getIntFromJson(jsonValue,"prevWinningAmount",0);
        targetScore = GameUtils.getIntFromJson(jsonValue,"targetScore",0);
        lotteryCount = GameUtils.getIntFromJson(jsonValue,"lotteryCount",0);
        lotteryId = GameUtils.getIntFromJson(jsonValue,"lotteryId",0);
    }

    /**
     * Rounds to two decimals with Math.round on the value times 100: 7.456 gives 745.6, which
     * rounds to 746, so the result is 7.46.
     */
    public float getValue(float amount) {
        return (float) Math.round(amount * 100) / 100;
    }
    public String getWinningAmount() {

        float amount = getValue(winningAmount);
        // Whole amounts print without a fraction: 12.0 gives "12", while 7.5 gives "7.5" rather
        // than "7.50".
        if (amount == (int) amount) {
            return ""+(int) amount;
        }
        return ""+amount;
    }

    public float getBalance() {
       return balance;
    }

    public String getMultiplier() {
        return multiplier;
    }

    public boolean isLotteryAchieved() {
        return isLotteryAchieved;
    }

    public int getWinningAmountOfLottery() {
        return winningAmountOfLottery;
    }

    public int getPrevWinningAmount() {
        return prevWinningAmount;
    }

    public int getTargetScore() {
        return targetScore;
    }

    public int getLotteryCount() {
        return lotteryCount;
    }

    public int getLotteryId() {
        return lotteryId;
    }
}
