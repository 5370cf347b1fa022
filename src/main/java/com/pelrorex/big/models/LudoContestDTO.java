/*
 * Parses the Ludo contest list response. As a side effect, it writes several of its settings into
 * the shared GamePreferences and into the static Constants.emojis, so constructing it changes
 * state that other code reads. Contest entries become ContestDtoLudoIteration objects and the
 * wallet becomes a UserWalletDTO. The location flags and the move count stay on this instance.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.network.responses.UserWalletDTO;
import com.pelrorex.big.utils.GamePreferences;

import java.util.ArrayList;

public class LudoContestDTO {

    /**
     * The preferences instance fetched at construction, also handed out by getPreferences.
     */
    GamePreferences preferences;
    ArrayList<ContestDtoLudoIteration> contestDTOLudoIterations;
    UserWalletDTO userWalletDTO;
    private boolean useLocation;
    private boolean fetchFromGeoLocation;
    private boolean fetchFromGPSLocation;
    int totalMoveCount;


    public boolean isFetchFromGeoLocation() {
        return fetchFromGeoLocation;
    }

    public void setFetchFromGeoLocation(boolean fetchFromGeoLocation) {
        this.fetchFromGeoLocation = fetchFromGeoLocation;
    }

    public boolean isFetchFromGPSLocation() {
        return fetchFromGPSLocation;
    }

    public void setFetchFromGPSLocation(boolean fetchFromGPSLocation) {
        this.fetchFromGPSLocation = fetchFromGPSLocation;
    }

    public boolean isUseLocation() {
        return useLocation;
    }

    public int getTotalMoveCount() {
        return totalMoveCount;
    }

    public LudoContestDTO(JsonValue jsonValue) {
        preferences = GamePreferences.getInstance();
        contestDTOLudoIterations = new ArrayList<>();
        // "contestDtos" is required: get returns null for a missing key, and the loop would then
        // throw.
        for (JsonValue contestData : jsonValue.get("contestDtos")) {
            contestDTOLudoIterations.add(new ContestDtoLudoIteration(contestData));
        }
        // Defaults to true, unlike the two fetch flags below, which default to false.
        useLocation = jsonValue.getBoolean("useLocation",true);

        // Written only when present; otherwise the stored turn time keeps whatever value it
        // already had.
        if (jsonValue.has("turnTime")) {
            int turnTime = jsonValue.getInt("turnTime");
            preferences.setLudoTurnTime(turnTime);
        }

        // The regex "\\," matches a literal comma, so "a,b,c" gives three entries. A missing key
        // sets Constants.emojis to null and clears the stored string, so readers of that array
        // must handle null. PoolContestDTO writes the same emoji string preference, so whichever
        // parses last wins.
        if (jsonValue.has("emojis")) {
            String emojis = jsonValue.getString("emojis");
            GamePreferences.getInstance().setEmojiString(emojis);
            Constants.emojis = emojis.split("\\,");
        } else {
            Constants.emojis = null;
            GamePreferences.getInstance().setEmojiString("");
        }
        // These are written on every parse, with 5000 and 3000 used when the keys are absent.
        preferences.setConnectionRecoveryWaitTimeFirst(jsonValue.getInt("connectionRecoveryWaitTime", 5000));
        preferences.setConnectionRecoveryWaitTimeSecond(jsonValue.getInt("secondConnectionRecoveryWaitTime", 3000));

       preferences.setAppWarpAuthMaxRetryCount(jsonValue.getInt("appWarpMaxAuthRetryCount", 0));
        setFetchFromGeoLocation(jsonValue.getBoolean("fetchFromGeoLocation",false));
        // The JSON key here is spelled "fetchFromGpsLocation".
        setFetchFromGPSLocation(jsonValue.getBoolean("fetchFromGpsLocation", false));

        userWalletDTO = new UserWalletDTO(jsonValue.get("userWallet"));
        // There is no default: getInt throws when "totalMoveCount" is missing, so the whole
        // construction fails after the preferences above were already written.
        totalMoveCount = jsonValue.getInt("totalMoveCount");
    }

    public GamePreferences getPreferences() {
        return preferences;
    }

    public UserWalletDTO getUserWalletDTO() {
        return userWalletDTO;
    }

    public ArrayList<ContestDtoLudoIteration> getContestDTOs() {
        return contestDTOLudoIterations;
    }
}
