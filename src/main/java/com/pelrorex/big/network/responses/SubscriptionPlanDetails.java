/*
 * Reads one subscription plan from a JSON object through GameUtils helpers: its id, names, price,
 * duration, coin amounts and store product id, each with a default of 0 or an empty string.
 * Besides filling its own fields, the constructor writes the product id into the shared
 * GamePreferences singleton. Building a list of plans therefore leaves the preferences holding the
 * id of whichever plan was built last. The setters let callers overwrite parsed values afterwards.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;

public class SubscriptionPlanDetails {
    private int id;
    private String subscriptionPlanName;
    /**
     * Starts as an empty string, and the constructor assigns it again from the payload.
     */
    private String subscriptionIdName="";

    private float subscriptionAmount;
    private int numberOfDaysForSubscription;
    public int maxCoins;
    private float NumberOfWeeklyCoins;
    private String productId;
    private float numberOfCoins;
    /**
     * Field initializers run before the constructor body, so the singleton is already in hand when
     * the constructor stores the product id.
     */
    GamePreferences preferences = GamePreferences.getInstance();


    public SubscriptionPlanDetails(JsonValue jsonResponse) {
        id = GameUtils.getIntFromJson(jsonResponse, "id", 0);
        subscriptionPlanName = GameUtils.getStringFromJson(jsonResponse, "subscriptionPlanName", "");
        subscriptionIdName = GameUtils.getStringFromJson(jsonResponse, "subscriptionIdName", "");
        subscriptionAmount = GameUtils.getFloatFromJson(jsonResponse, "subscriptionAmount", 0f);
        numberOfDaysForSubscription = GameUtils.getIntFromJson(jsonResponse, "numberOfDaysForSubscription", 0);
        maxCoins = GameUtils.getIntFromJson(jsonResponse, "maxCoins", 0);
        // The key is looked up with a capital N, so the payload must spell it exactly that way to
        // fill this field.
        NumberOfWeeklyCoins = GameUtils.getFloatFromJson(jsonResponse, "NumberOfWeeklyCoins", 0);
        productId = GameUtils.getStringFromJson(jsonResponse, "productId", "");
        // The last parsed plan's product id is kept in the preferences
        preferences.setProductId(productId);
        numberOfCoins = GameUtils.getFloatFromJson(jsonResponse, "numberOfCoins", 0);

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubscriptionPlanName() {
        return subscriptionPlanName;
    }

    public float getSubscriptionAmount() {
        return subscriptionAmount;
    }

    public int getNumberOfDaysForSubscription() {
        return numberOfDaysForSubscription;
    }

    public int getMaxCoins() {
        return maxCoins;
    }

    public void setMaxCoins(int maxCoins) {
        this.maxCoins = maxCoins;
    }

    public float getNumberOfWeeklyCoins() {
        return NumberOfWeeklyCoins;
    }

    public void setNumberOfWeeklyCoins(float numberOfWeeklyCoins) {
        NumberOfWeeklyCoins = numberOfWeeklyCoins;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public float getNumberOfCoins() {
        return numberOfCoins;
    }

    public void setNumberOfCoins(float numberOfCoins) {
        this.numberOfCoins = numberOfCoins;
    }

    public String getSubscriptionIdName() {
        return subscriptionIdName;
    }

    public void setSubscriptionIdName(String subscriptionIdName) {
        this.subscriptionIdName = subscriptionIdName;
    }
}
