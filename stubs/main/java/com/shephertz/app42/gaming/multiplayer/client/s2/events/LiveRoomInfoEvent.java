// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the members the app calls.
package com.shephertz.app42.gaming.multiplayer.client.s2.events;

import java.util.HashMap;

public class LiveRoomInfoEvent {
    public byte result;
    public RoomData data;
    public String[] joinedUsers;
    public HashMap<String, Object> properties;

    public LiveRoomInfoEvent() {
    }

    public LiveRoomInfoEvent(byte result, RoomData data, String[] joinedUsers, HashMap<String, Object> properties) {
        this.result = result;
        this.data = data;
        this.joinedUsers = joinedUsers;
        this.properties = properties;
    }

    public byte getResult() {
        return result;
    }

    public RoomData getData() {
        return data;
    }

    public String[] getJoinedUsers() {
        return joinedUsers;
    }

    public HashMap<String, Object> getProperties() {
        return properties;
    }
}
