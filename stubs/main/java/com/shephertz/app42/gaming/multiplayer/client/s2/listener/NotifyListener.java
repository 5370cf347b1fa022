// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the callbacks the app implements.
// Every callback is a default method, since several implementers leave some of them out.
package com.shephertz.app42.gaming.multiplayer.client.s2.listener;

import com.shephertz.app42.gaming.multiplayer.client.s2.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.UpdateEvent;

import java.util.HashMap;

/**
 * Receives notifications the game server pushes: room and lobby joins and leaves, chat, peer
 * updates, room property changes, moves, game start and stop, and pauses, one empty callback each.
 */
public interface NotifyListener {
    default void onRoomCreated(RoomData data) {}
    default void onRoomDestroyed(RoomData data) {}
    default void onUserLeftRoom(RoomData data, String user) {}
    default void onUserJoinedRoom(RoomData data, String user) {}
    default void onUserLeftLobby(LobbyData data, String user) {}
    default void onUserJoinedLobby(LobbyData data, String user) {}
    default void onChatReceived(ChatEvent event) {}
    default void onPrivateChatReceived(String sender, String message) {}
    default void onUpdatePeersReceived(UpdateEvent event) {}
    default void onUserChangeRoomProperty(RoomData data, String sender, HashMap<String, Object> properties, HashMap<String, String> lockedProperties) {}
    default void onMoveCompleted(MoveEvent event) {}
    default void onGameStarted(String sender, String roomId, String nextTurn) {}
    default void onGameStopped(String sender, String roomId) {}
    default void onUserPaused(String locationId, boolean isLobby, String user) {}
    default void onUserResumed(String locationId, boolean isLobby, String user) {}
}
