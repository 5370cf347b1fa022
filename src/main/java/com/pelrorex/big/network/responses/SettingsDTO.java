/*
 * Holds the text labels, link strings and two flags for a settings screen. The constructor parses
 * them once from a JSON string, and read-only getters expose them. No field changes after
 * construction, so an instance is a fixed snapshot of the payload it was given. Any string key
 * missing from the payload becomes an empty string and any missing flag becomes false, so a
 * partial response still yields a usable object.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class SettingsDTO {

    String notificationText;
    String gameSoundText;
    String gameVibrationText;
    String rateUsTitleText;
    String rateUsDescriptionText;
    String rateUsButtonText;
    String privacyPolicyText;
    String logoutText;
    String termsAndConditionsText;
    String termsAndConditionsTextLink;
    String privacyPolicyTextLink;
    String rateUsTextLink;
    /**
     * Read from the key of the same name. Its getter keeps the is prefix, so callers use
     * getIsSelectLangPopupEnabled rather than a bean-style isX name.
     */
    boolean isSelectLangPopupEnabled;
    public boolean getIsSelectLangPopupEnabled(){
        return isSelectLangPopupEnabled;
    }
    boolean notificationSound;

    public SettingsDTO(String json) {

        JsonReader reader = new JsonReader();
        // Malformed JSON makes the libGDX reader throw here, before any field is set, so
        // construction fails rather than returning a half-filled object.
        JsonValue jsonValue = reader.parse(json);
        // Logs the whole parsed payload to standard output on every construction, written back out
        // in strict JSON form.
        System.out.println("SettingDTO>>>>"+jsonValue.toJson(JsonWriter.OutputType.json));
        this.notificationText = jsonValue.getString("notificationText","");
        this.gameSoundText = jsonValue.getString("gameSoundText","");
        this.gameVibrationText = jsonValue.getString("gameVibrationText","");
        this.rateUsTitleText = jsonValue.getString("rateUsTitleText","");
        this.rateUsDescriptionText = jsonValue.getString("rateUsDescriptionText","");
        this.rateUsButtonText = jsonValue.getString("rateUsButtonText","");
        this.privacyPolicyText = jsonValue.getString("privacyPolicyText","");
        this.logoutText = jsonValue.getString("logoutText","");
        this.termsAndConditionsText = jsonValue.getString("termsAndConditionsText","");
        this.termsAndConditionsTextLink = jsonValue.getString("termsAndConditionsTextLink","");
        this.privacyPolicyTextLink = jsonValue.getString("privacyPolicyTextLink","");
        this.rateUsTextLink = jsonValue.getString("rateUsTextLink","");
        // Boolean keys default to false, so an absent flag turns the language popup and the
        // notification sound off.
        this.isSelectLangPopupEnabled = jsonValue.getBoolean("isSelectLangPopupEnabled",false);
        this.notificationSound = jsonValue.getBoolean("notificationSound",false);
    }

    public String getRateUsTextLink() {
        return rateUsTextLink;
    }
    public String getTermsAndConditionsTextLink() {
        return termsAndConditionsTextLink;
    }

    public String getPrivacyPolicyTextLink() {
        return privacyPolicyTextLink;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getGameSoundText() {
        return gameSoundText;
    }

    public String getGameVibrationText() {
        return gameVibrationText;
    }

    public String getRateUsTitleText() {
        return rateUsTitleText;
    }

    public String getRateUsDescriptionText() {
        return rateUsDescriptionText;
    }

    public String getRateUsButtonText() {
        return rateUsButtonText;
    }

    public String getPrivacyPolicyText() {
        return privacyPolicyText;
    }

    public String getLogoutText(){
        return logoutText;
    }

    public String getTermsAndConditionsText() {
        return termsAndConditionsText;
    }

    public boolean isNotificationSound() {
        return notificationSound;
    }
}
