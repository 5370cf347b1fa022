/*
 * Adapter base for Hold'em connection listeners: it implements HoldemWarpListener with empty
 * handlers, so a subclass overrides only the events it needs. Its one behavior, connect, attaches
 * this listener to the given controller and then starts the connection.
 */
package com.pelrorex.big.games.pokerv2.holdem.controllers;

import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;

/**
 * onConnected, onConnectionFailed, setLowBalance and isLowBalance get no body here, so a concrete
 * subclass must supply them.
 */
abstract public class HoldemConnectionListener implements HoldemWarpListener {
    /**
     * Set once in the constructor, and connect relies on it being non-null.
     */
    private HoldemWarpController warpController;

    public HoldemConnectionListener(HoldemWarpController warpController) {
        this.warpController = warpController;
    }

    public void connect() {
        // The listener is set before connect so that callbacks raised by the connection reach this
        // object, not whatever listener the controller held before.
        warpController.setListener(this);
        warpController.connect();
    }

    /**
     * Every handler from here on has an empty body, so unless a subclass overrides it, the event
     * is dropped. This includes disconnects and recovery failures.
     */
    @Override
    public void handleServerMessage(String message, String sender) {

    }

    @Override
    public void handleClientMessage(String message, String sender) {

    }

    @Override
    public void onGetLiveRoomInfo(LiveRoomInfoEvent event) {

    }

    @Override
    public void onGetLiveUserInfo(LiveUserInfoEvent event) {

    }

    @Override
    public void onRoomLeft() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onSwitchIfNoRoomAvailable() {

    }

    @Override
    public void onRoomSubscribed() {

    }

    @Override
    public void onUserLeft(String userName) {

    }

    @Override
    public void onUserJoined(String userName) {

    }

    @Override
    public void onSwitchRoomJoined(boolean hasRoom) {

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
    public void onGameStarted(String nextTurn, String sender) {

    }

    @Override
    public void onRecoverConnection() {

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
    public void onGameStopped() {

    }

    @Override
    public void onSwitchRoom() {

    }

    @Override
    public void onSetCustomUserDataDone(LiveUserInfoEvent event) {

    }

    @Override
    public void onRoomJoined() {

    }

    @Override
    public void onSessionRecovered() {

    }

    @Override
    public void onRecoverConnectionFailed() {

    }

    @Override
    public void resetOnSwitch() {

    }
}
