/*
 * Holds one claimed-ticket record: id, prize value and type, lottery and claim times, and a
 * claimed flag. It is built either empty, for setters to fill, or from JSON, where each missing
 * key falls back to 0, an empty string or false. The id and claim time have no setters, so they
 * only come from the JSON constructor.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;

public class ClaimedTicketDetails {
    private int id;
    private float prizeValue;
    private String prizeType;
    private long lotteryTime;
    private long claimTime;
    private boolean claimed;

    public float getPrizeValue() {
        return prizeValue;
    }

    public String getPrizeType() {
        return prizeType;
    }

    public long getLotteryTime() {
        return lotteryTime;
    }

    public long getClaimTime() {
        return claimTime;
    }

    public boolean isClaimed() {
        return claimed;
    }

    public ClaimedTicketDetails() {
    }

    /**
     * A JSON object with none of these keys gives a record with id 0, zero times and claimed
     * false.
     */
    public ClaimedTicketDetails(JsonValue jsonValue){
        this.id = jsonValue.getInt("id", 0);
        this.prizeValue = jsonValue.getFloat("prizeValue", 0f);
        this.prizeType = jsonValue.getString("prizeType", "");
        this.lotteryTime = jsonValue.getLong("lotteryTime", 0);
        this.claimTime = jsonValue.getLong("claimTime", 0L);
        this.claimed = jsonValue.getBoolean("claimed", false);
    }

    public int getId() {
        return id;
    }

    public void setPrizeValue(float prizeValue) {
        this.prizeValue = prizeValue;
    }

    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }

    public void setLotteryTime(long lotteryTime) {
        this.lotteryTime = lotteryTime;
    }

    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }
}
