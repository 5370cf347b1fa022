// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the members the app calls.
package com.shephertz.app42.gaming.multiplayer.client.s2.events;

public class LiveUserInfoEvent {
    public byte result;
    public String name, locationId, customData;
    public boolean locationLobby;

    public LiveUserInfoEvent() {
    }

    public LiveUserInfoEvent(byte result, String name, String locationId, boolean locationLobby, String customData) {
        this.result = result;
        this.name = name;
        this.locationId = locationId;
        this.locationLobby = locationLobby;
        this.customData = customData;
    }

    public byte getResult() {
        return result;
    }

    public String getName() {
        return name;
    }

    public String getLocationId() {
        return locationId;
    }

    public boolean isLocationLobby() {
        return locationLobby;
    }

    public String getCustomData() {
        return customData;
    }
}
