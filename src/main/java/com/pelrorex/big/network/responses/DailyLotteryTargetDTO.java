/*
 * Turns one lottery-status JSON object into per-key lottery counts and contest ids, the user's
 * ticket total, a play-availability flag and, when present, a nested prize-pool block. The
 * constructor stamps the local clock. The countdown getters subtract the time elapsed since then
 * from the server's remaining time, so the countdown keeps moving between responses.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.TimeUtils;
import com.pelrorex.big.utils.GameUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DailyLotteryTargetDTO {

    /**
     * Stays null unless the response carries lotteryGlobalDataDto, so callers of
     * getDailyLotteryTarget must check for null.
     */
    DailyLotteryTarget dailyLotteryTarget;

    public DailyLotteryTarget getDailyLotteryTarget() {
        return dailyLotteryTarget;
    }

    /**
     * Prize-pool display data. The amount is formatted once through GameUtils, and the two texts
     * fall back to fixed English strings when their keys are missing.
     */
    public static class DailyLotteryTarget {
        private long lotteryTimer;
        private String amount;
        private String lotteryGlobalprizePoolStr;
        private String lotteryGlobalVisiteText;



        public DailyLotteryTarget(JsonValue target) {
            this.lotteryTimer = target.getLong("lotteryTimer", 0);
            this.amount = GameUtils.getValueString(target.getFloat("amount", 0));
            this.lotteryGlobalprizePoolStr = target.getString("lotteryGlobalprizePoolStr", "Prize Pool");
            this.lotteryGlobalVisiteText = target.getString("lotteryGlobalVisiteText", "Play and Win Lottery Ticket");
            System.out.println(" 4356  lotteryTimer > " + lotteryTimer);
        }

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

    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public HashMap<String, Integer> getGameLotteryCount() {
        return
                gameLotteryCount;
    }

    /**
     * Keyed by the JSON field names under gameLotteryCount. It stays empty, but not null, when
     * that object is absent.
     */
    private HashMap<String, Integer> gameLotteryCount;
    private HashMap<String, Integer> gameContestId;
    private Long userTotalAchievedTicket;
    private long currentLotteryOverTime;
    public Boolean isLotteryAvailableForPlay = false;
    private long lastUpdatedTime;

    public DailyLotteryTargetDTO(JsonValue dailyTargetsList) {
        System.out.println("DailyLotteryTargetDTO  > " + dailyTargetsList.toJson(JsonWriter.OutputType.json));
        gameLotteryCount = new HashMap<>();
        gameContestId = new HashMap<>();
        userTotalAchievedTicket = dailyTargetsList.getLong("userTotalAchievedTicket", 0);
        currentLotteryOverTime = dailyTargetsList.getLong("currentLotteryOverTime", 0);
        isLotteryAvailableForPlay = dailyTargetsList.getBoolean("isLotteryAvailableForPlay", false);
        System.out.println("isLotteryAvailableForPlay > " + isLotteryAvailableForPlay);
        // Reference time for the countdown. Remaining time is measured from this moment, not from
        // when the server produced the value.
        lastUpdatedTime = TimeUtils.millis();

        JsonValue masterGames = dailyTargetsList.get("gameLotteryCount");
        if (masterGames != null) {
            // Each child is one named field and asInt converts its value. If a name repeats, the
            // later value wins, because put overwrites.
            for (JsonValue game : masterGames) {
                gameLotteryCount.put(game.name(), game.asInt());
            }
        }

        JsonValue masterGameids = dailyTargetsList.get("gameContestId");
        if (masterGameids != null) {
            for (JsonValue game : masterGameids) {
                gameContestId.put(game.name(), game.asInt());
            }
        }


        if (dailyTargetsList.has("lotteryGlobalDataDto")) {
            JsonValue target = dailyTargetsList.get("lotteryGlobalDataDto");
            dailyLotteryTarget = new DailyLotteryTarget(target);

        }
    }

    public HashMap<String, Integer> getGameContestIds() {
        return
                gameContestId;
    }

    /**
     * Remaining ms is the server value, minus the ms elapsed since construction, plus a 2-second
     * margin, floored at zero. With 60000 left and 10000 elapsed it returns 52000. After 62000 or
     * more elapsed it returns 0.
     */
    public long getRemainingTime() {
        long timeDiff = currentLotteryOverTime - (TimeUtils.millis() - lastUpdatedTime) + TimeUnit.SECONDS.toMillis(2);
        return Math.max(timeDiff, 0);
    }


    public long getCurrentLotteryOverTime() {
        long timeDiff = currentLotteryOverTime - (TimeUtils.millis() - lastUpdatedTime) + TimeUnit.SECONDS.toMillis(2);
        return Math.max(timeDiff, 0);
    }

    /**
     * Replaces the server value but keeps lastUpdatedTime, so the countdown still subtracts the
     * time elapsed since construction.
     */
    public void setCurrentLotteryOverTime(long currentLotteryOverTime) {
        this.currentLotteryOverTime = currentLotteryOverTime;
    }


    public Boolean getLotteryAvailableForPlay() {
        return isLotteryAvailableForPlay;
    }

    public Long getUserTotalAchievedTicket() {
        return userTotalAchievedTicket;
    }

    public void setUserTotalAchievedTicket(Long userTotalAchievedTicket) {
        this.userTotalAchievedTicket = userTotalAchievedTicket;
    }
}
