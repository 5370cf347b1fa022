/*
 * Turns a server result, a JSON collection of per-player entries, into PlayerResult objects sorted
 * two ways. Each entry is filed as winner or loser by its isWinner flag, and as local or opponent
 * by comparing its playerId with UserProfile's user id. updateBalance later copies the winner's
 * and loser's balances onto the matching PoolPlayer objects, recording the old balance and the
 * signed change.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.poolgame.world.PoolPlayer;
import com.pelrorex.big.models.UserProfile;

import java.util.Iterator;

public class PoolResult {
    public PlayerResult winnerPlayerResult;
    public PlayerResult lostPlayerResult;

    public PlayerResult myData;
    public PlayerResult opponentData;

    public PoolResult(JsonValue result) {
        // With several entries of one kind, the last one read overwrites earlier ones; a kind with
        // no entry stays null.
        Iterator<JsonValue> iterator = result.iterator();
        while (iterator.hasNext()) {
            JsonValue playerJson = iterator.next();
            PlayerResult playerResult = new PlayerResult(playerJson);

            if (playerResult.isWinner) {
                winnerPlayerResult = playerResult;
            } else {
                lostPlayerResult = playerResult;
            }

            // Exact match against the local user id. For the local player this also
            // updates the global earning and playing balances as a side effect.
            if (playerResult.playerId.equals(UserProfile.getInstance().getUserId())) {
                myData = playerResult;
                UserProfile.getInstance().setEarningBalance(myData.earningBalance);
                UserProfile.getInstance().setPlayingBalance(myData.playingBalance);
            } else {
                opponentData = playerResult;
            }
        }
    }

    /**
     * Needs both winnerPlayerResult and lostPlayerResult set, since their playerId is read without
     * a null check. Each result is matched to a player by exact id, and winAmount is the signed
     * change. A balance of 100 with a result of 80 records 80 as balance, 100 as previous and -20
     * as winAmount. A result whose id matches neither player changes nothing.
     */
    public void updateBalance(PoolPlayer firstPlayer, PoolPlayer opponentPlayer) {
        if (winnerPlayerResult.playerId.equals(firstPlayer.getId())) {
            firstPlayer.setPreviousBalance(firstPlayer.getBalance());
            firstPlayer.setWinAmount(winnerPlayerResult.balance - firstPlayer.getBalance());

            firstPlayer.setBalance(winnerPlayerResult.balance);
        } else if (winnerPlayerResult.playerId.equals(opponentPlayer.getId())) {
            opponentPlayer.setPreviousBalance(opponentPlayer.getBalance());
            opponentPlayer.setWinAmount(winnerPlayerResult.balance - opponentPlayer.getBalance());

            opponentPlayer.setBalance(winnerPlayerResult.balance);
        }

        if (lostPlayerResult.playerId.equals(firstPlayer.getId())) {
            firstPlayer.setPreviousBalance(firstPlayer.getBalance());
            firstPlayer.setWinAmount(lostPlayerResult.balance - firstPlayer.getBalance());

            firstPlayer.setBalance(lostPlayerResult.balance);
        } else if (lostPlayerResult.playerId.equals(opponentPlayer.getId())) {
            opponentPlayer.setPreviousBalance(opponentPlayer.getBalance());
            opponentPlayer.setWinAmount(lostPlayerResult.balance - opponentPlayer.getBalance());

            opponentPlayer.setBalance(lostPlayerResult.balance);
        }
    }

    /**
     * One player's entry. Missing keys fall back to false, an empty string or zero.
     */
    public static class PlayerResult {
        public boolean isWinner;
        public boolean isAchieveInSameGame;
        public boolean showGlobalTarget;
        public boolean isAchived;
        public long remainingTime;
        public String playingStatus;
        public String playerId;
        public String headerText;
        public String scoredText;
        public float balance;
        public float playingBalance;
        public float earningBalance;
        public float diamond;
        public float prevStateDiamond;
        public float archivedDiamond;
        public float targetAmount;
        public float achivedDiamonds;
        public float redeemableBalance;

        public PlayerResult(JsonValue playerJson) {
            isWinner = playerJson.getBoolean("isWinner", false);
            isAchieveInSameGame = playerJson.getBoolean("isAchieveInSameGame", false);
            showGlobalTarget = playerJson.getBoolean("showGlobalTarget", false);
            isAchived = playerJson.getBoolean("isAchived", false);
            playingStatus = playerJson.getString("playingStatus", "");
            // playerId is read from the playerName key, and this is the value compared with the
            // user id and the player ids.
            playerId = playerJson.getString("playerName", "");
            headerText = playerJson.getString("headerText", "");
            scoredText = playerJson.getString("scoredText", "");

            balance = playerJson.getFloat("balance", 0);
            playingBalance = playerJson.getFloat("playingBalance", 0);
            earningBalance = playerJson.getFloat("earningBalance", 0);
            archivedDiamond = playerJson.getFloat("archivedDiamond", 0);
            prevStateDiamond = playerJson.getFloat("prevStateDiamond", 0);
            diamond = playerJson.getFloat("diamond", 0);
            targetAmount = playerJson.getFloat("targetAmount", 0);
            achivedDiamonds = playerJson.getFloat("achivedDiamonds", 0);
            remainingTime = playerJson.getLong("remainingTime", 0);
        }
    }
}
