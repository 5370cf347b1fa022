/*
 * Writes the login response into the preferences singleton, calling clear before any setter.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.utils.GamePreferences;

public class LoginResponse {

    public static void parse(String response) {
        JsonValue jsonData = new JsonReader().parse(response);
        GamePreferences prefs = GamePreferences.getInstance();

        prefs.clear();
        // userId and otpAllocated have no defaults, so a missing key throws after clear has
        // already run.
        prefs.setUserID(jsonData.getString("userId"));
        prefs.setOTP(jsonData.getString("otpAllocated"));
        // The fallback name is G followed by the user id, read back through getUserID right after
        // it was set.
        prefs.setName(jsonData.getString("name", "G" + prefs.getUserID()));
        prefs.setImageURL(jsonData.getString("imageUrl", ""));
        prefs.setShowReferralCode(jsonData.getBoolean("showReferralCode", false));
        prefs.setGenuineAndNew(jsonData.getBoolean("isGenuineAndNew", false));
        prefs.setNewUserFirebase(jsonData.getBoolean("newUserFirebase", false));
        prefs.setNewUser(jsonData.getBoolean("isNewUser", false));

    }
}
