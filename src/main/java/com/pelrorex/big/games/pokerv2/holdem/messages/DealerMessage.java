/*
 * Builds a table snapshot from a dealer JSON message: the dealer, optional blinds, bet and ante
 * totals, a player map and an ordered array of player ids. Player records come from a nested JSON
 * string. Its players entries are joined by id to its users entries to get image and name. Users
 * with no matching player are added afterwards, so the map and the array are filled together.
 */
package com.pelrorex.big.games.pokerv2.holdem.messages;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.pokerv2.holdem.PokerPlayerCustomData;
import com.pelrorex.big.games.pokerv2.holdem.PokerPlayerData;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DealerMessage {
    private String dealer;
    private Blind smallBlind;
    private Blind bigBlind;
    private final float totalBetAmount;
    private final float anteAmount;
    public HashMap<String, PokerPlayerData> playerDataMap;
    public String[] joinedPlayersArray;
    /**
     * Stays true unless the current user's players entry carries an insuranceAvailable value. A
     * missing key also yields true.
     */
    public boolean insuranceAvailable = true;

    public DealerMessage(JsonValue root) {
        dealer = root.getString("dealer");
        // smallBlind and bigBlind stay null when they are absent from the message, so callers must
        // check what the getters return.
        if(root.has("smallBlind")) {
            smallBlind = new Blind(root.get("smallBlind"));
        }

        if(root.has("bigBlind")) {
            bigBlind = new Blind(root.get("bigBlind"));
        }
        this.totalBetAmount = root.getFloat("totalBetAmount", 0);
        this.anteAmount = root.getFloat("anteAmount", 0);

        playerDataMap = new HashMap<String, PokerPlayerData>();
        HashMap<String, PokerPlayerCustomData> customData = new HashMap<String, PokerPlayerCustomData>();

        // playerArrangementDto arrives as a JSON string rather than a nested object, so it is
        // parsed again with a fresh reader.
        JsonValue jsonValue = new JsonReader().parse(root.getString("playerArrangementDto"));
        JsonValue users = jsonValue.get("users");
        // If users repeats an id, the later entry replaces the earlier one.
        for(JsonValue value : users) {
            PokerPlayerCustomData pokerPlayerCustomData = new PokerPlayerCustomData(value);
            customData.put(pokerPlayerCustomData.id, pokerPlayerCustomData);
        }
        List<PokerPlayerData> pokerPlayerDataList = new ArrayList<PokerPlayerData>();
        JsonValue players = jsonValue.get("players");
        for(JsonValue value : players) {
            PokerPlayerData playerData = new PokerPlayerData(value);

            PokerPlayerCustomData customDataItem = customData.get(playerData.id);
            // A player with no matching users entry is left out of both the map and the array, but
            // its insurance flag below is still read.
            if(customDataItem != null) {
                playerData.imageUrl = customDataItem.imageUrl;
                playerData.name = customDataItem.name;
                // player found in the players list - remove so only users missing from it remain
                customData.remove(playerData.id);
                pokerPlayerDataList.add(playerData);
                playerDataMap.put(playerData.id, playerData);
            }

            if(playerData.id.equals(UserProfile.getInstance().getUserId())) {
                insuranceAvailable = value.getBoolean("insuranceAvailable", true);
            }
        }
        // add data for users missing from the players list
        Iterator<PokerPlayerCustomData> cdIterator = customData.values().iterator();
        while(cdIterator.hasNext()) {
            PokerPlayerCustomData value = cdIterator.next();
            // These entries come from users alone, and their order follows HashMap iteration, so
            // it is not fixed.
            PokerPlayerData playerData = new PokerPlayerData(value, 4);
            pokerPlayerDataList.add(playerData);
            playerDataMap.put(playerData.id, playerData);
        }

        // The array lists matched players in players order, then the leftover users. Example:
        // players A,B and users A,B,C give A, B, C.
        joinedPlayersArray = new String[pokerPlayerDataList.size()];
        for(int i = 0; i < joinedPlayersArray.length; i++) {
            joinedPlayersArray[i] = pokerPlayerDataList.get(i).id;
        }
    }

    public String getDealer() {
        return dealer;
    }

    public Blind getSmallBlind() {
        return smallBlind;
    }

    public Blind getBigBlind() {
        return bigBlind;
    }

    public float getTotalBetAmount() {
        return totalBetAmount;
    }

    public float getAnteAmount() {
        return anteAmount;
    }

    /**
     * As an inner class, each Blind is tied to its enclosing DealerMessage. It reports who posted
     * the blind and the amount.
     */
    public class Blind {
        private String user;
        private float bet;

        public Blind(JsonValue root) {
            this.user = root.getString("user");
            // A missing bet defaults to 0 before GameUtils.formatFloat is applied with 2.
            this.bet = GameUtils.formatFloat(root.getFloat("bet", 0), 2);
        }

        public String getUser() {
            return user;
        }

        public float getBet() {
            return bet;
        }
    }
}
