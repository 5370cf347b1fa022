/*
 * Carries one client event record (name, type, game, contest, timing, error details and optional
 * diagnostics) and turns it into a flat JSON object string with libGDX's JsonValue. Callers fill
 * the core fields through one of the two constructors, may set the public diagnostic fields
 * afterwards, then call getJsonString. That method writes each optional key only when its field
 * passes the check there, and some keys depend on eventName. The two static timestamps are shared
 * by every instance and are read only for NETWORK_RECONNECT events whose game is "RUMMY".
 */
package com.pelrorex.big.games.pokerv2.holdem.helper;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class EventDto {
    /**
     * These values are compared against eventName, but getJsonString tests only NETWORK_RECONNECT,
     * AFTER_MOVE_GAME_STATE, CURRENT_GAME_STATE and RECOVER_PROCESSED.
     */
    public static final String JOIN = "JOIN_V1";
    public static final String RECONNECT = "RECONNECT_V1";
    public static final String BET = "BET_V1";
    public static final String CONNECT = "CONNECT_V1";
    public static final String ERROR = "ERROR";
    public static final String FINISH = "FINISH";
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
    public static final String TOSS = "TOSS";
    public static final String DISCONNECT = "DISCONNECT";
    public static final String CARD_DISTRIBUTE = "CARD_DISTRIBUTE";
    public static final String DISCARD = "DISCARD";
    public static final String PICK_FROM_TOP_CARD = "PICK_FROM_TOP_CARD";
    public static final String PICK_FROM_DECK = "PICK_FROM_DECK";
    public static final String MOVE = "MOVE";
    public static final String DROP_CARD = "DROP_CARD";
    public static final String DECLARE = "DECLARE";
    public static final String BID = "BID";
    public static final String RECOVER_PROCESSED = "RECOVER_PROCESSED";
    public static final String RECOVER_CONNECTION = "RECOVER_CONNECTION";
    public static final String CURRENT_GAME_STATE = "CURRENT_GAME_STATE";
    public static final String AFTER_MOVE_GAME_STATE = "AFTER_MOVE_GAME_STATE";
    public static final String DROP = "DROP";
    public static final String DROP_AND_LEFT = "DROP_AND_LEFT";
    public static final String SUBMIT = "SUBMIT";
    public static final String NETWORK_RECONNECT = "NETWORK_RECONNECT";
    public static final String AUTO_SWITCH = "AUTO_SWITCH";
    public static final String MANUAL_SWITCH = "MANUAL_SWITCH";

    /**
     * Written to JSON only when greater than zero; the shorter constructor sets it to 0, so those
     * events carry no source key.
     */
    public int source;
    public String eventName;
    public String eventType;
    public String game;
    public String gameType;
    public String contestId;
    public long eventTime;
    public long timeDifference;
    public String error;
    public int errorCode;
    public String description;
    public String appWarLogs;
    public String appVersion;
    public String deviceType;
    public String gameState;
    public String connectionState;

    /**
     * Static, so a value set once is written by every later qualifying NETWORK_RECONNECT event
     * until it is changed or set back to null.
     */
    public static String reconnectStartTimeStamp;
    public static String resumeReconnectTimeStamp;

    /**
     * As an int field it starts at 0, so it is written unless a caller sets it to -1, the one
     * value getJsonString skips.
     */
    public int appWarpCode;

    public EventDto(String eventName, String game, String gameType, String contestId, long eventTime,
                    long timeDifference, String error, int errorCode, String eventType) {
        // Delegates with source 0, which getJsonString treats as absent.
        this(eventName, game, gameType, contestId, 0, eventTime, timeDifference, error, errorCode, eventType);
    }

    public EventDto(String eventName, String game, String gameType, String contestId, int source, long eventTime,
                    long timeDifference, String error, int errorCode, String eventType) {
        this.eventName = eventName;
        this.game = game;
        this.gameType = gameType;
        this.contestId = contestId;
        this.eventTime = eventTime;
        this.timeDifference = timeDifference;
        this.error = error;
        this.errorCode = errorCode;
        this.eventType = eventType;
        this.source = source;
    }

    public String getJsonString() {
        // The first seven keys are always written, in this order, whatever the other fields hold.
        JsonValue object = new JsonValue(JsonValue.ValueType.object);
        object.addChild("eventName", new JsonValue(eventName));
        object.addChild("eventType", new JsonValue(eventType));
        object.addChild("game", new JsonValue(game));
        object.addChild("gameType", new JsonValue(gameType));
        object.addChild("contestId", new JsonValue(contestId));
        object.addChild("eventTime", new JsonValue(eventTime));
        object.addChild("timeDifference", new JsonValue(timeDifference));

        // A null error omits both error and errorCode, while an empty error keeps errorCode alone;
        // for example error "" with errorCode 5 gives "errorCode":5 and no error key.
        if (error != null) {
            if (!error.isEmpty())
                object.addChild("error", new JsonValue(error));
            object.addChild("errorCode", new JsonValue(errorCode));
        }
        if (source > 0)
            object.addChild("source", new JsonValue(source));

        if (appWarpCode != -1)
            object.addChild("appWarpCode", new JsonValue(appWarpCode));

        if (description != null && !description.isEmpty()) object.addChild("description", new JsonValue(description));
        // The JSON key is "appWarpLogs" while the field is appWarLogs, so renaming either side
        // changes what the output contains.
        if (appWarLogs != null) object.addChild("appWarpLogs", new JsonValue(appWarLogs));
        if (appVersion != null) object.addChild("appVersion", new JsonValue(appVersion));

        if (deviceType != null) object.addChild("deviceType", new JsonValue(deviceType));

        // eventName must be non-null on every call because equals is invoked on it; game is
        // dereferenced only when eventName is NETWORK_RECONNECT.
        if (eventName.equals(NETWORK_RECONNECT) && game.equals("RUMMY")) {
            if (reconnectStartTimeStamp != null)
                object.addChild("reconnectStartTimeStamp", new JsonValue(reconnectStartTimeStamp));
            if (resumeReconnectTimeStamp != null)
                object.addChild("resumeReconnectTimeStamp", new JsonValue(resumeReconnectTimeStamp));
            if (connectionState != null)
                object.addChild("connectionState", new JsonValue(connectionState));
        }

        // connectionState can be written from two branches, but the event names they test do not
        // overlap, so it is added at most once.
        if (eventName.equals(AFTER_MOVE_GAME_STATE) || eventName.equals(CURRENT_GAME_STATE) || eventName.equals(RECOVER_PROCESSED)) {
            // A blank or whitespace-only gameState is dropped, whereas description is only tested
            // for being empty.
            if (gameState != null && !gameState.trim().isEmpty())
                object.addChild("gameState", new JsonValue(gameState));

            if (connectionState != null)
                object.addChild("connectionState", new JsonValue(connectionState));
        }
        // The json output type quotes every key and string value, giving standard JSON text.
        return object.toJson(JsonWriter.OutputType.json);
    }
}
