/*
 * Turns a hand-result JSON into public lists that the result views read. The players array is
 * first indexed by id into PokerResultPlayer entries, and a missing name or picture is taken from
 * the matching seat in world.playerMap. Each pot in winnings then becomes a PokerWinning whose
 * pool players link to those entries by id. The buy-in limits, game id, time and show flag are not
 * read from the JSON and are set afterwards through the setters. world may be null, and then names
 * come only from the JSON or from the "G" + id fallback.
 */
package com.pelrorex.big.games.pokerv2.holdem.messages;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.games.pokerv2.holdem.widgets.HoldemPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A hand result (server message 2007, or the stored previous result):
 * {"openCards":[int], "players":[{"id","name","imageUrl","handCards":[int],"cards":[int],"groupType"}],
 *  "winnings":[{"amount", "allFolded", "players":[{"id","winState","winning"}]}]}.
 * winState: 1 won, 0 lost, anything else folded. A missing name or picture is taken from the seat.
 */
public class HoldemResultMessage {

    /**
     * Pots in the order of the "winnings" array; empty when that key is missing.
     */
    public List<PokerWinning> winnings = new ArrayList<>();
    public int[] openCards;
    private float minBuyIn, maxBuyIn;
    private String gameId = "";
    private long gameTime;
    private boolean showResult;

    public HoldemResultMessage(HoldemWorld world, JsonValue data) {
        JsonValue cards = data.get("openCards");
        // A missing or JSON-null openCards gives an empty array, so callers can loop without a
        // null check.
        openCards = cards == null || cards.isNull() ? new int[0] : cards.asIntArray();

        // Keyed by the id string; if two entries share an id, the later one replaces the earlier.
        Map<String, PokerResultPlayer> resultPlayers = new HashMap<>();
        JsonValue players = data.get("players");
        if (players != null) {
            for (JsonValue p : players) {
                PokerResultPlayer rp = new PokerResultPlayer(p);
                // The seat lookup is skipped when world or its playerMap is null; an entry with no
                // "id" is looked up as "".
                HoldemPlayer seat = world == null || world.playerMap == null ? null : world.playerMap.get(p.getString("id", ""));
                if (seat != null && seat.getPlayerData() != null) {
                    if (rp.name.isEmpty()) rp.name = seat.getPlayerData().name;
                    // The seat's picture is copied only when it is not null, so imageUrl never
                    // becomes null.
                    if (rp.imageUrl.isEmpty() && seat.getPlayerData().imageUrl != null) rp.imageUrl = seat.getPlayerData().imageUrl;
                }
                // If neither the JSON nor the seat gave a name, "G" is put before the id, e.g. id
                // "17" gives "G17"; an absent id gives just "G".
                if (rp.name.isEmpty()) rp.name = "G" + p.getString("id", "");
                resultPlayers.put(p.getString("id", ""), rp);
            }
        }

        JsonValue pools = data.get("winnings");
        if (pools != null) {
            for (JsonValue pool : pools) {
                PokerWinning winning = new PokerWinning();
                // A missing amount reads as 0 and a missing allFolded as false.
                winning.amount = pool.getFloat("amount", 0);
                winning.allFolded = pool.getBoolean("allFolded", false);
                JsonValue poolPlayers = pool.get("players");
                if (poolPlayers != null) {
                    for (JsonValue pp : poolPlayers) {
                        PokerPoolPlayer player = new PokerPoolPlayer();
                        player.id = pp.getString("id", "");
                        // A missing winState reads as 0, which counts as lost.
                        player.winState = pp.getInt("winState", 0);
                        player.winning = pp.getFloat("winning", 0);
                        // Links to the entry built above; a pool player not listed under players
                        // gets a placeholder named "G" + id with empty cards, so pokerResultPlayer
                        // is never null.
                        player.pokerResultPlayer = resultPlayers.get(player.id);
                        if (player.pokerResultPlayer == null) {
                            player.pokerResultPlayer = new PokerResultPlayer(player.id);
                        }
                        winning.players.add(player);
                        // Only winState 1 goes into winners; winners also stay in players, so
                        // winners is always a subset of players.
                        if (player.winState == 1) winning.winners.add(player);
                    }
                }
                winnings.add(winning);
            }
        }
    }

    public float getMinBuyIn() {
        return minBuyIn;
    }

    public void setMinBuyIn(float minBuyIn) {
        this.minBuyIn = minBuyIn;
    }

    public float getMaxBuyIn() {
        return maxBuyIn;
    }

    public void setMaxBuyIn(float maxBuyIn) {
        this.maxBuyIn = maxBuyIn;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        // Null is stored as "", so getGameId never returns null.
        this.gameId = gameId == null ? "" : gameId;
    }

    /** The game time as "dd MMM yyyy, hh:mm a", or "" when none was set. */
    public String getGameTime() {
        // Zero or less, which is also the default when setGameTime was never called, gives "".
        if (gameTime <= 0) return "";
        // gameTime is epoch milliseconds, as Date takes them; the text uses the default time zone,
        // US month names and a 12-hour clock, and a new formatter is made on each call.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date(gameTime));
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public boolean isShowResult() {
        return showResult;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    /** One pot: its amount, everyone who took part in it and those who won it. */
    public static class PokerWinning {
        public float amount;
        public List<PokerPoolPlayer> players = new ArrayList<>();
        public List<PokerPoolPlayer> winners = new ArrayList<>();
        public boolean allFolded;
    }

    /** A player's share of one pot. */
    public static class PokerPoolPlayer {
        public String id;
        public int winState;
        /**
         * What this player took from this pot; 0 when absent.
         */
        public float winning;
        public PokerResultPlayer pokerResultPlayer;
    }

    /** A player's cards at the showdown: hole cards, best five and the hand rank. */
    public static class PokerResultPlayer {
        public String name, imageUrl;
        public int[] handCards, cards;
        /**
         * Hand rank code as the server sends it; 0 when absent.
         */
        public int groupType;

        /**
         * Placeholder for a pool player missing from the players array; groupType stays 0.
         */
        PokerResultPlayer(String id) {
            name = "G" + id;
            imageUrl = "";
            handCards = new int[0];
            cards = new int[0];
        }

        /**
         * Reads one entry of players; name and imageUrl default to "" so the outer constructor can
         * test isEmpty and fill them from the seat.
         */
        PokerResultPlayer(JsonValue p) {
            name = p.getString("name", "");
            imageUrl = p.getString("imageUrl", "");
            JsonValue h = p.get("handCards"), c = p.get("cards");
            handCards = h == null || h.isNull() ? new int[0] : h.asIntArray();
            cards = c == null || c.isNull() ? new int[0] : c.asIntArray();
            groupType = p.getInt("groupType", 0);
        }
    }
}
