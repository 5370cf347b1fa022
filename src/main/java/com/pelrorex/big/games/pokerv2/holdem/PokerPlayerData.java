/*
 * Holds one player's table data, built either from a server player object with defaults for
 * missing fields or from the user's own custom data.
 */
package com.pelrorex.big.games.pokerv2.holdem;

import com.badlogic.gdx.utils.JsonValue;

/**
 * One seated player of a hand: {"id","pokerBalance","discountBalance","betAmount","state"}.
 * state: 1 playing, 2 folded, 3 all-in, 4 watching. name and imageUrl come from the user list.
 */
public class PokerPlayerData {

    public String id, name, imageUrl;
    public float pokerBalance, pokerDiscountBalance, betAmount;
    public int state;

    public PokerPlayerData(JsonValue player) {
        // getString without a default throws when "id" is missing.
        id = player.getString("id");
        name = player.getString("name", "G" + id);
        imageUrl = player.getString("imageUrl", "");
        pokerBalance = player.getFloat("pokerBalance", 0);
        pokerDiscountBalance = player.getFloat("discountBalance", 0);
        betAmount = player.getFloat("betAmount", 0);
        state = player.getInt("state", 1);
    }

    public PokerPlayerData(PokerPlayerCustomData user, int state) {
        id = user.id;
        name = user.name;
        // imageId is used when imageUrl is null; betAmount stays 0 for the user's data.
        imageUrl = user.imageUrl != null ? user.imageUrl : user.imageId;
        pokerBalance = user.pokerBalance;
        pokerDiscountBalance = user.bonusAmount;
        this.state = state;
    }
}
