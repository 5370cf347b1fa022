/*
 * Parses the refer-and-earn screen response into texts, reward amounts, feature flags and a list
 * of FAQ entries. The String constructor parses the JSON and delegates to the JsonValue
 * constructor, so both paths read the same keys. Two amount getters pass their stored values
 * through GameUtils.getValue, while getReferralChips returns its raw value.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.utils.GameUtils;

import java.util.ArrayList;

public class ReferralEarnDTO {
    String referralTopText,referralMiddleText,inviteButtonText,
            faqTitleText,termsAndConditionsText,inviteText,termsAndConditionsTextLink;

    float referralCash,referralChips,referralAmountEarned;
    boolean isReferralCashEnabled,isReferralChipsEnabled,shareEarnEnabled;
    ArrayList<ReferEarnQuestionsDTO> referAndEarnFaqAnsDto;

    public ReferralEarnDTO(String referralDTO) {
        // Callers already holding a parsed tree can use the other constructor directly and skip
        // this parse.
        this(new JsonReader().parse(referralDTO));
    }

    public ReferralEarnDTO(JsonValue jsonValue) {
        // Prints the whole response as JSON to standard output on every construction.
        System.out.println("ReferralEarnDTO > "+jsonValue.toJson(JsonWriter.OutputType.json));

        referralTopText = jsonValue.getString("referralTopText","");
        referralCash = jsonValue.getFloat("referralCash",0);
        referralChips = jsonValue.getFloat("referralChips",0);
        referralAmountEarned = jsonValue.getFloat("referralAmountEarned",0);
        referralMiddleText = jsonValue.getString("referralMiddleText","");
        inviteButtonText = jsonValue.getString("inviteButtonText","");
        faqTitleText = jsonValue.getString("faqTitleText","");
        termsAndConditionsText = jsonValue.getString("termsAndConditionsText","");
        inviteText = jsonValue.getString("inviteText","");
        termsAndConditionsTextLink = jsonValue.getString("termsAndConditionsTextLink","");

        referAndEarnFaqAnsDto = new ArrayList<>();
        // The FAQ array is required: a missing key makes get return null and the loop throw
        // NullPointerException. Each element becomes one ReferEarnQuestionsDTO.
        JsonValue referAndEarnFaqs = jsonValue.get("referAndEarnFaqAnsDto");
        for(JsonValue value:referAndEarnFaqs){
            ReferEarnQuestionsDTO referEarnQuestionsDTO = new ReferEarnQuestionsDTO(value);
            referAndEarnFaqAnsDto.add(referEarnQuestionsDTO);
        }
        // Both flags default to false when absent or null.
        isReferralCashEnabled = jsonValue.getBoolean("isReferralCashEnabled",false);
        isReferralChipsEnabled = jsonValue.getBoolean("isReferralChipsEnabled",false);
        // shareEarnEnabled goes through GameUtils.getBooleanFromJson with the same false default
        // instead of getBoolean.
        shareEarnEnabled = GameUtils.getBooleanFromJson(jsonValue,"shareEarnEnabled",false);
    }

    public boolean isShareEarnEnabled() {
        return shareEarnEnabled;
    }

    public String getReferralTopText() {
        return referralTopText;
    }

    public float getReferralCash() {
        // Returns GameUtils.getValue of the stored amount rather than the field itself;
        // getReferralAmountEarned does the same.
        return GameUtils.getValue(referralCash);
    }

    public float getReferralAmountEarned() {
        return GameUtils.getValue(referralAmountEarned);
    }

    public float getReferralChips() {
        return referralChips;
    }

    public String getReferralMiddleText() {
        return referralMiddleText;
    }

    public String getInviteButtonText() {
        return inviteButtonText;
    }

    public String getFaqTitleText() {
        return faqTitleText;
    }

    public String getTermsAndConditionsText() {
        return termsAndConditionsText;
    }

    public String getInviteText() {
        return inviteText;
    }

    public boolean isReferralCashEnabled() {
        return isReferralCashEnabled;
    }

    public String getTermsAndConditionsTextLink() {
        return termsAndConditionsTextLink;
    }

    public boolean isReferralChipsEnabled(){
        return isReferralChipsEnabled;
    }

    public ArrayList<ReferEarnQuestionsDTO> getReferAndEarnFaqAnsDto() {
        return referAndEarnFaqAnsDto;
    }
}
