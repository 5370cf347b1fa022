// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the callbacks the app implements.
// Every callback is a default method, since several implementers leave some of them out.
package com.shephertz.app42.gaming.multiplayer.client.s2.listener;

import com.shephertz.app42.gaming.multiplayer.client.s2.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;

public interface ZoneRequestListener {
    default void onCreateRoomDone(RoomEvent event, String desc) {}
    default void onDeleteRoomDone(RoomEvent event, String desc) {}
    default void onGetAllRoomsDone(AllRoomsEvent event) {}
    default void onGetOnlineUsersDone(AllUsersEvent event) {}
    default void onGetLiveUserInfoDone(LiveUserInfoEvent event) {}
    default void onSetCustomUserDataDone(LiveUserInfoEvent event) {}
    default void onGetMatchedRoomsDone(MatchedRoomsEvent event) {}
    default void onRPCDone(byte result, String function, Object returnValue) {}
}
