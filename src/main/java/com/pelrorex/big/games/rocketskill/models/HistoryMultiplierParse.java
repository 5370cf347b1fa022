/*
 * Splits each "value:time" string from the multipliers array into two parallel lists, keeping the
 * value as text and the time as a long.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class HistoryMultiplierParse {
    ArrayList<String> multipliers;
    ArrayList<Long> multipliersTime;

    public HistoryMultiplierParse(String msg) {
        super();

        JsonValue jsonValue = new JsonReader().parse(msg);
        String[] arrMultiplyData = jsonValue.get("multipliers").asStringArray();
        multipliers = new ArrayList<>();
        multipliersTime = new ArrayList<>();

        for (String entry: arrMultiplyData
             ) {
            // "2.35:1500" adds "2.35" and 1500; an entry without a colon, or one with a
            // non-numeric time, throws and ends the parse.
            String [] conf = entry.split(":");
            multipliers.add(conf[0]);
            multipliersTime.add(Long.parseLong(conf[1]));
        }

    }

    public ArrayList<String> getMultipliers() {
        return multipliers;
    }

    public ArrayList<Long> getMultipliersTime() {
        return multipliersTime;
    }
}
