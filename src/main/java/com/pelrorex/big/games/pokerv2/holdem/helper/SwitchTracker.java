/*
 * Times one table-switch attempt and reports it. The constructor stamps a start time, and callers
 * then set the public flags, timestamps and room status as matching, table lookup and game start
 * happen. log sends all of it as one JSON object through APIController. resetLog clears the
 * progress fields for a new attempt but keeps the contest, game type and start time, and
 * setEventName can relabel the attempt.
 */
package com.pelrorex.big.games.pokerv2.holdem.helper;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.ui.screens.UIScreen;

public class SwitchTracker {

    private final String contestId;
    private final String gameType;
    private final long createdTime;
    public String gameRoomStatus;
    public boolean matchFound;
    public boolean gameStart;
    public boolean tableFound;
    /**
     * Epoch milliseconds set by callers, where 0 means not recorded.
     */
    public long matchFoundTime;
    public long gameStartTime;
    public long tableFoundTime;
    private String eventName;
    private long waitTime;
    private long endTime;

    /**
     * Uses the current clock as the start time.
     */
    public SwitchTracker(String contestId, String gameType, String eventName) {
        this(contestId, gameType, eventName, System.currentTimeMillis());
    }

    public SwitchTracker(String contestId, String gameType, String eventName, long createdTime) {
        this.contestId = contestId;
        this.gameType = gameType;
        this.eventName = eventName;
        this.createdTime = createdTime;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Each call recomputes endTime and waitTime from the current clock, so logging twice sends two
     * reports with different end times.
     */
    public void log(UIScreen uiScreen) {

        endTime = System.currentTimeMillis();
        // Integer division truncates to whole seconds: created at 1000 ms and ended at 3999 ms
        // gives 2.
        waitTime = (endTime - createdTime) / 1000;

        JsonValue jsonValue = new JsonValue(JsonValue.ValueType.object);

        jsonValue.addChild("gameName", new JsonValue(gameType));
        jsonValue.addChild("contestId", new JsonValue(contestId));
        jsonValue.addChild("switchOption", new JsonValue(eventName));

        jsonValue.addChild("matchFoundFlag", new JsonValue(matchFound));
        // A zero timestamp means the step was not reached, so it is sent as JSON null instead of
        // 0; the flag beside it is sent as it is.
        jsonValue.addChild("matchFoundTime", matchFoundTime > 0 ? new JsonValue(matchFoundTime) : new JsonValue(JsonValue.ValueType.nullValue));

        jsonValue.addChild("gameStartFlag", new JsonValue(gameStart));
        jsonValue.addChild("gameStartTime", gameStartTime > 0 ? new JsonValue(gameStartTime) : new JsonValue(JsonValue.ValueType.nullValue));

        jsonValue.addChild("tableFoundFlag", new JsonValue(tableFound));
        jsonValue.addChild("tableFoundTime", tableFoundTime > 0 ? new JsonValue(tableFoundTime) : new JsonValue(JsonValue.ValueType.nullValue));

        jsonValue.addChild("waitTimeSeconds", new JsonValue(waitTime));
        // A missing room status is likewise sent as JSON null.
        if (gameRoomStatus != null) {
            jsonValue.addChild("lastTableGameRoomStatus", new JsonValue(gameRoomStatus));
        } else {
            jsonValue.addChild("lastTableGameRoomStatus", new JsonValue(JsonValue.ValueType.nullValue));
        }
        jsonValue.addChild("endTime", new JsonValue(endTime));
        jsonValue.addChild("createdTime", new JsonValue(createdTime));

        APIController.instance(uiScreen.controller).callSwitchInfoLogApi(jsonValue);
    }

    @Override
    public String toString() {
        return "SwitchTracker{" +
                "contestId='" + contestId + '\'' +
                ", gameType='" + gameType + '\'' +
                ", eventName='" + eventName + '\'' +
                ", createdTime=" + createdTime +
                ", matchFoundTime=" + matchFoundTime +
                ", gameStartTime=" + gameStartTime +
                ", tableFoundTime=" + tableFoundTime +
                ", matchFound=" + matchFound +
                ", gameStart=" + gameStart +
                ", tableFound=" + tableFound +
                ", waitTime=" + waitTime +
                ", endTime=" + endTime +
                ", gameRoomStatus='" + gameRoomStatus + '\'' +
                '}';
    }

    /**
     * The zeroed times and null status make the next log report these steps as not reached.
     * createdTime is final, so waitTime still counts from construction.
     */
    public void resetLog() {
        matchFound = false;
        tableFound = false;
        gameStart = false;

        matchFoundTime = 0;
        tableFoundTime = 0;
        gameStartTime = 0;
        gameRoomStatus = null;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
