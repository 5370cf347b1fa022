// Stand-in for the game's multiplayer (AppWarp S2) server: one room, and what a game part may do with it.
package com.pelrorex.big.server.warp;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class WarpRoom {
    public final String id, name, owner;
    public final int maxUsers;
    /** Seconds a turn may take (0 for rooms made with createRoom). */
    public final int turnTime;
    /** Room properties with the types the client sent them with. */
    public final Map<String, Object> props = new LinkedHashMap<>();
    final List<String> joined = new ArrayList<>();
    final Set<String> subscribers = new LinkedHashSet<>();
    final WarpServer server;
    WarpGame game;
    String zone;            // app key of the user who made the room; null for rooms the server made
    boolean closed;

    WarpRoom(WarpServer server, String id, String name, String owner, int maxUsers, int turnTime) {
        this.server = server;
        this.id = id;
        this.name = name;
        this.owner = owner;
        this.maxUsers = maxUsers;
        this.turnTime = turnTime;
    }

    public WarpGame game() {
        return game;
    }

    /** Joined users in join order (bots included). */
    public List<String> users() {
        return new ArrayList<>(joined);
    }

    public boolean isFull() {
        return joined.size() >= maxUsers;
    }

    public String prop(String key) {
        Object o = props.get(key);
        return o == null ? null : String.valueOf(o);
    }

    public void setProp(String key, Object value) {
        props.put(key, value);
    }

    public boolean isBot(String user) {
        WarpServer.User u = server.users.get(user);
        return u != null && u.bot;
    }

    /** The user's custom data: what the client sent as auth "data" (or setCustomUserData). */
    public String customData(String user) {
        WarpServer.User u = server.users.get(user);
        return u == null ? null : u.customData;
    }

    /** Adds a server-played user to the room; it has no connection and never expires. Returns its id. */
    public String addBot(String botId, String customData) {
        WarpServer.User u = new WarpServer.User(botId);
        u.bot = true;
        u.customData = customData;
        server.users.put(botId, u);
        u.room = this;
        joined.add(botId);
        server.notifyRoom(this, WarpJson.obj("ev", "userJoined", "room", data(), "user", botId), botId);
        return botId;
    }

    /** Room chat (onChatReceived) to everyone in the room. */
    public void chat(String sender, String message) {
        server.notifyRoom(this, WarpJson.obj("ev", "chat", "sender", sender, "msg", message), null);
    }

    /** Room chat to one user only. */
    public void chatTo(String user, String sender, String message) {
        server.sendTo(user, WarpJson.obj("ev", "chat", "sender", sender, "msg", message));
    }

    public void update(byte[] data) {
        server.notifyRoom(this, WarpJson.obj("ev", "update", "data", java.util.Base64.getEncoder().encodeToString(data)), null);
    }

    /** onMoveCompleted to everyone, the mover included. */
    public void move(String sender, String moveData, String nextTurn) {
        server.notifyRoom(this, WarpJson.obj("ev", "move", "sender", sender, "data", moveData, "next", nextTurn), null);
    }

    public void gameStarted(String sender, String nextTurn) {
        server.notifyRoom(this, WarpJson.obj("ev", "gameStarted", "sender", sender, "roomId", id, "next", nextTurn), null);
    }

    public void gameStopped(String sender) {
        server.notifyRoom(this, WarpJson.obj("ev", "gameStopped", "sender", sender, "roomId", id), null);
    }

    /** Runs the task later under the server's lock, unless the room is gone by then. */
    public Future<?> schedule(Runnable task, long delayMs) {
        return server.timer.schedule(() -> {
            synchronized (server) {
                if (closed) return;
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
    }

    JsonValue data() {
        return WarpJson.obj("id", id, "name", name, "owner", owner, "maxUsers", maxUsers);
    }
}
