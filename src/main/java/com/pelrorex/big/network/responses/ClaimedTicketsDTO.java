/*
 * Parses a JSON array of claimed tickets into ClaimedTicketDetails objects and keeps the smallest
 * ticket id seen.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.models.ClaimedTicketDetails;

import java.util.ArrayList;
import java.util.List;

public class ClaimedTicketsDTO {
    private List<ClaimedTicketDetails> details = new ArrayList<>();
    private long minId;
    public ClaimedTicketsDTO(String json) {
        JsonReader jsonReader = new JsonReader();

        JsonValue jsonNode = jsonReader.parse(json);

        for(JsonValue node : new JsonReader().parse(jsonNode.toString())) {
            ClaimedTicketDetails claimedTicketDetails = new ClaimedTicketDetails(node);
            details.add(claimedTicketDetails);
            // 0 means no ticket has been seen yet
            if(claimedTicketDetails.getId() < minId || minId == 0) {
                minId = claimedTicketDetails.getId();
            }
        }
    }

    public long getMinId() {
        return minId;
    }

    /**
     * Returns the internal list itself, so changes a caller makes show up in this object.
     */
    public List<ClaimedTicketDetails> getDetails() {
        return details;
    }
}
