/*
 * Parses the daily-target response into the user's current target, a map of per-game contest
 * rewards and the global lottery texts. Games are looked up in the order given by the profile's
 * games ordering, so only game types listed in that ordering end up in the map. DailyTarget is
 * also reused by the game-end and game-target responses for the same nested object.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.pelrorex.big.models.GamesOrdering;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DailyTargetDTO {

    public static class ContestReward {
        private long contestId;
        private float reward;
        private String rewardType;

        /**
         * contestId has no default, so a reward entry without it makes getLong throw. A missing
         * rewardType counts as DIAMOND.
         */
        public ContestReward(JsonValue reward) {
            this.contestId = reward.getLong("contestId");
            this.reward = reward.getFloat("reward", 0);
            this.rewardType = reward.getString("rewardType", "DIAMOND");
        }

        public long getContestId() {
            return contestId;
        }

        public float getReward() {
            return reward;
        }

        public String getRewardType() {
            return rewardType;
        }
    }

    public static class GameMaxReward {
        private float maxDiamonds = 0;
        private List<ContestReward> rewards;

        /**
         * Every child of the game's value becomes a ContestReward, in array order. maxDiamonds is
         * the first entry's reward, with no comparison against the rest, and stays 0 for an empty
         * list.
         */
        public GameMaxReward(JsonValue gameMax) {
            this.rewards = new ArrayList<>();
            JsonValue.JsonIterator itr = gameMax.iterator();
            while (itr.hasNext()) {
                rewards.add(new ContestReward(itr.next()));
            }
            if (rewards.size() > 0) {
                this.maxDiamonds = rewards.get(0).getReward();
            }
        }

        public float getMaxDiamonds() {
            return maxDiamonds;
        }

        public void setMaxDiamonds(float maxDiamonds) {
            this.maxDiamonds = maxDiamonds;
        }

        public List<ContestReward> getRewards() {
            return rewards;
        }
    }

    public static class DailyTarget {
        /**
         * The source JSON is kept alongside the parsed fields.
         */
        JsonValue jsonValue;
        private long id;
        private float targetDiamonds;
        private boolean achieved;
        private float prizeAmount;
        private float achievedDiamonds;
        private long remainingTime;
        private long lastUpdatedTime;

        /**
         * The keys isAchived and achivedDiamonds are spelled as the server sends them; renaming
         * them here would silently yield false and 0. The target must not be null, since every
         * read dereferences it.
         */
        public DailyTarget(JsonValue target) {
            this.jsonValue = target;
            this.id = target.getLong("id", 0);
            this.targetDiamonds = target.getFloat("diamond", 0);
            this.achieved = target.getBoolean("isAchived", false);
            this.prizeAmount = target.getFloat("targetAmount", 0);
            this.achievedDiamonds = target.getFloat("achivedDiamonds", 0);
            this.remainingTime = target.getLong("remainingTime", 0);
            this.lastUpdatedTime = TimeUtils.millis();
        }

        /**
         * Leaves every value at zero or false and sets only the clock stamp. getRemainingTime
         * therefore starts at the 2-second margin of 2000 ms and drops to 0.
         */
        public DailyTarget() {
            this.lastUpdatedTime = TimeUtils.millis();
        }

        public float getTargetDiamonds() {
            return targetDiamonds;
        }

        public boolean isAchieved() {
            return achieved;
        }

        public float getPrizeAmount() {
            return prizeAmount;
        }

        public float getAchievedDiamonds() {
            return achievedDiamonds;
        }


        public long getId() {
            return id;
        }

        /**
         * Same countdown as the lottery DTO. A remainingTime of 30000 read 5000 ms ago gives 30000
         * - 5000 + 2000 = 27000, and the result never goes below 0.
         */
        public long getRemainingTime() {
            long timeDiff = remainingTime - (TimeUtils.millis() - lastUpdatedTime) + TimeUnit.SECONDS.toMillis(2);
            return Math.max(timeDiff, 0);
        }


        public void setTargetDiamonds(float targetDiamonds) {
            this.targetDiamonds = targetDiamonds;
        }

        public void setAchieved(boolean achieved) {
            this.achieved = achieved;
        }

        public void setPrizeAmount(float prizeAmount) {
            this.prizeAmount = prizeAmount;
        }

        public void setAchievedDiamonds(float achievedDiamonds) {
            this.achievedDiamonds = achievedDiamonds;
        }

        /**
         * Does not restamp lastUpdatedTime, so elapsed time is still counted from construction.
         */
        public void setRemainingTime(long remainingTime) {
            this.remainingTime = remainingTime;
        }
    }

    public DailyTarget getDailyTarget() {
        return this.dailyTarget;
    }

    private DailyTarget dailyTarget;
    private HashMap<String, GameMaxReward> gameMaxRewardMap;

    public long getLotteryTimer() {
        return lotteryTimer;
    }

    public String getAmount() {
        return amount;
    }

    public String getLotteryGlobalprizePoolStr() {
        return lotteryGlobalprizePoolStr;
    }

    public String getLotteryGlobalVisiteText() {
        return lotteryGlobalVisiteText;
    }

    private long lotteryTimer;
    private String amount;
    private String lotteryGlobalprizePoolStr;
    private String lotteryGlobalVisiteText;
    public DailyTargetDTO(JsonValue dailyTargetsList) {
        this.dailyTarget = new DailyTarget(dailyTargetsList.get("userWiseGlobalTargetsData"));
        this.gameMaxRewardMap = new HashMap<>();
        // gameWiseMaxDiamonds must be present whenever the ordering lists any game, since has is
        // called on it. The check only skips game types that the object lacks.
        JsonValue gameMax = dailyTargetsList.get("gameWiseMaxDiamonds");
        for (GamesOrdering.GameDetail gameDetail : UserProfile.getInstance().getGamesOrdering().getOrderedDetails()) {
            if (gameMax.has(gameDetail.getGameType())) {
                gameMaxRewardMap.put(gameDetail.getGameType(), new GameMaxReward(gameMax.get(gameDetail.getGameType())));
            }
        }
        // Unlike the lottery DTO, this block is read without a presence check, so the response
        // must include lotteryGlobalDataDto.
        JsonValue lotteryData=dailyTargetsList.get("lotteryGlobalDataDto");
        this.lotteryTimer=lotteryData.getLong("lotteryTimer",0);
        this.amount=GameUtils.getValueString(lotteryData.getFloat("amount",0));
        this.lotteryGlobalprizePoolStr=lotteryData.getString("lotteryGlobalprizePoolStr","Prize Pool");
        this.lotteryGlobalVisiteText=lotteryData.getString("lotteryGlobalVisiteText","Play and Win Lottery Ticket");
    }

    public HashMap<String, GameMaxReward> getGameMaxRewardMap() {
        return gameMaxRewardMap;
    }

}
