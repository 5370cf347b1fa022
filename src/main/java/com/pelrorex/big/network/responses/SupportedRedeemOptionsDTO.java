/*
 * Describes one payout option read from a JSON object. It holds the option's name and minimum
 * threshold, the last payout details the user entered, and the labels, country code and length
 * limits of the entry form. The constructor reads everything once, and a few setters let callers
 * write back the VPA, email, bank account, phone number, payment medium id and phone-field flag.
 * Keys read without a default are required, because libGDX throws when such a key is absent; the
 * form-related keys fall back to fixed values instead.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.utils.GameUtils;

public class SupportedRedeemOptionsDTO {
    private String name;
    private String threshold;
    private String lastUsedVpa;
    private String lastUsedEmail;
    private String lastUsedIfsc;
    private String lastUsedBankAccount;
    private String accountHolderName;
    private String channel;
    private String lowSuccessWarning;
    private String msisdn;
    private String titleText;
    private String textFieldMsg;
    private String mobileFieldMsg;
    private String countryCode;
    private String addBtnText;
    private String impNoteMsg;
    private int mobileNumMaxLength;
    private int setCountryCodeMaxLength;
    private boolean isMsisdnFieldToShow;
    /**
     * Boxed Long, so the no-argument constructor leaves it null, while parsing always sets a
     * number, 0 when the key is absent.
     */
    private Long paymentMediumId;

    public SupportedRedeemOptionsDTO(JsonValue jsonValue) {
        JsonReader reader = new JsonReader();
        // The incoming value is turned into text and parsed again, so this instance reads from its
        // own new tree rather than the caller's nodes.
        jsonValue = reader.parse(String.valueOf(jsonValue));
        // This key and the others up to msisdn that are read without a default make construction
        // fail if missing; a JSON null value yields a null string.
        name = jsonValue.getString("name");
        // The threshold is read as a float, 0 when absent, and stored as the text that
        // GameUtils.getValueString produces from it.
        threshold = GameUtils.getValueString(jsonValue.getFloat("threshold",0f));
        lastUsedVpa = jsonValue.getString("lastUsedVpa");
        lastUsedEmail = jsonValue.getString("lastUsedEmail");
        lastUsedIfsc = jsonValue.getString("lastUsedIfsc");
        lastUsedBankAccount = jsonValue.getString("lastUsedBankAccount");
        accountHolderName = jsonValue.getString("accountHolderName");
        channel = jsonValue.getString("channel");
        lowSuccessWarning = jsonValue.getString("lowSuccessWarning");
        msisdn = jsonValue.getString("msisdn");
        titleText = jsonValue.getString("titleText","");
        textFieldMsg = jsonValue.getString("textFieldMsg","");
        mobileFieldMsg = jsonValue.getString("mobileFieldMsg","");
        // Form defaults: country code +1, a limit of 14 characters for the mobile number and 8 for
        // the country code, and the phone field hidden.
        countryCode = jsonValue.getString("countryCode","+1");
        addBtnText = jsonValue.getString("addBtnText","");
        impNoteMsg = jsonValue.getString("impNoteMsg","");
        paymentMediumId = jsonValue.getLong("paymentMediumId",0);
        mobileNumMaxLength = jsonValue.getInt("mobileNumMaxLength",14);
        setCountryCodeMaxLength = jsonValue.getInt("setCountryCodeMaxLength",8);
        isMsisdnFieldToShow = jsonValue.getBoolean("isMsisdnFieldToShow",false);
    }

    public void setLastUsedVpa(String lastUsedVpa) {
        this.lastUsedVpa = lastUsedVpa;
    }

    public String getLastUsedEmail() {
        return lastUsedEmail;
    }

    public void setLastUsedEmail(String lastUsedEmail) {
        this.lastUsedEmail = lastUsedEmail;
    }

    /**
     * Leaves every field at its Java default: null strings and payment medium id, zero lengths and
     * a false phone-field flag.
     */
    public SupportedRedeemOptionsDTO() {
    }

    public String getName() {
        return name;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getLastUsedVpa() {
        return lastUsedVpa;
    }

    public String getLastUsedIfsc() {
        return lastUsedIfsc;
    }

    public void setLastUsedBankAccount(String lastUsedBankAccount) {
        this.lastUsedBankAccount = lastUsedBankAccount;
    }

    public String getLastUsedBankAccount() {
        return lastUsedBankAccount;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getChannel() {
        return channel;
    }

    public String getLowSuccessWarning() {
        return lowSuccessWarning;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public Long getPaymentMediumId() {
        return paymentMediumId;
    }

    public void setPaymentMediumId(Long paymentMediumId) {
        this.paymentMediumId = paymentMediumId;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getTextFieldMsg() {
        return textFieldMsg;
    }

    public String getMobileFieldMsg() {
        return mobileFieldMsg;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getMobileNumMaxLength() {
        return mobileNumMaxLength;
    }

    public int getSetCountryCodeMaxLength() {
        return setCountryCodeMaxLength;
    }

    public boolean isMsisdnFieldToShow() {
        return isMsisdnFieldToShow;
    }

    public void setMsisdnFieldToShow(boolean msisdnFieldToShow) {
        isMsisdnFieldToShow = msisdnFieldToShow;
    }

    public String getAddBtnText() {
        return addBtnText;
    }
    public String getImpNoteMsg() {
        return impNoteMsg;
    }
}
