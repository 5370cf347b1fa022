/*
 * Opens a multiplayer connection for a Ludo contest and retries it until it succeeds, fails
 * outright or runs out of attempts. connect registers this object as the controller's listener and
 * sends the user id with a JSON payload holding the user data, an optional location, the OTP and
 * the contest id. onConnectDone finishes the attempt or schedules another connect three seconds
 * later. When the client state is not 0, connect disconnects first and sets a flag so that
 * onDisconnectDone connects again. The onConnected and onConnectionFailed hooks are empty, as are
 * all the other callbacks.
 */
package com.pelrorex.big.games.ludo.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.shephertz.app42.gaming.multiplayer.client.s2.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.UpdateEvent;
import com.pelrorex.big.models.LudoContestDTO;
import com.pelrorex.big.models.UserProfile;

public class LudoConnectionListener implements LudoWarpListener {
    private final LudoWarpController controller;
    private final WarpClient client;
    /**
     * Retries left, starting at 5 and counted down only in onConnectDone. connect never resets it,
     * so one listener allows at most six connect calls that are answered by a retryable result.
     */
    private int reconnectAttempts;
    /**
     * Set only by connect when it must disconnect first. It tells onDisconnectDone to connect
     * again instead of reporting failure.
     */
    private boolean reconnect;
    LudoContestDTO ludoContestDTO;

    public LudoConnectionListener(LudoWarpController controller) {
        this.controller = controller;
        this.client = controller.client;
        this.reconnectAttempts = 5;
        this.ludoContestDTO = UserProfile.getInstance().getLudoContestDTO();
    }

    /**
     * The listener is registered before either branch, so both the connect result and the
     * disconnect result are delivered here.
     */
    public void connect() {
        controller.setListener(this);
        if (client.getConnectionState() != 0) {
            JsonValue extras = new JsonValue(JsonValue.ValueType.object);
            JsonValue data = this.controller.userDetails.getData();
            // Location is added only when both coordinates are present. The payload then has the
            // shape {"data":{...,"location":{"lat":..,"lng":..}},"otp":..,"variant":contestId}.
            if (controller.latitude != null && controller.longitude != null) {
                JsonValue location = new JsonValue(JsonValue.ValueType.object);
                location.addChild("lat", new JsonValue(controller.latitude));
                location.addChild("lng", new JsonValue(controller.longitude));
                data.addChild("location", location);
            }
            extras.addChild("data", data);
            extras.addChild("otp", (new JsonValue(this.controller.preferences.getOTP())));
            extras.addChild("variant", new JsonValue(this.controller.getContestId()));
            // The payload is serialized as strict JSON and passed with the controller id; the
            // result arrives in onConnectDone.
            this.client.connectWithUserName(this.controller.id, extras.toJson(JsonWriter.OutputType.json));
        } else {
            // The flag must be set before disconnect is called so that onDisconnectDone sees it.
            this.reconnect = true;
            this.client.disconnect();
        }
    }

    @Override
    public void onConnectDone(ConnectEvent event, String desc) {
        Gdx.app.error("onConnectDone  > ", event.getResult() + " s " + "--->>>" + " " + desc);
        // 0 and 8 count as connected; 1, 4 and 6 fail at once; anything else is retried
        switch (event.getResult()) {
            case 0:
            case 8:
                // The listener is detached before the hook runs, so later client events no longer
                // reach this object.
                controller.setListener(null);
                onConnected();
                return;
            case 1:
            case 4:
            case 6:
                controller.setListener(null);
                // Failure paths also call removeListeners, which the success path does not.
                controller.removeListeners();
                onConnectionFailed();
                return;
        }
        // Worked example: the first retryable result finds 5 attempts left, so it decrements to 4
        // and retries. The sixth such result finds 0 left and reports failure instead.
        if (this.reconnectAttempts <= 0) {
            controller.setListener(null);
            controller.removeListeners();
            onConnectionFailed();
            return;
        }
        this.reconnectAttempts--;
        // The wait runs on a new thread so the callback thread is not blocked. An interrupt is
        // ignored, and connect then runs on this new thread.
        new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (Exception e) {
            }
            connect();
        }).start();
    }

    @Override
    public void onDisconnectDone(ConnectEvent connectEvent) {
        // The flag is cleared before reconnecting, so any later disconnect is treated as a
        // failure.
        if (this.reconnect) {
            this.reconnect = false;
            connect();
            return;
        }
        // Any disconnect that connect did not request ends the attempt with cleanup and the
        // failure hook.
        controller.setListener(null);
        controller.removeListeners();
        onConnectionFailed();
    }

    @Override
    public void onConnectionResumed() {

    }

    @Override
    public void onConnectionResumeFailed() {

    }

    /**
     * Empty hook that runs after a successful connect, once the listener has been detached.
     */
    public void onConnected() {

    }

    /**
     * Empty hook that runs on failure, after the listener is detached and the listeners are
     * removed.
     */
    public void onConnectionFailed() {

    }

    @Override
    public void onChatReceived(ChatEvent chatEvent) {

    }

    @Override
    public void onPrivateChatReceived(String sender, String message) {

    }

    @Override
    public void onSendMoveDone(byte result, String desc) {

    }

    @Override
    public void onMoveCompleted(MoveEvent moveEvent) {

    }

    @Override
    public void onGetLiveUserInfoDone(LiveUserInfoEvent liveUserInfoEvent) {

    }

    @Override
    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent liveRoomInfoEvent) {

    }

    @Override
    public void onJoinRoomDone(RoomEvent roomEvent, String desc) {

    }

    @Override
    public void onLeaveRoomDone(RoomEvent roomEvent) {

    }

    @Override
    public void onStartGameDone(byte result, String desc) {

    }

    @Override
    public void onStopGameDone(byte result, String desc) {

    }

    @Override
    public void onSendChatDone(byte result, String desc) {

    }

    @Override
    public void onSendPrivateChatDone(byte result, String desc) {

    }

    @Override
    public void onUserJoinedRoom(RoomData roomData, String user) {

    }

    @Override
    public void onUserLeftRoom(RoomData roomData, String user) {

    }

    @Override
    public void onCreateRoomDone(RoomEvent roomEvent, String desc) {

    }

    @Override
    public void onRoomCreated(RoomData roomData) {

    }

    @Override
    public void onGameStarted(String sender, String nextTurn) {

    }

    @Override
    public void onGameStopped(String sender, String roomId) {

    }

    @Override
    public void onUpdatePeersReceived(UpdateEvent updateEvent) {

    }
}
