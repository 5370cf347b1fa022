// Stand-in for the game's multiplayer (AppWarp S2) server: the Rocket (crash) part. One fixed room runs rounds for everyone
// in it: bets are taken (1024), a short ready wait (1025), the flight (1001) whose multiplier rises frame by frame as the
// config handed out by getMultiplayerData says, then the crash (1023). A cash-out before the crash pays bet x multiplier (1006).
// Messages go out as room chat from "rocket-cash-server"; the client sends its requests as HashMap text ({type=2000, amount=..}).
// Bets and wins go to the user's coins in the REST stand-in's books, which also count each bet's end toward the user's
// Rocket mission; the result (1006) carries the mission's fields.
package com.pelrorex.big.server.warp;

import com.badlogic.gdx.utils.JsonValue;

import java.text.DecimalFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Future;

public class RocketGame implements WarpGame {
    static final String SERVER = "rocket-cash-server";
    /** The room the REST stand-in's rocket contest names (gameRoomId). */
    public static final String ROOM = "rocket-room-1";
    /** Phase lengths (ms): bets taken, ready wait, pause after the crash. */
    public static long betMs = 6000, readyMs = 2000, afterCrashMs = 3000;
    /** Crash points to use next (tests); when empty a random one is drawn. */
    public static final Deque<Double> nextCrashes = new ArrayDeque<>();
    /** Config: "factor|frameMs" per whole multiplier, as ConfigData reads it. */
    static final String[] CONFIG;
    static final List<Double> FACTORS = new ArrayList<>();
    static final List<Long> TIMES = new ArrayList<>();   // ms from the start of the flight to each frame's tick
    /** Crash multipliers and flight times of past rounds, newest last ("2.35:4200", as HistoryMultiplierParse reads them). */
    public static final List<String> history = java.util.Collections.synchronizedList(new ArrayList<>());

    static {
        CONFIG = new String[30];
        for (int i = 0; i < CONFIG.length; i++) CONFIG[i] = (i + 1) + "|" + (i == 0 ? 30 : i < 3 ? 20 : 10);
        DecimalFormat df = new DecimalFormat("#.00");
        long t = 0;
        for (String o : CONFIG) {   // the client's own expansion (ConfigData), so indexes agree
            String[] d = o.split("\\|");
            int from = (int) Double.parseDouble(d[0]);
            long ms = Long.parseLong(d[1]);
            for (double i = from; i < from + 1; i = i + 0.01) {
                FACTORS.add(Double.parseDouble(df.format(i)));
                t += ms;
                TIMES.add(t);
            }
        }
        for (double m : new double[]{1.25, 3.4, 1.02, 7.8, 2.1}) history.add(m + ":" + timeTo(m));
    }

    /** The last 20 rounds, newest first. */
    public static synchronized List<String> recent() {
        List<String> l = new ArrayList<>(history.subList(Math.max(0, history.size() - 20), history.size()));
        java.util.Collections.reverse(l);
        return l;
    }

    final WarpRoom room;
    final Random random = new Random();
    final Map<String, Bet> bets = new LinkedHashMap<>();
    final Map<String, Float> balances = new HashMap<>();
    int phase;                 // 0 idle, 1 bets, 2 ready, 3 flight, 4 crashed
    long phaseStart, phaseEnds;
    double crash;
    Future<?> timer;

    static final class Bet {
        int amount;
        boolean out;
    }

    static WarpGame create(WarpRoom room) {
        return "rocket".equals(room.prop("gameType")) ? new RocketGame(room) : null;
    }

    /** Adds the part and its fixed room to a server. */
    public static void register(WarpServer server) {
        server.addGame(RocketGame::create);
        Map<String, Object> props = new HashMap<>();
        props.put("gameType", "rocket");
        server.createRoom(ROOM, "Rocket", 500, props, 0);
    }

    RocketGame(WarpRoom room) {
        this.room = room;
    }

    static long timeTo(double multiplier) {
        for (int i = 0; i < FACTORS.size(); i++) if (FACTORS.get(i) >= multiplier) return TIMES.get(i);
        return TIMES.get(TIMES.size() - 1);
    }

    /** The multiplier the flight shows now (a value of the config's list, as the client's frames have it). */
    double current() {
        long t = System.currentTimeMillis() - phaseStart;
        double m = FACTORS.get(0);
        for (int i = 0; i < FACTORS.size() && TIMES.get(i) <= t; i++) m = FACTORS.get(i);
        return Math.min(m, crash);
    }

    @Override
    public void onJoined(String user) {
        if (phase == 0 && !room.isBot(user)) bets();
    }

    @Override
    public Object onRpc(String user, String function, Object[] args) {
        if (!function.equals("getMultiplayerData")) return null;
        return WarpJson.str(WarpJson.obj("configData", WarpJson.obj("multipliers", WarpJson.arr(java.util.Arrays.asList(CONFIG)), "increment", 0.01)));
    }

    // ------------------------------------------------------------------ rounds

    private void phase(int p, long ms, Runnable next) {
        phase = p;
        phaseStart = System.currentTimeMillis();
        phaseEnds = phaseStart + ms;
        if (timer != null) timer.cancel(false);
        timer = ms < 0 ? null : room.schedule(next, ms);
    }

    private void bets() {
        if (room.users().isEmpty()) {
            phase = 0;
            return;
        }
        bets.clear();
        phase(1, betMs, this::ready);
        room.chat(SERVER, msg(1024, WarpJson.obj("waitTime", betMs)));
    }

    private void ready() {
        phase(2, readyMs, this::fly);
        room.chat(SERVER, msg(1025, WarpJson.obj("waitTime", readyMs)));
    }

    private void fly() {
        Double c = nextCrashes.poll();
        double r = random.nextDouble();
        crash = c != null ? c : Math.round((1.3 + r * r * 4) * 100) / 100.0;
        phase(3, timeTo(crash), this::crash);
        room.chat(SERVER, msg(1001, WarpJson.obj("roomId", room.id)));
    }

    private void crash() {
        String f = fmt(crash);
        history.add(f + ":" + timeTo(crash));
        for (Map.Entry<String, Bet> e : bets.entrySet()) if (!e.getValue().out) mission(e.getKey(), e.getValue().amount, 0, null);
        phase(4, afterCrashMs, this::bets);
        room.chat(SERVER, msg(1023, WarpJson.obj("blastFactor", f)));
    }

    // ------------------------------------------------------------------ requests

    @Override
    public boolean onChat(String sender, String message) {
        Map<String, String> q = parse(message);
        if (q == null) return false;
        switch (q.getOrDefault("type", "")) {
            case "2000": bet(sender, q); break;
            case "2001": cashOut(sender, q); break;
            case "2002": state(sender); break;
            default: return false;
        }
        return true;
    }

    private void bet(String user, Map<String, String> q) {
        int amount = (int) Float.parseFloat(q.getOrDefault("amount", "0"));
        float balance = balance(user);
        if (phase != 1 || bets.containsKey(user)) {
            room.chatTo(user, SERVER, msg(1021, WarpJson.obj("msg", "Bets are closed for this round", "keyName", "betsClosed")));
            return;
        }
        if (amount <= 0 || amount > balance) {
            room.chatTo(user, SERVER, msg(1027, WarpJson.obj("balance", balance)));
            return;
        }
        Bet b = new Bet();
        b.amount = amount;
        bets.put(user, b);
        room.chatTo(user, SERVER, msg(1026, WarpJson.obj("balance", book(user, -amount))));
    }

    private void cashOut(String user, Map<String, String> q) {
        Bet b = bets.get(user);
        if (b == null || b.out) return;
        if (phase != 3) {
            if (phase == 4) room.chatTo(user, SERVER, msg(1034, WarpJson.obj("currentRunningMultiplayer", fmt(crash),
                    "msg", "Rocket already Blast", "keyName", "alreadyBlast_GSRS")));
            return;
        }
        double at;
        try {
            at = Double.parseDouble(q.getOrDefault("clickAt", ""));
        } catch (NumberFormatException e) {
            at = current();
        }
        double m = Math.min(at, current());
        b.out = true;
        int win = (int) (b.amount * m);
        JsonValue result = WarpJson.obj("winningAmount", win, "balance", book(user, win), "multiplier", fmt(m));
        mission(user, b.amount, win, result);
        room.chatTo(user, SERVER, msg(1006, result));
    }

    /** Tells the REST stand-in, when it knows the user, how a bet ended (won 0: lost to the crash); adds the mission fields it answers to the result. */
    private void mission(String user, int bet, int won, JsonValue result) {
        com.pelrorex.big.server.RestApi api = com.pelrorex.big.server.RestServer.api();
        Map<String, Object> m = api == null ? null : api.rocketRound(user, bet, won);
        if (m != null && result != null) for (Map.Entry<String, Object> e : m.entrySet()) result.addChild(e.getKey(), WarpJson.val(e.getValue()));
    }

    /** 2002: where the round stands, for a screen that has just opened or come back. */
    private void state(String user) {
        if (phase == 0) bets();
        Bet b = bets.get(user);
        long left = Math.max(0, phaseEnds - System.currentTimeMillis());
        JsonValue paid = WarpJson.obj("waitTime", left, "isAlreadyPaid", b != null, "betAmount", b == null ? 0 : b.amount);
        switch (phase) {
            case 1: room.chatTo(user, SERVER, msg(1036, paid)); break;
            case 2: room.chatTo(user, SERVER, msg(1037, paid)); break;
            case 3: room.chatTo(user, SERVER, msg(1032, WarpJson.obj("currentRunningMultiplayer", current(),
                    "betAmount", b == null ? 0 : b.amount, "isPayOutEnabled", b != null && !b.out))); break;
            case 4: room.chatTo(user, SERVER, msg(1034, WarpJson.obj("currentRunningMultiplayer", fmt(crash),
                    "msg", "Rocket already Blast", "keyName", "alreadyBlast_GSRS"))); break;
            default:
        }
    }

    /** Adds to the user's coins, in the REST stand-in's books when it knows the user; returns the new balance. */
    private float book(String user, float delta) {
        com.pelrorex.big.server.RestApi api = com.pelrorex.big.server.RestServer.api();
        com.pelrorex.big.server.RestApi.User u = api == null ? null : api.user(user);
        if (u != null) {
            synchronized (u) {
                u.coins = WarpServer.round(u.coins + delta);
                return u.coins;
            }
        }
        float after = WarpServer.round(balance(user) + delta);
        balances.put(user, after);
        return after;
    }

    private float balance(String user) {
        com.pelrorex.big.server.RestApi api = com.pelrorex.big.server.RestServer.api();
        if (api != null && api.user(user) != null) return api.user(user).coins;
        Float f = balances.get(user);
        if (f != null) return f;
        JsonValue d = WarpJson.parse(room.customData(user));
        return d == null ? 0 : d.getFloat("balance", 0);
    }

    @Override
    public void onLeft(String user) {
        balances.remove(user);
    }

    // ------------------------------------------------------------------ values

    static String fmt(double m) {
        return String.format(java.util.Locale.ROOT, "%.2f", m);
    }

    /** {"type":t,"data":"<json text>"}: the client reads data as a string holding JSON. */
    static String msg(int type, JsonValue data) {
        return WarpJson.str(WarpJson.obj("type", type, "data", WarpJson.str(data)));
    }

    /** HashMap text "{a=1, b=x}" as the client writes it; null when it is not that. */
    static Map<String, String> parse(String s) {
        s = s == null ? "" : s.trim();
        if (!s.startsWith("{") || !s.endsWith("}") || s.contains("\"")) return null;
        Map<String, String> m = new HashMap<>();
        for (String kv : s.substring(1, s.length() - 1).split(", ")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
        }
        return m;
    }
}
