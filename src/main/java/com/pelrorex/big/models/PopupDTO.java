/*
 * Keeps the most recently parsed popup configuration in a static slot. parse builds an instance
 * through the private constructor and stores it, and getValue returns it to any caller. Each
 * successful parse replaces the previous popup, and getValue returns null before the first one.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;

public class PopupDTO {

    /**
     * Being public, this slot can also be read or assigned directly, without going through parse.
     */
    public static PopupDTO value;
    private String imageUrl;
    private String title;
    private String text;
    private String buttonName;
    private String actionType;
    private String actionUrl;
    private String screenName;
    private boolean cancelable;

    /**
     * Used to set value of parsed PopupDTO object
     */
    private static void setValue(PopupDTO value) {
        PopupDTO.value = value;
    }

    /**
     * Used to get parsed PopupDTO object
     */
    public static PopupDTO getValue(){
        return value;
    }

    /**
     * The only way to create an instance. If the constructor throws, the previously stored popup
     * stays in place.
     */
    public static void parse(JsonValue jsonValue){
        setValue(new PopupDTO(jsonValue));
    }

    /**
     * Model object for incoming popup config message.
     */
    private PopupDTO(JsonValue jsonValue) {
        imageUrl = jsonValue.getString("imageUrl", "");
        // title, text, buttonName and clickActionType have no default, so a missing one throws
        // instead of giving an empty value.
        title = jsonValue.getString("title");
        text = jsonValue.getString("text");
        buttonName = jsonValue.getString("buttonName");
        // The JSON key "clickActionType" fills actionType.
        actionType = jsonValue.getString("clickActionType");
        actionUrl = jsonValue.getString("actionUrl", "");
        screenName = jsonValue.getString("screenName", "");
        // Read from the key "cancel"; false when absent.
        cancelable = jsonValue.getBoolean("cancel", false);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
