/*
 * Parses a contest from JSON: its id, entry fee, lottery score, id and reward, and a list of score
 * targets sorted by ascending score. While the targets are built, maxReward tracks the largest
 * reward among them. The constructor keeps the raw JSON so getRules can later read a named string
 * from it, pass it through GameUtils.decrypt with the value from GamePreferences, and parse the
 * result as JSON. The no-argument constructor leaves everything unset for the setters to fill.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Contest {
    private String contestId;
    private float entryFee;
    private List<Target> targets;
    private int maxReward;
    private int lotteryScore;
    private long lotteryId;
    private int lotteryReward;
    /**
     * Raw JSON kept for getRules; it stays null after the no-argument constructor unless
     * setJsonValue is called.
     */
    private JsonValue jsonValue;


    public Contest(JsonValue jsonValue){
        this.jsonValue = jsonValue;
        this.contestId = jsonValue.getString("contestId", "");
        this.lotteryScore = jsonValue.getInt("lotteryScore", 0);
        this.lotteryReward = jsonValue.getInt("lotteryReward", 0);
        this.lotteryId = jsonValue.getLong("lotteryId", 0);
        this.entryFee = jsonValue.getFloat("entryFee", 0);
        // maxReward starts at 0 and is shared by both target loops below, so it ends as the
        // highest reward across both keys; rewards are truncated to int, e.g. 12.9 is stored as
        // 12.
        maxReward = 0;
        // targets stays null if neither targetDataMapData nor targetInfo is present.
        if(jsonValue.has("targetDataMapData")){
            targets = new ArrayList<>();
            for(JsonValue jsonTarget : jsonValue.get("targetDataMapData")){
                Target target = new Target(jsonTarget);
                if(this.maxReward < target.getReward())
                    this.maxReward = (int) target.getReward();
                targets.add(target);
            }
            Collections.sort(targets, new TargetSorter());
        }
        // When both keys are present, this list replaces the one built from targetDataMapData, so
        // getTargets returns only the targetInfo targets.
        if(jsonValue.has("targetInfo")){
            targets = new ArrayList<>();
            for(JsonValue jsonTarget : jsonValue.get("targetInfo")){
                Target target = new Target(jsonTarget);
                if(this.maxReward < target.getReward())
                    this.maxReward = (int) target.getReward();
                targets.add(target);
            }
            // Sorting places the lowest threshold first, e.g. scores 300, 100, 200 become 100,
            // 200, 300.
            Collections.sort(targets, new TargetSorter());
        }
    }

    public int getLotteryScore() {
        return lotteryScore;
    }

    public long getLotteryId() {
        return lotteryId;
    }

    public int getLotteryReward() {
        return lotteryReward;
    }

    public Contest() {
    }

    public void setLotteryScore(int lotteryScore) {
        this.lotteryScore = lotteryScore;
    }

    public void setLotteryReward(int lotteryReward) {
        this.lotteryReward = lotteryReward;
    }

    public void setLotteryId(long lotteryId) {
        this.lotteryId = lotteryId;
    }


    public String getContestId() {
        return contestId;
    }

    public float getEntryFee() {
        return entryFee;
    }

    public List<Target> getTargets() {
        return targets;
    }

    public int getMaxReward() {
        return maxReward;
    }

    public void setContestId(String contestId) {
        this.contestId = contestId;
    }

    public void setEntryFee(float entryFee) {
        this.entryFee = entryFee;
    }

    public void setTargets(List<Target> targets) {
        this.targets = targets;
    }

    public void setJsonValue(JsonValue jsonValue) {
        this.jsonValue = jsonValue;
    }

    public void setMaxReward(int maxReward) {
        this.maxReward = maxReward;
    }

    /**
     * One reward tier: a score threshold, its reward and reward type, whether it was achieved, and
     * its sequence.
     */
    public static class Target{
        private float score;
        private float reward;
        private boolean achieved;
        private String rewardType;
        private int sequence;

        public Target(){}

        public Target(JsonValue jsonValue){
            this.score = jsonValue.getFloat("score", 0);
            this.reward = jsonValue.getFloat("reward", 0);
            // Missing fields default to reward type DIAMOND, not achieved, and sequence -1; score
            // and reward default to 0.
            this.rewardType = jsonValue.getString("reward_type", "DIAMOND");
            this.achieved = jsonValue.getBoolean("isAchieved", false);
            this.sequence = jsonValue.getInt("sequence", -1);
        }

        public float getScore() {
            return score;
        }

        public float getReward() {
            return reward;
        }

        public String getRewardType() {
            return rewardType;
        }

        public boolean isAchieved() {
            return achieved;
        }

        public int getSequence() {
            return sequence;
        }


        public void setScore(float score) {
            this.score = score;
        }

        public void setReward(float reward) {
            this.reward = reward;
        }

        public void setAchieved(boolean achieved) {
            this.achieved = achieved;
        }

        public void setRewardType(String rewardType) {
            this.rewardType = rewardType;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }
    }

    /**
     * Orders targets by ascending score. Collections.sort is stable, so equal scores keep
     * their input order.
     */
    public static class TargetSorter implements Comparator<Target> {

        @Override
        public int compare(Target target, Target t1) {
            return Float.compare(target.getScore(), t1.getScore());
        }
    }

    // The stored value is encrypted with the user's OTP
    public JsonValue getRules(String key) {
        // Needs the JSON from the parsing constructor or setJsonValue and a key present in it,
        // since getString without a default throws when the key is absent.
        return new JsonReader().parse(GameUtils.decrypt(this.jsonValue.getString(key), GamePreferences.getInstance().getOTP()));
    }
}
