package com.pelrorex.big.server.warp;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.appwarp.AppWarpClient;
import com.pelrorex.big.games.appwarp.EmptyListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Plays through the project's AppWarpClient wrapper against the game server stand-in: a Ludo and a Pool match with the server's player. */
public class WarpServerTest {
    private static WarpServer server;
    private static AppWarpClient client;
    private static final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private static final long[] timings = {LudoGame.waitMs, LudoGame.startDelayMs, LudoGame.botDelayMs,
            PoolGame.waitMs, PoolGame.startDelayMs, PoolGame.botDelayMs};
    private static final double potChance = PoolGame.botPotChance;

    @BeforeClass
    public static void setUp() throws Exception {
        LudoGame.waitMs = 300;
        LudoGame.startDelayMs = 100;
        LudoGame.botDelayMs = 50;
        PoolGame.waitMs = 300;
        PoolGame.startDelayMs = 100;
        PoolGame.botDelayMs = 50;
        PoolGame.botPotChance = 0;
        server = new WarpServer(0).start();
        client = AppWarpClient.instance("key", "127.0.0.1");
        client.setPort(server.getPort());
        client.setListener(new EmptyListener() {
            @Override public void onConnectDone(ConnectEvent e, String d) { add("connect", e.getResult()); }
            @Override public void onDisconnectDone(ConnectEvent e) { add("disconnect", e.getResult()); }
            @Override public void onCreateRoomDone(RoomEvent e, String d) { add("create", e.getResult(), e.getData().getId()); }
            @Override public void onJoinRoomDone(RoomEvent e, String d) { add("join", e.getResult(), e.getData() == null ? null : e.getData().getId()); }
            @Override public void onLeaveRoomDone(RoomEvent e) { add("leave", e.getResult()); }
            @Override public void onGetLiveRoomInfoDone(LiveRoomInfoEvent e) { add("room", e.getResult(), e); }
            @Override public void onGetLiveUserInfoDone(LiveUserInfoEvent e) { add("user", e.getResult(), e); }
            @Override public void onChatReceived(ChatEvent e) { add("chat", e.getSender(), e.getMessage()); }
            @Override public void onMoveCompleted(MoveEvent e) { add("move", e.getSender(), e); }
            @Override public void onGameStarted(String sender, String roomId, String nextTurn) { add("started", sender, nextTurn); }
        });
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
        LudoGame.waitMs = timings[0];
        LudoGame.startDelayMs = timings[1];
        LudoGame.botDelayMs = timings[2];
        PoolGame.waitMs = timings[3];
        PoolGame.startDelayMs = timings[4];
        PoolGame.botDelayMs = timings[5];
        PoolGame.botPotChance = potChance;
        client.setListener(null);
    }

    private static void add(String kind, Object a, Object... more) {
        Object[] e = new Object[3 + more.length];
        e[0] = kind;
        e[1] = a;
        e[2] = Thread.currentThread().getName();
        System.arraycopy(more, 0, e, 3, more.length);
        events.add(e);
    }

    /** The next event of that kind (others are skipped), optionally also matching its first value. */
    private static Object[] await(String kind, Object first) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Object[] e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (e != null && e[0].equals(kind) && (first == null || first.equals(e[1]))) return e;
        }
        throw new AssertionError("no " + kind + " event");
    }

    private static JsonValue serverChat(String server, int type) throws InterruptedException {
        while (true) {
            Object[] e = await("chat", server);
            JsonValue m = new JsonReader().parse((String) e[3]);
            if (m.getInt("type") == type) return m;
        }
    }

    private static void connect(String user, String auth) throws InterruptedException {
        client.connect(user, auth);
        Object[] e = await("connect", null);
        assertEquals((byte) 0, e[1]);
        assertNotEquals("callbacks come from a background thread", Thread.currentThread().getName(), e[2]);
        assertTrue(client.isConnected());
    }

    /** Joins a room with these properties, or creates one (as the games do) and joins it; returns the room id. */
    private static String joinOrCreate(HashMap<String, Object> props, Object fee, int turnTime) throws InterruptedException {
        client.joinRoom(props);
        Object[] e = await("join", null);
        if ((Byte) e[1] == 0) return (String) e[3];
        HashMap<String, Object> create = new HashMap<>(props);
        create.put("fee", fee);
        client.createTurnRoom("Public:" + System.currentTimeMillis(), "u1", 2, create, turnTime);
        e = await("create", (byte) 0);
        client.joinRoom((String) e[3]);
        e = await("join", (byte) 0);
        return (String) e[3];
    }

    private static void leaveAndDisconnect(String room) throws InterruptedException {
        client.leaveRoom(room);
        await("leave", (byte) 0);
        client.disconnect();
        await("disconnect", (byte) 0);
        assertTrue(client.isDisconnected());
    }

    @Test
    public void ludoMatchAgainstServerPlayer() throws Exception {
        events.clear();
        connect("u1", "{\"data\":{\"id\":\"u1\",\"name\":\"Me\",\"imageUrl\":\"\",\"balance\":100},\"otp\":\"1\",\"variant\":7}");
        HashMap<String, Object> props = new HashMap<>();
        props.put("state", "FRESH");
        props.put("variant", 7);
        props.put("maxTokensPerPlayer", 2);
        props.put("gameType", "ludo");
        String room = joinOrCreate(props, 10f, 5);

        client.getLiveRoomInfo(room);
        LiveRoomInfoEvent info = (LiveRoomInfoEvent) await("room", (byte) 0)[3];
        assertEquals(7, info.getProperties().get("variant"));
        assertEquals(10f, info.getProperties().get("fee"));
        client.getLiveUserInfo("u1");
        LiveUserInfoEvent me = (LiveUserInfoEvent) await("user", (byte) 0)[3];
        assertEquals(room, me.getLocationId());
        assertTrue(me.getCustomData().contains("\"name\":\"Me\""));

        JsonValue start = new JsonReader().parse(serverChat("ludo-server", 1001).getString("data"));
        assertEquals(2, start.get("players").size);
        int first = start.get("moves").get(0).getInt("value");
        Object[] started = await("started", "ludo-server");
        assertEquals("u1", started[3]);

        client.sendMove("{\"token\":1,\"from\":0,\"move\":" + first + "}");
        MoveEvent mine = (MoveEvent) await("move", "u1")[3];
        JsonValue sent = new JsonReader().parse(mine.getMoveData()).get("sender");
        assertEquals(1, sent.getInt("token"));
        assertEquals(first, sent.getInt("to"));
        assertNotEquals("u1", mine.getNextTurn());

        // the server's player answers with its own move, handing the turn back
        MoveEvent bot = (MoveEvent) await("move", mine.getNextTurn())[3];
        assertEquals("u1", bot.getNextTurn());
        assertNotNull(new JsonReader().parse(bot.getMoveData()).get("next"));

        // the recovery request is answered with the game state
        client.sendChat("{\"type\":1007,\"data\":\"u1\"}");
        JsonValue state = new JsonReader().parse(serverChat("ludo-server", 1107).getString("data"));
        assertEquals("u1", state.get("current").getString("player"));
        leaveAndDisconnect(room);
    }

    @Test
    public void sessionRecovery() throws Exception {
        events.clear();
        connect("u2", "{\"data\":{\"id\":\"u2\"}}");
        int session = client.getSessionID();
        client.recoverConnection();
        assertEquals((byte) 8, await("connect", null)[1]);
        assertEquals(session, client.getSessionID());
        client.disconnect();
        await("disconnect", (byte) 0);
        client.recoverSession(session, "u2");
        assertEquals((byte) 1, await("connect", null)[1]);
        assertTrue(client.isDisconnected());
    }

    @Test
    public void poolMatchAgainstServerPlayer() throws Exception {
        events.clear();
        connect("u1", "{\"otp\":\"1\",\"data\":\"{\\\"name\\\":\\\"Me\\\",\\\"id\\\":\\\"u1\\\",\\\"image\\\":\\\"\\\",\\\"balance\\\":50}\",\"variant\":3}");
        HashMap<String, Object> props = new HashMap<>();
        props.put("variant", 3);
        props.put("roomGameStatus", "FRESH");
        String room = joinOrCreate(props, "5.0", 35);

        JsonValue match = serverChat("bg-game-server", 2005);
        JsonValue peers = new JsonReader().parse(J.gunzip64(match.getString("data")));
        assertEquals(16, peers.getString("balls").split("\\|").length);
        assertTrue(peers.getString("user1").contains("\"id\":\"u1\"") || peers.getString("user2").contains("\"id\":\"u1\""));
        String first = (String) await("started", "bg-game-server")[3];

        client.getLiveRoomInfo(room);
        assertEquals("RUNNING", ((LiveRoomInfoEvent) await("room", (byte) 0)[3]).getProperties().get("roomGameStatus"));

        if (!first.equals("u1")) {
            // wait until the server's player hands over the turn
            while (true) {
                MoveEvent m = (MoveEvent) await("move", null)[3];
                if ("u1".equals(m.getNextTurn())) break;
            }
        }
        client.sendMove("");   // the shot timer ran out: the turn passes with the table unchanged
        MoveEvent mine = (MoveEvent) await("move", "u1")[3];
        JsonValue data = new JsonReader().parse(mine.getMoveData());
        assertEquals("NO_CHANGE", data.getString("turnAction"));
        assertEquals(16, J.gunzip64(data.getString("balls")).split("\\|").length);
        assertNotEquals("u1", mine.getNextTurn());
        leaveAndDisconnect(room);
    }
}
