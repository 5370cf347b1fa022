/*
 * Parses a search recovery payload into a list of players and a wait time, which defaults to 0.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LudoRecoverSearchMessage {
    public List<LudoPlayerDetail> players;
    public long waitTime;

    public LudoRecoverSearchMessage(String data) {
        players = new ArrayList<LudoPlayerDetail>();

        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(data);

         if (jsonValue.has("players")) {
            for (JsonValue playerValue : jsonValue.get("players")) {
                players.add(new LudoPlayerDetail(playerValue));
                // The break keeps only the first player in the array, so the list holds at most
                // one entry.
                break;
            }
        }

        waitTime = jsonValue.getLong("waitTime", 0);
    }
}
