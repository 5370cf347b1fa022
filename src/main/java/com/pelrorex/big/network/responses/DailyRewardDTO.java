/*
 * Parses the daily-bonus response into screen texts, a coin total and a list of per-day rewards.
 * While building that list, the constructor records the formatted amount of the CLAIMABLE and
 * CLAIMED entries. getButtonClaimedText then joins whichever amount is set with the claimed-button
 * text.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.utils.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class DailyRewardDTO {

    /**
     * One day of the bonus ladder. The days value is read without a default, so a missing days key
     * makes the JsonValue lookup throw and aborts the whole parse.
     */
    public static class DailyReward {
        private float reward;
        private String rewardType;
        private int days;
        private String status;

        public DailyReward(JsonValue daily) {
            this.reward = daily.getFloat("reward", 0);
            this.rewardType = daily.getString("rewardType", "");
            this.days = daily.getInt("days");
            this.status = daily.getString("dailyBonusStatus", "");
        }

        public float getReward() {
            return reward;
        }

        public String getRewardType() {
            return rewardType;
        }

        /**
         * Chooses a singular or plural unit from the amount. With CHIPS, reward 5 gives Coins and
         * reward 1 gives Coin. Any type other than CHIPS or DIAMOND gives an empty string.
         */
        public String getRewardText() {
            if (this.rewardType.equals("CHIPS")) {
                return reward > 1 ? "Coins" : "Coin";
            } else if (this.rewardType.equals("DIAMOND")) {
                return reward > 1 ? "Diamonds" : "Diamond";
            }
            return "";
        }

        public int getDays() {
            return days;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    private List<DailyReward> dailyRewards;
    public String buttonClaimedAmount = "";
    public String buttonCLAIMABLEAmount = "";

    public long getDailyRewardRemainingTime() {
        return dailyRewardRemainingTime;
    }

    private long dailyRewardRemainingTime;

    private String titleText;
    private String megaRewardTitle;
    public float coins;
    private String buttonText;
    private String buttonClaimedText;
    private String rewardDescription;
    private String claimingText;

    public DailyRewardDTO(JsonValue dailyReward) {
        System.out.println("DailyRewardDTO > " + dailyReward.toJson(JsonWriter.OutputType.json));
        this.claimingText = dailyReward.getString("claimingText", "");
        this.titleText = dailyReward.getString("dailyBonusTopText", "");
        this.coins = dailyReward.getFloat("coins", 0);
        this.megaRewardTitle = dailyReward.getString("dailyBonusMiddleTitle", "Mega Reward");
        this.rewardDescription = dailyReward.getString("rewardDescription", "Come daily to get Mega Reward");
        this.buttonClaimedText = dailyReward.getString("buttonClaimedText", "COINS CREDITED");
        // The #COINS# placeholder in the bottom text is replaced by the formatted coin value,
        // padded with a space on each side. Text without the placeholder is kept unchanged.
        this.buttonText = dailyReward.getString("dailyBonusBottomText", "").replace("#COINS#", " " + GameUtils.getValueString(coins) + " ");
        this.dailyRewardRemainingTime = dailyReward.getLong("dailyRewardRemainingTime", 0L);

        // dailyRewards is only created here, so getDailyRewards returns null when dailyBonusApiDto
        // is absent.
        if (dailyReward.has("dailyBonusApiDto")) {
            this.dailyRewards = new ArrayList<>();
            JsonValue.JsonIterator itr = dailyReward.get("dailyBonusApiDto").iterator();
            while (itr.hasNext()) {
                DailyReward daily = new DailyReward(itr.next());
                dailyRewards.add(daily);
                // Status defaults to an empty string, so these comparisons never hit null. When
                // several entries share a status, the last one in the array sets the amount.
                if (daily.getStatus().equals("CLAIMABLE")) {
                    buttonCLAIMABLEAmount = GameUtils.getValueString(daily.getReward());
                } else if (daily.getStatus().equals("CLAIMED")) {
                    buttonClaimedAmount = GameUtils.getValueString(daily.getReward());
                }
            }
        }
    }

    /**
     * Parses the raw text and hands the root value to the JSON constructor.
     */
    public DailyRewardDTO(String apiResponse) {
        this(new JsonReader().parse(apiResponse));
    }

    public String getRewardDescription() {
        return rewardDescription;
    }

    public String getButtonClaimedText() {
        // A claimable amount takes precedence over a claimed one. If neither status occurred, both
        // amounts are empty and the result starts with a single space before the text.
        if (buttonCLAIMABLEAmount.equals("")) {
            return buttonClaimedAmount + " " + buttonClaimedText;
        } else {
            return buttonCLAIMABLEAmount + " " + buttonClaimedText;
        }
    }

    public String getClaimingText() {
        return claimingText;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getMegaRewardTitle() {
        return megaRewardTitle;
    }

    public float getCoins() {
        return coins;
    }

    public String getButtonText() {
        return buttonText;
    }

    public List<DailyReward> getDailyRewards() {
        return dailyRewards;
    }

    public void setButtonClaimedAmount(String buttonClaimedAmount) {
        this.buttonText = buttonClaimedAmount + " " + buttonClaimedText;
    }
}
