/*
 * Callbacks a multiplayer client controller raises toward the pool game: connection and session
 * lifecycle and its recovery, room joining, leaving and live room or user info, game start and
 * stop, the opponent leaving, moves and whether sending them worked, and client or server messages
 * that carry an integer code with a parsed JSON body and a sender.
 */
package com.pelrorex.big.games.poolgame.controllers;

import com.badlogic.gdx.utils.JsonValue;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;

public interface PoolListener {

	public void onConnectionFailed();

	public void onDisconnected();

	public void onConnectionRecovered();

	public void onConnected();

	public void onOpponentLeftRoom();

	public void onGameStarted(String sender, String roomId);

	public void onGameStopped();

	public void onMoveCompleted(MoveEvent event);

	public void handleClientMessage(int code, JsonValue json, String sender);

	public void handleServerMessage(int code, JsonValue json, String sender);

	public void onGetLiveRoomInfo(LiveRoomInfoEvent event);

	public void onRoomJoined();

	public void onRoomLeft();

	public void onRoomLeaveFailed();

	public void onGetLiveUserInfo(LiveUserInfoEvent event);

	public void onSessionRecovered();

	public void onRecoverConnection();

	public void onRecoverConnectionFailed();

	public void onMoveSuccess();

	public void onMoveFailed();
}
