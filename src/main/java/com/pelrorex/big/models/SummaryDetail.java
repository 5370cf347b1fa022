/*
 * One transaction summary row parsed from JSON: id, offer name, creation time, amount, transaction
 * type and offer. All are set once and read through getters.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;

public class SummaryDetail {
    private long id;
    private String offerName;
    private long createdTime;
    private float amount;
    private String transactionType;
    private String offer;


    /**
     * Every key is required: these libGDX getters have no defaults and throw on a missing key, so
     * one absent field aborts the whole row.
     */
    public SummaryDetail(JsonValue jsonValue){
        this.id = jsonValue.getLong("id");
        this.offerName =jsonValue.getString("offerName");
        this.createdTime = jsonValue.getLong("createdTime");
        this.amount = jsonValue.getFloat("amount");
        this.transactionType = jsonValue.getString("transactionType");
        this.offer = jsonValue.getString("offer");
    }

    public long getId() {
        return id;
    }

    public String getOfferName() {
        return offerName;
    }

    public float getAmount() {
        return amount;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getOffer() {
        return offer;
    }
}
