/*
 * Reads a subscription's creation time and remaining days from JSON, each defaulting to 0 when
 * absent, and prints both to standard output while parsing.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonValue;

public class UserSubscriptionDetailsDTO {
    private long createdTime;

    /**
     * Left at 0 for a missing key, which is indistinguishable from a subscription with no days
     * left.
     */
    private long daysRemaining;

    public UserSubscriptionDetailsDTO(JsonValue jsonValue) {

        createdTime = jsonValue.getLong("createdTime",0L);
        System.out.println("createdTime---"+createdTime);
        daysRemaining = jsonValue.getLong("daysRemaining", 0L);
        System.out.println("daysRemaining"+daysRemaining);
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getDaysRemaining() {
        return daysRemaining;
    }

    public void setDaysRemaining(long daysRemaining) {
        this.daysRemaining = daysRemaining;
    }
}
