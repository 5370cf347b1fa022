/*
 * Expands a configuration message into two parallel lists. For every "factor|frameTime" entry
 * under configData.multipliers, it adds one factor per increment step across that factor's
 * whole-number span, each paired with the entry's frame time. Index i in getFactorList matches
 * index i in getFrameTimeList, and both getters return the live lists.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ConfigData {
    ArrayList<Double> factorList;
    ArrayList<Long> frameTimeList;
    DecimalFormat df;
    public ConfigData(String msg) {
        super();

        factorList = new ArrayList<>();
        frameTimeList = new ArrayList<>();

        JsonValue jsonValue = new JsonReader().parse(msg);

        // configData is serialized and parsed again, so configJson is a separate tree.
        JsonValue configJson = new JsonReader()
                .parse(jsonValue.get("configData").toJson(JsonWriter.OutputType.json));
        String[] arrMultiplyData = configJson.get("multipliers").asStringArray();
        // Locale.ROOT keeps '.' as the decimal point, so the formatted text parses back with
        // Double.parseDouble; "#.00" rounds each step to two places, trimming accumulated float
        // error.
        df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // increment must be positive for the loop below to end; it defaults to 0.01.
        double increment = configJson.getDouble("increment", 0.01);
        for (String entry:arrMultiplyData){
            String []data = entry.split("\\|");
            double factor=Double.parseDouble(data[0]);
            long frameTime=Long.parseLong(data[1]);
            // Only the integer part of the factor is used: "2.5|40" gives from 2 and to 3, so with
            // increment 0.01 the list gains 2.0, 2.01 and so on up to about 2.99, each with frame
            // time 40.
            int from=(int)factor;
            int to=from+1;

                for(double i=from;i<to; i=i+increment){
                    factorList.add(Double.parseDouble(df.format(i)));
                    frameTimeList.add(frameTime);
                }
        }
    }

    public ArrayList<Double> getFactorList() {
        return factorList;
    }

    public ArrayList<Long> getFrameTimeList() {
        return frameTimeList;
    }


}
