/*
 * Indexes contest data by game. Each child of the response object becomes a ContestDTO stored
 * under the child's JSON name, and the map can be queried or updated by that name afterwards.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.models.Contest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TargetWiseGameDTO {
    private HashMap<String, ContestDTO> contestDTOHashMap;

    public TargetWiseGameDTO(JsonValue jsonResponse) {
        contestDTOHashMap = new HashMap<>();
        Iterator<JsonValue> iterator = jsonResponse.iterator();
        while (iterator.hasNext()) {
            JsonValue jsonValue = iterator.next();
            String contestGameName = jsonValue.name;
            ContestDTO contestDTO=new ContestDTO(jsonValue);

            Iterator<JsonValue> contestIterator = jsonValue.iterator();
            List<Contest> contestList = new ArrayList<>();
            while (contestIterator.hasNext()) {
                Contest contest = new Contest(contestIterator.next());
                contestList.add(contest);
            }
            // A repeated child name overwrites the earlier entry, so the last one in the response
            // wins.
            contestDTOHashMap.put(contestGameName, contestDTO);
        }
    }

    /**
     * Returns null for a game id with no entry; updateContest adds a new entry or replaces an
     * existing one.
     */
    public ContestDTO getContest(String gameId) {
        if (contestDTOHashMap.containsKey(gameId)) {
            return contestDTOHashMap.get(gameId);
        }
        return null;
    }

    public void updateContest(String gameId, ContestDTO contestDTO) {
        contestDTOHashMap.put(gameId, contestDTO);
    }
}
