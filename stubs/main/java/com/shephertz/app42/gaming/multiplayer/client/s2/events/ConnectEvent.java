// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the members the app calls.
package com.shephertz.app42.gaming.multiplayer.client.s2.events;

public class ConnectEvent {
    public byte result;

    public ConnectEvent() {
    }

    public ConnectEvent(byte result) {
        this.result = result;
    }

    public byte getResult() {
        return result;
    }
}
