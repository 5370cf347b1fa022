/*
 * Holds one poker player's identity, avatar, balances, bonus and VIP flag, built either from a
 * server JSON value or from explicit arguments. When the JSON record is the signed-in user, the
 * JSON constructor also copies the balances into the UserProfile singleton, so parsing has that
 * side effect. The nested UserCustomData builds the record for that user from UserProfile alone.
 */
package com.pelrorex.big.games.pokerv2.holdem;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.models.UserProfile;

public class PokerPlayerCustomData {
    public String id;
    public String name;
    public String imageId;
    public String imageUrl;
    public float balance;
    public float pokerBalance;
    public float bonusAmount;
    public boolean vip;

    public PokerPlayerCustomData(JsonValue value) {
        // The value is written to JSON text and parsed again, so the fields below are read from a
        // separate tree.
        JsonValue json = new JsonReader().parse(value.toJson(JsonWriter.OutputType.json));
        // id, balance and pokerBalance are read without defaults, unlike the other keys, so a
        // missing key makes the libGDX getter throw.
        id = json.getString("id");
        name = json.getString("name", "G" + id);
        imageId = json.getString("imageId", "");
        imageUrl = json.getString("imageId", "");
        balance = json.getFloat("balance");
        pokerBalance = json.getFloat("pokerBalance");
        if (id.equals(UserProfile.getInstance().getUserId())) {
            // Casting truncates toward zero: a balance of 12.75 is stored in the profile as 12.
            UserProfile.getInstance().setPlayingBalance(((int) balance));
            UserProfile.getInstance().setPokerBalance(((int) pokerBalance));
        }
        vip = json.getBoolean("vip", false);
        bonusAmount = json.getFloat("discountBalance", 0f);
    }

    public PokerPlayerCustomData(String id, String name, String imageId, float balance, float pokerBalance, float bonusAmount, boolean vip) {
        this.id = id;
        // A null name falls back to "G" plus the id, so id "42" gives "G42". This constructor does
        // not set imageUrl.
        this.name = name != null ? name : "G" + id;
        this.imageId = imageId != null ? imageId : "";
        this.balance = balance;
        this.pokerBalance = pokerBalance;
        this.bonusAmount = bonusAmount;
        this.vip = vip;
    }

    public static class UserCustomData extends PokerPlayerCustomData {

        public UserCustomData() {
            super(UserProfile.getInstance().getUserId(), UserProfile.getInstance().getName(),
                    UserProfile.getInstance().getImageUrl(), UserProfile.getInstance().getPlayingBalance(),
                    UserProfile.getInstance().getPokerBalance(), UserProfile.getInstance().getPokerBalance(), false);
        }
    }
}
