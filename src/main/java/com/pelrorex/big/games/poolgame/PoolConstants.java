/*
 * Shared constant values for the pool game, held as interface fields, so each is implicitly
 * public, static and final. They cover short type codes, integer ids for balls, bodies and
 * sensors, value codes, status strings, and integer event, turn and message codes. PoolPlayerData
 * turns the BALL_TYPE_SOLID and BALL_TYPE_STRIPE strings into BALL_SOLIDS and BALL_STRIPES.
 */
package com.pelrorex.big.games.poolgame;

public interface PoolConstants {

    short TYPE_NO_COLLISION = (short) 0;
    short TYPE_BALL = (short) 2;
    short TYPE_TABLE = (short) 4;
    short TYPE_POT_SPOT = (short) 22;
    short TYPE_POCKET = (short) 8;

    String POOL_SERVER = "bg-game-server";

    int BALL_CUE = 44;
    int BALL_QUEEN = 33;
    int BALL_SOLIDS = 11;
    int BALL_STRIPES = 22;
    int BALL_BODY = 500;
    int BALL_SENSOR = 501;
    int POCKET_BODY = 600;
    int TABLE_BODY = 300;
    int TABLE_SENSOR = 301;

    int VALUE_CUE = 20;
    int VALUE_CANVAS = 30;
    int VALUE_BUMPERS = 40;
    int VALUE_POCKET = 50;

    String KEY_ROOM_STATUS = "roomGameStatus";

    String STATUS_SUCCESS = "SUCCESS";
    String STATUS_FAIL = "FAIL";
    String STATUS_MAINTENANCE = "MAINTENANCE";
    String STATUS_LOW_BALANCE = "LOW_BALANCE";

    int EVENT_CUE_ROTATE = 1;
    int EVENT_CUE_POWER = 2;
    int EVENT_SPIN_SHOW = 4;
    int EVENT_SPIN_DRAG = 5;
    int EVENT_SPIN_HIDE = 6;
    int EVENT_CUE_TOUCHDOWN = 7;
    int EVENT_CUE_DRAGGED = 8;
    int EVENT_CUE_TOUCHUP = 9;
    int EVENT_SHOT = 1004;

    int TURN_GAME_RESET = 1;
    int TURN_CUE_RESET = 2;
    int TURN_CONTINUE = 3;
    int TURN_CHANGE = 4;
    int TURN_GAME_WIN = 5;
    int TURN_GAME_LOSE = 6;

    int MESSAGE_RECOVER_REQUEST = 1002;
    int MESSAGE_PLAY_AGAIN = 1005;
    int MESSAGE_EMOJI = 1099;
    int MESSAGE_RECOVER_RESPONSE = 2002;
    int MESSAGE_BALL_DECIDED = 2001;
    int MESSAGE_DEDUCTION_FAILED = 2003;
    int MESSAGE_DATA = 2005;
    int MESSAGE_RETRY = 2006;
    int MESSAGE_RESULT = 2007;

    String GAME_RESET = "GAME_RESET";
    String CUE_RESET = "CUE_BALL_RESET";
    String NO_CHANGE = "NO_CHANGE";
    /**
     * PoolPlayerData compares incoming text against these two strings with String.matches, which
     * treats them as regular expressions that must cover the whole input, so regex metacharacters
     * added here would change what matches.
     */
    String BALL_TYPE_SOLID = "SOLIDS";
    String BALL_TYPE_STRIPE = "STRIPES";
}
