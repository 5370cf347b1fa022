/*
 * Temporary Hold'em listener used when a player rejoins after topping up a low balance. joinRoom
 * shows a please-wait dialog and calls onConnected itself. On the render thread, onConnected hides
 * the dialog, hands the controller's listener back to the game screen and lets the screen finish
 * the join. If onConnectionFailed arrives while this listener is attached, the balance is settled
 * and the app goes to the home screen. Every other event is ignored.
 */
package com.pelrorex.big.games.pokerv2.holdem.controllers;

import com.badlogic.gdx.Gdx;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.pelrorex.big.games.pokerv2.common.dialogs.ProcessingDialog;
import com.pelrorex.big.games.pokerv2.holdem.HoldemGameScreen;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;

public class JoinAfterLowBalanceSuccessListener implements HoldemWarpListener {

    private HoldemGameScreen screen;
    /**
     * The same object as screen, held as a UIScreen for the localized-string lookup.
     */
    private UIScreen uiScreen;
    private HoldemWarpController controller;
    private ProcessingDialog dialog;

    public JoinAfterLowBalanceSuccessListener(HoldemGameScreen screen, HoldemWarpController controller) {
        this.screen = screen;
        this.uiScreen = screen;
        this.controller = controller;
        // The dialog is created once per listener and used by joinRoom, onConnected and
        // onConnectionFailed.
        dialog = new ProcessingDialog(screen);
        dialog.setMessage(uiScreen.getLocalizedString("pleaseWait_GSPN", "Please Wait"));
    }

    public void joinRoom() {
        dialog.show(false);
        // No connection request is made here. onConnected is called directly, so the screen takes
        // over once the posted runnable runs.
        onConnected();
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
        // Always true, unlike the recovery listener, so callers checking it see this join as the
        // low-balance case.
        return true;
    }

    @Override
    public void onConnected() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Runs on the render thread. The listener is handed back to the screen before
                // onJoinAfterAddCash, so events from then on reach the screen.
                dialog.hide();
                controller.setListener(screen);
                screen.onJoinAfterAddCash();
            }
        });
    }

    @Override
    public void onConnectionFailed() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The dialog is hidden before the settlement request, so it is not left showing
                // while the home screen loads.
                dialog.hide();
                APIController.instance(screen.controller).callBalanceSettlement(new ApiListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // The same HomeScreen with both flags true opens on success, error and
                        // failure alike, so navigation never depends on the settlement result.
                        screen.controller.setScreen(new HomeScreen(screen.controller, true, true));
                    }

                    @Override
                    public void onError(int errorCode, String description) {
                        screen.controller.setScreen(new HomeScreen(screen.controller, true, true));
                    }

                    @Override
                    public void onFail(String message) {
                        screen.controller.setScreen(new HomeScreen(screen.controller, true, true));
                    }
                });
            }
        });
    }

    /**
     * Recovery failures and disconnects are ignored here; only onConnectionFailed leads back home
     * while this listener is attached.
     */
    @Override
    public void onRecoverConnectionFailed() {

    }

    @Override
    public void onDisconnected() {

    }

    /**
     * These empty handlers drop any game and room events that arrive before the listener is handed
     * back to the screen.
     */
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

    }

    @Override
    public void onGetLiveRoomInfo(LiveRoomInfoEvent event) {

    }

    @Override
    public void onGetLiveUserInfo(LiveUserInfoEvent event) {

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
