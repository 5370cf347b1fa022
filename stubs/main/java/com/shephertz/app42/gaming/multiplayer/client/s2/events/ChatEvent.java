// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the members the app calls.
package com.shephertz.app42.gaming.multiplayer.client.s2.events;

public class ChatEvent {
    public String sender, message;

    public ChatEvent() {
    }

    public ChatEvent(String sender, String message) {
        this.sender = sender;
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }
}
