/*
 * Reads the balance from a JSON reply, defaulting to 0 and rounding it to two decimals.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class DeductSuccess {

    float balance;

    public DeductSuccess(String msg) {
        super();
        JsonValue jsonValue = new JsonReader().parse(msg);
        balance = getValue(jsonValue.getFloat("balance", 0));
    }

    public float getBalance() {
        return balance;
    }
    /**
     * Multiplies by 100, rounds to the nearest int and divides back: 3.14159 becomes 314, then
     * 3.14.
     */
    public float getValue(float amount) {
        return (float) Math.round(amount * 100) / 100;
    }
}
