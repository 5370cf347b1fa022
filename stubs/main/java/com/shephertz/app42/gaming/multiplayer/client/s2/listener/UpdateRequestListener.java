// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the callbacks the app implements.
// Every callback is a default method, since several implementers leave some of them out.
package com.shephertz.app42.gaming.multiplayer.client.s2.listener;

public interface UpdateRequestListener {
    default void onSendUpdateDone(byte result) {}
}
