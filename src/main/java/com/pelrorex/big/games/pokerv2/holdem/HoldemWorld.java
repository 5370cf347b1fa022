/*
 * Keeps the hold'em table view in step with the server. A join or recover snapshot rebuilds every
 * seat through applySnapshot. A dealer message starts a hand, each completed move updates bets,
 * balances, pot, board and turn, and a result marks the winners and shows the result panel after a
 * delay. The shared state is playerMap, which always holds the user's seat under getMyId(), plus
 * highestBet for the current betting round, gameState, and pendingTurn, which carries a first turn
 * that arrives before the dealer message. Refills run from requestAutoFill or
 * callAutoRefillApiInBackGround through callAutoRefillApi, and finish in onRefilled or
 * onRefillFailed on the render thread.
 */
package com.pelrorex.big.games.pokerv2.holdem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.pelrorex.big.games.pokerv2.common.dialogs.AddPokerWalletBalance;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerWorld;
import com.pelrorex.big.games.pokerv2.common.widgets.buttons.PokerButton;
import com.pelrorex.big.games.pokerv2.holdem.controllers.HoldemWarpController;
import com.pelrorex.big.games.pokerv2.holdem.controllers.JoinAfterLowBalanceSuccessListener;
import com.pelrorex.big.games.pokerv2.holdem.messages.DealerMessage;
import com.pelrorex.big.games.pokerv2.holdem.messages.HoldemResultMessage;
import com.pelrorex.big.games.pokerv2.holdem.messages.TimerMessage;
import com.pelrorex.big.games.pokerv2.holdem.widgets.HoldemPlayer;
import com.pelrorex.big.games.pokerv2.holdem.widgets.HoldemTable;
import com.pelrorex.big.games.pokerv2.holdem.widgets.HoldemUILayer;
import com.pelrorex.big.games.pokerv2.holdem.widgets.HoldemUserPlayer;
import com.pelrorex.big.games.pokerv2.holdem.widgets.buttons.HoldemSwitchTableButton;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hold'em table: seats, hand flow and balances. Game states: 0 between hands, 1 hand running
 * (after the dealer message), 2 recovering.
 *
 * Server payloads read here (data part of the {"type","data"} envelope):
 * <ul>
 * <li>2010 join done and 2002 recover response, a table snapshot: {"gameState":0|1,
 * "players":[player], "dealer":id, "openCards":[int], "cards":[my hole cards], "turn":id,
 * "turnTimeLeft":millis, "pot":amount}; player = {"id","name","imageUrl","pokerBalance",
 * "discountBalance","betAmount","state","lastMove"} (see PokerPlayerData).</li>
 * <li>2011 user joined: a player object.</li>
 * <li>move data of onMoveCompleted: {"id","moveType","betAmount" (added by this move),
 * "pokerBalance" (after it),"pot","roundOver","openCards":[int]}; the next turn is the event's.</li>
 * <li>2007 result: see HoldemResultMessage; its players may carry "pokerBalance" after the pot.</li>
 * </ul>
 * Card ids are those of PokerCard. A refill is announced to the others as update 2008 {"id","pokerBalance"}.
 */
public class HoldemWorld extends PokerWorld {

    /**
     * Delay in seconds, as Timer.schedule takes it, between handling a result and showing the
     * result panel.
     */
    private static final float RESULT_DELAY = 2f;

    public HoldemGameScreen holdemGameScreen;
    public HoldemWarpController warpController;
    /**
     * Concurrent map from user id to seat widget; the user's seat is put back under getMyId()
     * after every rebuild, so it is never missing. Lookups go through getPlayerById because
     * ConcurrentHashMap rejects null keys.
     */
    public Map<String, HoldemPlayer> playerMap = new ConcurrentHashMap<>();
    public HoldemUserPlayer userPlayer;
    /**
     * isJoining is cleared by both join and recover responses, isRecovering only by the recover
     * response; isShowingResult runs from handleResult until the next dealer message or the
     * delayed result task.
     */
    public volatile boolean isJoining, isShowingResult, isRecovering;
    /**
     * A countdown that cannot be shown yet; afterTableSet or the delayed result task shows it and
     * clears it.
     */
    public volatile TimerMessage timerMessage;
    public HoldemSwitchTableButton switchTableButton;

    /**
     * applySnapshot only ever stores 0 or 1 here; other values come only through the constructor
     * or setGameState.
     */
    private volatile int gameState;
    private volatile boolean userTurn;
    /**
     * highestBet is the largest betAmount of any seat in the current betting round and goes back
     * to 0 at a new hand, a round end or a rebuild. The blinds stay 0 until a dealer message
     * carries them, and until then the getters use the controller's values.
     */
    private float highestBet, smallBlind, bigBlind;
    /**
     * The seats other than the user's, in seat order; seatPlayer takes the first empty one.
     */
    private final List<HoldemPlayer> seats = new ArrayList<>();
    /**
     * Held so that an open dialog can be hidden before a new one replaces it.
     */
    private AddPokerWalletBalance addBalanceDialog;
    /** First turn announced by the game start before the dealer message arrived. */
    private String pendingTurn;

    public HoldemWorld(HoldemGameScreen screen, int maxUsers, int gameState) {
        super(screen, "NL_HOLDEM", maxUsers, 2);
        this.holdemGameScreen = screen;
        this.warpController = screen.warpController;
        this.gameState = gameState;
        init();
        // uiLayer is read only after init(), so this cast depends on init having built the UI
        // layer.
        switchTableButton = ((HoldemUILayer) uiLayer).switchTableButton;

        userPlayer = new HoldemUserPlayer(this, pokerPlayerStyle);
        addPlayer(userPlayer);
        // Heads-up tables get the user plus one seat; any other maxUsers gets the user plus four,
        // e.g. maxUsers 6 still gives 5 seats, numbered 1 to 4 after the user.
        int seatCount = maxUsers == 2 ? 2 : 5;
        for (int seat = 1; seat < seatCount; seat++) {
            // Seats on the left half show their bet and cards to the right of the avatar.
            boolean left = maxUsers == 2 || seat <= 2;
            HoldemPlayer player = new HoldemPlayer(this, pokerPlayerStyle, seat, left ? Align.left : Align.right);
            addPlayer(player);
            seats.add(player);
        }
        // Placeholder data in state 1 until a snapshot or dealer message supplies the user's real
        // data.
        userPlayer.setPlayerData(new PokerPlayerData(new PokerPlayerCustomData.UserCustomData(), 1));
        playerMap.put(getMyId(), userPlayer);
    }

    @Override
    public void createTable() {
        pokerTable = new HoldemTable(this);
        addActor(pokerTable);
    }

    @Override
    public void createUILayer() {
        uiLayer = new HoldemUILayer(this);
        addActor(uiLayer);
    }

    /**
     * Prefers the controller's id and falls back to the profile's user id before the controller
     * has one. Every place that keys the user's seat goes through this method.
     */
    private String getMyId() {
        String id = warpController.myID;
        return id != null ? id : UserProfile.getInstance().getUserId();
    }

    // ---------------------------------------------------------------- state

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public boolean isUserTurn() {
        return userTurn;
    }

    public void setUserTurn(boolean userTurn) {
        this.userTurn = userTurn;
    }

    /** The user's money outside the table (the playing balance). */
    public float getTotalUserAccountBalance() {
        return UserProfile.getInstance().getPlayingBalance();
    }

    public float getSmallBlind() {
        return smallBlind > 0 ? smallBlind : warpController.getSmallBlind();
    }

    public float getBigBlind() {
        return bigBlind > 0 ? bigBlind : warpController.getBigBlind();
    }

    /** Seated players that are not only watching. */
    public int getPlayingPlayersCount() {
        // The user's seat is counted too; only state 4, watching, is left out.
        int count = 0;
        for (HoldemPlayer player : playerMap.values()) {
            if (player.getPlayerState() != 4) count++;
        }
        return count;
    }

    public HoldemPlayer getPlayerById(String id) {
        return id == null ? null : playerMap.get(id);
    }

    public boolean hasEnoughBalance() {
        // The seat must cover the big blind: a balance of 9 against a big blind of 10 gives false.
        return userPlayer.balanceAmount >= getBigBlind();
    }

    @Override
    public int getContestId() {
        return warpController.getContestId();
    }

    @Override
    public void setPlayerTagColor(String id, Color color) {
        HoldemPlayer player = getPlayerById(id);
        if (player != null) player.setTagColor(color);
    }

    @Override
    public void setPlayerNotes(String id, String notes) {
        HoldemPlayer player = getPlayerById(id);
        if (player == null) return;
        if (notes == null || notes.isEmpty()) player.hideNotes();
        else player.showNotes();
    }

    // ---------------------------------------------------------------- seats

    private HoldemPlayer seatPlayer(PokerPlayerData data) {
        if (data == null || data.id == null) return null;
        if (data.id.equals(getMyId())) {
            userPlayer.setPlayerData(data);
            playerMap.put(data.id, userPlayer);
            return userPlayer;
        }
        HoldemPlayer player = playerMap.get(data.id);
        if (player == null) {
            for (HoldemPlayer seat : seats) {
                if (seat.isEmpty()) {
                    player = seat;
                    break;
                }
            }
        }
        if (player == null) return null;
        player.setPlayerData(data);
        playerMap.put(data.id, player);
        return player;
    }

    public void removePlayer(String userId) {
        // The null check guards the ConcurrentHashMap lookup. The user's seat is never emptied
        // here.
        HoldemPlayer player = userId == null ? null : playerMap.get(userId);
        if (player == null || player == userPlayer) return;
        playerMap.remove(userId);
        player.resetAll();
        player.emptySeat();
        player.showSearching();
    }

    /** Empties every other seat and clears the hand from the table. */
    public void rebuildSeats() {
        for (HoldemPlayer seat : seats) {
            seat.resetAll();
            seat.emptySeat();
            seat.showSearching();
        }
        playerMap.clear();
        playerMap.put(getMyId(), userPlayer);
        userPlayer.resetAll();
        userTurn = false;
        highestBet = 0;
        uiLayer.hideButtons();
        pokerTable.pokerBetPool.clear();
        pokerTable.pokerOpenCards.removeCards();
    }

    /**
     * Only all=true also stops the table's own timer.
     */
    public void resetTimers(boolean all) {
        stopTickSound();
        for (HoldemPlayer player : playerMap.values()) {
            player.resetTimer();
        }
        if (all) pokerTable.stopTimer();
    }

    // ---------------------------------------------------------------- server messages

    public void onJoinDone(JsonValue data, float maxBetAmount) {
        isJoining = false;
        applySnapshot(data);
        afterTableSet();
    }

    public void handleRecoverResponse(JsonValue data, float maxBetAmount) {
        isRecovering = false;
        isJoining = false;
        applySnapshot(data);
        afterTableSet();
    }

    /**
     * Between hands, a stored countdown is shown (mode 2) unless a result is still on screen.
     * Otherwise the waiting notice appears when the user is alone in playerMap.
     */
    private void afterTableSet() {
        if (gameState == 0 && timerMessage != null && !isShowingResult) {
            holdemGameScreen.showTimer(timerMessage, 2);
            timerMessage = null;
        } else if (gameState == 0 && playerMap.size() == 1) {
            pokerTable.showWaiting();
        }
    }

    private void applySnapshot(JsonValue data) {
        pendingTurn = null;
        rebuildSeats();
        // A missing or JSON-null snapshot leaves an empty table between hands.
        if (data == null || data.isNull()) {
            gameState = 0;
            return;
        }
        JsonValue players = data.get("players");
        if (players != null) {
            for (JsonValue p : players) {
                HoldemPlayer player = seatPlayer(new PokerPlayerData(p));
                if (player != null) {
                    player.setLastMoveStatus(p.getString("lastMove", ""));
                    player.setPlayerState(player.getPlayerState(), false);
                    // highestBet picks up the largest bet already on the table, so the buttons
                    // offer call rather than check in a hand that is already running.
                    highestBet = Math.max(highestBet, player.betAmount);
                }
            }
        }
        // Any value other than 1 counts as between hands, e.g. 2 becomes 0.
        gameState = data.getInt("gameState", 0) == 1 ? 1 : 0;
        if (gameState == 1) {
            pokerTable.hideWaiting();
            String dealer = data.getString("dealer", null);
            if (dealer != null && playerMap.get(dealer) != null) playerMap.get(dealer).setDealer();
            int[] open = intArray(data.get("openCards"));
            setCurrentRound(open);
            pokerTable.pokerOpenCards.updateCards(open);
            holdemGameScreen.setTotalBetAmount(data.getFloat("pot", 0));
            // Only the user's hole cards come in the snapshot. Other active seats get an array of
            // userCardCount zeros, which carries the card count but no card ids.
            int[] myCards = intArray(data.get("cards"));
            for (HoldemPlayer player : playerMap.values()) {
                int state = player.getPlayerState();
                // Folded (2) and watching (4) seats get no cards.
                if (state == 4 || state == 2) continue;
                if (player == userPlayer) {
                    if (myCards.length > 0) player.updateCards(myCards);
                } else {
                    player.updateCards(new int[userCardCount]);
                }
            }
            String turn = data.getString("turn", null);
            // A positive turnTimeLeft resumes the running turn timer; a missing value or 0 starts
            // a whole turn.
            startTurn(turn, data.getLong("turnTimeLeft", 0));
        } else {
            holdemGameScreen.setTotalBetAmount(0);
        }
        holdemGameScreen.updateBalance();
    }

    public void onUserJoined(JsonValue data) {
        // Accepts the player either wrapped as {"player":...} or given bare.
        JsonValue p = data.has("player") ? data.get("player") : data;
        HoldemPlayer player = seatPlayer(new PokerPlayerData(p));
        if (player != null && gameState == 1 && player != userPlayer) {
            // Arrivals during a hand wait for the next one.
            player.setPlayerState(4, false);
        }
        // The waiting notice is hidden once someone else is at the table, but not while a
        // countdown is pending.
        if (playerMap.size() > 1 && timerMessage == null) pokerTable.hideWaiting();
    }

    public void onGameStarted(String nextTurnUserId) {
        pokerTable.stopTimer();
        pokerTable.hideWaiting();
        // An empty or null turn only clears the countdown and the waiting notice.
        if (nextTurnUserId == null || nextTurnUserId.isEmpty()) return;
        // If the dealer message has not arrived yet, the turn is kept in pendingTurn and setDealer
        // starts it after dealing.
        if (gameState == 1) {
            startTurn(nextTurnUserId, 0);
        } else {
            pendingTurn = nextTurnUserId;
        }
    }

    public void setDealer(DealerMessage message) {
        isShowingResult = false;
        pokerTable.stopTimer();
        pokerTable.hideWaiting();
        holdemGameScreen.hideResult();
        for (HoldemPlayer player : playerMap.values()) {
            player.resetAll();
        }
        pokerTable.pokerOpenCards.removeCards();
        pokerTable.pokerBetPool.clear();
        setCurrentRound(113);
        highestBet = 0;
        // Blinds missing from the message keep their previous values.
        if (message.getSmallBlind() != null) smallBlind = message.getSmallBlind().getBet();
        if (message.getBigBlind() != null) bigBlind = message.getBigBlind().getBet();

        // Players missing from the new hand have left the table.
        for (String id : new ArrayList<>(playerMap.keySet())) {
            if (!message.playerDataMap.containsKey(id)) removePlayer(id);
        }
        // New players are seated in joinedPlayersArray order. An id without data gives null data,
        // and seatPlayer then returns null.
        for (String id : message.joinedPlayersArray) {
            HoldemPlayer player = seatPlayer(message.playerDataMap.get(id));
            if (player != null) highestBet = Math.max(highestBet, player.betAmount);
        }
        HoldemPlayer dealer = getPlayerById(message.getDealer());
        if (dealer != null) dealer.setDealer();
        holdemGameScreen.setTotalBetAmount(message.getTotalBetAmount());
        for (HoldemPlayer player : playerMap.values()) {
            int state = player.getPlayerState();
            if (player != userPlayer && state != 4 && state != 2) {
                // Deals are staggered by seat index, e.g. seat 3 gets 0.3. The user's own cards
                // arrive separately through setPlayerCards.
                player.dealCards(new int[userCardCount], 0.1f * player.index);
            }
        }
        holdemGameScreen.updateBalance();
        // pendingTurn is consumed here, so a first turn announced early starts only once the cards
        // are dealt.
        if (pendingTurn != null) {
            String turn = pendingTurn;
            pendingTurn = null;
            startTurn(turn, 0);
        } else {
            refreshButtons();
        }
    }

    public void setPlayerCards(int[] cards) {
        if (userPlayer.getPlayerState() == 4) return;
        userPlayer.dealCards(cards, 0);
    }

    /**
     * Applies one completed move in a fixed order: the mover's timer, bet, balance and move label
     * first, then the pot and a possible round end, and finally the next turn taken from the
     * event.
     */
    public void onMoveCompleted(MoveEvent event) {
        JsonValue move;
        try {
            move = new JsonReader().parse(event.getMoveData());
        } catch (RuntimeException e) {
            Gdx.app.error("HoldemWorld", "bad move data " + event.getMoveData());
            return;
        }
        if (move == null) return;
        // Falls back to the event's sender when the move has no "id".
        String moverId = move.getString("id", event.getSender());
        HoldemPlayer mover = getPlayerById(moverId);
        String moveType = move.getString("moveType", "");
        if (mover != null) {
            mover.resetTimer();
            if (mover == userPlayer) {
                userTurn = false;
                stopTickSound();
            }
            float amount = move.getFloat("betAmount", 0);
            if (amount > 0) {
                mover.showBetAnimation(amount);
                // betAmount in the move is only the amount added, so highestBet is taken from the
                // seat's betAmount instead.
                highestBet = Math.max(highestBet, mover.betAmount);
            }
            // The server's balance after the move wins; without it the added amount is subtracted
            // locally.
            if (move.has("pokerBalance")) {
                mover.setBalanceAmount(move.getFloat("pokerBalance", 0), true);   // the user's seat offers Add Coins when low
            } else if (amount > 0) {
                mover.minusBalanceAmount(amount, false);
            }
            mover.updateBalanceAmount();
            if (!moveType.isEmpty()) {
                playMoveSounds(moveType);
                mover.updateMoveState(moveType, false);
            }
        }
        if (move.has("pot")) holdemGameScreen.setTotalBetAmount(move.getFloat("pot", 0));
        // At a round end the bets go into the pool, still-playing seats lose their move label, and
        // highestBet returns to 0 so the next round opens without a bet to call. Any newly opened
        // board cards are then revealed.
        if (move.getBoolean("roundOver", false)) {
            for (HoldemPlayer player : playerMap.values()) {
                player.addBetToPool();
                if (player.getPlayerState() == 1) player.removeMoveState(false);
            }
            highestBet = 0;
            playRoundBetSound();
            int[] open = intArray(move.get("openCards"));
            if (open.length > 0) {
                setCurrentRound(open);
                pokerTable.pokerOpenCards.openCards(open);
            }
        }
        holdemGameScreen.updateBalance();
        startTurn(event.getNextTurn(), 0);
        // Fold & Switch on the user's turn: once the fold is in, the switch to another table starts.
        if (mover == userPlayer && mover != null && "FOLD".equals(moveType) && warpController.foldNSwitch) holdemGameScreen.switchTable(false);
    }

    /** Starts the turn of the given player; millisLeft 0 means a whole turn. */
    private void startTurn(String playerId, long millisLeft) {
        // Every timer is reset first, so at most one turn timer runs.
        for (HoldemPlayer player : playerMap.values()) {
            player.resetTimer();
        }
        HoldemPlayer player = getPlayerById(playerId);
        userTurn = player == userPlayer && player != null;
        // An unknown or null player starts no timer; only the buttons are refreshed.
        if (player == null) {
            refreshButtons();
            return;
        }
        if (userTurn) {
            // When a pre-selected button's processButton returns true, the turn ends here with no
            // timer, tick sound or button refresh.
            PokerButton checked = getCheckedButton();
            if (checked != null && checked.processButton(true, highestBet > 0, userPlayer.balanceAmount,
                    userPlayer.betAmount, highestBet)) {
                return;
            }
        }
        if (millisLeft > 0) player.resumeTimer(millisLeft, userTurn);
        else player.startTimer(userTurn);
        if (userTurn) playTickSound();
        refreshButtons();
    }

    /** Updates the action buttons for the user's state in the running hand. */
    private void refreshButtons() {
        int state = userPlayer.getPlayerState();
        // Outside a running hand, folded, all-in, watching or broke, the buttons are hidden.
        // userTurn survives only if the user is still in state 1, e.g. when the balance is 0.
        if (gameState != 1 || state == 2 || state == 3 || state == 4 || userPlayer.balanceAmount <= 0) {
            userTurn = userTurn && state == 1;
            uiLayer.hideButtons();
            updateButtons(true, null);
            return;
        }
        for (PokerButton button : uiLayer.getPokerButtons()) {
            // Fold & Switch acts at once off the user's turn too when the contest allows it at all times (FoldSwitchButton).
            boolean acts = userTurn || (button == uiLayer.foldSwitchButton && warpController.isFoldNSwitchAllowedAllTime);
            button.updateButton(acts, highestBet > 0, userPlayer.balanceAmount, userPlayer.betAmount, highestBet);
        }
        uiLayer.layoutButtons();
        // Off turn, the checked button is passed on so the pre-selection stays visible.
        updateButtons(userTurn, userTurn ? null : getCheckedButton());
    }

    /**
     * Moves all bets into the pool and reveals the final board. It then shows other players' hand
     * cards unless that pot ended with everyone else folding, marks the winners, applies the final
     * balances and plays the winner sounds. The result panel follows after RESULT_DELAY.
     */
    public void handleResult(JsonValue data) {
        isShowingResult = true;
        resetTimers(false);
        userTurn = false;
        uiLayer.hideButtons();
        for (HoldemPlayer player : playerMap.values()) {
            player.addBetToPool();
        }
        final HoldemResultMessage result = new HoldemResultMessage(this, data);
        if (result.openCards.length > 0) {
            setCurrentRound(result.openCards);
            pokerTable.pokerOpenCards.openCards(result.openCards);
        }
        boolean userWon = false;
        for (HoldemResultMessage.PokerWinning winning : result.winnings) {
            for (HoldemResultMessage.PokerPoolPlayer poolPlayer : winning.players) {
                HoldemPlayer player = getPlayerById(poolPlayer.id);
                if (player == null) continue;
                if (player != userPlayer && poolPlayer.pokerResultPlayer.handCards.length > 0 && !winning.allFolded) {
                    player.setResultCards(poolPlayer.pokerResultPlayer.handCards, 0.2f);
                }
                if (poolPlayer.winState == 1) {
                    player.showWinner();
                    // userWon turns true if any pot lists the user with winState 1.
                    userWon |= player == userPlayer;
                }
            }
        }
        JsonValue players = data.get("players");
        if (players != null) {
            for (JsonValue p : players) {
                HoldemPlayer player = getPlayerById(p.getString("id", ""));
                // Only players whose entry carries a balance are updated.
                if (player != null && p.has("pokerBalance")) {
                    player.setBalanceAmount(p.getFloat("pokerBalance", 0));
                    player.updateBalanceAmount();
                }
            }
        }
        if (userWon) playWinningSound(true);
        else playWinnerSound();
        holdemGameScreen.updateBalance();

        // The panel shows after a delay so the revealed cards and winners can be seen first.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                isShowingResult = false;
                // A table left meanwhile shows no result and starts no refill (its chips are settled already).
                if (holdemGameScreen.controller.getScreen() != holdemGameScreen) return;
                holdemGameScreen.setTotalBetAmount(0);
                holdemGameScreen.showResult(result);
                if (timerMessage != null) {
                    // A countdown that arrived during the result is shown only now, in mode 3.
                    holdemGameScreen.showTimer(timerMessage, 3);
                    timerMessage = null;
                }
            }
        }, RESULT_DELAY);
    }

    // ---------------------------------------------------------------- refills

    public void updateBalanceOnRefill(String userId, float pokerBalance) {
        HoldemPlayer player = getPlayerById(userId);
        // The user's own 2008 update is ignored, because onRefilled has already set that balance.
        if (player == null || player == userPlayer) return;
        player.setBalanceAmount(pokerBalance);
        player.updateBalanceAmount();
        player.playBalanceAddedAnimation(false);
    }

    /**
     * Tops up the seat when it can no longer pay the big blind: silently when auto refill is on,
     * otherwise through the add-balance dialog. Without enough money in the account the user leaves.
     */
    public void requestAutoFill(final int source, final String stage) {
        // Returns at once if the seat still covers the big blind or the user is a subscriber. When
        // the account holds less than the minimum top-up, the user is told and disconnected with
        // code 13.
        if (hasEnoughBalance() || warpController.isSubscriber()) return;
        float account = getTotalUserAccountBalance();
        float minAdd = warpController.getMinAddAmount(), maxAdd = warpController.getMaxAddAmount();
        if (account < minAdd) {
            holdemGameScreen.platformController.showShortToast(holdemGameScreen.getLocalizedString("lowBalance_GSPN", "Low balance"));
            warpController.disconnect(13);
            return;
        }
        holdemGameScreen.setLowBalance(true);
        if (preferences.isAutoRefillButtonChecked()) {
            // The offered amount is capped by the account: with a maximum of 500 and an account of
            // 300, 300 is used.
            callAutoRefillApi(true, Math.min(maxAdd, account), stage, false, source);
            return;
        }
        // Only one add-balance dialog is kept open.
        if (addBalanceDialog != null) addBalanceDialog.hide();
        addBalanceDialog = new AddPokerWalletBalance(holdemGameScreen, Math.min(maxAdd, account), minAdd,
                warpController.isAnteContest() ? getBigBlind() : getSmallBlind(), warpController.isAnteContest()) {
            @Override
            public void addAmountClick(float addedAmount) {
                hide();
                callAutoRefillApi(true, addedAmount, stage, false, source);
            }

            @Override
            public void close() {
                hide();
                holdemGameScreen.setLowBalance(false);
                // Declining the refill clears the low-balance flag and disconnects with code 14.
                warpController.disconnect(14);
            }
        };
        addBalanceDialog.show();
    }

    /**
     * Moves addAmount from the account to the seat. lowBalance: the user was out for lack of
     * money and rejoins the table afterwards; switchAfter: a table switch follows the refill.
     */
    public void callAutoRefillApi(final boolean lowBalance, final float addAmount, String stage, final boolean switchAfter, int source) {
        Gdx.app.log("HoldemWorld", "refill " + addAmount + " at " + stage + " from " + source);
        // The amount is rounded to two decimals and both values are sent as strings. Success is
        // moved to the render thread with postRunnable, and onRefillFailed posts its own work the
        // same way.
        APIController.instance(holdemGameScreen.controller).callRefillApi("" + getContestId(), "" + PokerUtils.getValue(addAmount),
                warpController.isPrivate(), stage, new ApiListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                onRefilled(lowBalance, switchAfter);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        onRefillFailed(lowBalance, message);
                    }

                    @Override
                    public void onFail(String message) {
                        onRefillFailed(lowBalance, message);
                    }
                });
    }

    /**
     * Takes the new seat balance from UserProfile's poker balance, not from the API response, and
     * announces it to the table as update 2008.
     */
    private void onRefilled(boolean lowBalance, boolean switchAfter) {
        float pokerBalance = UserProfile.getInstance().getPokerBalance();
        userPlayer.setConsentGiven(false);
        userPlayer.setUserBalanceAmount(pokerBalance);
        userPlayer.updateBalanceAmount();
        userPlayer.hideButtons(false);
        holdemGameScreen.updateBalance();

        JsonValue update = new JsonValue(JsonValue.ValueType.object);
        update.addChild("id", new JsonValue(getMyId()));
        update.addChild("pokerBalance", new JsonValue(pokerBalance));
        warpController.sendUpdate(2008, update);

        // Rejoins only if the screen is still flagged low; the rejoin goes through a
        // JoinAfterLowBalanceSuccessListener installed as the controller's listener.
        if (lowBalance && holdemGameScreen.isLowBalance()) {
            holdemGameScreen.setLowBalance(false);
            JoinAfterLowBalanceSuccessListener listener = new JoinAfterLowBalanceSuccessListener(holdemGameScreen, warpController);
            warpController.setListener(listener);
            listener.joinRoom();
            return;
        }
        holdemGameScreen.setLowBalance(false);
        if (switchAfter) warpController.switchTable = true;
        // The new balance goes into the user's room data; a pending switch follows from there.
        warpController.isCallingAfterRebuy = true;
        warpController.client.getLiveUserInfo(getMyId());
    }

    private void onRefillFailed(final boolean lowBalance, final String message) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                userPlayer.setConsentGiven(false);
                userPlayer.hideButtons(false);
                if (message != null && !message.isEmpty()) holdemGameScreen.platformController.showShortToast(message);
                // A failed refill for a user who was out of money clears the flag and disconnects
                // with code 15.
                if (lowBalance) {
                    holdemGameScreen.setLowBalance(false);
                    warpController.disconnect(15);
                }
            }
        });
    }

    /**
     * After a hand: with auto refill on, tops the seat back up to the maximum buy-in once it has
     * fallen below three quarters of it. Returns whether a refill was started.
     */
    public boolean callAutoRefillApiInBackGround() {
        if (!preferences.isAutoRefillButtonChecked()) return false;
        float maxAdd = warpController.getMaxAddAmount();
        float balance = userPlayer.balanceAmount;
        // With a maximum of 1000, a balance of 700 is below 750 and gets topped up, while 800 is
        // left alone.
        if (balance >= maxAdd * 0.75f) return false;
        // The top-up is the gap to the maximum, capped by the account: a gap of 300 with an
        // account of 200 adds 200. If that is below the minimum top-up, e.g. 250, nothing is
        // started.
        float add = Math.min(maxAdd - balance, getTotalUserAccountBalance());
        if (add < warpController.getMinAddAmount() || add <= 0) return false;
        callAutoRefillApi(false, add, "RESULT", false, 4);
        return true;
    }

    private static int[] intArray(JsonValue value) {
        // A missing or JSON-null array gives an empty array, so callers only check length.
        return value == null || value.isNull() ? new int[0] : value.asIntArray();
    }
}
