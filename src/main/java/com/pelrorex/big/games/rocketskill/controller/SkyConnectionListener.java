/*
 * Connects the controller's WarpClient, joins the room and then starts the controller's RPC call,
 * while a "Connecting" dialog is shown. connect() registers this object as the controller's
 * listener. If the client state is not 0, it connects directly. If the state is 0, it sets a
 * reconnect flag and disconnects first, so onDisconnectDone runs connect() once more. Any other
 * disconnect detaches the listeners and ends in onConnectionFailed, which hides the dialog and
 * shows a toast on the application thread.
 */
package com.pelrorex.big.games.rocketskill.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.TimeUtils;
import com.shephertz.app42.gaming.multiplayer.client.s2.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.screens.UIScreen;

public class SkyConnectionListener implements SkyWarpInterface {

    private final WarpClient client;
    SkyWarpController warpController;
    long eventTime = TimeUtils.millis();
    UIScreen uiScreen;
    private int reconnectAttempts;
    private boolean reconnect;
    private ProcessDialog dialog;

    public SkyConnectionListener(UIScreen uiScreen, SkyWarpController skyWarpController) {
        this.uiScreen = uiScreen;
        warpController = skyWarpController;
        client = skyWarpController.client;
        reconnectAttempts = 5;
        // One dialog is created here and reused by every connect() call, including the call made
        // again after a disconnect.
        dialog = new ProcessDialog(uiScreen, uiScreen.getLocalizedString("connecting_GSPN", "Connecting"));
    }

    public void connect() {
        dialog.show();
        eventTime = TimeUtils.millis();
        // This listener is registered before the connection starts, so onConnected and the later
        // callbacks reach this object.
        warpController.setListener(this);
        if (client.getConnectionState() != 0) {
            Gdx.app.error("connect > ", "connect");
            warpController.connect();
        } else {
            Gdx.app.error("connect > ", "connect2");
            // The flag tells onDisconnectDone that this disconnect was requested by connect() and
            // is not a failure.
            reconnect = true;
            client.disconnect();
        }
    }

    @Override
    public void onChatReceived(ChatEvent chatEvent) {
        Json json = new Json();
        Logger.error("onChatReceived Listener > ", json.toJson(chatEvent));
    }

    @Override
    public void onConnected() {
        warpController.setListener(this);
        // The listener is set again before joining, and onJoinRoomDone receives the result of the
        // join.
        warpController.joinRoom();
    }

    @Override
    public void onJoinRoomDone(RoomEvent event, String desc) {
        Json json = new Json();
        Logger.error("onJoinRoomDone >>> ", json.toJson(event) + ",s=>" + desc);
        // Only a join result of 0 goes on to the RPC call; any other result is logged and nothing
        // further happens here.
        if (event.getResult() == 0) {
            warpController.callRPCMethod();
        }
    }

    @Override
    public void onDisconnectDone(ConnectEvent event) {
        Json json = new Json();
        Logger.error("onDisconnectDone", json.toJson(event));
        if (reconnect) {
            // The flag is cleared before connect() runs again, so a later disconnect is treated as
            // a failure instead of starting one more connection.
            reconnect = false;
            connect();
        } else {
            warpController.setListener(null);
            warpController.removeListeners();
            onConnectionFailed();
        }
    }

    @Override
    public void onConnectionFailed() {
        // The dialog and toast calls are posted to the libGDX application thread, so they run
        // there whatever thread delivered the callback.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                dialog.hide();
                uiScreen.platformController.showShortToast("Connection Failed!");
            }
        });

    }

    @Override
    public void onConnectionRecovered() {
        Gdx.app.error("error", "onConnectionRecovered");
    }

    @Override
    public void onRecoverConnection() {
        Gdx.app.error("error", "onRecoverConnection");
    }

    @Override
    public void onRecoverConnectionFailed() {
        Gdx.app.error("error", "onRecoverConnectionFailed");
    }

    @Override
    public void onSessionRecovered(String message) {
        Gdx.app.error("error", "onSessionRecovered > " + message);
    }
}
