/*
 * Builds the language-selection settings from one JSON object: a popup flag, the selected language
 * code and a list of language entries. Each entry becomes a LangDtoData holding a code and a
 * display name. All parsing happens in the constructors, and the values are then read through the
 * getters and public fields.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class LanguageDTO {

    public boolean isSelectLangPopupEnabled;

    String selectedLang;

    public ArrayList<LangDtoData> dataList;

    public LanguageDTO(JsonValue jsonValue){
        isSelectLangPopupEnabled = jsonValue.getBoolean("isSelectLangPopupEnabled",false);
        // Falls back to "en" when the key is absent.
        selectedLang = jsonValue.getString("selectedLang","en");
        dataList = new ArrayList<>();
        // The "langDtoData" array must be present: get returns null for a missing key, and the
        // for-each would then throw.
        for(JsonValue data : jsonValue.get("langDtoData")){
            dataList.add(new LangDtoData(data));
        }
    }

    public String getSelectedLang() {
        return selectedLang;
    }

    /**
     * This inner (non-static) class is bound to the LanguageDTO whose constructor creates it in
     * the loop above.
     */
    public class LangDtoData{
        String lang;
        String displayName;

        public LangDtoData(JsonValue jsonValue){
            // Missing keys fall back to "eng" and "English".
            this.lang = jsonValue.getString("lang", "eng");
            this.displayName = jsonValue.getString("displayName", "English");
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }
}
