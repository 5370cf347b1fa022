/*
 * Shared string codes, flags and counters read across the app: reward statuses and types,
 * transaction results, login toggles and emoji lists. The fields from CURRENCY_SYMBOL down are not
 * final, so any code can reassign them at runtime and every reader sees the latest value.
 */
package com.pelrorex.big.constants;

public class Constants {

    public static final String STATUS_CREATED = "CREATED";
    public static final String STATUS_CLAIMABLE = "CLAIMABLE";
    public static final String STATUS_CLAIMED = "CLAIMED";

    public static final String TYPE_CASH = "CASH";
    public static final String TYPE_DIAMOND = "DIAMOND";
    public static final String TYPE_CHIPS = "CHIPS";
    public static final String TYPE_VIDEO = "WATCH_VIDEO";
    public static final String TYPE_WHATSAPP = "WATSAPP_INVITE";

    public static String CURRENCY_SYMBOL = "$";

    public static String STATUS_SUCCESS = "SUCCESS";
    public static String STATUS_FAIL = "FAIL";
    public static String STATUS_MAINTENANCE = "MAINTENANCE";
    public static String STATUS_LOW_BALANCE = "LOW_BALANCE";
    public static String NO_TRANSACTION_STATUS = "";

    public static int languageVersion = 11;

    /**
     * Holds 0 until something assigns it.
     */
    public static long backFromPokerTime;

    public static boolean isFacebookLoginEnabled = true;
    public static boolean isGoogleEnabled = true;

    /**
     * Both emoji arrays stay null until assigned, so readers must handle null.
     */
    public static String[] emojis;
    public static String[] emojisPool;
    public static boolean callProfileApi;

}
