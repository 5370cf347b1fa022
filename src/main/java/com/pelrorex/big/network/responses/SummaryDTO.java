/*
 * Parses a transaction history response and keeps the entries whose type matches the requested
 * filter. It also reads the wallet balances sent with the history. Separately, it tracks the
 * smallest transaction id seen across every entry, whether filtered out or kept.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.models.SummaryDetail;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SummaryDTO {
    private List<SummaryDetail> details;
    private long minId;
    UserWalletDTO userWalletDTO;
    public SummaryDTO(long minId,String response,String transactionType) {
        this.minId = minId;

        JsonValue jsonResponse = new JsonReader().parse(response);
        details = new LinkedList<>();
        JsonValue transactionResponseJSON=jsonResponse.get("transactionResponseDto");
        Iterator<JsonValue> iterator = transactionResponseJSON.iterator();
        while (iterator.hasNext()) {
            JsonValue jsonValue = iterator.next();
            SummaryDetail summaryDetail = new SummaryDetail(jsonValue);
            // The value ALL keeps every entry. Any other value keeps only entries whose type
            // equals it exactly, but the minimum id below still counts the skipped entries.
            if (transactionType.equals("ALL") )
                details.add(summaryDetail);
            else if (summaryDetail.getTransactionType().equals(transactionType))
                details.add(summaryDetail);
            // Keep the smallest transaction id seen, 0 meaning none yet
            if (this.minId > summaryDetail.getId() || this.minId == 0) {
                // With a starting minId of 0 and ids 50, 42, 47, the result is 42; with a starting
                // minId of 30 and id 50, it stays 30.
                this.minId = summaryDetail.getId();
            }
        }
        userWalletDTO = new UserWalletDTO(jsonResponse.get("userWallet"));
    }

    public List<SummaryDetail> getDetails() {
        return details;
    }

    public long getMinId() {
        return minId;
    }

    public UserWalletDTO getUserWalletDTO() {
        return userWalletDTO;
    }
}
