/*
 * Turns a JSON list of spin rewards into RewardData entries. Each entry holds an amount and a
 * type, read with defaults of 0 and an empty string.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.utils.GameUtils;

import java.util.ArrayList;

public class SpinRewardDTO {
    ArrayList<RewardData> rewardsData = new ArrayList<>();

    public SpinRewardDTO(JsonValue jsonValue){
        // Iterates the children of the given value directly, so the argument must be the array
        // itself rather than an object holding it. An empty array gives an empty list.
        for(JsonValue json :  jsonValue){
            rewardsData.add(new RewardData(json));
        }
    }

    /**
     * Returns the list this object holds, so changes made by a caller are seen by later callers.
     */
    public ArrayList<SpinRewardDTO.RewardData> getRewardsData() {
        return rewardsData;
    }

    public static class RewardData{
        int reward;
        String rewardType;

        public RewardData(JsonValue jsonValue){
            reward = GameUtils.getIntFromJson(jsonValue, "reward", 0);
            rewardType = GameUtils.getStringFromJson(jsonValue, "rewardType", "");
        }

        public int getReward() {
            return reward;
        }

        public String getRewardType() {
            return rewardType;
        }
    }
}
