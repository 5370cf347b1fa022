/*
 * Reads the running multiplier, the bet amount and the payout flag from a recovery JSON reply,
 * using 0.0 and false for missing keys.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class RecoverRocketData {
    /**
     * betAmount starts at 0.0 and changes only when the reply contains that key.
     */
    double  currentRunningMultiplayer, betAmount = 0.0;
    boolean  isPayOutEnabled;

    public RecoverRocketData(String data) {
        JsonValue jsonValue = new JsonReader().parse(data);
        currentRunningMultiplayer = jsonValue.getDouble("currentRunningMultiplayer", 0.0);
        if (jsonValue.has("betAmount"))
            betAmount = jsonValue.getDouble("betAmount", 0.0);
        isPayOutEnabled = jsonValue.getBoolean("isPayOutEnabled", false);
    }

    public boolean isPayOutEnabled() {
        return isPayOutEnabled;
    }

    public double getBetAmount() {
        return betAmount;
    }

    public double getCurrentRunningMultiplayer() {
        return currentRunningMultiplayer;
    }
}
