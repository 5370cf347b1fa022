/*
 * Holds one balance update read once from JSON; a missing id reads as "" and a missing
 * pokerBalance as 0.
 */
package com.pelrorex.big.games.pokerv2.holdem.messages;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Peer update 2008: a player's poker balance after a refill, {"id","pokerBalance"}.
 */
public class UpdateBalance {

    private final String id;
    private final float pokerBalance;

    public UpdateBalance(JsonValue data) {
        id = data.getString("id", "");
        pokerBalance = data.getFloat("pokerBalance", 0);
    }

    public String getId() {
        return id;
    }

    public float getPokerBalance() {
        return pokerBalance;
    }
}
