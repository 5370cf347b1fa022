package com.pelrorex.big.ui.widgets.refer;

/**
 * Kinds of share-and-earn reward; the names match the server's rewardType strings.
 */
public enum RewardType {
    CHIPS, DIAMOND, LOTTERY, CASH
}
