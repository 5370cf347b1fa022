/*
 * Turns a JSON array of game entries into GameDetail objects and sorts them once, in the
 * constructor, by ascending display order. Each GameDetail reads its game type, display name,
 * order and two asset versions, and all of these keys are required. getOrderedDetails returns the
 * list held in the field, so changes made to it are seen by later callers.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GamesOrdering {
    private List<GameDetail> orderedDetails = new ArrayList<>();

    public GamesOrdering(JsonValue jsonValue) {
        for (JsonValue js : jsonValue) {
            orderedDetails.add(new GameDetail(js));
        }
        // Collections.sort is stable, so games with the same displayOrder keep their JSON order;
        // orders 3, 1, 2 become 1, 2, 3.
        Collections.sort(orderedDetails, new Comparator<GameDetail>() {
            @Override
            public int compare(GameDetail o1, GameDetail o2) {
                return o1.order - o2.order;
            }
        });
    }

    public List<GameDetail> getOrderedDetails() {
        return orderedDetails;
    }

    public static class GameDetail {
        private String gameType;
        private String displayName;
        private int order;
        private int gameAssetVersion;
        private int tutorialAssetVersion;

        /**
         * An entry missing any of these keys makes the constructor throw, which aborts building
         * the whole ordering.
         */
        public GameDetail(JsonValue jsonValue) {
            this.gameType = jsonValue.getString("gameType");
            this.displayName = jsonValue.getString("gameDisplayName");
            this.order = jsonValue.getInt("displayOrder");
            this.gameAssetVersion = jsonValue.getInt("gameAssetVersion");
            this.tutorialAssetVersion = jsonValue.getInt("tutorialAssetVersion");
        }


        public String getGameType() {
            return gameType;
        }

        public String getDisplayName() {
            return displayName;
        }

        public int getOrder() {
            return order;
        }

        public int getGameAssetVersion() {
            return gameAssetVersion;
        }

        public int getTutorialAssetVersion() {
            return tutorialAssetVersion;
        }
    }
}
