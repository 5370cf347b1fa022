/*
 * Holds the result of finishing a game: a status flag, the updated wallet, the server message,
 * diamond progress before and after, lottery-win and target flags, and the user's daily target.
 * The string constructor fills everything from the response. The no-argument constructor leaves
 * defaults, for code that fills the fields through the setters.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class GameEndData {

    private boolean status;
    private UserWalletDTO userWalletDTO;
    private String message;
    /**
     * Diamond counts toward the global target. The key spelling archivedDiamond is the server's.
     */
    float archivedDiamond;
    float prevStateDiamond;
    private int selectedState;
    private boolean showGlobalTarget;
    private boolean isAchieveInSameGame;
    private boolean isLotteryWin;
    private DailyTargetDTO.DailyTarget dailyTarget;

    public GameEndData(String response) {
        JsonValue jsonData = new JsonReader().parse(response);
        Gdx.app.error("Game End Data", jsonData.toJson(JsonWriter.OutputType.json));
        // The status key is read with a capital S, and a missing key reads as false.
        this.status = jsonData.getBoolean("Status", false);
        this.userWalletDTO = new UserWalletDTO(jsonData.get("userWallet"));
        this.message = jsonData.getString("msg", "");
        this.archivedDiamond = jsonData.getFloat("archivedDiamond", 0);
        this.prevStateDiamond = jsonData.getFloat("prevStateDiamond", 0);
        // State defaults to 1, not 0, when the key is absent.
        this.selectedState = jsonData.getInt("selectedState", 1);
        this.isAchieveInSameGame = jsonData.getBoolean("isAchieveInSameGame", false);
        this.showGlobalTarget = jsonData.getBoolean("showGlobalTarget", false);
        this.isLotteryWin = jsonData.getBoolean("isLotteryWin", false);
        // userWiseGlobalTargetsData must be present. A missing key yields null, and the
        // DailyTarget constructor dereferences it.
        dailyTarget = new DailyTargetDTO.DailyTarget( jsonData.get("userWiseGlobalTargetsData"));
    }

    /**
     * Leaves the wallet and daily target null and all flags false. Those two fields have no
     * setters, so they stay null.
     */
    public GameEndData() {

    }

    public boolean isStatus() {
        return status;
    }

    public boolean isLotteryWin() {
        return isLotteryWin;
    }

    public UserWalletDTO getUserWalletDTO() {
        return userWalletDTO;
    }

    public String getMessage() {
        return message;
    }

    public float getArchivedDiamond() {
        return archivedDiamond;
    }

    public int getSelectedState() {
        return selectedState;
    }

    public boolean isShowGlobalTarget() {
        return showGlobalTarget;
    }

    public float getPrevStateDiamond() {
        return prevStateDiamond;
    }

    public boolean isAchieveInSameGame() {
        return isAchieveInSameGame;
    }

    public DailyTargetDTO.DailyTarget getDailyTarget() {
        return dailyTarget;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setAchieveInSameGame(boolean achieveInSameGame) {
        isAchieveInSameGame = achieveInSameGame;
    }

    public void setShowGlobalTarget(boolean showGlobalTarget) {
        this.showGlobalTarget = showGlobalTarget;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setArchivedDiamond(float archivedDiamond) {
        this.archivedDiamond = archivedDiamond;
    }

    public void setPrevStateDiamond(float prevStateDiamond) {
        this.prevStateDiamond = prevStateDiamond;
    }

    public void setSelectedState(int selectedState) {
        this.selectedState = selectedState;
    }
}
