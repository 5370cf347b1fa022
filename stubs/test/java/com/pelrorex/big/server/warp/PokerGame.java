// Stand-in for the game's multiplayer (AppWarp S2) server: the Hold'em poker part. It seats the user at the table
// the client made (a turn room with "smallBlind"), adds opponents the server plays, deals, takes each player's action
// in turn, opens the board, splits the pots at the showdown and sends the result with the new balances.
// Messages go out as room chat from "poker-server", in the formats HoldemWorld, DealerMessage and HoldemResultMessage read.
package com.pelrorex.big.server.warp;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Future;

public class PokerGame implements WarpGame {
    static final String SERVER = "poker-server";
    /** Timings (ms): opponents sit down, countdown before a hand (s), pause after the result, an opponent's think time. */
    public static long seatMs = 1000, resultMs = 4000, botMs = 700;
    public static int countdownSec = 3;
    public static float botBalance = 1000;
    /** Cards the next table's first hand deals, in dealing order (hole cards seat by seat, two rounds, then the board); tests stack the deck here. */
    public static final Deque<Integer> nextCards = new ArrayDeque<>();
    /** Table balance each user had when it left a table, for the REST stand-in's settlement. */
    public static final Map<String, Float> leftBalances = new java.util.concurrent.ConcurrentHashMap<>();
    /** Each user's last hand, as the previous-result API answers it; and the table each user sits at. */
    static final Map<String, JsonValue> lastResults = new java.util.concurrent.ConcurrentHashMap<>();
    static final Map<String, PokerGame> tables = new java.util.concurrent.ConcurrentHashMap<>();

    final WarpRoom room;
    final Random random = new Random();
    final Map<String, Seat> seats = new LinkedHashMap<>();
    final List<Integer> deck = new ArrayList<>(), board = new ArrayList<>();
    int phase;                  // 0 waiting, 1 hand running, 2 result
    int dealer = -1, street;    // street 0 pre-flop .. 3 river
    String dealerId;
    float highest, pot;
    String turn;
    long turnEnds;
    Future<?> turnTimer, startTimer;
    boolean botsSeated;

    static final class Seat {
        final String id;
        final boolean bot;
        String custom;
        float balance, roundBet, handBet, handStart;   // handStart: the chips it had when the hand was dealt
        int state = 4;          // 1 playing, 2 folded, 3 all-in, 4 watching
        boolean acted;
        String lastMove = "";
        int[] cards = new int[0];

        Seat(String id, boolean bot, String custom, float balance) {
            this.id = id;
            this.bot = bot;
            this.custom = custom;
            this.balance = balance;
        }
    }

    static WarpGame create(WarpRoom room) {
        return room.props.containsKey("smallBlind") ? new PokerGame(room) : null;
    }

    /** The chips a user left its last table with (0 when none); they are handed out once. */
    public static float takeChips(String user) {
        Float f = leftBalances.remove(user);
        return f == null ? 0 : f;
    }

    /** The user's last hand: {minBuyIn, maxBuyIn, gameId, gameTime, resultData}, or null. */
    public static JsonValue previousResult(String user) {
        return lastResults.get(user);
    }

    /** The chips in front of the user at its table now (0 when not seated). */
    public static float seatChips(String user) {
        PokerGame g = tables.get(user);
        Seat s = g == null ? null : g.seats.get(user);
        return s == null ? 0 : s.balance;
    }

    /** Ends, as if it had run out, the recovery allowance of every poker player whose link is down (an earlier launch's). */
    public static void expirePaused() {
        WarpServer s = WarpServer.Service.server;
        if (s == null) return;
        synchronized (s) {
            for (WarpServer.User u : new ArrayList<>(s.users.values()))
                if (!u.bot && u.conn == null && u.room != null && u.room.game instanceof PokerGame) s.remove(u);
        }
    }

    PokerGame(WarpRoom room) {
        this.room = room;
    }

    float blind(String key, float def) {
        try {
            return Float.parseFloat(room.prop(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    // ------------------------------------------------------------------ seating

    @Override
    public void onJoined(String user) {
        JsonValue c = WarpJson.parse(room.customData(user));
        Seat s = new Seat(user, false, room.customData(user), c == null ? 0 : c.getFloat("pokerBalance", 0));
        seats.put(user, s);
        tables.put(user, this);
        room.chatTo(user, SERVER, msg(2010, snapshot(user)));
        for (String o : room.users()) if (!o.equals(user) && !room.isBot(o)) room.chatTo(o, SERVER, msg(2011, player(s)));
        if (!botsSeated) {
            botsSeated = true;
            room.schedule(this::seatBots, seatMs);
        } else if (phase == 0) countdown();
    }

    private void seatBots() {
        int n = Math.min(2, room.maxUsers - room.users().size());
        for (int i = 1; i <= n; i++) {
            String id = "bot" + i + "-" + room.id;
            String custom = WarpJson.str(WarpJson.obj("id", id, "name", "Robo " + i, "imageId", "", "balance", 0, "pokerBalance", botBalance));
            room.addBot(id, custom);
            Seat s = new Seat(id, true, custom, botBalance);
            seats.put(id, s);
            room.chat(SERVER, msg(2011, player(s)));
        }
        if (phase == 0) countdown();
    }

    private void countdown() {
        if (startTimer != null && !startTimer.isDone()) return;
        if (seats.size() < 2) return;
        room.chat(SERVER, msg(2009, WarpJson.obj("secondsLeft", countdownSec)));
        startTimer = room.schedule(this::deal, countdownSec * 1000L);
    }

    @Override
    public void onLeft(String user) {
        Seat s = seats.get(user);
        if (s == null) return;
        if (phase == 1 && (s.state == 1 || s.state == 3)) {
            if (user.equals(turn)) act(s, "FOLD", 0);
            else s.state = 2;
        }
        seats.remove(user);
        tables.remove(user, this);
        if (!s.bot) leftBalances.put(user, s.balance);
        // The user's data keeps the chips it leaves with: its next table (a switch) seats it with them.
        WarpServer.User u = room.server.users.get(user);
        JsonValue c = u == null ? null : WarpJson.parse(u.customData);
        if (c != null && c.has("pokerBalance")) {
            c.get("pokerBalance").set(s.balance, null);
            u.customData = WarpJson.str(c);
        }
        room.chat(SERVER, msg(2012, WarpJson.obj("leftUserId", user)));
    }

    @Override
    public void onClosed() {
        if (turnTimer != null) turnTimer.cancel(false);
        if (startTimer != null) startTimer.cancel(false);
    }

    @Override
    public boolean onChat(String sender, String message) {
        JsonValue m = WarpJson.parse(message);
        if (m == null || m.getInt("type", 0) != 1002) return false;
        room.chatTo(sender, SERVER, msg(2002, snapshot(sender)));
        return true;
    }

    // ------------------------------------------------------------------ a hand

    private List<Seat> order() {
        return new ArrayList<>(seats.values());
    }

    private void deal() {
        List<Seat> all = order();
        float bb = blind("bigBlind", 10), sb = blind("smallBlind", bb / 2);
        for (Seat s : all) {
            if (!s.bot && !s.custom.equals(room.customData(s.id))) {   // a refill came in through the user's data
                s.custom = room.customData(s.id);
                JsonValue c = WarpJson.parse(s.custom);
                if (c != null) s.balance = c.getFloat("pokerBalance", s.balance);
            }
            s.handStart = s.balance;
            s.state = s.balance >= bb ? 1 : 4;
            s.roundBet = s.handBet = 0;
            s.acted = false;
            s.lastMove = "";
            s.cards = new int[0];
            if (s.state == 4 && !s.bot)
                room.chatTo(s.id, SERVER, msg(2003, WarpJson.obj("status", "LOW_BALANCE", "errorText", "Low balance")));
        }
        List<Seat> in = new ArrayList<>();
        for (Seat s : all) if (s.state == 1) in.add(s);
        if (in.size() < 2) {
            phase = 0;
            return;
        }
        phase = 1;
        street = 0;
        pot = 0;
        highest = 0;
        board.clear();
        deck.clear();
        for (int i = 1; i <= 52; i++) deck.add(i);
        Collections.shuffle(deck, random);
        List<Integer> stacked = new ArrayList<>();
        if (dealer < 0) {   // only a table's first hand takes the stacked cards: tables an earlier launch left deal on meanwhile
            stacked.addAll(nextCards);
            nextCards.clear();
        }
        deck.removeAll(stacked);
        deck.addAll(0, stacked);
        dealer = (dealer + 1) % in.size();
        dealerId = in.get(dealer).id;
        Seat small = in.get(in.size() == 2 ? dealer : (dealer + 1) % in.size());
        Seat big = in.get((in.indexOf(small) + 1) % in.size());
        bet(small, Math.min(sb, small.balance));
        bet(big, Math.min(bb, big.balance));
        for (int round = 0; round < 2; round++)
            for (Seat s : in) s.cards = new int[]{round == 0 ? deck.remove(0) : s.cards[0], round == 0 ? 0 : deck.remove(0)};

        List<JsonValue> users = new ArrayList<>(), players = new ArrayList<>();
        for (Seat s : all) {
            JsonValue c = WarpJson.parse(s.custom);
            users.add(WarpJson.obj("id", s.id, "name", c == null ? s.id : c.getString("name", s.id), "imageId", c == null ? "" : c.getString("imageId", ""),
                    "balance", c == null ? 0 : c.getFloat("balance", 0), "pokerBalance", s.balance));
            players.add(WarpJson.obj("id", s.id, "pokerBalance", s.balance, "betAmount", s.roundBet, "state", s.state));
        }
        String arrangement = WarpJson.str(WarpJson.obj("users", users, "players", players));
        room.chat(SERVER, msg(2005, WarpJson.obj("dealer", dealerId, "smallBlind", WarpJson.obj("user", small.id, "bet", small.roundBet),
                "bigBlind", WarpJson.obj("user", big.id, "bet", big.roundBet), "totalBetAmount", pot, "anteAmount", 0, "playerArrangementDto", arrangement)));
        for (Seat s : in) if (!s.bot) room.chatTo(s.id, SERVER, msg(2001, WarpJson.obj("cards", s.cards)));
        Seat first = next(big);
        room.setProp("roomGameStatus", "RUNNING");
        room.gameStarted(SERVER, first.id);
        beginTurn(first);
    }

    private void bet(Seat s, float amount) {
        s.balance -= amount;
        s.roundBet += amount;
        s.handBet += amount;
        pot += amount;
        highest = Math.max(highest, s.roundBet);
        if (s.balance <= 0.001f && s.state == 1) s.state = 3;
    }

    /** The next player after s who can still act. */
    private Seat next(Seat s) {
        List<Seat> all = order();
        int i = all.indexOf(s);
        for (int k = 1; k <= all.size(); k++) {
            Seat o = all.get((i + k) % all.size());
            if (o.state == 1) return o;
        }
        return s;
    }

    private void beginTurn(Seat s) {
        turn = s.id;
        long ms = Math.max(5, room.turnTime) * 1000L;
        turnEnds = System.currentTimeMillis() + ms;
        if (turnTimer != null) turnTimer.cancel(false);
        turnTimer = room.schedule(() -> {
            if (s.id.equals(turn) && phase == 1) act(s, highest > s.roundBet ? "FOLD" : "CHECK", 0);
        }, ms);
        if (s.bot) room.schedule(() -> {
            if (s.id.equals(turn) && phase == 1) act(s, highest > s.roundBet ? "CALL" : "CHECK", highest - s.roundBet);
        }, botMs);
    }

    /** A move: {"moveType":"CHECK|CALL|RAISE|ALL_IN|FOLD","betAmount":chips added}. */
    @Override
    public void onMove(String sender, String moveData) {
        Seat s = seats.get(sender);
        JsonValue m = WarpJson.parse(moveData);
        if (s == null || m == null || phase != 1 || !sender.equals(turn)) return;
        act(s, m.getString("moveType", "FOLD"), m.getFloat("betAmount", 0));
    }

    private void act(Seat s, String type, float amount) {
        float toCall = Math.max(0, highest - s.roundBet), add = 0;
        switch (type) {
            case "CHECK":
                if (toCall > 0) type = "FOLD";
                break;
            case "CALL":
                add = Math.min(toCall, s.balance);
                break;
            case "RAISE":
                add = Math.min(Math.max(amount, toCall), s.balance);
                break;
            case "ALL_IN":
                add = s.balance;
                break;
            default:
                type = "FOLD";
        }
        if (type.equals("FOLD")) s.state = 2;
        boolean raised = s.roundBet + add > highest + 0.001f;
        if (add > 0) bet(s, add);
        if (add > 0 && s.state == 3) type = "ALL_IN";
        s.lastMove = type;
        s.acted = true;
        if (raised) for (Seat o : seats.values()) if (o != s && o.state == 1) o.acted = false;

        List<Seat> live = new ArrayList<>(), canAct = new ArrayList<>();
        for (Seat o : seats.values()) {
            if (o.state == 1 || o.state == 3) live.add(o);
            if (o.state == 1) canAct.add(o);
        }
        JsonValue move = WarpJson.obj("id", s.id, "moveType", type, "betAmount", add, "pokerBalance", s.balance, "pot", pot);
        if (live.size() == 1) {
            room.move(s.id, WarpJson.str(move), "");
            finish(live, true);
            return;
        }
        boolean roundDone = true;
        for (Seat o : canAct) if (!o.acted || o.roundBet < highest - 0.001f) roundDone = false;
        if (!roundDone) {
            Seat n = next(s);
            room.move(s.id, WarpJson.str(move), n.id);
            beginTurn(n);
            return;
        }
        // The betting round is over: bets go to the pot and the next street opens (all of it when nobody can bet any more).
        boolean runOut = canAct.size() < 2;
        do {
            street++;
            if (street == 1) for (int i = 0; i < 3; i++) board.add(deck.remove(0));
            else if (street <= 3) board.add(deck.remove(0));
        } while (runOut && street < 3);
        highest = 0;
        for (Seat o : seats.values()) {
            o.roundBet = 0;
            o.acted = false;
        }
        move.addChild("roundOver", new JsonValue(true));
        move.addChild("openCards", WarpJson.val(board.stream().mapToInt(Integer::intValue).toArray()));
        if (street > 3 || runOut) {
            room.move(s.id, WarpJson.str(move), "");
            finish(live, false);
            return;
        }
        Seat d = seats.get(dealerId);
        Seat n = d != null ? next(d) : canAct.get(0);
        room.move(s.id, WarpJson.str(move), n.id);
        beginTurn(n);
    }

    // ------------------------------------------------------------------ showdown and result

    private void finish(List<Seat> live, boolean allFolded) {
        phase = 2;
        turn = null;
        if (turnTimer != null) turnTimer.cancel(false);
        Map<String, Long> score = new LinkedHashMap<>();
        Map<String, int[]> best = new LinkedHashMap<>();
        for (Seat s : live) {
            int[] seven = new int[board.size() + 2];
            for (int i = 0; i < board.size(); i++) seven[i] = board.get(i);
            seven[board.size()] = s.cards[0];
            seven[board.size() + 1] = s.cards[1];
            int[] five = new int[5];
            score.put(s.id, allFolded ? 0 : best(seven, five));
            best.put(s.id, five);
        }
        // Pots by contribution level, each shared by the best hands of those who reached it.
        List<JsonValue> winnings = new ArrayList<>();
        Map<String, Float> left = new LinkedHashMap<>();
        for (Seat s : seats.values()) left.put(s.id, s.handBet);
        float done = 0;
        while (true) {
            float level = Float.MAX_VALUE;
            for (Seat s : live) if (left.get(s.id) > 0.001f) level = Math.min(level, left.get(s.id));
            if (level == Float.MAX_VALUE) break;
            float amount = 0;
            for (Map.Entry<String, Float> e : left.entrySet()) {
                float part = Math.min(e.getValue(), level);
                amount += part;
                e.setValue(e.getValue() - part);
            }
            List<Seat> eligible = new ArrayList<>();
            long top = Long.MIN_VALUE;
            done += level;
            for (Seat s : live) if (s.handBet >= done - 0.001f) eligible.add(s);
            for (Seat s : eligible) top = Math.max(top, score.get(s.id));
            List<Seat> winners = new ArrayList<>();
            for (Seat s : eligible) if (score.get(s.id) == top) winners.add(s);
            float share = Math.round(amount / winners.size() * 100) / 100f;
            List<JsonValue> ps = new ArrayList<>();
            for (Seat s : seats.values()) {
                if (s.state == 4) continue;
                boolean won = winners.contains(s);
                if (won) s.balance += share;
                ps.add(WarpJson.obj("id", s.id, "winState", won ? 1 : eligible.contains(s) ? 0 : 2, "winning", won ? share : 0));
            }
            winnings.add(WarpJson.obj("amount", amount, "allFolded", allFolded, "players", ps));
        }
        // Chips left over (a player whose bet nobody matched) go back to their owners.
        for (Seat s : seats.values()) if (left.get(s.id) > 0.001f) s.balance += left.get(s.id);
        List<JsonValue> players = new ArrayList<>();
        for (Seat s : seats.values()) {
            if (s.state == 4) continue;
            boolean shown = !allFolded && (s.state == 1 || s.state == 3);
            long sc = score.getOrDefault(s.id, 0L);
            players.add(WarpJson.obj("id", s.id, "handCards", shown ? s.cards : new int[0], "cards", shown ? best.get(s.id) : new int[0],
                    "groupType", (int) (sc >> 20) == 8 && (sc & 0xF) == 14 ? 9 : (int) (sc >> 20), "pokerBalance", s.balance));
        }
        pot = 0;
        JsonValue result = WarpJson.obj("openCards", board.stream().mapToInt(Integer::intValue).toArray(), "players", players, "winnings", winnings);
        room.chat(SERVER, msg(2007, result));
        // Each user dealt in gets its poker mission's progress (3033), from what the hand won it, as the REST stand-in books it.
        com.pelrorex.big.server.RestApi api = com.pelrorex.big.server.RestServer.api();
        for (Seat s : seats.values()) {
            JsonValue target = s.bot || s.state == 4 || api == null ? null : WarpJson.parse(api.pokerHand(s.id, Math.max(0, s.balance - s.handStart)));
            if (target != null) room.chatTo(s.id, SERVER, msg(3033, target));
        }
        // Opponents the hand left short of the big blind get up: the table plays on with fewer players.
        for (Seat s : new ArrayList<>(seats.values())) {
            WarpServer.User bot = s.bot && s.balance < blind("bigBlind", 10) ? room.server.users.get(s.id) : null;
            if (bot != null) room.server.remove(bot);
        }
        JsonValue previous = WarpJson.obj("minBuyIn", blind("minAddAmount", 0), "maxBuyIn", blind("maxAddAmount", 0), "gameId", room.id,
                "gameTime", System.currentTimeMillis(), "resultData", WarpJson.str(result));
        for (Seat s : seats.values()) if (!s.bot) lastResults.put(s.id, previous);
        room.setProp("roomGameStatus", "FINISH");
        room.schedule(() -> {
            phase = 0;
            countdown();
        }, resultMs);
    }

    /** The best five of the cards: category (0 high card .. 8 straight flush, as the app's ranking names) << 20 plus the ranks in order of weight; the five go into five. */
    static long best(int[] cards, int[] five) {
        long top = -1;
        int n = cards.length;
        int[] pick = new int[5];
        for (int a = 0; a < n; a++) for (int b = a + 1; b < n; b++) for (int c = b + 1; c < n; c++)
            for (int d = c + 1; d < n; d++) for (int e = d + 1; e < n; e++) {
                pick[0] = cards[a]; pick[1] = cards[b]; pick[2] = cards[c]; pick[3] = cards[d]; pick[4] = cards[e];
                long v = score5(pick);
                if (v > top) {
                    top = v;
                    System.arraycopy(pick, 0, five, 0, 5);
                }
            }
        if (n < 5) System.arraycopy(cards, 0, five, 0, Math.min(n, 5));
        return Math.max(top, 0);
    }

    static long score5(int[] c) {
        int[] count = new int[15];
        boolean flush = true;
        for (int i = 0; i < 5; i++) {
            count[value(c[i])]++;
            if ((c[i] - 1) / 13 != (c[0] - 1) / 13) flush = false;
        }
        int high = 0;
        for (int v = 14; v >= 5 && high == 0; v--) {
            boolean run = true;
            for (int k = 0; k < 5; k++) if (count[v - k == 1 ? 14 : v - k] != 1) run = false;
            if (run) high = v;
        }
        // ranks ordered by (count, value), as weights for the kickers
        List<Integer> ranks = new ArrayList<>();
        for (int v = 14; v >= 2; v--) if (count[v] > 0) ranks.add(v);
        ranks.sort((x, y) -> count[y] != count[x] ? count[y] - count[x] : y - x);
        long kick = 0;
        for (int r : ranks) kick = kick * 16 + r;
        for (int i = ranks.size(); i < 5; i++) kick *= 16;
        int first = count[ranks.get(0)], second = ranks.size() > 1 ? count[ranks.get(1)] : 0;
        int cat = high > 0 && flush ? 8 : first == 4 ? 7 : first == 3 && second == 2 ? 6 : flush ? 5 : high > 0 ? 4
                : first == 3 ? 3 : first == 2 && second == 2 ? 2 : first == 2 ? 1 : 0;
        if (cat == 8 || cat == 4) kick = high;
        return ((long) cat << 20) + (kick & 0xFFFFF);
    }

    static int value(int card) {
        int rank = (card - 1) % 13 + 1;
        return rank == 1 ? 14 : rank;
    }

    // ------------------------------------------------------------------ messages

    private JsonValue player(Seat s) {
        JsonValue c = WarpJson.parse(s.custom);
        return WarpJson.obj("id", s.id, "name", c == null ? s.id : c.getString("name", s.id), "imageUrl", c == null ? "" : c.getString("imageId", ""),
                "pokerBalance", s.balance, "discountBalance", 0, "betAmount", s.roundBet, "state", phase == 1 ? s.state : 1, "lastMove", s.lastMove);
    }

    /** The table as one user sees it (2010 join done, 2002 recover response). */
    private JsonValue snapshot(String user) {
        List<JsonValue> players = new ArrayList<>();
        for (Seat s : seats.values()) players.add(player(s));
        Seat me = seats.get(user);
        return WarpJson.obj("gameState", phase == 1 ? 1 : 0, "players", players, "dealer", phase == 1 ? dealerId : null,
                "openCards", board.stream().mapToInt(Integer::intValue).toArray(), "cards", me == null || phase != 1 ? new int[0] : me.cards,
                "turn", phase == 1 ? turn : null, "turnTimeLeft", Math.max(0, turnEnds - System.currentTimeMillis()), "pot", pot);
    }

    static String msg(int type, JsonValue data) {
        return WarpJson.str(WarpJson.obj("type", type, "data", data));
    }
}
