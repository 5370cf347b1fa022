/*
 * One entry of the top winners list read from JSON: user id, name, prize value, prize type and
 * image URL. It also keeps a reference to the source JSON.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;

public class TopWinnersDetail {
    /**
     * The source JSON object is kept here; it is package-private and has no getter in this class.
     */
    JsonValue jsonValue;

    private int userId;
    private String userName;
    private float prizeValue;
    private String prizeType;
    private String userImageUrl;

    /**
     * All five keys are required: getters without defaults throw on a missing key, so even the
     * image URL must be present.
     */
    public TopWinnersDetail(JsonValue jsonValue){
        this.jsonValue = jsonValue;
        this.userId = jsonValue.getInt("userId");
        this.userName =jsonValue.getString("userName");
        this.prizeValue =jsonValue.getFloat("prizeValue");
        this.prizeType =jsonValue.getString("prizeType");
        this.userImageUrl =jsonValue.getString("userImageUrl");
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public float getPrizeValue() {
        return prizeValue;
    }

    public String getPrizeType() {
        return prizeType;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }
}
