/*
 * Parses the pool contest list response into ContestDtoPoolIteration entries, a wallet, location
 * flags and a decoded configuration string. Like the Ludo parser, it also writes global state: the
 * shared emoji string preference and the static Constants.emojisPool array. The configuration
 * string is decoded during construction, using the OTP value held in GamePreferences at that
 * moment.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.network.responses.UserWalletDTO;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;

import java.util.ArrayList;

public class PoolContestDTO {

    GamePreferences preferences;
    ArrayList<ContestDtoPoolIteration> contestDTOPoolIterations;
    UserWalletDTO userWalletDTO;
    private boolean useLocation;
    private boolean fetchFromGeoLocation;
    private boolean fusionLocationMethodEnable;
    private boolean fetchFromGPSLocation;
    /**
     * Holds the output of GameUtils.decrypt, not the raw JSON text.
     */
    String poolCons;

    public boolean isFetchFromGeoLocation() {
        return fetchFromGeoLocation;
    }

    public boolean isFetchFromGPSLocation() {
        return fetchFromGPSLocation;
    }

    public boolean isFusionLocationMethodEnable() {
        return fusionLocationMethodEnable;
    }

    public void setFetchFromGeoLocation(boolean fetchFromGeoLocation) {
        this.fetchFromGeoLocation = fetchFromGeoLocation;
    }

    public void setFusionLocationMethodEnable(boolean fusionLocationMethodEnable) {
        this.fusionLocationMethodEnable = fusionLocationMethodEnable;
    }

    public void setFetchFromGPSLocation(boolean fetchFromGPSLocation) {
        this.fetchFromGPSLocation = fetchFromGPSLocation;
    }

    public boolean isUseLocation() {
        return useLocation;
    }

    public PoolContestDTO(JsonValue jsonValue){
        preferences = GamePreferences.getInstance();
        contestDTOPoolIterations = new ArrayList<>();
        // "contestDtos" is required; a missing key gives null, and the loop would then throw.
        for(JsonValue contestData : jsonValue.get("contestDtos")){
            contestDTOPoolIterations.add(new ContestDtoPoolIteration(contestData));
        }

        // Splits on commas into Constants.emojisPool, so "a,b" gives two entries. A missing key
        // sets the array to null and clears the shared emoji string, which LudoContestDTO also
        // writes.
        if (jsonValue.has("emojis")) {
            String emojis = jsonValue.getString("emojis");
            GamePreferences.getInstance().setEmojiString(emojis);
            Constants.emojisPool = emojis.split("\\,");
        } else {
            Constants.emojisPool = null;
            GamePreferences.getInstance().setEmojiString("");
        }
        // The three method flags default to false, while useLocation below defaults to true.
        setFetchFromGeoLocation(jsonValue.getBoolean("fetchFromGeoLocation",false));
        setFetchFromGPSLocation(jsonValue.getBoolean("fetchFromGpsLocation", false));
        setFusionLocationMethodEnable(jsonValue.getBoolean("fusionLocationMethodEnable", false));
        useLocation = jsonValue.getBoolean("useLocation",true);
        userWalletDTO = new UserWalletDTO(jsonValue.get("userWallet"));
        // "poolCons" has no default, so its absence throws. The OTP preference is read once here,
        // and a later change to it does not redo this decoding.
        poolCons = GameUtils.decrypt( jsonValue.getString("poolCons"), GamePreferences.getInstance().getOTP());
    }

    public ArrayList<ContestDtoPoolIteration> getContestDTOPoolIterations() {
        return contestDTOPoolIterations;
    }

    public UserWalletDTO getUserWalletDTO() {
        return userWalletDTO;
    }

    public String getPoolCons() {
        return poolCons;
    }
}
