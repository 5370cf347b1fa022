// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the members the app calls.
package com.shephertz.app42.gaming.multiplayer.client.s2.events;

public class RoomEvent {
    public byte result;
    public RoomData data;

    public RoomEvent() {
    }

    public RoomEvent(byte result, RoomData data) {
        this.result = result;
        this.data = data;
    }

    public byte getResult() {
        return result;
    }

    public RoomData getData() {
        return data;
    }
}
