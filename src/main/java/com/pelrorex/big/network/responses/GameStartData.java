/*
 * Parses the game-start response into the wallet, the entry id for the played game and related
 * texts. The optional candy-cash block is kept as raw JSON.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class GameStartData {

    private UserWalletDTO userWalletDTO;
    private boolean deduct;
    private String message;
    private String constants;
    private long playedEntryId;
    private String gameType;
    private JsonValue candyCashRespDto;

    public GameStartData(String response) {
        JsonValue jsonData = new JsonReader().parse(response);
        this.userWalletDTO = new UserWalletDTO(jsonData.get("userWallet"));
        // isDeduct, msg, playedEntryId and gameType have no defaults, so a response lacking any of
        // them makes the lookup throw. Only cons falls back to an empty string.
        this.deduct = jsonData.getBoolean("isDeduct");
        this.message = jsonData.getString("msg");
        this.constants = jsonData.getString("cons", "");
        this.playedEntryId = jsonData.getLong("playedEntryId");
        this.gameType = jsonData.getString("gameType");
        // candyCashRespDto stays null when the key is absent.
        if (jsonData.has("candyCashRespDto"))
            this.candyCashRespDto = jsonData.get("candyCashRespDto");

    }

    public UserWalletDTO getUserWalletDTO() {
        return userWalletDTO;
    }

    public boolean isDeduct() {
        return deduct;
    }

    public String getMessage() {
        return message;
    }

    public String getConstants() {
        return constants;
    }

    public long getPlayedEntryId() {
        return playedEntryId;
    }

    public String getGameType() {
        return gameType;
    }

    public JsonValue getCandyCashRespDto() {
        return candyCashRespDto;
    }
}
