/*
 * Implements AppWarpClient.Listener with empty bodies, so it can be registered where a listener is
 * required but no event should have any effect, or extended to override only chosen callbacks.
 */
package com.pelrorex.big.games.appwarp;

import com.shephertz.app42.gaming.multiplayer.client.s2.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.UpdateEvent;

public class EmptyListener implements AppWarpClient.Listener {

    /**
     * Connect results and disconnects are ignored, so a client using this listener gets no retry
     * or reconnect such as CommonWarpController's handlers perform.
     */
    @Override
    public void onConnectDone(ConnectEvent connectEvent, String desc) {

    }

    @Override
    public void onDisconnectDone(ConnectEvent connectEvent) {

    }

    /**
     * Room, peer update, chat, RPC and move events are received and discarded; the class keeps no
     * state.
     */
    @Override
    public void onGetMatchedRoomsDone(MatchedRoomsEvent matchedRoomsEvent) {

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
    public void onUpdatePeersReceived(UpdateEvent updateEvent) {

    }

    @Override
    public void onUserLeftRoom(RoomData roomData, String user) {

    }

    @Override
    public void onUserJoinedRoom(RoomData roomData, String user) {

    }

    @Override
    public void onChatReceived(ChatEvent chatEvent) {

    }

    @Override
    public void onRPCDone(byte result, String methodName, Object returnValue) {

    }

    @Override
    public void onGameStarted(String sender, String roomId, String nextTurn) {

    }

    @Override
    public void onGameStopped(String sender, String roomId) {

    }

    @Override
    public void onCreateRoomDone(RoomEvent roomEvent, String desc) {

    }

    @Override
    public void onSendChatDone(byte result, String desc) {

    }

    @Override
    public void onMoveCompleted(MoveEvent moveEvent) {

    }

    @Override
    public void onSendMoveDone(byte result, String desc) {

    }

    @Override
    public void onGetLiveUserInfoDone(LiveUserInfoEvent liveUserInfoEvent) {

    }

    /**
     * Resume outcomes are dropped too: no recoverConnection or fallback connection check is
     * started.
     */
    @Override
    public void onConnectionResumeSuccess() {

    }

    @Override
    public void onConnectionResumeFailed() {

    }
}
