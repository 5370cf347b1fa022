/*
 * Rejoins a Ludo game after a dropped connection by recovering the saved session and checking that
 * the server still places the user in a game room. The constructor registers this object as the
 * listener, and recover starts the chain. The chain runs onConnectDone, then a user info query,
 * then onGetLiveUserInfoDone, then a room info query, then onGetLiveRoomInfoDone. Each failed
 * check calls disconnect, and onDisconnectDone then clears the session id, removes the listeners
 * and calls the abstract onRecoverFailed. On success the controller's room and size are updated,
 * and the game screen opens on the render thread.
 */
package com.pelrorex.big.games.ludo.controllers;

import com.badlogic.gdx.Gdx;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.UpdateEvent;
import com.pelrorex.big.MainController;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.games.ludo.screens.LudoGameScreen;
import com.pelrorex.big.models.GameButtonProperty;

public abstract class LudoRecoverListener implements LudoWarpListener {
    private final LudoWarpController ludoWarpController;
    /**
     * The session id passed to RecoverConnectionWithSessionID identifies the session being
     * resumed.
     */
    private final int sessionId;
    MainController mainController;

    /**
     * The listener is registered in the constructor, so building one replaces the controller's
     * current listener even before recover is called.
     */
    public LudoRecoverListener(MainController mainController, LudoWarpController ludoWarpController, int sessionId) {
        this.mainController = mainController;
        this.ludoWarpController = ludoWarpController;
        this.sessionId = sessionId;
        this.ludoWarpController.setListener(this);
    }

    public void recover() {
        // The result arrives in onConnectDone.
        this.ludoWarpController.client.RecoverConnectionWithSessionID(this.sessionId, this.ludoWarpController.id);
    }

    @Override
    public void onConnectDone(ConnectEvent event, String desc) {
        // Only result 8 continues. Any other result clears the stored session id and fails at
        // once, without going through disconnect.
        if (event.getResult() != 8) {
            this.ludoWarpController.clearSessionId();
            this.ludoWarpController.removeListeners();
            this.ludoWarpController.setListener(null);
            onRecoverFailed();
            return;
        }
        // Asks where the user currently is; the answer arrives in onGetLiveUserInfoDone.
        this.ludoWarpController.client.getLiveUserInfo(this.ludoWarpController.id);
    }

    @Override
    public void onDisconnectDone(ConnectEvent event) {
        // Every disconnect counts as failure, including those this class issues itself when a
        // check fails.
        this.ludoWarpController.clearSessionId();
        this.ludoWarpController.removeListeners();
        this.ludoWarpController.setListener(null);
        onRecoverFailed();
    }

    @Override
    public void onGetLiveUserInfoDone(LiveUserInfoEvent liveUserInfoEvent) {
        if (liveUserInfoEvent.getResult() == 0) {
            // A user placed in the lobby has no game to rejoin, so recovery is abandoned.
            if (liveUserInfoEvent.isLocationLobby()) {
                this.ludoWarpController.client.disconnect();
                return;
            }
            // The location id is stored as the room before the room query, and it is replaced
            // later by the id from the room data.
            this.ludoWarpController.room = liveUserInfoEvent.getLocationId();
            this.ludoWarpController.client.getLiveRoomInfo(this.ludoWarpController.room);
            return;
        }
        this.ludoWarpController.client.disconnect();
    }

    @Override
    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent liveRoomInfoEvent) {
        if (liveRoomInfoEvent.getResult() == 0) {
            // Three checks must all pass before the screen changes: result 0, the user is among
            // the joined users, and updateFromProperties accepts the room properties. Any other
            // outcome disconnects.
            if (this.ludoWarpController.isInJoinedUsers(liveRoomInfoEvent.getJoinedUsers())) {
                if (ludoWarpController.updateFromProperties(liveRoomInfoEvent.getProperties())) {
                    // The state and screen changes are posted to the libGDX render thread, because
                    // network callbacks may arrive on another thread.
                    Gdx.app.postRunnable(() -> {
                        String emojiString = this.ludoWarpController.preferences.getEmojiString();
                        if (emojiString != null && !emojiString.isEmpty()) {
                            // The comma-separated emoji list is restored from preferences. A null
                            // or empty string leaves Constants.emojis unchanged.
                            Constants.emojis = emojiString.split("\\,");
                        }
                        this.ludoWarpController.room = liveRoomInfoEvent.getData().getId();
                        int maxUsers = liveRoomInfoEvent.getData().getMaxUsers();
                        this.ludoWarpController.setMaxUsers(maxUsers);
                        // The button values and the final 2 passed to the screen are fixed here
                        // and are not read from the room data.
                        GameButtonProperty property = new GameButtonProperty("LUDO", "Ludo", 2, 1, 0, mainController.getGameColor("LUDO"), false);
                        this.ludoWarpController.uiScreen.controller.setScreen(new LudoGameScreen(this.mainController, property, this.ludoWarpController, 2));
                    });
                } else {
                    this.ludoWarpController.client.disconnect();
                }
            } else {
                this.ludoWarpController.client.disconnect();
            }
        } else {
            this.ludoWarpController.client.disconnect();
        }
    }


    @Override
    public void onChatReceived(ChatEvent chatEvent) {

    }

    @Override
    public void onConnectionResumed() {

    }

    @Override
    public void onConnectionResumeFailed() {

    }

    /**
     * Called from each failure path after cleanup; subclasses decide how to respond.
     */
    public abstract void onRecoverFailed();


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
