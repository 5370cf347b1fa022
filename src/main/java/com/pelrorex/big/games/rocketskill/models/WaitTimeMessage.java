/*
 * Parses a server JSON string once in the constructor into a wait time, an already-paid flag and a
 * bet amount, which the getters then return unchanged.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Pojo class to parse holding message sent by server.
 */
public class WaitTimeMessage {
    long waitTime;
    boolean isAlreadyPaid;
    int betAmount;

    public WaitTimeMessage(String json){
        JsonReader jsonReader=new JsonReader();
        JsonValue response=jsonReader.parse(json);
        // waitTime is read with no default, so libGDX throws when the field is absent; the flag
        // and bet amount fall back to false and 0.
        this.waitTime=response.getLong("waitTime");
        this.isAlreadyPaid=response.getBoolean("isAlreadyPaid",false);
        this.betAmount=response.getInt("betAmount",0);
    }

    public int getBetAmount() {
        return betAmount;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public boolean isAlreadyPaid() {
        return isAlreadyPaid;
    }
}
