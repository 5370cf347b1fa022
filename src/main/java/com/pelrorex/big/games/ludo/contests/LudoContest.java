/*
 * Snapshot of one contest, built by a constructor that reads every value from a single JSON object
 * and exposes it only through getters. Scalar settings are copied as they are or given defaults.
 * Prize rules for the default, two-player and three-player tables are parsed into separate arrays,
 * and their rank bounds are shifted by one on the way in.
 */
package com.pelrorex.big.games.ludo.contests;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.ludo.extra.JsonParseKeys;
import com.pelrorex.big.games.ludo.extra.PrizeRules;

public class LudoContest {

    private final int contestId;

    private final String contestType;

    private final String prizeNotes;

    private final int dailyLeagueId;

    private final float totalWinnings;

    private final int totalWinners;

    private final int maxParticipants;

    private final int totalParticipated;

    private final float joiningFee;

    private final String imageUrl;

    private final String ludoType;

    private final String offerText;

    private final int onlinePlayers;

    private final int maxUsersPerTable;

    /**
     * Not final because the constructor may replace a value it has just read with 4.
     */
    private int maxTokensPerPlayer;

    private boolean startOnMinUsersJoined;

    private final int rake;

    private final boolean is2PlayerGameEnabled;

    private final boolean is3PlayerGameEnabled;

    /**
     * These three arrays stay null unless the JSON has the matching key. An empty JSON array gives
     * an empty Array, not null, so callers must handle both cases.
     */
    private Array<PrizeRules> arrPrizeRules;

    private Array<PrizeRules> arrPrizeRules2Player;

    private Array<PrizeRules> arrPrizeRules3Player;

    public String getLudoType() {
        return ludoType;
    }

    public LudoContest(JsonValue jsonData) {
        // The getInt and getFloat calls that have no default throw when their key is missing. That
        // makes contestId, totalWinnings, totalWinners, maxParticipants, joiningFee,
        // maxUsersPerTable and rake required. Every other key falls back to the default passed
        // here.
        contestId = jsonData.getInt("contestId");
        contestType = jsonData.getString("contestType", "");
        prizeNotes = jsonData.getString("prizeNotes", "");
        // A missing dailyLeagueId is stored as -1.
        dailyLeagueId = jsonData.getInt("dailyLeagueId", -1);
        totalWinnings = jsonData.getFloat("totalWinnings");
        totalWinners = jsonData.getInt("totalWinners");
        maxParticipants = jsonData.getInt("maxParticipants");
        totalParticipated = jsonData.getInt("totalParticipated", 0);
        joiningFee = jsonData.getFloat("joiningFee");
        imageUrl = jsonData.getString("imageUrl", "");
        ludoType = jsonData.getString("ludoType", "");
        offerText = jsonData.getString("offerText", "");
        onlinePlayers = jsonData.getInt("onlinePlayers", 0);
        maxUsersPerTable = jsonData.getInt("maxUsersPerTable");
        // A missing key and any value of 0 or below both end up as 4. For example, -2 is read here
        // and then replaced by the check below.
        maxTokensPerPlayer = jsonData.getInt("maxTokensPerPlayer", 4);
        startOnMinUsersJoined = jsonData.getBoolean("startOnMinUsersJoined", false);
        if (maxTokensPerPlayer <= 0)
            maxTokensPerPlayer = 4;
        rake = jsonData.getInt("rake");
        // The JSON keys, isTwoPlayerGameEnabled and isThreePlayerGameEnabled, differ from the
        // field names. A missing key means the option is off.
        is2PlayerGameEnabled = jsonData.getBoolean("isTwoPlayerGameEnabled", false);
        is3PlayerGameEnabled = jsonData.getBoolean("isThreePlayerGameEnabled", false);
        // Server ranks are zero-based; stored ranks are one-based
        if (jsonData.has(JsonParseKeys.PRIZE_RULES)) {
            arrPrizeRules = new Array<>();
            for (JsonValue jvalue : jsonData.get(JsonParseKeys.PRIZE_RULES)) {
                PrizeRules prizeRules = new PrizeRules();
                // A rule sent as minRank 0, maxRank 2, prize 50 is stored as minRank 1, maxRank 3,
                // prize 50. The prize is read as an int.
                prizeRules.setMaxRank(jvalue.getInt(JsonParseKeys.MAX_RANK) + 1);
                prizeRules.setMinRank(jvalue.getInt(JsonParseKeys.MIN_RANK) + 1);
                prizeRules.setPrize(jvalue.getInt(JsonParseKeys.PRIZE));
                arrPrizeRules.add(prizeRules);
            }
        }

        // This repeats the default rules' parsing, including the rank shift. Any change to that
        // mapping has to be made in all three loops.
        if (jsonData.has(JsonParseKeys.PRIZE_RULES_2_Player)) {
            arrPrizeRules2Player = new Array<>();
            for (JsonValue jvalue : jsonData.get(JsonParseKeys.PRIZE_RULES_2_Player)) {
                PrizeRules prizeRules = new PrizeRules();
                prizeRules.setMaxRank(jvalue.getInt(JsonParseKeys.MAX_RANK) + 1);
                prizeRules.setMinRank(jvalue.getInt(JsonParseKeys.MIN_RANK) + 1);
                prizeRules.setPrize(jvalue.getInt(JsonParseKeys.PRIZE));
                arrPrizeRules2Player.add(prizeRules);
            }
        }

        if (jsonData.has(JsonParseKeys.PRIZE_RULES_3_Player)) {
            arrPrizeRules3Player = new Array<>();
            for (JsonValue jvalue : jsonData.get(JsonParseKeys.PRIZE_RULES_3_Player)) {
                PrizeRules prizeRules = new PrizeRules();
                prizeRules.setMaxRank(jvalue.getInt(JsonParseKeys.MAX_RANK) + 1);
                prizeRules.setMinRank(jvalue.getInt(JsonParseKeys.MIN_RANK) + 1);
                prizeRules.setPrize(jvalue.getInt(JsonParseKeys.PRIZE));
                arrPrizeRules3Player.add(prizeRules);
            }
        }
    }

    public int getRake() {
        return rake;
    }

    public int getContestId() {
        return contestId;
    }

    public String getContestType() {
        return contestType;
    }

    public String getPrizeNotes() {
        return prizeNotes;
    }

    public int getDailyLeagueId() {
        return dailyLeagueId;
    }

    public float getTotalWinnings() {
        return totalWinnings;
    }

    public int getTotalWinners() {
        return totalWinners;
    }

    public int getMaxParticipants() {
        return maxParticipants;
    }

    public int getTotalParticipated() {
        return totalParticipated;
    }

    public float getJoiningFee() {
        return joiningFee;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOfferText() {
        return offerText;
    }

    public int getOnlinePlayers() {
        return onlinePlayers;
    }

    public int getMaxUsersPerTable() {
        return maxUsersPerTable;
    }

    public boolean isStartOnMinUsersJoined() {
        return startOnMinUsersJoined;
    }

    public int getMaxTokensPerPlayer() {
        return maxTokensPerPlayer;
    }

    /**
     * These getters return the stored Array itself, so changes a caller makes to it also change
     * this contest's rules.
     */
    public Array<PrizeRules> getArrPrizeRules() {
        return arrPrizeRules;
    }

    public Array<PrizeRules> getArrPrizeRules2Player() {
        return arrPrizeRules2Player;
    }

    public Array<PrizeRules> getArrPrizeRules3Player() {
        return arrPrizeRules3Player;
    }

    public boolean is2PlayerGameEnabled() {
        return is2PlayerGameEnabled;
    }

    public boolean is3PlayerGameEnabled() {
        return is3PlayerGameEnabled;
    }
}
