/*
 * Reads the profile dialog's settings from one JSON object. It covers whether and how to accept a
 * mobile number, the label texts for the rewards, balance and OTP verification views, and the
 * referral cash and coin options. Every value is read once in the constructor and then only
 * exposed through getters, so the object does not change after creation. Some keys are required
 * and others have defaults, and this decides which payloads can be parsed at all.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Model object for profile dialog json config data.
 */
public class ProfileDialogConfig {

    /**
     * Comes from the key "isMsisdnFieldToShow"; false when absent.
     */
    private boolean showMsisdn;
    private String countryCode;
    /**
     * These length bounds default to 9 and 15. The constructor does not check that the minimum is
     * at most the maximum, so a payload can make them cross.
     */
    private int msisdnMinLength;
    private int msisdnMaxLength;
    /**
     * From here through verifyText, and also the two target texts, each label is a required key
     * with no fallback.
     */
    private String rewardsHeaderText;
    private String earnedHeaderText;
    private String earningBalanceText;
    private String playingBalanceText;
    private String redeemableBalanceText;
    private String redeemButtonText;
    private String enterMobileText;
    private String getOTPText;
    private String keepPlayText;
    private String endsInText;
    private String otpHeaderText;
    private String enterOtpText;
    private String otpSentText;
    private String submitBtnText;
    private String otpNRText;
    private String resendText;
    private String verifyingOtpText;
    private String mobileVerifiedText;
    private String verifyText;
    /**
     * Declared together but read from two separate keys, targetBeforeText and targetAfterText.
     */
    private String targetBeforeText, targetAfterText;
    /**
     * Both referral flags come from keys prefixed with "is" and default to false.
     */
    private boolean referralCashEnabled;
    private boolean referralCoinsEnabled;
    private String earnCashText;
    private String earnCashMsgText;
    private String earnCoinsText;
    private String earnCoinsMsgText;
    /**
     * Both limits are floats and become 0.0 when their keys are absent.
     */
    private float maxReferralChips;
    private float maxReferralAmount;
    /**
     * Required, unlike the referral texts, which default to empty.
     */
    private String currencySymbol;
    /**
     * libGDX getString without a default throws IllegalArgumentException for a missing key. So a
     * config that lacks any required label, or the currency symbol, cannot be built. Missing
     * flags, lengths, referral texts and limits simply fall back to their defaults.
     */
    public ProfileDialogConfig(JsonValue jsonValue) {
        showMsisdn = jsonValue.getBoolean("isMsisdnFieldToShow", false);
        // Empty string when absent.
        countryCode = jsonValue.getString("countryCode", "");
        msisdnMinLength = jsonValue.getInt("msisdnMinLength", 9);
        msisdnMaxLength = jsonValue.getInt("msisdnMaxLength", 15);
        // Each key from here to targetAfterText must be present, or construction stops at the
        // first missing one.
        rewardsHeaderText = jsonValue.getString("rewardsHeaderText");
        earnedHeaderText = jsonValue.getString("earnedHeaderText");
        earningBalanceText = jsonValue.getString("earningBalanceText");
        playingBalanceText = jsonValue.getString("playingBalanceText");
        redeemableBalanceText = jsonValue.getString("redeemableBalanceText");
        redeemButtonText = jsonValue.getString("redeemButtonText");
        enterMobileText = jsonValue.getString("enterMobileText");
        getOTPText = jsonValue.getString("getOTPText");
        keepPlayText = jsonValue.getString("keepPlayText");
        endsInText = jsonValue.getString("endsInText");
        otpHeaderText = jsonValue.getString("otpHeaderText");
        enterOtpText = jsonValue.getString("enterOtpText");
        otpSentText = jsonValue.getString("otpSentText");
        submitBtnText = jsonValue.getString("submitBtnText");
        otpNRText = jsonValue.getString("otpNRText");
        resendText = jsonValue.getString("resendText");
        verifyingOtpText = jsonValue.getString("verifyingOtpText");
        mobileVerifiedText = jsonValue.getString("mobileVerifiedText");
        verifyText = jsonValue.getString("verifyText");
        targetBeforeText = jsonValue.getString("targetBeforeText");
        targetAfterText = jsonValue.getString("targetAfterText");
        // Read from "isReferralCashEnabled" and "isReferralCoinsEnabled" rather than from keys
        // matching the field names.
        referralCashEnabled = jsonValue.getBoolean("isReferralCashEnabled", false);
        referralCoinsEnabled = jsonValue.getBoolean("isReferralCoinsEnabled", false);
        // The four referral texts default to empty strings, so a payload may leave them out.
        earnCashText = jsonValue.getString("earnCashText", "");
        earnCashMsgText = jsonValue.getString("earnCashMsgText", "");
        earnCoinsText = jsonValue.getString("earnCoinsText", "");
        earnCoinsMsgText = jsonValue.getString("earnCoinsMsgText", "");
        maxReferralChips = jsonValue.getFloat("maxReferralChips", 0.0f);
        maxReferralAmount = jsonValue.getFloat("maxReferralAmount", 0.0f);
        // No default is given here, so "currencySymbol" must be present even when both referral
        // flags are false.
        currencySymbol = jsonValue.getString("currencySymbol");
    }

    public String getVerifyText() {
        return verifyText;
    }

    public String getTargetBeforeText() {
        return targetBeforeText;
    }

    public String getTargetAfterText() {
        return targetAfterText;
    }

    public String getEnterMobileText() {
        return enterMobileText;
    }

    public String getGetOTPText() {
        return getOTPText;
    }

    public String getKeepPlayText() {
        return keepPlayText;
    }

    public String getEndsInText() {
        return endsInText;
    }

    public String getOtpHeaderText() {
        return otpHeaderText;
    }

    public String getEnterOtpText() {
        return enterOtpText;
    }

    public String getOtpSentText() {
        return otpSentText;
    }

    public String getSubmitBtnText() {
        return submitBtnText;
    }

    public String getOtpNRText() {
        return otpNRText;
    }

    public String getResendText() {
        return resendText;
    }

    public String getVerifyingOtpText() {
        return verifyingOtpText;
    }

    public String getMobileVerifiedText() {
        return mobileVerifiedText;
    }

    /**
     * Returns true only when the JSON set isMsisdnFieldToShow to true.
     */
    public boolean isShowMsisdn() {
        return showMsisdn;
    }

    /**
     * The value from "msisdnMinLength", or 9 when that key was absent.
     */
    public int getMsisdnMinLength() {
        return msisdnMinLength;
    }

    /**
     * The value from "msisdnMaxLength", or 15 when that key was absent.
     */
    public int getMsisdnMaxLength() {
        return msisdnMaxLength;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getRewardsHeaderText() {
        return rewardsHeaderText;
    }

    public String getEarnedHeaderText() {
        return earnedHeaderText;
    }

    public String getEarningBalanceText() {
        return earningBalanceText;
    }

    public String getPlayingBalanceText() {
        return playingBalanceText;
    }

    public String getRedeemableBalanceText() {
        return redeemableBalanceText;
    }

    public String getRedeemButtonText() {
        return redeemButtonText;
    }

    public String getEarnCashText() {
        return earnCashText;
    }

    public String getEarnCashMsgText() {
        return earnCashMsgText;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getEarnCoinsText() {
        return earnCoinsText;
    }

    public String getEarnCoinsMsgText() {
        return earnCoinsMsgText;
    }

    public boolean isReferralCashEnabled() {
        return referralCashEnabled;
    }

    public boolean isReferralCoinsEnabled() {
        return referralCoinsEnabled;
    }

    /**
     * Returns 0.0 when "maxReferralChips" was absent.
     */
    public float getMaxReferralChips() {
        return maxReferralChips;
    }

    /**
     * Returns 0.0 when "maxReferralAmount" was absent.
     */
    public float getMaxReferralAmount() {
        return maxReferralAmount;
    }
}
