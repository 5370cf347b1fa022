package com.pelrorex.big.games.ludo.controllers;

import com.shephertz.app42.gaming.multiplayer.client.s2.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.UpdateEvent;

/** An interface to receive callbacks from LudoWarpController
 */

public interface LudoWarpListener {

    //Connection related events
    void onConnectDone(ConnectEvent event, String desc);
    void onDisconnectDone(ConnectEvent event);

    //Joining and Leaving events
    void onCreateRoomDone(RoomEvent event, String desc);
    void onGetLiveUserInfoDone(LiveUserInfoEvent event);
    void onJoinRoomDone(RoomEvent event, String desc);
    void onLeaveRoomDone(RoomEvent event);
    void onGetLiveRoomInfoDone(LiveRoomInfoEvent event);

    //Move and Chat events
    void onStartGameDone(byte result, String roomId);
    void onStopGameDone(byte result, String roomId);
    void onSendMoveDone(byte resultCode, String move);
    void onSendChatDone(byte resultCode, String chat);
    void onSendPrivateChatDone(byte result, String recieverName);


    //Other notifications
    void onRoomCreated(RoomData event);
    void onUserLeftRoom(RoomData roomData, String userName);
    void onUserJoinedRoom(RoomData roomData, String userName);

    void onChatReceived(ChatEvent event);
    void onPrivateChatReceived(String sender, String chat);
    void onMoveCompleted(MoveEvent moveEvent);
    void onUpdatePeersReceived(UpdateEvent updateEvent);

    /**
     * sender and nextTurn receive the first and third values of the client's game-started callback;
     * the second value, the room id, is dropped.
     */
    void onGameStarted(String sender, String nextTurn);
    void onGameStopped(String sender, String roomId);


    /**
     * Called from the resume thread in LudoWarpController once the network is connected and a time
     * API call has succeeded.
     */
    void onConnectionResumed();

    /**
     * Called from that same thread when the attempts run out or an exception ends them while the
     * network is down or no time API call has succeeded.
     */
    void onConnectionResumeFailed();
}
