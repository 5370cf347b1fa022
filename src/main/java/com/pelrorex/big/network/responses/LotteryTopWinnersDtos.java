/*
 * Holds the top-winners list parsed from a response, one TopWinnersDetail per element of
 * "topWinnersRespData", plus a static slot where one parsed instance can be stored and later
 * fetched from anywhere.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.models.TopWinnersDetail;

import java.util.ArrayList;
import java.util.List;

public class LotteryTopWinnersDtos {

    private static LotteryTopWinnersDtos value;
    private List<TopWinnersDetail> topWinnersDetails;

    public static void setValue(LotteryTopWinnersDtos value) {
        LotteryTopWinnersDtos.value = value;
    }

    public static LotteryTopWinnersDtos getValue() {
        return value;
    }

    public LotteryTopWinnersDtos(String response) {
        JsonValue jsonValue = new JsonReader().parse(response);
        topWinnersDetails = new ArrayList<>();
        // This key is required: get returns null when it is absent and the loop then throws
        // NullPointerException; an empty array gives an empty list.
        JsonValue topWinnersRespData = jsonValue.get("topWinnersRespData");
        for (JsonValue it: topWinnersRespData){
            topWinnersDetails.add(new TopWinnersDetail(it));
        }

    }

    public List<TopWinnersDetail> getTopWinnersDetails() {
        return topWinnersDetails;
    }
}
