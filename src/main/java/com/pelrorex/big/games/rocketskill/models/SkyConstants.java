/*
 * Collects the string state and the integer codes used by this game as shared named constants.
 * Every code is distinct, so any of them can be told apart in a switch. Values are not in numeric
 * order; 1037 is declared before 1036.
 */
package com.pelrorex.big.games.rocketskill.models;

public class SkyConstants {

    public static final String STATE_FRESH = "FRESH";

    public static final int GAME_START = 1001;

    public static final int CRASH = 1023;
    public static final int RESULT = 1006;
    public static final int SOMETHING_WENT_WRONG = 1021;

    public static final int DEDUCTION_FAILED =1018;
    public static final int DEDUCT_SUCCESS = 1026;
    public static final int LOW_BALANCE = 1027;

    public static final int WAIT_DURATION = 1025;
    public static final int DEDUCT_WAIT_STATUS = 1024;

    public static final int MAINTENANCE = 1028;
    public static final int INVALID_CONFIG = 1029;
    public static final int LEADER_BOARD_DATA = 1030;
    public static final int LEADER_BOARD_DATA_USER_WISE = 1031;
    public static final int RECOVER_IN_RUNNING_GAME = 1032;
    public static final int LEADER_BOARD_DATA_BLAST_COUNT = 1033;
    public static final int ROCKET_ALREADY_CRASHED = 1034;
    public static final int WAIT_DURATION_RECOVERY = 1037;
    public static final int DEDUCT_WAIT_DURATION_RECOVERY = 1036;
    public static final int LEADER_BOARD_DATA_AT_THE_RECOVERY = 1038;
    public static final int USER_DAILY_LIMIT_REACH = 1039;

    /**
     * Codes from 2000 form a separate block beside the 1001 to 1039 range.
     */
    public static final int CRASH_IN = 2000;
    public static final int CRASH_OUT = 2001;
    public static final int CURRENT_STATE_REQUEST = 2002;


}
