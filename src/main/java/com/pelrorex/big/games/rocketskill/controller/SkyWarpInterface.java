/*
 * Joins seven AppWarp listener interfaces into one type, so that one object can serve connection,
 * zone, lobby, room, chat, notification and update callbacks. Most callbacks have empty default
 * bodies, so an implementer overrides only the events it handles. Six callbacks have no default,
 * so each listener must decide how to handle connection, failure and recovery.
 * SkyConnectionListener and SkyRecoverListener each implement all six and override a few of the
 * defaults.
 */
package com.pelrorex.big.games.rocketskill.controller;

import com.shephertz.app42.gaming.multiplayer.client.s2.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LobbyEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.LobbyRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.UpdateRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.ZoneRequestListener;

import java.util.HashMap;

/**
 * The extends list decides which client registrations one implementer can serve. The defaults
 * below, together with the six abstract methods, must cover every method of these interfaces, or
 * any class that implements this type fails to compile.
 */
public interface SkyWarpInterface extends ConnectionRequestListener, ZoneRequestListener, LobbyRequestListener,
    RoomRequestListener, ChatRequestListener, NotifyListener,
    UpdateRequestListener {

    /**
     * SkyConnectionListener overrides this default to log each chat event as JSON.
     */
    default void onChatReceived(ChatEvent chatEvent) {
    }

    /**
     * SkyRecoverListener calls this default through super before it checks the result code, so any
     * code added here also runs during recovery.
     */
    default void onConnectDone(ConnectEvent connectEvent, String desc) {

    }

    /**
     * Abstract. SkyConnectionListener responds by joining the room, while SkyRecoverListener
     * leaves it empty.
     */
    void onConnected();

    /**
     * Both implementers also call this method from their own handlers as a shared failure path:
     * SkyConnectionListener after an unrequested disconnect, and SkyRecoverListener after a bad
     * connect result.
     */
    void onConnectionFailed();

    void onConnectionRecovered();


    default void onCreateRoomDone(RoomEvent roomEvent, String desc) {
    }

    default void onDeleteRoomDone(RoomEvent roomEvent, String desc) {
    }

    /**
     * SkyConnectionListener uses this callback to tell a requested disconnect from a lost
     * connection. SkyRecoverListener calls this default through super and then goes home.
     */
    default void onDisconnectDone(ConnectEvent connectEvent) {
    }

    default void onGameStarted(String sender, String roomId, String nextTurn) {
    }

    default void onGameStopped(String sender, String roomId) {
    }

    default void onGetAllRoomsDone(AllRoomsEvent allRoomsEvent) {
    }

    default void onGetLiveLobbyInfoDone(LiveRoomInfoEvent liveRoomInfoEvent) {
    }

    /**
     * SkyRecoverListener asks for live room info after a recovered connect, but it overrides this
     * callback with an empty body.
     */
    default void onGetLiveRoomInfoDone(LiveRoomInfoEvent liveRoomInfoEvent) {
    }

    default void onGetLiveUserInfoDone(LiveUserInfoEvent liveUserInfoEvent) {
    }

    default void onGetMatchedRoomsDone(MatchedRoomsEvent matchedRoomsEvent) {
    }

    default void onGetOnlineUsersDone(AllUsersEvent allUsersEvent) {
    }

    default void onInitUDPDone(byte result) {
    }

    default void onJoinLobbyDone(LobbyEvent lobbyEvent) {
    }

    /**
     * The result carried by this event decides whether SkyConnectionListener goes on to the
     * controller's RPC call.
     */
    default void onJoinRoomDone(RoomEvent roomEvent, String desc) {
    }

    default void onLeaveLobbyDone(LobbyEvent lobbyEvent) {
    }

    default void onLeaveRoomDone(RoomEvent roomEvent) {
    }

    default void onLockPropertiesDone(byte result) {
    }

    default void onMoveCompleted(MoveEvent moveEvent) {
    }

    default void onPrivateChatReceived(String sender, String message) {
    }

    default void onRPCDone(byte result, String methodName, Object returnValue) {
    }

    /**
     * The two recovery callbacks are abstract. SkyRecoverListener sends the player home on a
     * failed recovery, and SkyConnectionListener only logs both.
     */
    void onRecoverConnection();

    void onRecoverConnectionFailed();

    default void onRoomCreated(RoomData roomData) {
    }

    default void onRoomDestroyed(RoomData roomData) {
    }

    default void onSendChatDone(byte result, String desc) {
    }

    default void onSendPrivateChatDone(byte result, String desc) {
    }

    default void onSendUpdateDone(byte result) {
    }

    /**
     * Receives the description that came with the connect result of the recovered session.
     */
    void onSessionRecovered(String message);

    default void onSetCustomRoomDataDone(LiveRoomInfoEvent liveRoomInfoEvent) {
    }

    default void onSetCustomUserDataDone(LiveUserInfoEvent liveUserInfoEvent) {
    }

    default void onSubscribeLobbyDone(LobbyEvent lobbyEvent) {
    }

    default void onSubscribeRoomDone(RoomEvent roomEvent) {
    }

    default void onUnSubscribeLobbyDone(LobbyEvent lobbyEvent) {
    }

    default void onUnSubscribeRoomDone(RoomEvent roomEvent) {
    }

    default void onUnlockPropertiesDone(byte result) {
    }

    default void onUpdatePeersReceived(UpdateEvent updateEvent) {
    }

    default void onUpdatePropertyDone(LiveRoomInfoEvent liveRoomInfoEvent, String desc) {
    }

    /**
     * The parameter types must match the NotifyListener signature exactly for this default to
     * implement it; with a different type it would only be an overload.
     */
    default void onUserChangeRoomProperty(RoomData roomData, String sender, HashMap<String, Object> properties, HashMap<String, String> lockedProperties) {
    }

    default void onUserJoinedLobby(LobbyData lobbyData, String user) {
    }

    default void onUserJoinedRoom(RoomData roomData, String user) {
    }

    default void onUserLeftLobby(LobbyData lobbyData, String user) {
    }

    default void onUserLeftRoom(RoomData roomData, String user) {
    }

    default void onUserPaused(String locationId, boolean isLobby, String user) {
    }

    default void onUserResumed(String locationId, boolean isLobby, String user) {
    }
}
