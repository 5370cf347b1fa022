/*
 * Reads a failed-deduction reply into read-only fields, using empty strings for missing text.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.models.UserProfile;

public class LudoDeductionFailedMessage {
    private String errorText;
    private float balance;
    private String status;

    public LudoDeductionFailedMessage(JsonValue rootJson) {
        errorText = rootJson.getString("errorText", "");
        // A missing balance falls back to the playing balance currently held by the UserProfile
        // singleton.
        balance = rootJson.getFloat("balance", UserProfile.getInstance().getPlayingBalance());
        status = rootJson.getString("status", "");
    }

    public String getErrorText() {
        return errorText;
    }

    public float getBalance() {
        return balance;
    }

    public String getStatus() {
        return status;
    }
}
