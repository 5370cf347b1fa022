/*
 * Records a countdown taken from a JSON message or from a seconds count, and stamps the arrival
 * time so the time left can be worked out later from the clock.
 */
package com.pelrorex.big.games.pokerv2.holdem.messages;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.concurrent.TimeUnit;

public class TimerMessage {
    public long leftSeconds;
    public long receivedTime;

    public TimerMessage(JsonValue jsonObject) {
        // Despite its name, leftSeconds holds milliseconds, so a secondsLeft of 5 is stored as
        // 5000.
        leftSeconds = TimeUnit.SECONDS.toMillis(jsonObject.getInt("secondsLeft"));
        receivedTime = TimeUtils.millis();
    }

    public TimerMessage(int seconds) {
        leftSeconds = TimeUnit.SECONDS.toMillis(seconds);
        receivedTime = TimeUtils.millis();
    }

    public long elapsedTime() {
        return TimeUtils.millis() - receivedTime;
    }

    public long remainingTime() {
        long leftTime = leftSeconds - elapsedTime();
        return leftTime > 0 ? leftTime : 0;
    }
}
