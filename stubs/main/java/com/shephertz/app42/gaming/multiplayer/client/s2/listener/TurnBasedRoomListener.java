// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the callbacks the app implements.
// Every callback is a default method, since several implementers leave some of them out.
package com.shephertz.app42.gaming.multiplayer.client.s2.listener;

import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;

public interface TurnBasedRoomListener {
    default void onSendMoveDone(byte result, String desc) {}
    default void onStartGameDone(byte result, String desc) {}
    default void onStopGameDone(byte result, String desc) {}
    default void onGetMoveHistoryDone(byte result, MoveEvent[] moves) {}
}
