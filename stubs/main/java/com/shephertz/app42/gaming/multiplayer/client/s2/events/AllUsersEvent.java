// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the members the app calls.
package com.shephertz.app42.gaming.multiplayer.client.s2.events;

/** Only a callback parameter type; the app reads none of its members. */
public class AllUsersEvent {
    public byte result;
}
