/*
 * Converts each child of a JSON plan response into a SubscriptionPlanDetails and stores them, in
 * response order, in a class-wide list read through the static getter.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Iterator;

public class SubscriptionPlanDTO {
    /**
     * Static, so each construction replaces the list for every caller; it stays null until the
     * first instance is built.
     */
    private static ArrayList<SubscriptionPlanDetails> subscriptionPlanDetails;

    public static ArrayList<SubscriptionPlanDetails> getSubscriptionPlanDetails() {
        return subscriptionPlanDetails;
    }

    public SubscriptionPlanDTO(JsonValue response) {
        subscriptionPlanDetails = new ArrayList<>();
        Iterator<JsonValue> iterator = response.iterator();
        while (iterator.hasNext()) {
            JsonValue jsonValue = iterator.next();
            SubscriptionPlanDetails subscriptionPlanDetails = new SubscriptionPlanDetails(jsonValue);
            this.subscriptionPlanDetails.add(subscriptionPlanDetails);
        }
    }
}
