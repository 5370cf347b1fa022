/*
 * Rebuilds game state after reconnecting: the overall state, the players, the moves, the user's
 * turn count and, when present, the turn in progress. The player and move lists are always
 * created, and they stay empty when their keys are missing.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LudoRecoverMessage {
    public int state;
    public List<LudoPlayerData> players;
    public List<LudoMove> moves;
    public int userTurnCount;

    public CurrentTurnData currentTurnData;

    public LudoRecoverMessage(String data) {
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(data);

        // state has no default, so a payload without it makes parsing throw.
        state = jsonValue.getInt("state");

        players = new ArrayList<LudoPlayerData>();
        if (jsonValue.has("players")) {
            for (JsonValue playerData : jsonValue.get("players")) {
                players.add(new LudoPlayerData(playerData));
            }
        }

        moves = new ArrayList<LudoMove>();
        if (jsonValue.has("moves")) {
            for (JsonValue moveData : jsonValue.get("moves")) {
                moves.add(new LudoMove(moveData));
            }
        }

        userTurnCount = jsonValue.getInt("userTurnCount", 0);

        // currentTurnData stays null when there is no current key, so readers must check it.
        if (jsonValue.has("current")) {
            currentTurnData = new CurrentTurnData(jsonValue.get("current"));
        }
    }

    public static class CurrentTurnData {
        public String player;
        public int move, turnCount;
        public boolean extraMove;

        public int[] tokens;

        public long remainingTime;

        public CurrentTurnData(JsonValue jsonValue) {
            player = jsonValue.getString("player", "");
            move = jsonValue.getInt("move", -1);
            turnCount = jsonValue.getInt("turnCount", -1);
            extraMove = jsonValue.getBoolean("extraMove", false);
            if (jsonValue.has("tokens")) {
                // tokens stays null when this key is absent.
                tokens = jsonValue.get("tokens").asIntArray();
            }
            // Takes 3000 off the server's remaining time, e.g. 10000 becomes 7000; a missing value
            // gives -3000.
            remainingTime = jsonValue.getLong("remainingTime", 0) - 3000;
        }
    }
}
