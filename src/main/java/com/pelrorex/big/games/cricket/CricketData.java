/*
 * Holds a player's cricket game and league figures: scores, ranking, prizes, ball and wicket
 * counts, strike rates and weekly league timing. Most fields are plain values, set and read as
 * given. maxWicket, megaContestScore and megaContestBallPlayed are kept as text encoded through
 * GameUtils.encrypt, and their getters decode it and parse it back to int. maxBalls is also
 * decoded on read, but its setter stores the argument unchanged. The constructor reads the zero
 * value from the UserProfile singleton's InitialValue, so UserProfile must be ready before any
 * instance is made.
 */
package com.pelrorex.big.games.cricket;

import com.badlogic.gdx.utils.TimeUtils;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.InitialValue;

public class CricketData {
    private String url;
    private int bestScore;
    private String currentScore;
    private String name;
    private String imageUrl;
    private int ranking;
    private long lastUpdatedTime;
    private int prize;
    private String activeScore;
    private String ballFaced;
    private int noOfTryToHit;
    private int weeklyLeagueId;

    private int weeklyLeagueRemainingTime;
    private int maxPrize;
    /**
     * Starts at 2 and keeps that value until setHitThreshold is called.
     */
    private float hitThreshold = 2f;
    private boolean warningDisplay;
    private String maxBalls;
    private float strikeRate;
    private float currentStrikeRate;
    private int contestPrizes;

    /**
     * Starts as an empty string, while the other String fields start null until set.
     */
    private String secureBall = "";

    private String maxWicket;
    private String wicket;
    private int remainingGame;
    private String lifeUsed;
    private String megaContestScore;
    private String megaContestBallPlayed;

    public CricketData() {
        // Both mega contest fields go through their encoding setters, so their int getters can
        // parse a value straight after construction. maxBalls and maxWicket stay null until they
        // are set.
        InitialValue initialValue = UserProfile.getInstance().getInitialValue();
        setMegaContestBallPlayed("" + initialValue.getZero());
        setMegaContestScore("" + initialValue.getZero());
    }

    public int getRemainingGame() {
        return remainingGame;
    }

    public void setRemainingGame(int remainingGame) {
        this.remainingGame = remainingGame;
    }

    public int getMaxPrize() {
        return maxPrize;
    }

    public void setMaxPrize(int maxPrize) {
        this.maxPrize = maxPrize;
    }

    public int getWeeklyLeagueRemainingTime() {
        return weeklyLeagueRemainingTime;
    }

    public void setWeeklyLeagueRemainingTime(int weeklyLeagueRemainingTime) {
        this.weeklyLeagueRemainingTime = weeklyLeagueRemainingTime;
        // Stamps lastUpdatedTime with the current time in milliseconds whenever the remaining time
        // is set, so the two describe the same moment unless setLastUpdatedTime is called
        // separately afterwards.
        setLastUpdatedTime(TimeUtils.millis());
    }

    public int getWeeklyLeagueId() {
        return weeklyLeagueId;
    }

    public void setWeeklyLeagueId(int weeklyLeagueId) {
        this.weeklyLeagueId = weeklyLeagueId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public String getCurrentScore() {
        return currentScore;
    }

    public void setCurrentScore(String currentScore) {
        this.currentScore = currentScore;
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

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public String getActiveScore() {
        return activeScore;
    }

    public void setActiveScore(String activeScore) {
        this.activeScore = activeScore;
    }

    public String getBallFaced() {
        return ballFaced;
    }

    public void setBallFaced(String ballFaced) {
        this.ballFaced = ballFaced;
    }

    public int getNoOfTryToHit() {
        return noOfTryToHit;
    }

    public void setNoOfTryToHit(int noOfTryToHit) {
        this.noOfTryToHit = noOfTryToHit;
    }

    public float getHitThreshold() {
        return hitThreshold;
    }

    public void setHitThreshold(float hitThreshold) {
        this.hitThreshold = hitThreshold;
    }

    public boolean isWarningDisplay() {
        return warningDisplay;
    }

    public void setWarningDisplay(boolean warningDisplay) {
        this.warningDisplay = warningDisplay;
    }

    /**
     * Decodes with decryptStr and parses the result as int. setMaxBalls stores its argument
     * unchanged, so the caller must pass text already encoded with the same key; text that does
     * not decode to a decimal integer makes parseInt throw NumberFormatException.
     */
    public int getMaxBalls() {
        return Integer.parseInt(decryptStr(maxBalls));
    }

    public void setMaxBalls(String maxBalls) {
        this.maxBalls = maxBalls;
    }

    public int getMaxWicket() {
        return Integer.parseInt(decryptStr(maxWicket));
    }

    /**
     * Turns the int into decimal text before encoding it, so 10 is stored as encryptStr("10"), and
     * getMaxWicket decodes and parses that text.
     */
    public void setMaxWicket(int maxWicket) {
        this.maxWicket = encryptStr("" + maxWicket);
    }

    /**
     * Both helpers pass the same fixed key to GameUtils, so only values encoded by encryptStr are
     * in the form that decryptStr is given to read.
     */
    private String decryptStr(String txt) {
        return GameUtils.decrypt(txt, "bsplaycricket@");
    }

    private String encryptStr(String txt) {
        return GameUtils.encrypt(txt, "bsplaycricket@");
    }

    public float getStrikeRate() {
        return strikeRate;
    }

    public void setStrikeRate(float strikeRate) {
        this.strikeRate = strikeRate;
    }

    public float getCurrentStrikeRate() {
        return currentStrikeRate;
    }

    public void setCurrentStrikeRate(float currentStrikeRate) {
        this.currentStrikeRate = currentStrikeRate;
    }

    public int getContestPrizes() {
        return contestPrizes;
    }

    public void setContestPrizes(int contestPrizes) {
        this.contestPrizes = contestPrizes;
    }

    public String getSecureBall() {
        return secureBall;
    }

    public void setSecureBall(String secureBall) {
        this.secureBall = secureBall;
    }

    public String getWicket() {
        return wicket;
    }

    public void setWicket(String wicket) {
        this.wicket = wicket;
    }

    public String getLifeUsed() {
        return lifeUsed;
    }

    public void setLifeUsed(String lifeUsed) {
        this.lifeUsed = lifeUsed;
    }

    /**
     * Returns an int although the setter takes a String, so the stored text must decode to a
     * decimal integer or parseInt throws NumberFormatException.
     */
    public int getMegaContestScore() {
        return Integer.parseInt(decryptStr(megaContestScore));
    }

    /**
     * Encodes the given text as it is, so callers pass a decimal number such as "" + score; the
     * constructor first sets it from InitialValue's zero.
     */
    public void setMegaContestScore(String megaContestScore) {
        this.megaContestScore = encryptStr(megaContestScore);
    }

    public int getMegaContestBallPlayed() {
        return Integer.parseInt(decryptStr(megaContestBallPlayed));
    }

    public void setMegaContestBallPlayed(String megaContestBallPlayed) {
        this.megaContestBallPlayed = encryptStr(megaContestBallPlayed);
    }
}
