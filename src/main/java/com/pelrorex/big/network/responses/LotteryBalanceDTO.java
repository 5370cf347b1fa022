/*
 * Parses a lottery-balance response into a list with one LotteryBalanceDetail per child of the
 * root value, in document order.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.models.LotteryBalanceDetail;

import java.util.ArrayList;
import java.util.List;

public class LotteryBalanceDTO {

    private List<LotteryBalanceDetail> details;

    public LotteryBalanceDTO(String response) {
        details = new ArrayList<>();
        JsonValue mainJson = new JsonReader().parse(response);
        JsonValue jsonData = new JsonReader().parse(mainJson.toString());
        // An empty root yields an empty list. The list is created before parsing, so it is not
        // null once the constructor returns.
        JsonValue.JsonIterator itr = jsonData.iterator();
        while (itr.hasNext()) {
            details.add(new LotteryBalanceDetail(itr.next()));
        }

    }

    public List<LotteryBalanceDetail> getDetails() {
        return details;
    }
}
