/*
 * Restores a Hold'em game after reconnecting by running a chain of server lookups. It then either
 * opens the game screen for the recovered room or settles the balance and returns home.
 * recoverGame registers this object on its own controller and starts recovery. onSessionRecovered
 * requests the user's live info, onGetLiveUserInfo requests the info of the room the user is in,
 * and onGetLiveRoomInfo checks membership and properties before building the screen. Each failed
 * check disconnects with its own numeric code. Connection failures, recovery failures and
 * disconnects all lead to setHomeScreen.
 */
package com.pelrorex.big.games.pokerv2.holdem.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.pelrorex.big.games.pokerv2.holdem.HoldemGameScreen;
import com.pelrorex.big.games.pokerv2.holdem.PokerUtils;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.GamePreferences;

import java.util.HashMap;

public class HoldemRecoverListener implements HoldemWarpListener {
    private HoldemWarpController controller;
    private UIScreen screen;

    public HoldemRecoverListener(UIScreen screen) {
        this.screen = screen;
        // Each recover listener creates its own controller, and the game screen later receives
        // this same controller.
        this.controller = new HoldemWarpController(screen);
    }

    public void recoverGame() {
        // The listener is registered before recovery starts so that the session callbacks below
        // reach this object.
        controller.setListener(this);
        controller.recoverGame(this);
    }

    @Override
    public void setLowBalance(boolean lowBalance) {

    }

    @Override
    public void handleServerMessage(String message, String sender) {

    }

    @Override
    public void handleClientMessage(String message, String sender) {

    }

    @Override
    public boolean isLowBalance() {
        // Always false here, so any code asking this listener treats the recovery as not being in
        // a low-balance state.
        return false;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectionFailed() {
        // setHomeScreen posts another runnable of its own, so the settlement request is started
        // from a second queued runnable.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                setHomeScreen();
            }
        });
    }

    @Override
    public void onRecoverConnectionFailed() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                setHomeScreen();
            }
        });
    }

    @Override
    public void onDisconnected() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                setHomeScreen();
            }
        });
    }

    public void setHomeScreen() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Whether the settlement succeeds, errors or fails, the user lands on a fresh
                // HomeScreen, so a failed settlement never blocks leaving.
                APIController.instance(screen.controller).callBalanceSettlement(new ApiListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        screen.controller.setScreen(new HomeScreen(screen.controller));
                    }

                    @Override
                    public void onError(int errorCode, String description) {
                        screen.controller.setScreen(new HomeScreen(screen.controller));

                    }

                    @Override
                    public void onFail(String message) {
                        screen.controller.setScreen(new HomeScreen(screen.controller));
                    }
                });
            }
        });
    }

    @Override
    public void onGameStarted(String nextTurn, String sender) {

    }

    @Override
    public void onGameStopped() {

    }

    @Override
    public void onUserLeft(String userName) {

    }

    @Override
    public void onUserJoined(String userName) {

    }

    @Override
    public void onRoomJoined() {

    }

    @Override
    public void onRoomLeft() {

    }

    @Override
    public void onRoomSubscribed() {

    }

    @Override
    public void onMoveCompleted(MoveEvent event) {

    }

    @Override
    public void joinChannelAfterRoomJoined(String id, String moveHistory) {

    }

    @Override
    public void leaveChannelAfterRoomLeft() {

    }

    @Override
    public void onRecoverConnection() {
    }

    @Override
    public void onSessionRecovered() {
        // First step of the lookup chain; the answer arrives in onGetLiveUserInfo.
        controller.client.getLiveUserInfo(controller.myID);
    }

    @Override
    public void onGetLiveRoomInfo(LiveRoomInfoEvent event) {
        // The whole event is pretty-printed at error level for every response, successful or not.
        Gdx.app.error("onGetLiveRoomInfo", new Json().prettyPrint(event));
        // result 0 is success
        if (event.getResult() == 0) {
            // At least two joined users are required. A room listing only this player, such as
            // ["me"], has length 1 and ends with disconnect code 19.
            if (event.getJoinedUsers() != null && event.getJoinedUsers().length > 1) {
                if (PokerUtils.contains(event.getJoinedUsers(), controller.myID)) {
                    HashMap<String, Object> properties = event.getProperties();
                    // updateFromProperties decides whether the room's properties can rebuild the
                    // game; a false result ends with code 17.
                    boolean ok = controller.updateFromProperties(properties);
                    if (ok) {
                        // The room id and max users are stored on the controller before the screen
                        // is queued, so the HoldemGameScreen built on the render thread sees them.
                        controller.roomId = event.getData().getId();
                        controller.setMaxUsers(event.getData().getMaxUsers());
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                GamePreferences gamePreferences = GamePreferences.getInstance();
                                // The orientation is switched before the game screen is created.
                                screen.controller.changeOrientation(gamePreferences.getPreferredPokerOrientation());
                                // The local variable screen shadows the field, which is why the
                                // field is reached as HoldemRecoverListener.this.screen.
                                HoldemGameScreen screen = new HoldemGameScreen(HoldemRecoverListener.this.screen.controller, controller, controller.getContestId());
                                HoldemRecoverListener.this.screen.controller.setScreen(screen);
                            }
                        });

                    } else {
                        controller.disconnect(17);
                    }
                } else {
                    controller.disconnect(18);
                }
            } else {
                controller.disconnect(19);
            }
        } else {
            // On a failed lookup, the disconnect carries the result code and a JSON object holding
            // the client's connection state and the serialized event.
            JsonValue object = new JsonValue(JsonValue.ValueType.object);
            object.addChild("connectionState", new JsonValue(controller.client.getConnectionState()));
            String json = new Json().toJson(event);
            object.addChild("data", new JsonReader().parse(json));
            controller.disconnect(20, event.getResult(), object.toJson(JsonWriter.OutputType.json));
        }
    }

    @Override
    public void onGetLiveUserInfo(LiveUserInfoEvent event) {
        Gdx.app.error("onGetLiveUserInfo", new Json().prettyPrint(event));
        // result 0 is success
        if (event.getResult() == 0) {
            // A lobby location is not a room to rejoin, so recovery stops with code 21.
            if (event.isLocationLobby()) {
                controller.disconnect(21);
            } else {
                // A null or empty location id gives code 22. Otherwise the room lookup continues
                // in onGetLiveRoomInfo.
                if (event.getLocationId() != null && !event.getLocationId().isEmpty()) {
                    controller.client.getLiveRoomInfo(event.getLocationId());
                } else {
                    controller.disconnect(22);
                }
            }
        } else {
            // Only the serialized event is passed here, without the connection state that the
            // room-info failure path adds.
            controller.disconnect(23, event.getResult(), new Json().toJson(event));
        }
    }

    @Override
    public void onSetCustomUserDataDone(LiveUserInfoEvent event) {

    }

    @Override
    public void onSwitchRoom() {

    }

    @Override
    public void onSwitchRoomJoined(boolean hasRoom) {

    }

    @Override
    public void onSwitchIfNoRoomAvailable() {

    }

    @Override
    public void onAgainJoinAfterLowBalance() {

    }

    @Override
    public void onConnectionRecovered() {

    }

    @Override
    public void setSwitchRoomListener() {

    }

    @Override
    public void resetOnSwitch() {

    }
}
