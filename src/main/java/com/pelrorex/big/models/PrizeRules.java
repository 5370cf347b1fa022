/*
 * Holds one prize band with plain getters and setters. All three values are 0 until their setters
 * run, and no range checks are made here.
 */
package com.pelrorex.big.models;

/**
 * One prize band of a contest: players ranked minRank..maxRank (one-based) win prize.
 */
public class PrizeRules {

    private int minRank;
    private int maxRank;
    private int prize;

    public PrizeRules() {
    }

    public int getMinRank() {
        return minRank;
    }

    public void setMinRank(int minRank) {
        this.minRank = minRank;
    }

    public int getMaxRank() {
        return maxRank;
    }

    public void setMaxRank(int maxRank) {
        this.maxRank = maxRank;
    }

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }
}
