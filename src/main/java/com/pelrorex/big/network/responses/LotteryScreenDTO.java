/*
 * Turns the lottery screen's JSON response into display labels, wallet balances and ticket counts,
 * all read once in the constructor. Every key is optional: a missing or null string falls back to
 * a built-in English label and a missing or null number to zero, so a sparse response still yields
 * a usable screen. The setters let callers overwrite the expired ticket count and the dollar,
 * diamond and playing balances after construction without re-parsing; the remaining values keep
 * what was parsed.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class LotteryScreenDTO {
    /**
     * Fields ending in _TEXT are filled from keys without that suffix, for example CLAIMED_TEXT
     * comes from "CLAIMED", so a new label of this kind needs its key chosen to match the
     * constructor, not the field name.
     */
    String lottery_screen_title,default_banner_title,default_banner_button,balance_banner_title,balance_banner_button
            ,CLAIMED_TEXT,MY_TICKET_TEXT,TOP_WINNER_TEXT;
    float dollar_balance,diamond_balance,redeemableBalance;
    int playingBalance,TotalTicketCount,expiredTicketCount;

    public int getExpiredTicketCount() {
        return expiredTicketCount;
    }

    public void setExpiredTicketCount(int expiredTicketCount) {
        this.expiredTicketCount = expiredTicketCount;
    }

    public LotteryScreenDTO(String response) {
        // Parsing is eager: malformed JSON makes JsonReader throw here, before any field is
        // assigned.
        JsonValue jsonValue = new JsonReader().parse(response);
        // getInt with a default returns 0 both for a missing key and for an explicit null, so a
        // zero count cannot tell "no tickets" from "no key".
        TotalTicketCount = jsonValue.getInt("TotalTicketCount",0);
        lottery_screen_title = jsonValue.getString("lottery_screen_title","Lottery");
        CLAIMED_TEXT = jsonValue.getString("CLAIMED","Claimed");
        MY_TICKET_TEXT = jsonValue.getString("MY_TICKET","My Tickets");
        TOP_WINNER_TEXT = jsonValue.getString("TOP_WINNER","Top Winners");
        default_banner_title = jsonValue.getString("default_banner_title","Play and Win Lottery Ticket");
        default_banner_button = jsonValue.getString("default_banner_button","Play Now");
        balance_banner_title = jsonValue.getString("balance_banner_title","Congrats You Won!");
        balance_banner_button = jsonValue.getString("balance_banner_button","Lottery Rewards");
        // Balances default to 0f; redeemableBalance has no setter, so it only ever holds the
        // parsed value.
        dollar_balance = jsonValue.getFloat("dollar_balance",0f);
        diamond_balance = jsonValue.getFloat("diamond_balance",0f);
        redeemableBalance = jsonValue.getFloat("redeemableBalance",0f);
        playingBalance = jsonValue.getInt("playingBalance",0);
        expiredTicketCount = jsonValue.getInt("expiredTicketCount",0);
    }

    public void setDollar_balance(float dollar_balance) {
        this.dollar_balance = dollar_balance;
    }

    public void setDiamond_balance(float diamond_balance) {
        this.diamond_balance = diamond_balance;
    }

    public void setPlayingBalance(int playingBalance) {
        this.playingBalance = playingBalance;
    }

    public String getCLAIMED_TEXT() {
        return CLAIMED_TEXT;
    }

    public String getMY_TICKET_TEXT() {
        return MY_TICKET_TEXT;
    }

    public String getTOP_WINNER_TEXT() {
        return TOP_WINNER_TEXT;
    }

    public int getTotalTicketCount() {
        return TotalTicketCount;
    }

    public String getLottery_screen_title() {
        return lottery_screen_title;
    }

    public String getDefault_banner_title() {
        return default_banner_title;
    }

    public String getDefault_banner_button() {
        return default_banner_button;
    }

    public String getBalance_banner_title() {
        return balance_banner_title;
    }

    public String getBalance_banner_button() {
        return balance_banner_button;
    }

    public float getDollar_balance() {
        return dollar_balance;
    }

    public float getDiamond_balance() {
        return diamond_balance;
    }

    public int getPlayingBalance() {
        return playingBalance;
    }

    public float getRedeemableBalance() {
        return redeemableBalance;
    }
}
