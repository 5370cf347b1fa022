/*
 * Parses the server's response to a move into a stop flag and up to four optional sections: the
 * sender's move result, a closed token, the next turn and a skipped turn. Each section object is
 * created only when its key is present and is null otherwise, so readers must check before using
 * it.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class LudoServerMoveMessage {
    public boolean stop;

    public SenderData senderData;
    public ClosedData closedData;
    public NextData nextData;
    public SkipData skipData;

    public LudoServerMoveMessage(String data) {
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(data);

        // stop defaults to false when absent.
        stop = jsonValue.getBoolean("stop", false);


        if (jsonValue.has("sender")) {
            senderData = new SenderData(jsonValue.get("sender"));
        }

        if (jsonValue.has("closed")) {
            closedData = new ClosedData(jsonValue.get("closed"));
        }

        if (jsonValue.has("next")) {
            nextData = new NextData(jsonValue.get("next"));
        }

        if (jsonValue.has("skip")) {
            skipData = new SkipData(jsonValue.get("skip"));
        }

    }

    /**
     * Outcome of the move just made; missing positions and ids default to -1, while score, missed
     * moves and bonus default to 0.
     */
    public static class SenderData {
        public int token, move, from, to, result, score,
                turnCount;
        public boolean extraMove, missed;
        public int missedMoves, bonus;

        public SenderData(JsonValue jsonValue) {
            token = jsonValue.getInt("token", -1);
            move = jsonValue.getInt("move", -1);
            from = jsonValue.getInt("from", -1);
            to = jsonValue.getInt("to", -1);
            result = jsonValue.getInt("result", -1);
            score = jsonValue.getInt("score", 0);
            turnCount = jsonValue.getInt("turnCount", -1);
            extraMove = jsonValue.getBoolean("extraMove", false);
            missed = jsonValue.getBoolean("missed", false);
            missedMoves = jsonValue.getInt("missedMoves", 0);
            bonus = jsonValue.getInt("bonus", 0);
        }
    }

    /**
     * A token closed during the move, with its owner and scores; a missing token index becomes -1.
     */
    public static class ClosedData {
        public String player;
        public int token, tokenScore, score;

        public ClosedData(JsonValue jsonValue) {
            player = jsonValue.getString("player", "");
            token = jsonValue.getInt("token", -1);
            tokenScore = jsonValue.getInt("tokenScore", 0);
            score = jsonValue.getInt("score", 0);
        }
    }

    /**
     * The next turn's dice move and turn count, each -1 when missing.
     */
    public static class NextData {
        /**
         * Null when the next section has no tokens key.
         */
        public int[] tokens;
        public int move, turnCount;
        public boolean extraMove;

        public NextData(JsonValue jsonValue) {
            if (jsonValue.has("tokens")) {
                tokens = jsonValue.get("tokens").asIntArray();
            }
            move = jsonValue.getInt("move", -1);
            turnCount = jsonValue.getInt("turnCount", -1);
            extraMove = jsonValue.getBoolean("extraMove", false);
        }
    }

    /**
     * A skipped turn naming the player, with -1 for a missing move or turn count.
     */
    public static class SkipData {
        public String player;
        public int move, turnCount;

        public SkipData(JsonValue jsonValue) {
            player = jsonValue.getString("player", "");
            move = jsonValue.getInt("move", -1);
            turnCount = jsonValue.getInt("turnCount", -1);
        }
    }
}
