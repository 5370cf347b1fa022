/*
 * Shared constants for the ludo game: game phase codes, token states, move kinds, message type
 * codes and three localized notice texts. Any class that implements this interface can use them
 * without qualifying them.
 */
package com.pelrorex.big.games.ludo;

import com.pelrorex.big.utils.TextDataPool;

public interface LudoConstants {

    String LUDO_SERVER = "ludo-server";
    String STATE_FRESH = "FRESH";

    /**
     * The game phase codes run from 0 to 6 with no gaps, so a new phase needs a value that none of
     * these already use.
     */
    int GAME_CONNECTION_RESUMING = 0;
    int GAME_CONNECTION_RECOVERING = 1;
    int GAME_RECOVERING = 2;
    int GAME_REST = 3;
    int GAME_RUNNING = 4;
    int GAME_MISSED_LIVES = 5;
    int GAME_RESULT = 6;

    int DEDUCT_IN_PROGRESS = 1101;
    int WAIT_TIMER = 901;
    /**
     * These three texts are looked up once, when the interface is first initialized, and each
     * final field keeps the string returned at that moment.
     */
    String TEXT_LOST_POINT = TextDataPool.getInstance().getLocalizedString("pointsDeducted_GSL", "points has been deducted from your score.");
    String TEXT_BONUS_POINT = TextDataPool.getInstance().getLocalizedString("bonusAdded_GSL", "bonus points added in your score.");
    String TEXT_SKIP = TextDataPool.getInstance().getLocalizedString("turnSkipped_GSL", "Turn skipped!! Unable to move your pawn.");

    byte SAME_LOCATION = 113;

    int TOKEN_MOVE = 1;
    int TOKEN_CLOSE = 2;
    int TOKEN_FINISH = 3;

    int MOVE_ROLL = 1;
    int MOVE_MOVE = 2;
    int MESSAGE_START = 1001;
    int MESSAGE_USER_JOIN = 1002;
    int MESSAGE_USER_LEFT = 1003;
    int MESSAGE_ROLL = 1004;
    int MESSAGE_WINNER = 1005;
    int MESSAGE_RESULT = 1006;
    int MESSAGE_RECOVER_REQUEST = 1007;
    int MESSAGE_MISSED_MOVES = 1008;
    int MESSAGE_RECOVER_RESPONSE = 1107;
    int MESSAGE_RECOVER_AGAIN = 1207;
    int MESSAGE_RECOVER_SEARCH = 1407;
    int MESSAGE_DEDUCTION_FAILED = 1018;
    int MESSAGE_USERS_JOINED = 1102;
    int MESSAGE_EMOJI = 2001;
    int MESSAGE_SOMETHING_WRONG = 1021;
    int MESSAGE_RECOVER_INVALID = 1307;
}
