/*
 * Holds one player's profile and standing (id, name, picture URL, join time, winnings, VIP level,
 * colour code and notes). All of it is read once from a JSON object and can then be changed
 * through the setters. toString gives a readable text form, not JSON.
 */
package com.pelrorex.big.games.pokerv2.holdem.helper;

import com.badlogic.gdx.utils.JsonValue;

public class PlayerInfoDto {
    private float gameWinning;
    private String userId;
    private String name;
    private String imageUrl;
    private long playerSince;
    private float totalWinning;
    private int vipLevel;
    private String playerColorCode;
    private String playerNotes;

    public PlayerInfoDto(JsonValue object) {
        // getString, getLong and getFloat without a default throw when the key is absent, so
        // userId, name, playerSince and totalWinning must be present in the JSON.
        userId = object.getString("userId");
        name = object.getString("name");
        // An absent imageUrl becomes null, whereas an absent playerColorCode or playerNotes
        // becomes an empty string.
        imageUrl = object.has("imageUrl") ? object.getString("imageUrl") : null;
        playerSince = object.getLong("playerSince");
        totalWinning = object.getFloat("totalWinning");
        // -1 marks gameWinning as absent, so callers can tell a missing value from a real 0.
        gameWinning = object.has("gameWinning") ? object.getFloat("gameWinning") : -1;
        // The level defaults to 10 when the key is missing.
        vipLevel = object.getInt("vipLevel", 10);
        playerColorCode = object.getString("playerColorCode", "");
        playerNotes = object.getString("playerNotes", "");
    }

    public float getGameWinning() {
        return gameWinning;
    }

    public void setGameWinning(float gameWinning) {
        this.gameWinning = gameWinning;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getPlayerSince() {
        return playerSince;
    }

    public void setPlayerSince(long playerSince) {
        this.playerSince = playerSince;
    }

    public float getTotalWinning() {
        return totalWinning;
    }

    public void setTotalWinning(float totalWinning) {
        this.totalWinning = totalWinning;
    }

    /**
     * Returns the int level widened to float.
     */
    public float getVIPLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPlayerColorCode() {
        return playerColorCode;
    }

    public void setPlayerColorCode(String playerColorCode) {
        this.playerColorCode = playerColorCode;
    }

    public String getPlayerNotes() {
        return playerNotes;
    }

    public void setPlayerNotes(String playerNotes) {
        this.playerNotes = playerNotes;
    }

    @Override
    public String toString() {
        // friendshipStatus and vip are fixed text here, not read from any field.
        return "PlayerInfoDto{" +
                "gameWinning=" + gameWinning +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", playerSince=" + playerSince +
                ", totalWinning=" + totalWinning +
                ", vipLevel=" + vipLevel +
                ", playerColorCode='" + playerColorCode + '\'' +
                ", playerNotes='" + playerNotes + '\'' +
                ", friendshipStatus=false" +
                ", vip=vip" +
                '}';
    }
}
