/*
 * Describes one game button: its game type, display name, diamond count, colour, favourite flag,
 * asset versions, and an icon texture name derived from type and favourite state. The constructor
 * fills these and a fixed asset URL. Lottery count, contest id and contest reward start unset and
 * are filled later through setters. Every field has a setter, and changing gameType or favourite
 * afterwards does not recompute the texture.
 */
package com.pelrorex.big.models;

import com.pelrorex.big.network.responses.DailyTargetDTO;

public class GameButtonProperty {
    private String gameType;
    private String displayName;
    private int diamonds;
    /**
     * lotteryCount and contestID default to 0, and contestReward to null, until set.
     */
    private int lotteryCount;
    private String texture;
    private String color;
    private boolean favourite;
    private String assetUrl;
    private int contestID;
    /**
     * Reward details from DailyTargetDTO, attached after construction.
     */
    private DailyTargetDTO.ContestReward contestReward;
    private int gameAssetVersion;
    private int tutorialAssetVersion;


    public GameButtonProperty(String gameType, String displayName, int gameAssetVersion, int tutorialAssetVersion, int diamonds, String color, boolean favourite) {
        this.gameType = gameType;
        this.displayName = displayName;
        this.gameAssetVersion = gameAssetVersion;
        this.tutorialAssetVersion = tutorialAssetVersion;
        this.diamonds = diamonds;
        // Texture name example: type LUDO gives ic_ludo, or ic_big_ludo when favourite; gameType
        // must not be null because toLowerCase is called on it.
        this.texture = "ic_" + (favourite ? "big_" + gameType.toLowerCase() : gameType.toLowerCase());
        this.color = color;
        this.favourite = favourite;
        // Every instance starts with the same asset URL whatever its game type; setAssetUrl
        // replaces it.
        this.assetUrl = "https://assets.example/games/game.zip";
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getLotteryCount() {
        return lotteryCount;
    }

    public void setLotteryCount(int lotteryCount) {
        this.lotteryCount = lotteryCount;
    }

    public int getContestID() {
        return contestID;
    }

    public void setContestID(int contestID) {
        this.contestID = contestID;
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isFavourite() {
        return favourite;
    }

    /**
     * Changing favourite here leaves the texture name as the constructor built it, so callers who
     * toggle favourite must also call setTexture.
     */
    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public DailyTargetDTO.ContestReward getContestReward() {
        return contestReward;
    }

    public void setContestReward(DailyTargetDTO.ContestReward contestReward) {
        this.contestReward = contestReward;
    }

    public int getGameAssetVersion() {
        return gameAssetVersion;
    }

    public void setGameAssetVersion(int gameAssetVersion) {
        this.gameAssetVersion = gameAssetVersion;
    }

    public int getTutorialAssetVersion() {
        return tutorialAssetVersion;
    }

    public void setTutorialAssetVersion(int tutorialAssetVersion) {
        this.tutorialAssetVersion = tutorialAssetVersion;
    }
}
