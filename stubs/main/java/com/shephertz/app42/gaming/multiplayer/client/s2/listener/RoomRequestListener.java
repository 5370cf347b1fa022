// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the callbacks the app implements.
// Every callback is a default method, since several implementers leave some of them out.
package com.shephertz.app42.gaming.multiplayer.client.s2.listener;

import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;

public interface RoomRequestListener {
    default void onSubscribeRoomDone(RoomEvent event) {}
    default void onUnSubscribeRoomDone(RoomEvent event) {}
    default void onJoinRoomDone(RoomEvent event, String desc) {}
    default void onLeaveRoomDone(RoomEvent event) {}
    default void onGetLiveRoomInfoDone(LiveRoomInfoEvent event) {}
    default void onSetCustomRoomDataDone(LiveRoomInfoEvent event) {}
    default void onUpdatePropertyDone(LiveRoomInfoEvent event, String desc) {}
    default void onLockPropertiesDone(byte result) {}
    default void onUnlockPropertiesDone(byte result) {}
}
