/*
 * Parses a target-progress response into the daily target, a global-reward flag, and the diamonds
 * held before and gained. The no-argument constructor plus setters build the same data by hand.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class GameTargetDTO {

     DailyTargetDTO.DailyTarget dailyTarget;

    public DailyTargetDTO.DailyTarget getDailyTarget() {
        return dailyTarget;
    }

    public boolean isGlobalReward() {
        return globalReward;
    }

    public float getPrevStateDiamond() {
        return prevStateDiamond;
    }

    public float getGainDiamonds() {
        return gainDiamonds;
    }

    boolean globalReward;

    float prevStateDiamond;
    float gainDiamonds;

    public GameTargetDTO(String response) {
        JsonValue jsonData = new JsonReader().parse(response);
        // userWiseGlobalTargetsData must be present, because DailyTarget dereferences its
        // argument.
        this.dailyTarget = new DailyTargetDTO.DailyTarget(jsonData.get("userWiseGlobalTargetsData"));
        this.globalReward = jsonData.getBoolean("globalReward",false);
        this.prevStateDiamond =jsonData.getFloat("prevStateDiamond",0);
        // The gained amount comes from the key diamond and defaults to 0.
        this.gainDiamonds =jsonData.getFloat("diamond",0);
    }

    /**
     * Leaves dailyTarget null until setDailyTarget is called.
     */
    public GameTargetDTO() {

    }


    public void setDailyTarget(DailyTargetDTO.DailyTarget dailyTarget) {
        this.dailyTarget = dailyTarget;
    }

    public void setGlobalReward(boolean globalReward) {
        this.globalReward = globalReward;
    }

    public void setPrevStateDiamond(float prevStateDiamond) {
        this.prevStateDiamond = prevStateDiamond;
    }

    public void setGainDiamonds(float gainDiamonds) {
        this.gainDiamonds = gainDiamonds;
    }
}
