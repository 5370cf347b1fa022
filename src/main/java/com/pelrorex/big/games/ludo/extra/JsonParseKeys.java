/*
 * String constants holding the JSON key names used when reading contest data. The keys cover
 * contest type and id, joining fee, commission, offer text, prize rules, rank bounds and prize,
 * online players, total winnings and image URL.
 */
package com.pelrorex.big.games.ludo.extra;

public class JsonParseKeys {

    public static String CONTEST_TYPE = "contestType";
    public static String CONTEST_ID = "contestId";
    public static String JOINING_FEE = "joiningFee";
    public static String COMMISSION_IN_PERCENTAGE = "commissionInPercentage";
    public static String OFFER_TEXT = "offerText";
    /**
     * Separate prize-rule keys exist for two-player and three-player contests, next to the general
     * prizeRules key.
     */
    public static String PRIZE_RULES_2_Player = "prizeRules2Player";
    public static String PRIZE_RULES_3_Player = "prizeRules3Player";
    public static String PRIZE_RULES = "prizeRules";
    public static String MIN_RANK = "minRank";
    public static String MAX_RANK = "maxRank";
    public static String PRIZE = "prize";
    public static String ONLINE_PLAYERS = "onlinePlayers";
    public static String TOTAL_WINNINGS = "totalWinnings";
    public static String IMAGE_URL = "imageUrl";
}
