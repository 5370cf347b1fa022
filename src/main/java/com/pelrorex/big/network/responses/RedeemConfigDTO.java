/*
 * Parses the redeem screen configuration: amounts, a threshold, the supported redeem options, FAQ
 * entries, screen texts and the user's wallet. Scalars and texts fall back to zero or empty
 * strings, while both lists must be present in the response. The header text is kept as a template
 * and only filled in when getRedeemHeaderText is called with a threshold.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.utils.GameUtils;

import java.util.ArrayList;

public class RedeemConfigDTO {
    float maxRedeemableAmount,withdrawable;
    String redeemValues;
    ArrayList<SupportedRedeemOptionsDTO> supportedRedeemOptionsArrayList;
    ArrayList<RedeemFaqAnsDto> quesAnsDTO;
    String redeemInviteText,termsAndConditionsTextLink,
            termsAndConditionsText,
            faqTitleText,
            redeemBtnText,
            chooseOptionText,
            selectAmountText,
            redeemHeaderText,
            impNoteText;
    private String threshold;
    UserWalletDTO userWalletDTO;

    public RedeemConfigDTO(String response) {
        JsonValue jsonValue = new JsonReader().parse(response);

        // maxRedeemableAmount is read from the "playingBalance" key, not from a key of its own
        // name.
        maxRedeemableAmount =  jsonValue.getFloat("playingBalance",0);
        withdrawable = (jsonValue.getFloat("withdrawable",0));
        redeemValues = jsonValue.getString("redeemValues","");
        // The threshold is stored already formatted as text by GameUtils.getValueString; a missing
        // key formats 0f.
        threshold = GameUtils.getValueString(jsonValue.getFloat("threshold", 0f));

        supportedRedeemOptionsArrayList = new ArrayList<>();
        // Required: get returns null for a missing key and the for-each loop then throws
        // NullPointerException; the same holds for "redeemFaqAnsDto" below.
        JsonValue supportedRedeemOptions = jsonValue.get("supportedRedeemOptions");
        for (JsonValue value : supportedRedeemOptions) {
            SupportedRedeemOptionsDTO supportedRedeemOptionsDTO = new SupportedRedeemOptionsDTO(value);
            supportedRedeemOptionsArrayList.add(supportedRedeemOptionsDTO);
        }

        quesAnsDTO = new ArrayList<>();
        JsonValue redeemFaqAnsDto = jsonValue.get("redeemFaqAnsDto");
        for (JsonValue value : redeemFaqAnsDto) {
            RedeemFaqAnsDto faqAnswer = new RedeemFaqAnsDto(value);
            quesAnsDTO.add(faqAnswer);
        }

        redeemInviteText = jsonValue.getString("redeemInviteText","");
        termsAndConditionsTextLink = jsonValue.getString("termsAndConditionsTextLink","");
        termsAndConditionsText = jsonValue.getString("termsAndConditionsText","");
        faqTitleText = jsonValue.getString("faqTitleText","");
        redeemBtnText = jsonValue.getString("redeemBtnText","");
        chooseOptionText = jsonValue.getString("chooseOptionText","");
        selectAmountText = jsonValue.getString("selectAmountText","");
        redeemHeaderText = jsonValue.getString("redeemHeaderText","");
        // Prints the raw, unfilled header template to standard output.
        System.out.println("redeemHeaderText > " + redeemHeaderText);
        impNoteText = jsonValue.getString("impNoteText","");
        userWalletDTO = new UserWalletDTO(jsonValue.get("userWallet"));

    }

    public float getMaxRedeemableAmount() {
        return maxRedeemableAmount;
    }

    public float getWithdrawable() {
        return withdrawable;
    }

    public String getRedeemValues() {
        return redeemValues;
    }

    public ArrayList<SupportedRedeemOptionsDTO> getSupportedRedeemOptionsArrayList() {
        return supportedRedeemOptionsArrayList;
    }

    /**
     * Replaces every literal "#threshold#" in the stored template with the currency symbol
     * followed by the formatted argument; the argument, not the stored threshold field, is used,
     * and a template without the marker comes back unchanged.
     */
    public String getRedeemHeaderText(float threshold) {
        return redeemHeaderText.replace("#threshold#",Constants.CURRENCY_SYMBOL + GameUtils.getValueString(threshold));
    }

    public String getTermsAndConditionsTextLink() {
        return termsAndConditionsTextLink;
    }

    public String getTermsAndConditionsText() {
        return termsAndConditionsText;
    }

    public String getFaqTitleText() {
        return faqTitleText;
    }

    public String getRedeemBtnText() {
        return redeemBtnText;
    }

    public String getSelectAmountText() {
        return selectAmountText;
    }

    public String getChooseOptionText() {
        return chooseOptionText;
    }

    public ArrayList<RedeemFaqAnsDto> getQuesAnsDTO() {
        return quesAnsDTO;
    }

    public String getImpNoteText() {
        return impNoteText;
    }

    public UserWalletDTO getUserWalletDTO() {
        return userWalletDTO;
    }

    public String getThreshold() {
        return threshold;
    }

    public static class RedeemFaqAnsDto {
        String question,answer;

        /**
         * Rebuilds a standalone tree from the element's text form, then reads question and answer;
         * both lack defaults, so a missing one throws.
         */
        public RedeemFaqAnsDto(JsonValue value) {
            JsonValue faq = new JsonReader().parse(String.valueOf(value));
            question = faq.getString("question");
            answer = faq.getString("answer");
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }

}
