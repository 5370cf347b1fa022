/*
 * Parses one pool contest offering from JSON into final, read-only fields: id, type, total
 * winnings and winners, joining fee, image, rake, diamond collection value, geolocation flag and
 * commission percentage. Keys read without a default are required and make construction throw when
 * absent. Contest type and image URL fall back to an empty string, and geolocation to enabled.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;

public class ContestDtoPoolIteration {
    private final int contestId;
    private final String contestType;
    private final float totalWinnings;
    private final int totalWinners;
    private final float joiningFee;
    private final String imageUrl;
    private final int rake;
    private final int collectingDiamondPool;
    private final boolean geoLocationEnabled;
    private final float commissionInPercentage;

    public ContestDtoPoolIteration(JsonValue jsonValue) {
       this.contestId = jsonValue.getInt("contestId");
       this.contestType = jsonValue.getString("contestType" ,"");
       this.totalWinnings = jsonValue.getFloat("totalWinnings");
       this.totalWinners = jsonValue.getInt("totalWinners");
       this.joiningFee = jsonValue.getFloat("joiningFee");
       this.imageUrl = jsonValue.getString("imageUrl", "");
       this.rake = jsonValue.getInt("rake");
       this.collectingDiamondPool = jsonValue.getInt("collectingDiamondPool");
       this.geoLocationEnabled = jsonValue.getBoolean("geoLocationEnabled", true);
       // Commission is required and read as a float; unlike ContestDtoLudoIteration, no prize
       // tables are parsed here.
       this.commissionInPercentage = jsonValue.getFloat("commissionInPercentage");

    }

    public int getContestId() {
        return contestId;
    }

    public String getContestType() {
        return contestType;
    }

    public float getTotalWinnings() {
        return totalWinnings;
    }

    public int getTotalWinners() {
        return totalWinners;
    }

    public float getJoiningFee() {
        return joiningFee;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getRake() {
        return rake;
    }

    public boolean isGeoLocationEnabled() {
        return geoLocationEnabled;
    }

    public float getCommissionInPercentage() {
        return commissionInPercentage;
    }

    public int getCollectingDiamondPool() {
        return collectingDiamondPool;
    }
}
