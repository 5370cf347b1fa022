/*
 * Immutable holder for a lottery result, read once from a JSON object and exposed through getters
 * and a debug string.
 */
package com.pelrorex.big.games.pokerv2.common.messages;

import com.badlogic.gdx.utils.JsonValue;

public class LotteryMessage {

    private final String fromUserId;
    private final int prizeAmount;
    private final String lotteryNo;
    private final int totalTicketWon;

    /**
     * Missing keys fall back to an empty sender id, zero amounts and a null lottery number, so
     * toString can print lotteryNo='null'.
     */
    public LotteryMessage(JsonValue valueMap) {

        this.fromUserId = valueMap.getString("fromUserId", "");
        this.prizeAmount = valueMap.getInt("prizeAmount", 0);
        this.lotteryNo = valueMap.getString("lotteryNo", null);
        this.totalTicketWon = valueMap.getInt("totalTicketWon", 0);
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public int getPrizeAmount() {
        return prizeAmount;
    }

    public String getLotteryNo() {
        return lotteryNo;
    }

    public int getTotalTicketWon() {
        return totalTicketWon;
    }

    @Override
    public String toString() {
        return "LotteryMessage{" +
                "fromUserId='" + fromUserId + '\'' +
                ", prizeAmount=" + prizeAmount +
                ", lotteryNo='" + lotteryNo + '\'' +
                ", totalTicketWon=" + totalTicketWon +
                '}';
    }
}
