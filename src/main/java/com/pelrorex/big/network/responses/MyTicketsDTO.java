/*
 * Parses a ticket list response into TicketDetails objects, one per top-level child, and records
 * the smallest ticket id seen.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.models.TicketDetails;

import java.util.ArrayList;
import java.util.List;

public class MyTicketsDTO {

   private List<TicketDetails> ticketList;

    private long minId;

    public MyTicketsDTO(String response) {

        ticketList = new ArrayList<>();
        JsonValue jsonValue = new JsonReader().parse(response);
        JsonReader jsonReader = new JsonReader();
        JsonValue parse = jsonReader.parse(jsonValue.toString());
        for (JsonValue it : parse) {
            TicketDetails ticketDetails = new TicketDetails(it);
            ticketList.add(ticketDetails);
            // Zero marks minId as unset, so the first ticket always sets it: ids 42, 17, 30 give
            // 42, then 17, and 17 stays. An empty response leaves minId at 0.
            if (minId > ticketDetails.getId() || minId == 0) {
                minId = ticketDetails.getId();
            }
        }
    }

    public long getMinId() {
        return minId;
    }

    public List<TicketDetails> getTicketList() {
        return ticketList;
    }

}
