// Stand-in for the AppWarp S2 client library (com.shephertz...s2), which no registry serves: only the members the app calls.
// It talks to a local game server stand-in over TCP (host and port as the app sets them), one JSON object per line:
// requests {"op":..} go out, results and notifications {"ev":..} come back. Callbacks run on one background thread per client.
package com.shephertz.app42.gaming.multiplayer.client.s2;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.LobbyRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.TurnBasedRoomListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.UpdateRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.ZoneRequestListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class WarpClient {
    // connection states
    private static final int CONNECTED = 0, CONNECTING = 1, DISCONNECTED = 2, DISCONNECTING = 3, RECOVERING = 4;

    private static WarpClient instance;
    private static int recoveryAllowance;

    private String appKey, host;
    private int port = 12346;
    private boolean logs;
    private volatile int state = DISCONNECTED;
    private volatile int sessionId;
    private volatile String user;
    private volatile Link link;

    private final ExecutorService dispatcher = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "warp-callbacks");
        t.setDaemon(true);
        return t;
    });
    private final List<ConnectionRequestListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<ZoneRequestListener> zoneListeners = new CopyOnWriteArrayList<>();
    private final List<LobbyRequestListener> lobbyListeners = new CopyOnWriteArrayList<>();
    private final List<RoomRequestListener> roomListeners = new CopyOnWriteArrayList<>();
    private final List<TurnBasedRoomListener> turnListeners = new CopyOnWriteArrayList<>();
    private final List<ChatRequestListener> chatListeners = new CopyOnWriteArrayList<>();
    private final List<NotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private final List<UpdateRequestListener> updateListeners = new CopyOnWriteArrayList<>();

    private WarpClient() {
    }

    public static synchronized void initialize(String apiKey, String host) {
        if (instance == null) instance = new WarpClient();
        instance.appKey = apiKey;
        instance.host = host;
    }

    public static void setRecoveryAllowance(int seconds) {
        recoveryAllowance = seconds;
    }

    public static synchronized WarpClient getInstance() throws Exception {
        if (instance == null) throw new Exception("WarpClient is not initialized");
        return instance;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setLogsEnabled(boolean enabled) {
        this.logs = enabled;
    }

    public int getConnectionState() {
        return state;
    }

    public int getSessionID() {
        return sessionId;
    }

    // ---------------------------------------------------------------- connection

    public void connectWithUserName(String userName, String authData) {
        user = userName;
        open(CONNECTING, req("connect", "user", userName, "auth", authData, "key", appKey, "allowance", recoveryAllowance));
    }

    public void RecoverConnection() {
        RecoverConnectionWithSessionID(sessionId, user);
    }

    public void RecoverConnectionWithSessionID(int session, String userName) {
        user = userName;
        sessionId = session;
        open(RECOVERING, req("recover", "user", userName, "session", session, "allowance", recoveryAllowance));
    }

    public void disconnect() {
        Link l = link;
        if (l != null && state == CONNECTED) {
            state = DISCONNECTING;
            send(req("disconnect"));
        } else {
            closeLink();
            state = DISCONNECTED;
            post(() -> each(connectionListeners, c -> c.onDisconnectDone(new ConnectEvent((byte) 0))));
        }
    }

    /** Opens a new link on a fresh thread (the caller never blocks), sends the first request, then reads events until the link ends. */
    private void open(int newState, JsonValue first) {
        closeLink();
        state = newState;
        final Link l = new Link();
        link = l;
        Thread t = new Thread(() -> {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(host == null || host.isEmpty() ? "127.0.0.1" : host, port), 5000);
                l.socket = s;
                l.out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
                if (link != l) {
                    s.close();
                    return;
                }
                write(l, first);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    if (logs) System.out.println("warp <- " + line);
                    final JsonValue ev = new JsonReader().parse(line);
                    post(() -> { if (link == l) handle(ev); });
                }
            } catch (Exception e) {
                if (logs) System.out.println("warp link: " + e);
            }
            post(() -> lost(l));
        }, "warp-link");
        t.setDaemon(true);
        t.start();
    }

    /** The link ended without a disconnect request: report it as the real client does (9 = recoverable while an allowance is set). */
    private void lost(Link l) {
        if (link != l) return;
        closeLink();
        int old = state;
        state = DISCONNECTED;
        if (old == DISCONNECTING) {
            each(connectionListeners, c -> c.onDisconnectDone(new ConnectEvent((byte) 0)));
        } else if (old == CONNECTED || old == RECOVERING) {
            byte r = (byte) (recoveryAllowance > 0 ? 9 : 5);
            each(connectionListeners, c -> c.onConnectDone(new ConnectEvent(r), ""));
        } else if (old == CONNECTING) {
            each(connectionListeners, c -> c.onConnectDone(new ConnectEvent((byte) 5), ""));
        }
    }

    private void closeLink() {
        Link l = link;
        link = null;
        if (l != null && l.socket != null) {
            try {
                l.socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- rooms and zone

    public void createRoom(String name, String owner, int maxUsers, HashMap<String, Object> properties) {
        send(req("createRoom", "name", name, "owner", owner, "maxUsers", maxUsers, "turnTime", 0, "props", props(properties)));
    }

    public void createTurnRoom(String name, String owner, int maxUsers, HashMap<String, Object> properties, int turnTime) {
        send(req("createRoom", "name", name, "owner", owner, "maxUsers", maxUsers, "turnTime", turnTime, "props", props(properties)));
    }

    public void joinRoom(String roomId) {
        send(req("joinRoom", "room", roomId));
    }

    public void joinRoomWithProperties(HashMap<String, Object> properties) {
        send(req("joinRoomWithProperties", "props", props(properties)));
    }

    public void leaveRoom(String roomId) {
        send(req("leaveRoom", "room", roomId));
    }

    public void subscribeRoom(String roomId) {
        send(req("subscribeRoom", "room", roomId));
    }

    public void unsubscribeRoom(String roomId) {
        send(req("unsubscribeRoom", "room", roomId));
    }

    public void getLiveRoomInfo(String roomId) {
        send(req("getLiveRoomInfo", "room", roomId));
    }

    public void getLiveUserInfo(String userName) {
        send(req("getLiveUserInfo", "user", userName));
    }

    public void getRoomWithProperties(HashMap<String, Object> properties) {
        send(req("getRoomWithProperties", "props", props(properties)));
    }

    public void setCustomUserData(String userName, String customData) {
        send(req("setCustomUserData", "user", userName, "data", customData));
    }

    public void invokeZoneRPC(String function, Object... args) {
        send(req("rpc", "function", function, "args", args(args)));
    }

    public void invokeRoomRPC(String roomId, String function, Object... args) {
        send(req("rpc", "room", roomId, "function", function, "args", args(args)));
    }

    // ---------------------------------------------------------------- relay

    public void sendChat(String message) {
        send(req("chat", "msg", message));
    }

    public void sendPrivateChat(String userName, String message) {
        send(req("privateChat", "to", userName, "msg", message));
    }

    public void sendUpdatePeers(byte[] update) {
        send(req("update", "data", Base64.getEncoder().encodeToString(update)));
    }

    /**
     * This goes over the same TCP link as sendUpdatePeers, unlike AppWarp, which sends it as a UDP
     * datagram.
     */
    public void sendUDPUpdatePeers(byte[] update) {
        sendUpdatePeers(update);
    }

    public void sendMove(String moveData) {
        send(req("move", "data", moveData));
    }

    // ---------------------------------------------------------------- listeners (adding the same object twice keeps one entry)

    public void addConnectionRequestListener(ConnectionRequestListener l) { add(connectionListeners, l); }
    public void removeConnectionRequestListener(ConnectionRequestListener l) { connectionListeners.remove(l); }
    public void addZoneRequestListener(ZoneRequestListener l) { add(zoneListeners, l); }
    public void removeZoneRequestListener(ZoneRequestListener l) { zoneListeners.remove(l); }
    public void addLobbyRequestListener(LobbyRequestListener l) { add(lobbyListeners, l); }
    public void removeLobbyRequestListener(LobbyRequestListener l) { lobbyListeners.remove(l); }
    public void addRoomRequestListener(RoomRequestListener l) { add(roomListeners, l); }
    public void removeRoomRequestListener(RoomRequestListener l) { roomListeners.remove(l); }
    public void addTurnBasedRoomListener(TurnBasedRoomListener l) { add(turnListeners, l); }
    public void removeTurnBasedRoomListener(TurnBasedRoomListener l) { turnListeners.remove(l); }
    public void addChatRequestListener(ChatRequestListener l) { add(chatListeners, l); }
    public void removeChatRequestListener(ChatRequestListener l) { chatListeners.remove(l); }
    public void addNotificationListener(NotifyListener l) { add(notifyListeners, l); }
    public void removeNotificationListener(NotifyListener l) { notifyListeners.remove(l); }
    public void addUpdateRequestListener(UpdateRequestListener l) { add(updateListeners, l); }
    public void removeUpdateRequestListener(UpdateRequestListener l) { updateListeners.remove(l); }

    private static <T> void add(List<T> list, T l) {
        if (l != null && !list.contains(l)) list.add(l);
    }

    // ---------------------------------------------------------------- events from the server

    private void handle(JsonValue ev) {
        String type = ev.getString("ev", "");
        final byte r = (byte) ev.getInt("result", 0);
        final String desc = ev.getString("desc", "");
        final RoomData room = room(ev.get("room"));
        switch (type) {
            case "connect":
                if (r == 0 || r == 8) {
                    sessionId = ev.getInt("session", sessionId);
                    state = CONNECTED;
                } else {
                    closeLink();
                    state = DISCONNECTED;
                }
                each(connectionListeners, c -> c.onConnectDone(new ConnectEvent(r), desc));
                break;
            case "disconnect":
                closeLink();
                state = DISCONNECTED;
                each(connectionListeners, c -> c.onDisconnectDone(new ConnectEvent(r)));
                break;
            case "createRoom":
                each(zoneListeners, z -> z.onCreateRoomDone(new RoomEvent(r, room), desc));
                break;
            case "joinRoom":
                each(roomListeners, z -> z.onJoinRoomDone(new RoomEvent(r, room), desc));
                break;
            case "leaveRoom":
                each(roomListeners, z -> z.onLeaveRoomDone(new RoomEvent(r, room)));
                break;
            case "subscribeRoom":
                each(roomListeners, z -> z.onSubscribeRoomDone(new RoomEvent(r, room)));
                break;
            case "unsubscribeRoom":
                each(roomListeners, z -> z.onUnSubscribeRoomDone(new RoomEvent(r, room)));
                break;
            case "liveRoom": {
                LiveRoomInfoEvent e = new LiveRoomInfoEvent(r, room, ev.has("users") ? ev.get("users").asStringArray() : null, props(ev.get("props")));
                each(roomListeners, z -> z.onGetLiveRoomInfoDone(e));
                break;
            }
            case "liveUser":
            case "customData": {
                LiveUserInfoEvent e = new LiveUserInfoEvent(r, ev.getString("user", null), ev.getString("location", null),
                        ev.getBoolean("lobby", true), ev.getString("custom", null));
                if (type.equals("liveUser")) each(zoneListeners, z -> z.onGetLiveUserInfoDone(e));
                else each(zoneListeners, z -> z.onSetCustomUserDataDone(e));
                break;
            }
            case "matched": {
                JsonValue rs = ev.get("rooms");
                RoomData[] rooms = new RoomData[rs == null ? 0 : rs.size];
                for (int i = 0; i < rooms.length; i++) rooms[i] = room(rs.get(i));
                each(zoneListeners, z -> z.onGetMatchedRoomsDone(new MatchedRoomsEvent(r, rooms)));
                break;
            }
            case "rpc": {
                Object ret = value(ev.getString("ret", null));
                String fn = ev.getString("function", "");
                each(zoneListeners, z -> z.onRPCDone(r, fn, ret));
                break;
            }
            case "chatDone":
                each(chatListeners, c -> c.onSendChatDone(r, desc));
                break;
            case "privateChatDone":
                each(chatListeners, c -> c.onSendPrivateChatDone(r, desc));
                break;
            case "updateDone":
                each(updateListeners, u -> u.onSendUpdateDone(r));
                break;
            case "moveDone":
                each(turnListeners, t -> t.onSendMoveDone(r, desc));
                break;
            default:
                notification(type, ev, room);
        }
    }

    private void notification(String type, JsonValue ev, RoomData room) {
        final String sender = ev.getString("sender", null), u = ev.getString("user", null), roomId = ev.getString("roomId", null);
        switch (type) {
            case "chat": {
                ChatEvent e = new ChatEvent(sender, ev.getString("msg", null));
                each(notifyListeners, n -> n.onChatReceived(e));
                break;
            }
            case "privateChat":
                each(notifyListeners, n -> n.onPrivateChatReceived(sender, ev.getString("msg", null)));
                break;
            case "update": {
                UpdateEvent e = new UpdateEvent(Base64.getDecoder().decode(ev.getString("data", "")));
                each(notifyListeners, n -> n.onUpdatePeersReceived(e));
                break;
            }
            case "move": {
                MoveEvent e = new MoveEvent(sender, ev.getString("data", ""), ev.getString("next", null));
                each(notifyListeners, n -> n.onMoveCompleted(e));
                break;
            }
            case "gameStarted":
                each(notifyListeners, n -> n.onGameStarted(sender, roomId, ev.getString("next", null)));
                break;
            case "gameStopped":
                each(notifyListeners, n -> n.onGameStopped(sender, roomId));
                break;
            case "userJoined":
                each(notifyListeners, n -> n.onUserJoinedRoom(room, u));
                break;
            case "userLeft":
                each(notifyListeners, n -> n.onUserLeftRoom(room, u));
                break;
            case "roomCreated":
                each(notifyListeners, n -> n.onRoomCreated(room));
                break;
            case "roomDestroyed":
                each(notifyListeners, n -> n.onRoomDestroyed(room));
                break;
            case "roomProps": {
                HashMap<String, Object> p = props(ev.get("props"));
                // The fourth argument is always an empty map here, unlike AppWarp, which passes
                // the room's table of locked properties.
                each(notifyListeners, n -> n.onUserChangeRoomProperty(room, sender, p, new HashMap<>()));
                break;
            }
            case "paused":
                each(notifyListeners, n -> n.onUserPaused(roomId, roomId == null, u));
                break;
            case "resumed":
                each(notifyListeners, n -> n.onUserResumed(roomId, roomId == null, u));
                break;
            default:
                if (logs) System.out.println("warp: unknown event " + type);
        }
    }

    // ---------------------------------------------------------------- plumbing

    private static final class Link {
        volatile Socket socket;
        volatile PrintWriter out;
    }

    private void post(Runnable r) {
        dispatcher.execute(r);
    }

    private static <T> void each(List<T> list, Consumer<T> call) {
        for (T l : list) {
            try {
                call.accept(l);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** A request made before the link is up, or after it ended, is dropped (as a real client does). */
    private void send(JsonValue request) {
        Link l = link;
        if (l == null || l.out == null) {
            if (logs) System.out.println("warp: not connected, dropped " + request.getString("op"));
            return;
        }
        write(l, request);
    }

    private void write(Link l, JsonValue v) {
        String line = v.toJson(JsonWriter.OutputType.json);
        if (logs) System.out.println("warp -> " + line);
        synchronized (l) {
            l.out.println(line);
        }
    }

    private static JsonValue req(String op, Object... kv) {
        JsonValue v = new JsonValue(JsonValue.ValueType.object);
        v.addChild("op", new JsonValue(op));
        for (int i = 0; i < kv.length; i += 2) {
            Object o = kv[i + 1];
            v.addChild((String) kv[i], o instanceof JsonValue ? (JsonValue) o
                    : o instanceof Integer ? new JsonValue((Integer) o) : new JsonValue(o == null ? null : o.toString()));
        }
        return v;
    }

    private static RoomData room(JsonValue r) {
        if (r == null || !r.isObject()) return null;
        return new RoomData(r.getString("id", null), r.getString("name", null), r.getString("owner", null), r.getInt("maxUsers", 0));
    }

    /** Property values travel as tagged text ("i:3", "f:1.5", "b:true", "s:FRESH"), so each comes back with the type it was sent with. */
    private static JsonValue props(Map<String, Object> map) {
        JsonValue v = new JsonValue(JsonValue.ValueType.object);
        if (map != null) for (Map.Entry<String, Object> e : map.entrySet()) v.addChild(e.getKey(), new JsonValue(tag(e.getValue())));
        return v;
    }

    private static HashMap<String, Object> props(JsonValue v) {
        HashMap<String, Object> map = new HashMap<>();
        if (v != null) for (JsonValue c = v.child; c != null; c = c.next) map.put(c.name, value(c.asString()));
        return map;
    }

    private static JsonValue args(Object[] args) {
        JsonValue v = new JsonValue(JsonValue.ValueType.array);
        if (args != null) for (Object o : args) v.addChild(new JsonValue(tag(o)));
        return v;
    }

    private static String tag(Object o) {
        if (o == null) return "n:";
        if (o instanceof Integer || o instanceof Short || o instanceof Byte) return "i:" + o;
        if (o instanceof Long) return "l:" + o;
        if (o instanceof Float) return "f:" + o;
        if (o instanceof Double) return "d:" + o;
        if (o instanceof Boolean) return "b:" + o;
        return "s:" + o;
    }

    private static Object value(String t) {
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
}
