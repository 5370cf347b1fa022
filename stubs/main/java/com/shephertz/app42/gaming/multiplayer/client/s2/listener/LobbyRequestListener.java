// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the callbacks the app implements.
// Every callback is a default method, since several implementers leave some of them out.
package com.shephertz.app42.gaming.multiplayer.client.s2.listener;

import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LobbyEvent;

public interface LobbyRequestListener {
    default void onJoinLobbyDone(LobbyEvent event) {}
    default void onLeaveLobbyDone(LobbyEvent event) {}
    default void onSubscribeLobbyDone(LobbyEvent event) {}
    default void onUnSubscribeLobbyDone(LobbyEvent event) {}
    default void onGetLiveLobbyInfoDone(LiveRoomInfoEvent event) {}
}
