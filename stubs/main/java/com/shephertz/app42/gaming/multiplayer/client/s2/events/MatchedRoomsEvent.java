// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the members the app calls.
package com.shephertz.app42.gaming.multiplayer.client.s2.events;

public class MatchedRoomsEvent {
    public byte result;
    public RoomData[] roomsData;

    public MatchedRoomsEvent() {
    }

    public MatchedRoomsEvent(byte result, RoomData[] roomsData) {
        this.result = result;
        this.roomsData = roomsData;
    }

    public byte getResult() {
        return result;
    }

    public RoomData[] getRoomsData() {
        return roomsData;
    }
}
