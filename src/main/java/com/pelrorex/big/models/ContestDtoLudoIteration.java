/*
 * Parses one Ludo contest offering from JSON into mostly final fields: fees, winnings, table size,
 * tokens and lives per player, rake, flags for geolocation and two- or three-player play, and up
 * to three prize-rule tables. Keys read without a default are required, since the libGDX getters
 * throw when they are missing. Each prize table is built the same way from its own key in
 * JsonParseKeys and stays null when that key is absent.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.ludo.extra.JsonParseKeys;

public class ContestDtoLudoIteration {
    private final int contestId;
    private final String contestType;
    private final float totalWinnings;
    private final int totalWinners;
    private final float joiningFee;
    private final String imageUrl;
    private final int maxUsersPerTable;
    /**
     * Not final, because the constructor corrects this value after reading it.
     */
    private int maxTokensPerPlayer;
    private final int maxLivesPerPlayer;
    private final String ludoType;
    private final int rake;
    private final int collectingDiamondLudo;
    private final boolean geoLocationEnabled;
    private final boolean is2PlayerGameEnabled;
    private final boolean is3PlayerGameEnabled;


    /**
     * Prize tables for the default table and for two- and three-player games; each is null when
     * its JSON key is absent.
     */
    private Array<PrizeRules> arrPrizeRules;
    private Array<PrizeRules> arrPrizeRules2Player;

    private Array<PrizeRules> arrPrizeRules3Player;

    public ContestDtoLudoIteration(JsonValue jsonValue) {
       this.contestId = jsonValue.getInt("contestId");
       this.contestType = jsonValue.getString("contestType" ,"");
       this.totalWinnings = jsonValue.getFloat("totalWinnings");
       this.totalWinners = jsonValue.getInt("totalWinners");
       this.joiningFee = jsonValue.getFloat("joiningFee");
       this.imageUrl = jsonValue.getString("imageUrl", "");
       this.maxUsersPerTable = jsonValue.getInt("maxUsersPerTable");
       // A missing or non-positive token count falls back to 4, e.g. 0 or -2 become 4, while 6 is
       // kept.
       this.maxTokensPerPlayer = jsonValue.getInt("maxTokensPerPlayer",4);
       if(this.maxTokensPerPlayer<=0){
           this.maxTokensPerPlayer = 4;
       }
       // Lives default to 3 only when the key is missing; an explicit 0 or negative value is kept
       // as read.
       this.maxLivesPerPlayer = jsonValue.getInt("maxLivesPerPlayer",3);
       this.ludoType = jsonValue.getString("ludoType","");
       this.rake = jsonValue.getInt("rake");
       this.collectingDiamondLudo = jsonValue.getInt("collectingDiamondLudo");
       // Geolocation defaults to enabled, while both smaller-player modes default to disabled.
       this.geoLocationEnabled = jsonValue.getBoolean("geoLocationEnabled", true);
       this.is2PlayerGameEnabled = jsonValue.getBoolean("isTwoPlayerGameEnabled",false);
       this.is3PlayerGameEnabled = jsonValue.getBoolean("isThreePlayerGameEnabled",false);
       // Ranks arrive zero-based and are stored one-based
       if(jsonValue.has(JsonParseKeys.PRIZE_RULES)){
           Array<PrizeRules> arrPrizeRules = new Array<>();
           for(JsonValue prizeJson : jsonValue.get(JsonParseKeys.PRIZE_RULES)){
               PrizeRules prizeRules = new PrizeRules();
               // A rule read as minRank 0 and maxRank 2 covers ranks 1 through 3 after this step;
               // the rank and prize keys are required in every entry.
               prizeRules.setMaxRank(prizeJson.getInt(JsonParseKeys.MAX_RANK)+1);
               prizeRules.setMinRank(prizeJson.getInt(JsonParseKeys.MIN_RANK)+1);
               prizeRules.setPrize(prizeJson.getInt(JsonParseKeys.PRIZE));
               arrPrizeRules.add(prizeRules);
           }
           this.arrPrizeRules = arrPrizeRules;
       }
        // The two- and three-player tables repeat the same parsing and rank shift for their own
        // keys.
        if(jsonValue.has(JsonParseKeys.PRIZE_RULES_2_Player)){
            Array<PrizeRules> arrPrizeRules_2Player = new Array<>();
            for(JsonValue prizeJson : jsonValue.get(JsonParseKeys.PRIZE_RULES_2_Player)){
                PrizeRules prizeRules = new PrizeRules();
                prizeRules.setMaxRank(prizeJson.getInt(JsonParseKeys.MAX_RANK)+1);
                prizeRules.setMinRank(prizeJson.getInt(JsonParseKeys.MIN_RANK)+1);
                prizeRules.setPrize(prizeJson.getInt(JsonParseKeys.PRIZE));
                arrPrizeRules_2Player.add(prizeRules);
            }
            this.arrPrizeRules2Player = arrPrizeRules_2Player;
        }

        if(jsonValue.has(JsonParseKeys.PRIZE_RULES_3_Player)){
            Array<PrizeRules> arrPrizeRules_3Player = new Array<>();
            for(JsonValue prizeJson : jsonValue.get(JsonParseKeys.PRIZE_RULES_3_Player)){
                PrizeRules prizeRules = new PrizeRules();
                prizeRules.setMaxRank(prizeJson.getInt(JsonParseKeys.MAX_RANK)+1);
                prizeRules.setMinRank(prizeJson.getInt(JsonParseKeys.MIN_RANK)+1);
                prizeRules.setPrize(prizeJson.getInt(JsonParseKeys.PRIZE));
                arrPrizeRules_3Player.add(prizeRules);
            }
            this.arrPrizeRules3Player = arrPrizeRules_3Player;
        }
    }

    public int getCollectingDiamondLudo() {
        return collectingDiamondLudo;
    }

    public int getContestId() {
        return contestId;
    }

    public String getContestType() {
        return contestType;
    }

    public float getTotalWinnings() {
        return totalWinnings;
    }

    public int getTotalWinners() {
        return totalWinners;
    }

    public float getJoiningFee() {
        return joiningFee;
    }

    public Array<PrizeRules> getArrPrizeRules() {
        return arrPrizeRules;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMaxUsersPerTable() {
        return maxUsersPerTable;
    }

    public int getMaxTokensPerPlayer() {
        return maxTokensPerPlayer;
    }

    public int getMaxLivesPerPlayer() {
        return maxLivesPerPlayer;
    }

    public String getLudoType() {
        return ludoType;
    }

    public int getRake() {
        return rake;
    }

    public boolean isGeoLocationEnabled() {
        return geoLocationEnabled;
    }

    public boolean is2PlayerGameEnabled() {
        return is2PlayerGameEnabled;
    }

    public boolean is3PlayerGameEnabled() {
        return is3PlayerGameEnabled;
    }

    public Array<PrizeRules> getArrPrizeRules2Player() {
        return arrPrizeRules2Player;
    }

    public Array<PrizeRules> getArrPrizeRules3Player() {
        return arrPrizeRules3Player;
    }
}
