// Stand-in for the game's multiplayer (AppWarp S2) server: the Ludo part (search, dice, moves, turns, lives, result),
// with an opponent the server plays when no second player comes (it answers an emoji with the same emoji).
// Messages go out as room chat from "ludo-server".
package com.pelrorex.big.server.warp;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Future;

public class LudoGame implements WarpGame {
    static final String SERVER = "ludo-server";
    static final int LAST = 56;                     // a path has 57 cells, 0..56; 56 is home
    static final int TRACK = 51;                    // path cells 0..50 lie on the shared track
    static final int[] SAFE = {1, 9, 14, 22, 27, 35, 40, 48};
    static final int LIVES = 3, FINISH_BONUS = 20;
    /** Dice values each player gets in a game (1001 "moves"). */
    public static int MOVES = 20;
    static final int[] TOKEN_TYPES = {1, 3, 2, 4};   // colour of each seat, in the order the board lays seats out
    /** Timings (ms): search wait before the server adds its player, longest game, the server player's thinking time, start countdown (1001 leftTime) to first turn. */
    public static long waitMs = 8000, gameMs = 10 * 60_000, botDelayMs = 1500, startDelayMs = 3000;

    final WarpRoom room;
    final Random random = new Random();
    final List<Player> players = new ArrayList<>();
    int tokensPerPlayer, state;                     // 0 searching, 1 playing, 2 over
    int[] moves;
    Player current;
    int currentMove;
    boolean currentExtra;
    long turnEnds, gameEnds;
    Future<?> waitTimer, turnTimer, gameTimer;
    JsonValue result;

    static final class Player {
        String id;
        JsonValue detail;
        int seat, score, missed, used;
        int[] tokens;
        boolean left, out;
        int[] moveStates;
    }

    static WarpGame create(WarpRoom room) {
        String type = room.prop("gameType");
        return type != null && type.startsWith("ludo") ? new LudoGame(room) : null;
    }

    LudoGame(WarpRoom room) {
        this.room = room;
        String t = room.prop("maxTokensPerPlayer");
        tokensPerPlayer = t == null ? 4 : (int) Float.parseFloat(t);
    }

    // ------------------------------------------------------------------ search

    @Override
    public void onJoined(String user) {
        if (state != 0) return;
        Player p = new Player();
        p.id = user;
        p.detail = detail(user);
        players.add(p);
        if (!room.isBot(user)) {
            long wait = waitTimer == null ? waitMs : Math.max(0, waitMs - (System.currentTimeMillis() - waitStarted));
            send(user, 901, WarpJson.str(WarpJson.obj("waitTime", wait)));
            List<JsonValue> others = new ArrayList<>();
            for (Player o : players) if (o != p) others.add(WarpJson.copy(o.detail));
            send(user, 1102, WarpJson.str(WarpJson.obj("players", others, "waitTime", wait)));
        }
        for (Player o : players) if (o != p) send(o.id, 1002, WarpJson.str(p.detail));
        if (room.isFull()) start();
        else if (waitTimer == null) {
            waitStarted = System.currentTimeMillis();
            waitTimer = room.schedule(this::fillAndStart, waitMs);
        }
    }

    long waitStarted;

    private void fillAndStart() {
        if (state != 0) return;
        boolean two = room.maxUsers == 2 || "true".equals(room.prop("is2PlayerGameEnabled"));
        int want = Math.max(players.size(), two ? 2 : room.maxUsers);
        for (int i = 1; players.size() < want; i++) {
            String bot = "bot-" + room.id + "-" + i;
            room.addBot(bot, WarpJson.str(WarpJson.obj("id", bot, "name", "Robo " + i, "imageUrl", "", "balance", 0, "tokenType", 1)));
            onJoined(bot);
        }
        if (state == 0) start();
    }

    private void start() {
        if (waitTimer != null) waitTimer.cancel(false);
        state = 1;
        room.setProp("state", "RUNNING");
        if (room.props.containsKey("roomGameStatus")) room.setProp("roomGameStatus", "RUNNING");
        moves = new int[MOVES];
        List<JsonValue> moveList = new ArrayList<>();
        for (int i = 0; i < MOVES; i++) {
            moves[i] = 1 + random.nextInt(6);
            moveList.add(WarpJson.obj("state", 0, "value", moves[i]));
        }
        List<JsonValue> details = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) {
            Player p = players.get(i);
            p.seat = players.size() == 2 ? i * 2 : i;
            p.tokens = new int[tokensPerPlayer];
            p.moveStates = new int[moves.length];
            p.detail.remove("tokenType");
            p.detail.addChild("tokenType", new JsonValue(TOKEN_TYPES[p.seat]));
            p.detail.remove("firstMove");
            p.detail.addChild("firstMove", new JsonValue(moves[0]));
            details.add(WarpJson.copy(p.detail));
            room.server.paid(p.id, "LUDO", fee());
        }
        broadcast(1101, "");
        gameEnds = System.currentTimeMillis() + gameMs;
        broadcast(1001, WarpJson.str(WarpJson.obj("leftTime", startDelayMs, "players", details, "moves", moveList)));
        gameTimer = room.schedule(this::finish, gameMs);
        room.schedule(() -> {
            Player first = players.get(0);
            room.gameStarted(SERVER, first.id);
            beginTurn(first, moves[0], false);
        }, startDelayMs);
    }

    // ------------------------------------------------------------------ turns

    private void beginTurn(Player p, int move, boolean extra) {
        current = p;
        currentMove = move;
        currentExtra = extra;
        long ms = (room.turnTime > 0 ? room.turnTime : 15) * 1000L + 2000;
        turnEnds = System.currentTimeMillis() + ms;
        if (turnTimer != null) turnTimer.cancel(false);
        turnTimer = room.schedule(this::timeout, ms);
        if (room.isBot(p.id)) room.schedule(() -> { if (current == p && state == 1) botMove(p); }, botDelayMs + random.nextInt(1000));
    }

    private int[] movable(Player p, int move) {
        List<Integer> ids = new ArrayList<>();
        for (int t = 0; t < p.tokens.length; t++) if (p.tokens[t] + move <= LAST) ids.add(t);
        int[] r = new int[ids.size()];
        for (int i = 0; i < r.length; i++) r[i] = ids.get(i);
        return r;
    }

    private void botMove(Player p) {
        int[] ids = movable(p, currentMove);
        if (ids.length == 0) return;
        int best = ids[0];
        for (int t : ids) {
            if (victim(p, p.tokens[t] + currentMove) != null) {
                best = t;
                break;
            }
            if (p.tokens[t] > p.tokens[best]) best = t;
        }
        play(p, best);
    }

    @Override
    public void onMove(String sender, String moveData) {
        JsonValue m = WarpJson.parse(moveData);
        if (state != 1 || current == null || !current.id.equals(sender) || m == null) return;
        int token = m.getInt("token", -1);
        if (token < 0 || token >= current.tokens.length || current.tokens[token] + currentMove > LAST) return;
        play(current, token);
    }

    /** Cell on the shared track (0..51) of a path index, or -1 in the home column. */
    private static int cell(Player p, int index) {
        return index < TRACK ? (1 + 13 * p.seat + index) % 52 : -1;
    }

    private Object[] victim(Player p, int index) {
        int c = cell(p, index);
        if (c < 0) return null;
        for (int s : SAFE) if (s == c) return null;
        for (Player q : players) {
            if (q == p || q.left || q.out) continue;
            for (int t = 0; t < q.tokens.length; t++) if (q.tokens[t] > 0 && cell(q, q.tokens[t]) == c) return new Object[]{q, t};
        }
        return null;
    }

    private void play(Player p, int token) {
        int move = currentMove, from = p.tokens[token], to = from + move;
        Object[] v = victim(p, to);
        p.tokens[token] = to;
        p.score += move;
        int result = 1, bonus = 0;
        boolean extra = false;
        JsonValue closed = null;
        if (v != null) {
            Player q = (Player) v[0];
            int t = (Integer) v[1], lost = q.tokens[t];
            q.tokens[t] = 0;
            q.score -= lost;
            result = 2;
            extra = true;
            closed = WarpJson.obj("player", q.id, "token", t, "tokenScore", lost, "score", q.score);
        } else if (to == LAST) {
            result = 3;
            bonus = FINISH_BONUS;
            extra = true;
        }
        p.score += bonus;
        if (!currentExtra) p.moveStates[p.used++] = 1;
        JsonValue sender = WarpJson.obj("token", token, "move", move, "from", from, "to", to, "result", result, "score", p.score,
                "turnCount", p.used, "extraMove", currentExtra, "missed", false, "missedMoves", p.missed, "bonus", bonus);
        boolean allHome = true;
        for (int t : p.tokens) allHome &= t == LAST;
        advance(p, sender, closed, extra && !allHome, allHome);
    }

    private void timeout() {
        if (state != 1 || current == null) return;
        Player p = current;
        p.missed++;
        if (!currentExtra) p.moveStates[p.used++] = 2;
        JsonValue sender = WarpJson.obj("token", -1, "move", currentMove, "turnCount", p.used, "extraMove", currentExtra, "missed", true,
                "missedMoves", p.missed, "score", p.score);
        if (p.missed >= LIVES) {
            p.out = true;
            broadcast(1008, p.id);
        }
        advance(p, sender, null, false, false);
    }

    /** Sends the move of p and offers the next turn: p again on an extra move, else the next player who has moves left. */
    private void advance(Player p, JsonValue sender, JsonValue closed, boolean extra, boolean over) {
        Player next = null;
        int move = 0;
        boolean nextExtra = false;
        JsonValue skip = null;
        if (!over && extra && !p.out) {
            int m = 1 + random.nextInt(6);
            if (movable(p, m).length > 0) {
                next = p;
                move = m;
                nextExtra = true;
            }
        }
        if (!over && next == null) {
            int start = players.indexOf(p);
            for (int guard = 0; guard < players.size() * (moves.length + 1) && next == null; guard++) {
                Player q = players.get((start + 1 + guard) % players.size());
                if (q.left || q.out || q.used >= moves.length) {
                    if (activePlayers() == 0) break;
                    continue;
                }
                if (movable(q, moves[q.used]).length == 0) {
                    skip = WarpJson.obj("player", q.id, "move", moves[q.used], "turnCount", q.used + 1);
                    q.moveStates[q.used++] = 1;
                    continue;
                }
                next = q;
                move = moves[q.used];
            }
        }
        if (activePlayers() < 2 && players.size() > 1) next = null;
        JsonValue data = WarpJson.obj("sender", sender, "closed", closed, "skip", skip, "stop", next == null);
        if (next != null) {
            data.addChild("next", WarpJson.obj("tokens", movable(next, move), "move", move,
                    "turnCount", nextExtra ? next.used : next.used + 1, "extraMove", nextExtra));
        }
        room.move(p.id, WarpJson.str(data), next == null ? p.id : next.id);
        if (next == null) {
            current = null;
            if (turnTimer != null) turnTimer.cancel(false);
            room.schedule(this::finish, 2000);
        } else {
            beginTurn(next, move, nextExtra);
        }
    }

    private int activePlayers() {
        int n = 0;
        for (Player q : players) if (!q.left && !q.out) n++;
        return n;
    }

    // ------------------------------------------------------------------ end

    private void finish() {
        if (state != 1) return;
        state = 2;
        current = null;
        for (Future<?> f : new Future<?>[]{turnTimer, gameTimer}) if (f != null) f.cancel(false);
        room.setProp("state", "FINISHED");
        List<Player> ranked = new ArrayList<>(players);
        Collections.sort(ranked, (a, b) -> {
            boolean ga = a.left || a.out, gb = b.left || b.out;
            return ga != gb ? (ga ? 1 : -1) : b.score - a.score;
        });
        float fee = fee();
        float prize = WarpServer.round(fee * players.size() * 0.9f);
        Player top = ranked.get(0);
        List<JsonValue> list = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            Player p = ranked.get(i);
            boolean winner = p == top && !(p.left || p.out);
            float won = winner ? prize : 0;
            JsonValue entry = WarpJson.obj("detail", WarpJson.copy(p.detail), "rank", p.left || p.out ? -1 : i, "left", p.left || p.out, "score", p.score,
                    "winningAmount", won, "winner", winner, "Status", true, "msg", "");
            room.server.settle(entry, p.id, "LUDO", p.detail.getFloat("balance", 0), fee, won);
            list.add(entry);
        }
        result = WarpJson.obj("players", list);
        broadcast(1006, WarpJson.str(result));
        room.gameStopped(SERVER);
    }

    private float fee() {
        String f = room.prop("fee");
        try {
            return f == null ? 0 : Float.parseFloat(f);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onLeft(String user) {
        Player p = find(user);
        if (p == null) return;
        if (state == 0) {
            players.remove(p);
            broadcast(1003, user);
            return;
        }
        if (p.left) return;
        p.left = true;
        broadcast(1003, user);
        if (state == 1 && activePlayers() < 2) {
            room.schedule(this::finish, 500);
        } else if (state == 1 && current == p) {
            advance(p, WarpJson.obj("token", -1, "move", currentMove, "turnCount", p.used, "extraMove", currentExtra, "score", p.score), null, false, false);
        }
    }

    // ------------------------------------------------------------------ recovery

    @Override
    public boolean onChat(String sender, String message) {
        JsonValue m = WarpJson.parse(message);
        if (m == null || m.getInt("type", -1) != 1007) return false;
        Player p = find(sender);
        if (p == null || p.left || p.out) {
            send(sender, 1307, "");
        } else if (state == 0) {
            List<JsonValue> others = new ArrayList<>();
            for (Player o : players) if (o != p) others.add(WarpJson.copy(o.detail));
            send(sender, 1407, WarpJson.str(WarpJson.obj("players", others, "waitTime", Math.max(0, waitMs - (System.currentTimeMillis() - waitStarted)))));
        } else if (state == 2) {
            send(sender, 1006, WarpJson.str(result));
        } else if (current == null) {
            send(sender, 1207, "");
        } else {
            List<JsonValue> list = new ArrayList<>();
            for (Player o : players) {
                List<JsonValue> tokens = new ArrayList<>();
                for (int t = 0; t < o.tokens.length; t++) tokens.add(WarpJson.obj("id", t, "index", o.tokens[t]));
                list.add(WarpJson.obj("userDetail", WarpJson.copy(o.detail), "gameDetail", WarpJson.obj("tokens", tokens, "score", o.score, "missed", o.missed),
                        "rank", -1, "left", o.left || o.out));
            }
            List<JsonValue> moveList = new ArrayList<>();
            for (int i = 0; i < moves.length; i++) moveList.add(WarpJson.obj("state", p.moveStates[i], "value", moves[i]));
            JsonValue cur = WarpJson.obj("player", current.id, "move", currentMove, "turnCount", currentExtra ? current.used : current.used + 1,
                    "extraMove", currentExtra, "tokens", movable(current, currentMove),
                    "remainingTime", Math.max(0, turnEnds - System.currentTimeMillis()) + 3000);
            send(sender, 1107, WarpJson.str(WarpJson.obj("state", 1, "players", list, "moves", moveList, "userTurnCount", p.used, "current", cur)));
        }
        return true;
    }

    /** The server's player answers an emoji sent to it (peer update 2001, LudoEmojiMessage) with the same emoji. */
    @Override
    public void onUpdate(String sender, String data) {
        JsonValue m = WarpJson.parse(data), e = m == null || m.getInt("type", -1) != 2001 ? null : WarpJson.parse(m.getString("data", ""));
        String to = e == null ? null : e.getString("to", null);
        if (to == null || !room.isBot(to) || find(to) == null) return;
        String reply = msg(2001, WarpJson.str(WarpJson.obj("from", to, "to", sender, "emoji", e.getString("emoji", ""))));
        room.schedule(() -> room.update(reply.getBytes(java.nio.charset.StandardCharsets.UTF_8)), botDelayMs);
    }

    // ------------------------------------------------------------------ helpers

    private Player find(String id) {
        for (Player p : players) if (p.id.equals(id)) return p;
        return null;
    }

    /** A player's detail from its custom data (the auth "data" object the client sent). */
    private JsonValue detail(String user) {
        JsonValue d = WarpJson.parse(room.customData(user));
        JsonValue r = WarpJson.obj("id", user, "name", d == null ? user : d.getString("name", user), "imageUrl", d == null ? "" : d.getString("imageUrl", ""),
                "balance", d == null ? 0f : d.getFloat("balance", 0f), "tokenType", 1);
        return r;
    }

    private static String msg(int type, String data) {
        return WarpJson.str(WarpJson.obj("type", type, "data", data));
    }

    private void send(String user, int type, String data) {
        room.chatTo(user, SERVER, msg(type, data));
    }

    private void broadcast(int type, String data) {
        room.chat(SERVER, msg(type, data));
    }
}
