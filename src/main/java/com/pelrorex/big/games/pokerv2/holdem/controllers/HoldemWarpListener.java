/*
 * Declares the callbacks a screen implements to hear about connection loss and recovery, room
 * join, leave and switch, game start, stop and moves, raw server and client messages with their
 * sender, and live room and user info replies. Nothing here carries state except the low-balance
 * pair.
 */
package com.pelrorex.big.games.pokerv2.holdem.controllers;

import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;

/**
 * Screen-level callbacks that HoldemWarpController forwards from the warp client.
 */
public interface HoldemWarpListener {

    /**
     * HoldemWorld sets this flag before a refill and clears it when the refill finishes or is
     * declined.
     */
    void setLowBalance(boolean lowBalance);

    /**
     * onRefilled reads this to decide whether a refill ends in rejoining the room.
     */
    boolean isLowBalance();

    void handleServerMessage(String message, String sender);

    void handleClientMessage(String message, String sender);

    void onConnected();

    void onConnectionFailed();

    void onConnectionRecovered();

    void onRecoverConnection();

    void onRecoverConnectionFailed();

    void onSessionRecovered();

    void onDisconnected();

    void onGameStarted(String nextTurn, String sender);

    void onGameStopped();

    void onUserLeft(String userName);

    void onUserJoined(String userName);

    void onRoomJoined();

    void onRoomLeft();

    void onRoomSubscribed();

    void onMoveCompleted(MoveEvent event);

    void joinChannelAfterRoomJoined(String id, String moveHistory);

    void leaveChannelAfterRoomLeft();

    void onGetLiveRoomInfo(LiveRoomInfoEvent event);

    void onGetLiveUserInfo(LiveUserInfoEvent event);

    void onSetCustomUserDataDone(LiveUserInfoEvent event);

    void onSwitchRoom();

    void onSwitchRoomJoined(boolean hasRoom);

    void onSwitchIfNoRoomAvailable();

    void onAgainJoinAfterLowBalance();

    void setSwitchRoomListener();

    void resetOnSwitch();
}
