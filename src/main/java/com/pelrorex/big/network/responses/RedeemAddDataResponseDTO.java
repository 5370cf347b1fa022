/*
 * Reads a redeem-details response into contact and account fields, a status with its title and
 * text, and a payment medium id.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class RedeemAddDataResponseDTO {
    private String email,vpa,bankAccountNumber,msisdn,accountHolderName,status,statusTitle,statusText;
    private long paymentMediumId;

    public RedeemAddDataResponseDTO(String responseVal) {
        JsonValue jsonValue = new JsonReader().parse(responseVal);
        // Absent or null string keys become empty strings, so callers can test for "" instead of
        // null.
        vpa = jsonValue.getString("vpa","");
        email = jsonValue.getString("email","");
        bankAccountNumber = jsonValue.getString("bankAccountNumber","");
        msisdn = jsonValue.getString("msisdn","");
        accountHolderName = jsonValue.getString("accountHolderName","");
        status = jsonValue.getString("status","");
        statusTitle = jsonValue.getString("statusTitle","");
        statusText = jsonValue.getString("statusText","");
        // paymentMediumId is the one required key: getLong without a default throws when it is
        // missing, even if every other field parsed.
        paymentMediumId = jsonValue.getLong("paymentMediumId");
    }

    public String getEmail() {
        return email;
    }

    public String getVpa() {
        return vpa;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public String getStatusText() {
        return statusText;
    }

    public long getPaymentMediumId() {
        return paymentMediumId;
    }
}
