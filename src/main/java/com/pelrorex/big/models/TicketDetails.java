/*
 * One lottery ticket parsed from JSON: ids, prize value and type, lottery end, expiry and creation
 * times, and the claimed and prize-assigned flags. Values are set once in the constructor and only
 * read afterwards.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;

public class TicketDetails {
    private int id;

    private int lotteryPrizeId;

    private float prizeValue;

    private int liveLotteryId;

    /**
     * The three time fields are held as the long values received, with no conversion.
     */
    private long liveLotteryEndTime;

    private int userId;

    private long expiryTime;

    private long createTime;

    /**
     * claimed and prizeAssigned are separate flags, and both start false when their keys are
     * missing.
     */
    private boolean claimed;

    private boolean prizeAssigned;

    private String prizeType;

    public String getPrizeType() {
        return prizeType;
    }

    public int getId() {
        return id;
    }

    public int getLiveLotteryId() {
        return liveLotteryId;
    }

    public int getUserId() {
        return userId;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isClaimed() {
        return claimed;
    }

    public boolean isPrizeAssigned() {
        return prizeAssigned;
    }

    public float getPrizeValue() {
        return prizeValue;
    }

    public int getLotteryPrizeId() {
        return lotteryPrizeId;
    }

    public long getLiveLotteryEndTime() {
        return liveLotteryEndTime;
    }

    /**
     * Every read here has a default, so a sparse object still builds. Numbers become 0, flags
     * become false and prizeType becomes empty. An id or liveLotteryId of 0 can therefore mean the
     * key was missing.
     */
    public TicketDetails(JsonValue jsonValue){
        this.id = jsonValue.getInt("id", 0);
        this.lotteryPrizeId =jsonValue.getInt("lotteryPrizeId", 0);
        this.prizeValue = jsonValue.getFloat("prizeValue", 0);
        this.liveLotteryId = jsonValue.getInt("liveLotteryId", 0);
        this.liveLotteryEndTime = jsonValue.getLong("liveLotteryEndTime", 0);
        this.userId = jsonValue.getInt("userId", 0);
        this.expiryTime = jsonValue.getLong("expiryTime", 0);
        this.createTime = jsonValue.getLong("createTime", 0);
        this.claimed = jsonValue.getBoolean("claimed", false);
        this.prizeAssigned = jsonValue.getBoolean("prizeAssigned", false);
        this.prizeType = jsonValue.getString("prizeType", "");
    }
}
