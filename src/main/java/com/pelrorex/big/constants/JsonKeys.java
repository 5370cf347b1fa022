/*
 * Key names for JSON fields. Interface fields are implicitly public static final, so callers use
 * them directly without implementing the interface.
 */
package com.pelrorex.big.constants;

public interface JsonKeys {

    String isRated = "isRated";

    String SCREEN_NAME  =  "screenName";
    String CANCELABLE   =  "cancel";
    String BUTTON_NAME  =  "buttonName";
    String ACTION_URL   =  "actionUrl";
    String IMAGE_URL    =  "imageUrl";
    String TITLE        =  "title";
    String TEXT         =  "text";
    String POPUP_DTO    =  "popupDto";

    String CLICK_ACTION_TYPE   =  "clickActionType";
}
