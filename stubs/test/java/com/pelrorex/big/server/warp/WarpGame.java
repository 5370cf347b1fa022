// Stand-in for the game's multiplayer (AppWarp S2) server: the per-game part of a room.
package com.pelrorex.big.server.warp;

/**
 * The game logic behind one room. All calls come under the server's lock, so a part needs no locking of its own;
 * timers go through {@link WarpRoom#schedule}. Register a part with {@link WarpServer#addGame} (Ludo and Pool are built in;
 * Poker and Rocket parts plug in the same way).
 */
public interface WarpGame {

    /** Builds the part for a new room, or returns null when the room is not this game's (decided from its properties). */
    interface Factory {
        WarpGame create(WarpRoom room);
    }

    default void onJoined(String user) {
    }

    default void onLeft(String user) {
    }

    default void onPaused(String user) {
    }

    default void onResumed(String user) {
    }

    /** Room chat from a user; return true when the part consumes it (otherwise it is relayed to the room). */
    default boolean onChat(String sender, String message) {
        return false;
    }

    /** A peer update (sendUpdatePeers) from a user, as text; it is relayed to the room all the same. */
    default void onUpdate(String sender, String data) {
    }

    /** A move sent with sendMove (the mover already has onSendMoveDone). */
    default void onMove(String sender, String moveData) {
    }

    /** invokeRoomRPC on this room; the value goes back in onRPCDone (null gives result 4). */
    default Object onRpc(String user, String function, Object[] args) {
        return null;
    }

    /** The room is gone (last user left). */
    default void onClosed() {
    }
}
