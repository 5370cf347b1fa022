// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the members the app calls.
package com.shephertz.app42.gaming.multiplayer.client.s2.events;

public class MoveEvent {
    public String sender, moveData, nextTurn;

    public MoveEvent() {
    }

    public MoveEvent(String sender, String moveData, String nextTurn) {
        this.sender = sender;
        this.moveData = moveData;
        this.nextTurn = nextTurn;
    }

    public String getSender() {
        return sender;
    }

    public String getMoveData() {
        return moveData;
    }

    public String getNextTurn() {
        return nextTurn;
    }
}
