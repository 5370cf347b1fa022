// Stand-in for the game's multiplayer (AppWarp S2) server: sessions and recovery, rooms with properties and matching,
// join/leave/subscribe, chat/update/move relay and notifications, with a pluggable part per game (WarpGame).
// It speaks the line protocol of the WarpClient stand-in (stubs/main): one JSON object per line, {"op":..} in, {"ev":..} out.
package com.pelrorex.big.server.warp;

import com.badlogic.gdx.utils.JsonValue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Start with {@code new WarpServer(port).start()} (port 0 picks a free one; {@link #getPort()} tells which). The app's
 * default port for every game is 12346, and one server serves all games: each room gets its game part from its
 * properties (Ludo rooms carry "gameType", Pool rooms "roomGameStatus" with 2 users). Register more parts with
 * {@link #addGame} and zone RPC functions with {@link #addZoneRpc}.
 */
public class WarpServer {
    /** What a zone RPC (invokeZoneRPC) answers; null gives result 4. */
    public interface ZoneRpc {
        Object call(WarpServer server, String user, Object[] args);
    }

    /** A game's start for a user: its entry fee leaves the coins in the REST stand-in's books, when it runs here and knows the user. */
    void paid(String user, String gameType, float fee) {
        com.pelrorex.big.server.RestApi api = com.pelrorex.big.server.RestServer.api();
        if (api != null) api.multiplayerFee(user, gameType, fee);
    }

    /**
     * A game's end for a user who won prize (0: not won), added to its entry of the result: the REST stand-in, when it runs
     * here and knows the user, settles it in the account and answers the balances, the diamonds won and the day's target;
     * otherwise (the server's player) the start balance the client sent in its auth data, less the fee, is the playingBalance.
     */
    void settle(JsonValue entry, String user, String gameType, float startBalance, float fee, float prize) {
        com.pelrorex.big.server.RestApi api = com.pelrorex.big.server.RestServer.api();
        Map<String, Object> m = api == null ? null : api.multiplayerEnd(user, gameType, prize);
        if (m == null) m = Map.of("playingBalance", round(startBalance - fee));
        for (Map.Entry<String, Object> e : m.entrySet()) entry.addChild(e.getKey(), WarpJson.val(e.getValue()));
    }

    final Map<String, User> users = new HashMap<>();
    final Map<String, WarpRoom> rooms = new LinkedHashMap<>();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "warp-server-timer");
        t.setDaemon(true);
        return t;
    });
    private final List<WarpGame.Factory> games = new ArrayList<>();
    private final Map<String, ZoneRpc> zoneRpcs = new HashMap<>();
    private final AtomicInteger roomIds = new AtomicInteger(1000);
    private final Random random = new Random();
    private final int requestedPort;
    private ServerSocket serverSocket;
    public boolean logs = Boolean.getBoolean("warp.logs");
    /** Open rooms a poker variant may have in a zone before canCreateNewRoom says no. */
    public static volatile int maxTables = 100;

    public WarpServer(int port) {
        this.requestedPort = port;
        addGame(LudoGame::create);
        addGame(PoolGame::create);
        RocketGame.register(this);
        addGame(PokerGame::create);
        // Poker stores the user data on the server before it joins a table (HoldemWarpController.sendUserData).
        addZoneRpc("sendUserData", (server, user, args) -> {
            User u = users.get(user);
            if (u != null && args.length > 1 && args[1] != null) u.customData = customDataOf(String.valueOf(args[1]));
            return Boolean.TRUE;
        });
        // Poker asks before it makes a table of its own while switching: yes while the variant has fewer than maxTables open rooms in the zone.
        addZoneRpc("canCreateNewRoom", (server, user, args) -> {
            JsonValue a = args.length > 0 ? WarpJson.parse(String.valueOf(args[0])) : null;
            User u = users.get(user);
            if (a == null || u == null) return null;
            int open = 0;
            for (WarpRoom r : rooms.values()) if (sameZone(r, u) && a.getString("variant", "").equals(String.valueOf(r.props.get("variant")))) open++;
            return open < maxTables;
        });
    }

    /** The game server the device starts: one for every game, on the port the REST stand-in hands out. */
    public static class Service implements Runnable {
        public static WarpServer server;

        @Override
        public synchronized void run() {
            try {
                if (server == null) server = new WarpServer(12346).start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Parts are asked in the order added; the first that accepts a room's properties runs it. */
    public synchronized void addGame(WarpGame.Factory factory) {
        games.add(0, factory);
    }

    /** Closes a user's link as a failing network would: the user stays paused for its recovery allowance. */
    public synchronized void drop(String user) {
        User u = users.get(user);
        if (u != null && u.conn != null) u.conn.close();
    }

    /** The user leaves its game room for good, as its leaveRoom would (e.g. the server's player giving up: the other player wins). */
    public synchronized void leave(String user) {
        User u = users.get(user);
        if (u != null && u.room != null) leave(u, u.room);
    }

    public synchronized void addZoneRpc(String function, ZoneRpc rpc) {
        zoneRpcs.put(function, rpc);
    }

    public WarpServer start() throws java.io.IOException {
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getByName(System.getProperty("local.address", "127.0.0.1")));
        Thread t = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket s = serverSocket.accept();
                    Thread r = new Thread(() -> serve(s), "warp-server-conn");
                    r.setDaemon(true);
                    r.start();
                } catch (Exception e) {
                    if (!serverSocket.isClosed()) e.printStackTrace();
                }
            }
        }, "warp-server-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (Exception ignored) {
        }
        timer.shutdownNow();
    }

    /** Creates a room from the server side (e.g. a fixed room a REST answer names), with its game part. */
    public synchronized WarpRoom createRoom(String id, String name, int maxUsers, Map<String, Object> props, int turnTime) {
        WarpRoom room = new WarpRoom(this, id, name, "server", maxUsers, turnTime);
        if (props != null) room.props.putAll(props);
        rooms.put(id, room);
        attachGame(room);
        return room;
    }

    public synchronized WarpRoom room(String id) {
        return rooms.get(id);
    }

    // ------------------------------------------------------------------ connections

    static final class User {
        final String name;
        int session;
        String customData = "";
        Conn conn;
        WarpRoom room;
        boolean bot;
        int allowance;
        String zone = "";
        Future<?> expiry;

        User(String name) {
            this.name = name;
        }
    }

    final class Conn {
        final Socket socket;
        final PrintWriter out;
        User user;

        Conn(Socket socket) throws java.io.IOException {
            this.socket = socket;
            this.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        }

        void send(JsonValue ev) {
            String line = WarpJson.str(ev);
            if (logs) System.out.println("warp-server -> " + (user == null ? "?" : user.name) + " " + line);
            out.println(line);
        }

        void close() {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void serve(Socket s) {
        Conn c;
        try {
            c = new Conn(s);
        } catch (Exception e) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JsonValue req = WarpJson.parse(line);
                if (req == null) continue;
                if (logs) System.out.println("warp-server <- " + line);
                synchronized (this) {
                    try {
                        handle(c, req);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        synchronized (this) {
            dropped(c);
        }
    }

    /** The link ended: a user that did not disconnect stays paused for its recovery allowance, then is removed. */
    private void dropped(Conn c) {
        User u = c.user;
        c.close();
        if (u == null || u.conn != c) return;
        u.conn = null;
        if (u.allowance <= 0) {
            remove(u);
            return;
        }
        if (u.room != null) {
            notifyRoom(u.room, WarpJson.obj("ev", "paused", "roomId", u.room.id, "user", u.name), u.name);
            if (u.room.game != null) u.room.game.onPaused(u.name);
        }
        u.expiry = timer.schedule(() -> {
            synchronized (WarpServer.this) {
                if (u.conn == null && users.get(u.name) == u) remove(u);
            }
        }, u.allowance, TimeUnit.SECONDS);
    }

    void remove(User u) {
        if (u.expiry != null) u.expiry.cancel(false);
        if (u.room != null) leave(u, u.room);
        if (users.get(u.name) == u) users.remove(u.name);
    }

    // ------------------------------------------------------------------ requests

    private void handle(Conn c, JsonValue q) {
        String op = q.getString("op", "");
        User me = c.user;
        switch (op) {
            case "connect":
                connect(c, q);
                return;
            case "recover":
                recover(c, q);
                return;
        }
        if (me == null || me.conn != c) return;
        switch (op) {
            case "disconnect":
                remove(me);
                c.send(WarpJson.obj("ev", "disconnect", "result", 0));
                c.user = null;
                c.close();
                break;
            case "createRoom": {
                String id = String.valueOf(roomIds.incrementAndGet());
                WarpRoom room = new WarpRoom(this, id, q.getString("name", id), q.getString("owner", me.name),
                        q.getInt("maxUsers", 2), q.getInt("turnTime", 0));
                room.props.putAll(props(q.get("props")));
                room.zone = me.zone;
                rooms.put(id, room);
                attachGame(room);
                c.send(WarpJson.obj("ev", "createRoom", "result", 0, "room", room.data()));
                break;
            }
            case "joinRoom": {
                WarpRoom room = rooms.get(q.getString("room", ""));
                if (room == null) c.send(WarpJson.obj("ev", "joinRoom", "result", 2));
                else join(me, room);
                break;
            }
            case "joinRoomWithProperties": {
                Map<String, Object> want = props(q.get("props"));
                WarpRoom found = null;
                for (WarpRoom r : rooms.values()) {
                    if (!r.isFull() && !r.joined.contains(me.name) && sameZone(r, me) && matches(r, want)) {
                        found = r;
                        break;
                    }
                }
                if (found == null) c.send(WarpJson.obj("ev", "joinRoom", "result", 2));
                else join(me, found);
                break;
            }
            case "leaveRoom": {
                WarpRoom room = rooms.get(q.getString("room", ""));
                if (room == null || !room.joined.contains(me.name)) {
                    c.send(WarpJson.obj("ev", "leaveRoom", "result", 2));
                } else {
                    JsonValue data = room.data();
                    leave(me, room);
                    c.send(WarpJson.obj("ev", "leaveRoom", "result", 0, "room", data));
                }
                break;
            }
            case "subscribeRoom":
            case "unsubscribeRoom": {
                WarpRoom room = rooms.get(q.getString("room", ""));
                if (room != null) {
                    if (op.equals("subscribeRoom")) room.subscribers.add(me.name);
                    else room.subscribers.remove(me.name);
                }
                c.send(WarpJson.obj("ev", op, "result", room == null ? 2 : 0, "room", room == null ? null : room.data()));
                break;
            }
            case "getLiveRoomInfo": {
                WarpRoom room = rooms.get(q.getString("room", ""));
                if (room == null) c.send(WarpJson.obj("ev", "liveRoom", "result", 2));
                else c.send(WarpJson.obj("ev", "liveRoom", "result", 0, "room", room.data(), "users", room.joined, "props", tagged(room.props)));
                break;
            }
            case "getLiveUserInfo":
                c.send(liveUser("liveUser", users.get(q.getString("user", ""))));
                break;
            case "setCustomUserData": {
                User u = users.get(q.getString("user", ""));
                if (u != null) u.customData = q.getString("data", "");
                c.send(liveUser("customData", u));
                break;
            }
            case "getRoomWithProperties": {
                Map<String, Object> want = props(q.get("props"));
                List<JsonValue> found = new ArrayList<>();
                for (WarpRoom r : rooms.values()) if (sameZone(r, me) && matches(r, want)) found.add(r.data());
                c.send(WarpJson.obj("ev", "matched", "result", 0, "rooms", found));
                break;
            }
            case "rpc":
                rpc(c, me, q);
                break;
            case "chat": {
                String msg = q.getString("msg", "");
                WarpRoom room = me.room;
                c.send(WarpJson.obj("ev", "chatDone", "result", room == null ? 2 : 0));
                if (room != null && (room.game == null || !room.game.onChat(me.name, msg))) room.chat(me.name, msg);
                break;
            }
            case "privateChat": {
                User to = users.get(q.getString("to", ""));
                c.send(WarpJson.obj("ev", "privateChatDone", "result", to == null ? 2 : 0));
                if (to != null) sendTo(to.name, WarpJson.obj("ev", "privateChat", "sender", me.name, "msg", q.getString("msg", "")));
                break;
            }
            case "update": {
                WarpRoom room = me.room;
                c.send(WarpJson.obj("ev", "updateDone", "result", room == null ? 2 : 0));
                if (room != null) notifyRoom(room, WarpJson.obj("ev", "update", "data", q.getString("data", "")), null);
                if (room != null && room.game != null)
                    room.game.onUpdate(me.name, new String(java.util.Base64.getDecoder().decode(q.getString("data", "")), StandardCharsets.UTF_8));
                break;
            }
            case "move": {
                WarpRoom room = me.room;
                c.send(WarpJson.obj("ev", "moveDone", "result", room == null ? 2 : 0));
                if (room == null) break;
                String data = q.getString("data", "");
                if (room.game != null) {
                    room.game.onMove(me.name, data);
                } else {
                    List<String> js = room.joined;
                    room.move(me.name, data, js.get((js.indexOf(me.name) + 1) % js.size()));
                }
                break;
            }
            default:
                if (logs) System.out.println("warp-server: unknown op " + op);
        }
    }

    private void connect(Conn c, JsonValue q) {
        String name = q.getString("user", "");
        if (name.isEmpty()) {
            c.send(WarpJson.obj("ev", "connect", "result", 1, "desc", "AUTH_ERROR"));
            return;
        }
        User old = users.get(name);
        if (old != null) {
            if (old.conn != null && old.conn != c) {
                old.conn.user = null;
                old.conn.close();
            }
            remove(old);
        }
        User u = new User(name);
        u.session = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        u.customData = customDataOf(q.getString("auth", ""));
        u.allowance = q.getInt("allowance", 0);
        u.zone = q.getString("key", "");
        u.conn = c;
        c.user = u;
        users.put(name, u);
        c.send(WarpJson.obj("ev", "connect", "result", 0, "session", u.session));
    }

    private void recover(Conn c, JsonValue q) {
        User u = users.get(q.getString("user", ""));
        if (u == null || u.bot || u.session != q.getInt("session", 0)) {
            c.send(WarpJson.obj("ev", "connect", "result", 1, "desc", "session expired"));
            return;
        }
        if (u.expiry != null) u.expiry.cancel(false);
        if (u.conn != null && u.conn != c) {
            u.conn.user = null;
            u.conn.close();
        }
        boolean wasPaused = u.conn == null;
        u.conn = c;
        c.user = u;
        u.allowance = q.getInt("allowance", u.allowance);
        c.send(WarpJson.obj("ev", "connect", "result", 8, "session", u.session));
        if (wasPaused && u.room != null) {
            notifyRoom(u.room, WarpJson.obj("ev", "resumed", "roomId", u.room.id, "user", u.name), u.name);
            if (u.room.game != null) u.room.game.onResumed(u.name);
        }
    }

    private void rpc(Conn c, User me, JsonValue q) {
        String fn = q.getString("function", "");
        JsonValue a = q.get("args");
        Object[] args = new Object[a == null ? 0 : a.size];
        for (int i = 0; i < args.length; i++) args[i] = untag(a.get(i).asString());
        Object ret = null;
        if (q.has("room")) {
            WarpRoom room = rooms.get(q.getString("room"));
            if (room != null && room.game != null) ret = room.game.onRpc(me.name, fn, args);
        } else {
            ZoneRpc z = zoneRpcs.get(fn);
            if (z != null) ret = z.call(this, me.name, args);
        }
        c.send(WarpJson.obj("ev", "rpc", "result", ret == null ? 4 : 0, "function", fn, "ret", tag(ret)));
    }

    private void join(User u, WarpRoom room) {
        if (room.joined.contains(u.name)) {
            sendTo(u.name, WarpJson.obj("ev", "joinRoom", "result", 113, "room", room.data()));
            return;
        }
        if (room.isFull()) {
            sendTo(u.name, WarpJson.obj("ev", "joinRoom", "result", 3));
            return;
        }
        if (u.room != null) leave(u, u.room);
        room.joined.add(u.name);
        u.room = room;
        sendTo(u.name, WarpJson.obj("ev", "joinRoom", "result", 0, "room", room.data()));
        notifyRoom(room, WarpJson.obj("ev", "userJoined", "room", room.data(), "user", u.name), u.name);
        if (room.game != null) room.game.onJoined(u.name);
    }

    private void leave(User u, WarpRoom room) {
        room.joined.remove(u.name);
        room.subscribers.remove(u.name);
        if (u.room == room) u.room = null;
        notifyRoom(room, WarpJson.obj("ev", "userLeft", "room", room.data(), "user", u.name), u.name);
        if (room.game != null) room.game.onLeft(u.name);
        boolean human = false;
        for (String n : room.joined) {
            User o = users.get(n);
            if (o != null && !o.bot) human = true;
        }
        if (!human && !"server".equals(room.owner)) {
            for (String n : new ArrayList<>(room.joined)) users.remove(n);
            room.joined.clear();
            room.closed = true;
            rooms.remove(room.id);
            if (room.game != null) room.game.onClosed();
        }
    }

    private void attachGame(WarpRoom room) {
        for (WarpGame.Factory f : games) {
            WarpGame g = f.create(room);
            if (g != null) {
                room.game = g;
                return;
            }
        }
    }

    private JsonValue liveUser(String ev, User u) {
        if (u == null) return WarpJson.obj("ev", ev, "result", 2);
        return WarpJson.obj("ev", ev, "result", 0, "user", u.name, "location", u.room == null ? null : u.room.id,
                "lobby", u.room == null, "custom", u.customData);
    }

    // ------------------------------------------------------------------ delivery

    /** Room notifications reach every joined user and every subscriber (the app relies on both), except the one left out. */
    void notifyRoom(WarpRoom room, JsonValue ev, String except) {
        Set<String> to = new LinkedHashSet<>(room.joined);
        to.addAll(room.subscribers);
        for (String n : to) if (!n.equals(except)) sendTo(n, ev);
    }

    void sendTo(String user, JsonValue ev) {
        User u = users.get(user);
        if (u != null && u.conn != null) u.conn.send(ev);
    }

    // ------------------------------------------------------------------ values

    /** The auth text's "data" (object or string) becomes the user's custom data; other text is kept as it is. */
    static String customDataOf(String auth) {
        JsonValue a = WarpJson.parse(auth);
        if (a == null || !a.isObject() || !a.has("data")) return auth;
        JsonValue d = a.get("data");
        return d.isString() ? d.asString() : WarpJson.str(d);
    }

    /** Each app key is its own zone (as separate apps are): rooms made under one key are matched only for users of that key. */
    private static boolean sameZone(WarpRoom r, User u) {
        return r.zone == null || r.zone.equals(u.zone);
    }

    /** Matching compares values as text, so 10, 10.0f and "10" differ only where their text does. */
    private static boolean matches(WarpRoom r, Map<String, Object> want) {
        for (Map.Entry<String, Object> e : want.entrySet()) {
            if (!r.props.containsKey(e.getKey()) || !String.valueOf(r.props.get(e.getKey())).equals(String.valueOf(e.getValue())))
                return false;
        }
        return true;
    }

    static Map<String, Object> props(JsonValue v) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (v != null) for (JsonValue c = v.child; c != null; c = c.next) m.put(c.name, untag(c.asString()));
        return m;
    }

    static JsonValue tagged(Map<String, Object> props) {
        JsonValue v = new JsonValue(JsonValue.ValueType.object);
        for (Map.Entry<String, Object> e : props.entrySet()) v.addChild(e.getKey(), new JsonValue(tag(e.getValue())));
        return v;
    }

    /** Values travel as tagged text ("i:3", "f:1.5", "b:true", "s:FRESH"), as the client stand-in writes them. */
    static String tag(Object o) {
        if (o == null) return "n:";
        if (o instanceof Integer || o instanceof Short || o instanceof Byte) return "i:" + o;
        if (o instanceof Long) return "l:" + o;
        if (o instanceof Float) return "f:" + o;
        if (o instanceof Double) return "d:" + o;
        if (o instanceof Boolean) return "b:" + o;
        return "s:" + o;
    }

    static Object untag(String t) {
        if (t == null || t.length() < 2 || t.charAt(1) != ':') return t;
        String s = t.substring(2);
        switch (t.charAt(0)) {
            case 'n': return null;
            case 'i': return Integer.valueOf(s);
            case 'l': return Long.valueOf(s);
            case 'f': return Float.valueOf(s);
            case 'd': return Double.valueOf(s);
            case 'b': return Boolean.valueOf(s);
            default: return s;
        }
    }

    static float round(float f) {
        return Math.round(f * 100f) / 100f;
    }

    /** Runs the server until the process ends (port from the first argument, default 12346). */
    public static void main(String[] args) throws Exception {
        WarpServer s = new WarpServer(args.length > 0 ? Integer.parseInt(args[0]) : 12346).start();
        System.out.println("warp server on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }
}
