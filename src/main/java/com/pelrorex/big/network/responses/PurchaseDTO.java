/*
 * Parses the purchase dialog response into the user's wallet, dialog texts, a diamond switch and a
 * list of purchasable packs, each pack read by the nested PurchasePack. Unlike the other DTOs
 * here, the top-level texts and flag have no defaults, so a response missing any of them throws
 * during construction. PurchaseResponse reuses PurchasePack to read the same "purchaseData" array.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.util.ArrayList;
import java.util.List;

public class PurchaseDTO {
    private UserWalletDTO userWalletDTO;
    private String playingBalanceText,earningBalanceText,titleText,ShowWhatsAppText,inviteText;
    private Boolean disableDiamond;
    private String[] rewardsText;
    private List<PurchasePack> packs;

    public String getInviteText() {
        return inviteText;
    }

    public Boolean getDisableDiamond() {
        return disableDiamond;
    }

    public PurchaseDTO(String responseVal) {
        JsonValue jsonValue = new JsonReader().parse(responseVal);

        // Logs the whole parsed response at error level under the "PURCHASE DTO" tag, so the full
        // payload reaches the application log on every construction.
        Gdx.app.error("PURCHASE DTO",jsonValue.toJson(JsonWriter.OutputType.json));

        userWalletDTO = new UserWalletDTO(jsonValue.get("userWallet"));
        // These getString and getBoolean calls take no default, so each key from here through
        // rewardsText must be present or libGDX throws IllegalArgumentException.
        inviteText = jsonValue.getString("inviteText");
        titleText = jsonValue.getString("purchaseDialogHeaderText");
        playingBalanceText = jsonValue.getString("playingBalanceText");
        earningBalanceText = jsonValue.getString("earningBalanceText");
        disableDiamond = jsonValue.getBoolean("disableDiamond");
        // Splits around the literal "#REWARD#" marker: "Get #REWARD# coins" becomes ["Get ", "
        // coins"], while a trailing marker drops its empty tail, so "Win #REWARD#" gives just
        // ["Win "].
        rewardsText = jsonValue.getString("rewardsText").split("#REWARD#");

       packs = new ArrayList<>();
            // purchaseData is optional; without it packs stays an empty list rather than null.
            if(jsonValue.has("purchaseData")){
                JsonValue puchaseData = jsonValue.get("purchaseData");
                for (JsonValue value : puchaseData) {
                    PurchasePack purchasePack = new PurchasePack(value);
                    packs.add(purchasePack);
                }
            }

    }

    public List<PurchasePack> getPacks() {
        return packs;
    }

    public UserWalletDTO getUserWalletDTO() {
        return userWalletDTO;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getPlayingBalanceText() {
        return playingBalanceText;
    }

    public String getEarningBalanceText() {
        return earningBalanceText;
    }

    public String[] getRewardsText() {
        return rewardsText;
    }

    public boolean getShowWhatsAppText() {
        return true;
    }

    public static class PurchasePack {
        private boolean isEnabled,showEnabled;
        private String purchaseId, purchaseType;
        private String showWhatsApp;
        private float rewards, purchaseAmount;
        private String[] text;
        private String LocalStartingText;
        public String getShowWhatsApp() {
            return showWhatsApp;
        }

        public void setShowWhatsApp(String showWhatsApp) {
            this.showWhatsApp = showWhatsApp;
        }

        /**
         * The two flags default to true and showWhatsApp to the string "true" when absent; every
         * other key is required and throws if missing. text is split on "#REWARD#" the same way as
         * the dialog's rewardsText, including the loss of an empty trailing piece.
         */
        public PurchasePack(JsonValue value) {
            isEnabled = value.getBoolean("isEnabled",true);
            showEnabled = value.getBoolean("showEnabled",true);
            showWhatsApp = value.getString("showWhatsApp","true");
            purchaseId = value.getString("purchaseId");
            rewards = value.getFloat("rewards");
            purchaseAmount = value.getFloat("purchaseAmount");
            purchaseType = value.getString("purchaseType");
            LocalStartingText = value.getString("LocalStartingText");
            text = value.getString("text").split("#REWARD#");
        }

        public String getLocalStartingText() {
            return LocalStartingText;
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        public boolean isShowEnabled() {
            return showEnabled;
        }

        public String getPurchaseId() {
            return purchaseId;
        }

        public float getRewards() {
            return rewards;
        }

        public float getPurchaseAmount() {
            return purchaseAmount;
        }

        public String getPurchaseType() {
            return purchaseType;
        }

        public String[] getText() {
            return text;
        }
    }
}
