/*
 * Parses a game start payload into the remaining time, the players and the initial moves.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LudoStartMessage {
    public long leftTime;
    public List<LudoPlayerDetail> players;
    public List<LudoMove> moves;

    public LudoStartMessage(String data) {
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(data);

        // leftTime has no default and the players array is iterated directly, so both keys are
        // required; without moves the list stays empty.
        leftTime = jsonValue.getLong("leftTime");

        players = new ArrayList<LudoPlayerDetail>();
        for (JsonValue playerValue : jsonValue.get("players")) {
            players.add(new LudoPlayerDetail(playerValue));
        }

        moves = new ArrayList<LudoMove>();
        if (jsonValue.has("moves")) {
            for (JsonValue moveValue : jsonValue.get("moves")) {
                moves.add(new LudoMove(moveValue));
            }
        }
    }


}
