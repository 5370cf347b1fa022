// Stand-in for the game's multiplayer (AppWarp S2) server: the 8-ball Pool part (match, turns from the shooter's
// reported table, groups, result), with an opponent the server plays. Messages go out as room chat from "bg-game-server".
// The server runs no physics: the shooter's client reports where every ball ended, and the server judges from that.
package com.pelrorex.big.server.warp;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Future;

public class PoolGame implements WarpGame {
    static final String SERVER = "bg-game-server";
    static final float BALL = 0.2f, RACK_X = 2.2f;
    /** Timings (ms): search wait before the server adds its player, match message to first turn (the app needs it to open its table), the server player's shot time. */
    public static long waitMs = 6000, startDelayMs = 4000, botDelayMs = 4000;
    public static double botPotChance = 0.5;

    final WarpRoom room;
    final Random random = new Random();
    final List<String> players = new ArrayList<>();
    /** ball value (1..15, 20 = cue) -> "value,pot,x,y,yaw,pitch,roll" */
    final Map<Integer, String> balls = new LinkedHashMap<>();
    final Map<String, String> groups = new LinkedHashMap<>();   // user -> SOLIDS / STRIPES
    int state, pots;                                           // 0 waiting, 1 playing, 2 over
    String turn, lastAction = "";
    long turnEnds;
    Future<?> waitTimer, turnTimer;
    String result;

    static WarpGame create(WarpRoom room) {
        return room.maxUsers == 2 && room.props.containsKey("roomGameStatus") && !room.props.containsKey("gameType")
                && !room.props.containsKey("smallBlind") ? new PoolGame(room) : null;
    }

    PoolGame(WarpRoom room) {
        this.room = room;
    }

    @Override
    public void onJoined(String user) {
        if (state != 0) return;
        players.add(user);
        if (players.size() == 2) start();
        else if (waitTimer == null) waitTimer = room.schedule(() -> {
            if (state != 0 || players.size() != 1) return;
            String bot = "bot-" + room.id;
            room.addBot(bot, WarpJson.str(WarpJson.obj("name", "Robo", "id", bot, "image", "", "balance", 0, "variant", room.prop("variant"))));
            onJoined(bot);
        }, waitMs);
    }

    private void start() {
        if (waitTimer != null) waitTimer.cancel(false);
        state = 1;
        room.setProp("roomGameStatus", "RUNNING");
        for (String p : players) room.server.paid(p, "EIGHTBALLPOOL", fee());
        rack();
        String spawn = table();
        String data = WarpJson.gzip64(WarpJson.str(WarpJson.obj("user1", user(players.get(0)), "user2", user(players.get(1)), "balls", spawn)));
        room.chat(SERVER, msg(2005, WarpJson.val(data)));
        String first = players.get(random.nextInt(2));
        room.schedule(() -> {
            room.gameStarted(SERVER, first);
            beginTurn(first);
        }, startDelayMs);
    }

    /** The opening rack, as the app's PositionGenerator lays it out: cue ball left, triangle right, 8 in the middle. */
    private void rack() {
        List<Integer> order = new ArrayList<>();
        for (int i = 1; i <= 15; i++) if (i != 8) order.add(i);
        Collections.shuffle(order, random);
        float c = (float) Math.cos(Math.PI / 6), s = (float) Math.sin(Math.PI / 6), w = BALL * 1.01f;
        put(20, -RACK_X, 0);
        int k = 0;
        for (int row = 0; row < 5; row++) {
            float x = RACK_X + row * w * c;
            for (int j = 0; j <= row; j++) {
                float y = (j - row / 2f) * w * 2 * s;
                put(row == 2 && j == 1 ? 8 : order.get(k++), x, y);
            }
        }
    }

    private void put(int value, float x, float y) {
        balls.put(value, value + ",-1," + x + "," + y + ",0,0,0");
    }

    private String table() {
        return String.join("|", balls.values());
    }

    private static boolean potted(String ball) {
        return !ball.split("\\s*,\\s*")[1].equals("-1");
    }

    // ------------------------------------------------------------------ turns

    private void beginTurn(String user) {
        turn = user;
        long ms = (room.turnTime > 0 ? room.turnTime : 35) * 1000L + 3000;
        turnEnds = System.currentTimeMillis() + ms;
        if (turnTimer != null) turnTimer.cancel(false);
        turnTimer = room.schedule(() -> { if (user.equals(turn) && state == 1) onMove(user, ""); }, ms);
        if (room.isBot(user)) room.schedule(() -> { if (user.equals(turn) && state == 1) botShot(user); }, botDelayMs);
    }

    private String other(String user) {
        return players.get(0).equals(user) ? players.get(1) : players.get(0);
    }

    /** A move: "" when the shooter's time ran out, else gzip/Base64 of "1|ball|ball..." (1 = the client found the shot legal). */
    @Override
    public void onMove(String sender, String moveData) {
        if (state != 1 || !sender.equals(turn)) return;
        if (moveData == null || moveData.isEmpty()) {
            finishTurn(sender, other(sender), "NO_CHANGE");
            return;
        }
        String[] parts = WarpJson.gunzip64(moveData).split("\\|");
        boolean valid = parts[0].trim().equals("1");
        List<Integer> newlyPotted = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            String b = parts[i].trim();
            if (b.isEmpty()) continue;
            int v = Integer.parseInt(b.split("\\s*,\\s*")[0]);
            String old = balls.get(v);
            if (old != null && !potted(old) && potted(b)) newlyPotted.add(v);
            if (old == null || !potted(old)) balls.put(v, b);
        }
        judge(sender, valid, newlyPotted);
    }

    private void judge(String shooter, boolean valid, List<Integer> newlyPotted) {
        String group = groups.get(shooter);
        if (newlyPotted.contains(8)) {
            boolean cleared = group != null && remaining(group) == 0 && valid && !newlyPotted.contains(20);
            end(cleared ? shooter : other(shooter));
            return;
        }
        if (newlyPotted.contains(20)) {
            put(20, -RACK_X, 0);
            finishTurn(shooter, other(shooter), "CUE_BALL_RESET");
            return;
        }
        if (!valid) {
            finishTurn(shooter, other(shooter), "CUE_BALL_RESET");
            return;
        }
        if (group == null && !newlyPotted.isEmpty()) {
            group = newlyPotted.get(0) < 8 ? "SOLIDS" : "STRIPES";
            groups.put(shooter, group);
            groups.put(other(shooter), group.equals("SOLIDS") ? "STRIPES" : "SOLIDS");
            JsonValue g = WarpJson.obj(shooter, group, other(shooter), groups.get(other(shooter)));
            room.chat(SERVER, msg(2001, g));
        }
        boolean own = false;
        for (int v : newlyPotted) own |= group != null && group.equals(v < 8 ? "SOLIDS" : "STRIPES");
        finishTurn(shooter, own ? shooter : other(shooter), "NO_CHANGE");
    }

    private int remaining(String group) {
        int n = 0;
        for (Map.Entry<Integer, String> e : balls.entrySet()) {
            int v = e.getKey();
            if (v != 8 && v != 20 && group.equals(v < 8 ? "SOLIDS" : "STRIPES") && !potted(e.getValue())) n++;
        }
        return n;
    }

    private void finishTurn(String sender, String next, String action) {
        lastAction = action;
        room.move(sender, WarpJson.str(WarpJson.obj("turnAction", action, "balls", WarpJson.gzip64(table()))), next);
        beginTurn(next);
    }

    /** The server's player: pots one of its balls with botPotChance (the 8 once its group is cleared), else misses. */
    private void botShot(String bot) {
        String group = groups.get(bot);
        List<Integer> candidates = new ArrayList<>();
        for (Map.Entry<Integer, String> e : balls.entrySet()) {
            int v = e.getKey();
            if (v == 20 || v == 8 || potted(e.getValue())) continue;
            if (group == null || group.equals(v < 8 ? "SOLIDS" : "STRIPES")) candidates.add(v);
        }
        if (candidates.isEmpty() && group != null && !potted(balls.get(8))) candidates.add(8);
        List<Integer> potted = new ArrayList<>();
        if (!candidates.isEmpty() && random.nextDouble() < botPotChance) {
            int v = candidates.get(random.nextInt(candidates.size()));
            String[] f = balls.get(v).split("\\s*,\\s*");
            balls.put(v, v + "," + (++pots) + "," + f[2] + "," + f[3] + "," + f[4] + "," + f[5] + "," + f[6]);
            potted.add(v);
        }
        judge(bot, true, potted);
    }

    private void end(String winner) {
        state = 2;
        turn = null;
        if (turnTimer != null) turnTimer.cancel(false);
        float prize = prize(), fee = fee();
        List<JsonValue> list = new ArrayList<>();
        for (String p : players) {
            boolean won = p.equals(winner);
            JsonValue d = WarpJson.parse(room.customData(p)), entry = WarpJson.obj("playerName", p, "isWinner", won, "playingStatus", won ? "WON" : "LOST");
            room.server.settle(entry, p, "EIGHTBALLPOOL", d == null ? 0 : d.getFloat("balance", 0), fee, won ? prize : 0);
            // the client takes "balance" for the player's coins after the game
            entry.addChild("balance", new JsonValue(entry.getFloat("playingBalance")));
            list.add(entry);
        }
        result = WarpJson.gzip64(WarpJson.str(WarpJson.arr(list)));
        room.setProp("roomGameStatus", "FINISHED");
        room.chat(SERVER, msg(2007, WarpJson.val(result)));
        room.gameStopped(SERVER);
    }

    /** The pool app puts the contest's total winnings (the stake its table shows) in the room's "fee": the winner takes it,
     *  and each player paid half of it before the 10% rake. */
    private float prize() {
        try {
            return Float.parseFloat(String.valueOf(room.prop("fee")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private float fee() {
        return WarpServer.round(prize() / (2 * 0.9f));
    }

    @Override
    public void onLeft(String user) {
        if (state == 0) players.remove(user);
        else if (state == 1 && players.contains(user)) end(other(user));
    }

    /** 1002 asks for the whole state (recovery); other chat (the 1004 shot) is relayed. */
    @Override
    public boolean onChat(String sender, String message) {
        JsonValue m = WarpJson.parse(message);
        if (m == null || m.getInt("type", -1) != 1002) return false;
        if (state == 0) {
            room.chatTo(sender, SERVER, msg(2006, WarpJson.obj()));
        } else if (state == 2) {
            room.chatTo(sender, SERVER, msg(2007, WarpJson.val(result)));
        } else {
            List<JsonValue> ps = new ArrayList<>();
            for (String p : players) ps.add(WarpJson.obj("user", p, "status", "PLAYING", "ballType", groups.get(p)));
            room.chatTo(sender, SERVER, msg(2002, WarpJson.obj("balls", WarpJson.gzip64(table()), "players", ps, "currentTurn", turn, "state", 1,
                    "remainingTime", Math.max(0, turnEnds - System.currentTimeMillis()) / 1000, "moveAction", lastAction,
                    "ballsInMovement", false)));
        }
        return true;
    }

    /** A user as the pool client reads it in 2005: the JSON text of its auth data {name,id,image,balance}. */
    private String user(String id) {
        String c = room.customData(id);
        return c == null || c.isEmpty() ? WarpJson.str(WarpJson.obj("id", id, "name", id)) : c;
    }

    private static String msg(int type, JsonValue data) {
        return WarpJson.str(WarpJson.obj("type", type, "data", data, "sender", SERVER));
    }
}
