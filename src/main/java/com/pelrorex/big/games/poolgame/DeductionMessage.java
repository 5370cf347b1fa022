/*
 * Holds the result of a balance deduction, read from a JSON value: a status, an optional error
 * text and the new balance. The input is written out as JSON text and parsed again, and the fields
 * are read from the fresh tree.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.models.UserProfile;

public class DeductionMessage {
    private String status;
    private String errorText;
    private float balance;

    public DeductionMessage(JsonValue jsonValue) {
        JsonReader reader = new JsonReader();
        JsonValue jsonData = reader.parse(jsonValue.toJson(JsonWriter.OutputType.json));
        // JsonValue.getString without a default throws if "status" is missing, so status is a
        // required field.
        status = jsonData.getString("status");
        errorText = jsonData.getString("errorText", "");
        // A missing "balance" falls back to the player's current playing balance, so the balance
        // is left unchanged.
        balance = jsonData.getFloat("balance", UserProfile.getInstance().getPlayingBalance());

    }

    public String getStatus() {
        return status;
    }

    public String getErrorText() {
        return errorText;
    }

    public float getBalance() {
        return balance;
    }
}
