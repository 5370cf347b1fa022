/*
 * Holds three wallet balances and the unit name of each, read either from a JSON object or from
 * its JSON text. The String constructor parses the text and delegates to the JsonValue
 * constructor, which fills every field.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class UserWalletDTO {
    private float playingBalance;
    private float earningBalance;
    private float redeemableBalance;
    private String playingBalanceType;
    private String earningBalanceType;
    private String redeemableBalanceType;

    public UserWalletDTO(String response) {
        this(new JsonReader().parse(response));
    }
    public UserWalletDTO(JsonValue jsonValue) {
        super();
        // The balance keys are read without defaults, so libGDX throws if any of the three is
        // absent.
        this.playingBalance = jsonValue.getFloat("playingBalance");
        this.earningBalance = jsonValue.getFloat("earningBalance");
        this.redeemableBalance = jsonValue.getFloat("redeemableBalance");
        // Unit names are optional and fall back to CHIPS, DIAMOND and CASH for the playing,
        // earning and redeemable balances.
        this.playingBalanceType = jsonValue.getString("playingBalanceType", "CHIPS");
        this.earningBalanceType = jsonValue.getString("earningBalanceType", "DIAMOND");
        this.redeemableBalanceType = jsonValue.getString("redeemableBalanceType", "CASH");
    }

    public float getPlayingBalance() {
        return playingBalance;
    }

    public float getEarningBalance() {
        return earningBalance;
    }

    public float getRedeemableBalance() {
        return redeemableBalance;
    }

    public String getPlayingBalanceType() {
        return playingBalanceType;
    }

    public String getEarningBalanceType() {
        return earningBalanceType;
    }

    public String getRedeemableBalanceType() {
        return redeemableBalanceType;
    }
}
