/*
 * Holds only public static final string constants: game identifiers, login-method labels, a
 * cash-added event name and a currency code. Callers read them without creating an instance.
 */
package com.pelrorex.big.games.pokerv2.holdem.helper;

public class AppsFlyerLogEvents {
    /**
     * Game identifiers are mostly lowercase snake case, matching the "holdem_poker" key that
     * HoldemOptionsDialog passes.
     */
    public final static String RETARGETED_USER = "retargeted_user";
    public final static String CANDY_CASH = "candy_cash";
    public final static String BULB_SMASH = "bulb_smash";
    public final static String EGG_TOSS = "egg_toss";
    public final static String FRUIT_CHOP = "fruit_chop";
    public final static String ICE_BLASTER = "ice_blaster";
    public final static String LUDO = "ludo";
    public final static String CLASSIC_LUDO = "classic_ludo";
    public final static String FAST_LUDO = "fast_ludo";
    public final static String CAR_RACE = "car_race";
    public final static String KNIFE_HIT = "knife_hit";
    public final static String CALLBREAK = "callbreak";
    public final static String POOL_RUMMY = "pool_rummy";
    public final static String POINT_RUMMY = "point_rummy";
    public final static String DEAL_RUMMY = "deal_rummy";
    /**
     * Unlike its neighbours this value is camel case, so any comparison against it must use the
     * exact string.
     */
    public final static String HIGH_CARD_WINS = "HighCardWins";
    public final static String FANTASY_FOOTBALL = "fantasy_football";
    public final static String CRICKET = "cricket";
    public final static String SOCCER = "soccer";
    public final static String BASKETBALL = "basketball";
    public final static String FANTASY_CRICKET = "fantasy_cricket";
    public final static String FANTASY_KABADDI = "fantasy_kabaddi";
    public final static String HOLDEM_POKER = "holdem_poker";
    public final static String OMAHA_POKER = "omaha_poker";
    public final static String SUPER_HOLDEM_POKER = "super_holdem_poker";
    public final static String PRIVATE_POKER = "private_poker";
    public final static String EIGHT_BALL_POOL = "eight_ball_pool";
    public final static String ALL_IN_FOLD_HOLDEM_POKER = "all_in_fold_holdem_poker";
    /**
     * The login-method labels differ from their constant names, so FACEBOOK_LOGIN yields
     * "facebook".
     */
    public final static String FACEBOOK_LOGIN = "facebook";
    public final static String EMAIL = "email";
    public final static String GOOGLE_LOGIN = "google";


    public final static String ADDED_CASH = "added_cash";

    /**
     * This is the ISO 4217 code for the Indian rupee.
     */
    public final static String INR_CONSTANT = "INR";


}
