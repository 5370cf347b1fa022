/*
 * Parses one redemption transaction's details for display: its id and type, the payout destination
 * (email, mobile number, upiId or account number), the amount, processing fee, status and creation
 * time, plus label texts for the screen. Every key is optional; strings fall back to empty and
 * numbers to zero. Values and labels are set only in the constructor and exposed through getters.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class RedeemInfoDTO {
    /**
     * Destination fields the response leaves out hold "" rather than null, so an unused payout
     * route reads as empty text.
     */
    String transId,transType,email,mobileNo,upiId,accountNo,status;
    float amount,processingFee;
    long createdTime;

    /**
     * Label strings, each read from a key of the same name and defaulting to "" when absent.
     */
    String redeemDetailText,
            transactionIdText,
            upiIdText,
            mobileNoText,
            accountNoText,
            redeemAmountText,
            processingFeeText,
            transTimeText,
            transDateText,
            statusText,
            emailText;

    public RedeemInfoDTO(String responseVal) {
        JsonValue jsonValue = new JsonReader().parse(responseVal);
        transId = jsonValue.getString("transId","");
        transType = jsonValue.getString("transType","");
        email = jsonValue.getString("email","");
        mobileNo = jsonValue.getString("mobileNo","");
        upiId = jsonValue.getString("upiId","");
        accountNo = jsonValue.getString("accountNo","");
        // Amounts are floats with a 0 default, so a missing fee and a zero fee look the same.
        amount = jsonValue.getFloat("amount",0);
        processingFee = jsonValue.getFloat("processingFee",0);
        status = jsonValue.getString("status","");
        // createdTime defaults to 0 when absent and is stored exactly as received, with no unit
        // conversion.
        createdTime = jsonValue.getLong("createdTime",0);
        redeemDetailText = jsonValue.getString("redeemDetailText","");
        transactionIdText = jsonValue.getString("transactionIdText","");
        upiIdText = jsonValue.getString("upiIdText","");
        mobileNoText = jsonValue.getString("mobileNoText","");
        accountNoText = jsonValue.getString("accountNoText","");
        redeemAmountText = jsonValue.getString("redeemAmountText","");
        processingFeeText = jsonValue.getString("processingFeeText","");
        transTimeText = jsonValue.getString("transTimeText","");
        transDateText = jsonValue.getString("transDateText","");
        statusText = jsonValue.getString("statusText","");
        emailText = jsonValue.getString("emailText","");
    }

    public String getTransId() {
        return transId;
    }

    public String getTransType() {
        return transType;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getUpiId() {
        return upiId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public float getAmount() {
        return amount;
    }

    public float getProcessingFee() {
        return processingFee;
    }

    public String getStatus() {
        return status;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getRedeemDetailText() {
        return redeemDetailText;
    }

    public String getTransactionIdText() {
        return transactionIdText;
    }

    public String getUpiIdText() {
        return upiIdText;
    }

    public String getMobileNoText() {
        return mobileNoText;
    }

    public String getEmailText() {
        return emailText;
    }

    public String getAccountNoText() {
        return accountNoText;
    }

    public String getRedeemAmountText() {
        return redeemAmountText;
    }

    public String getProcessingFeeText() {
        return processingFeeText;
    }

    public String getTransTimeText() {
        return transTimeText;
    }

    public String getTransDateText() {
        return transDateText;
    }

    public String getStatusText() {
        return statusText;
    }
}
