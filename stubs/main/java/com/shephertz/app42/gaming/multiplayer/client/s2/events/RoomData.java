// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the members the app calls.
package com.shephertz.app42.gaming.multiplayer.client.s2.events;

public class RoomData {
    public String id, name, owner;
    public int maxUsers;

    public RoomData() {
    }

    public RoomData(String id, String name, String owner, int maxUsers) {
        this.id = id;
        this.name = name;
        this.owner = owner;
        this.maxUsers = maxUsers;
    }

    public String getId() {
        return id;
    }

    public int getMaxUsers() {
        return maxUsers;
    }
}
