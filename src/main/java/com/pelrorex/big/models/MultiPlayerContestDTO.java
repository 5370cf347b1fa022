/*
 * Parses a raw JSON message string into a score and a lottery count, each 0 when its key is
 * missing.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class MultiPlayerContestDTO {
    int score = 0;
    int lotteryCount = 0;

    public MultiPlayerContestDTO(String message){
        JsonReader reader = new JsonReader();
        // JsonReader.parse throws on malformed text, so bad input makes the constructor fail
        // rather than yield zeros.
        JsonValue jsonValue = reader.parse(message);
        score = jsonValue.getInt("score", 0);
        lotteryCount = jsonValue.getInt("lotteryCount", 0);
    }

    public int getScore() {
        return score;
    }

    public int getLotteryCount() {
        return lotteryCount;
    }

}
