/*
 * Parses end-of-game results for each player, splits them into ranked and unranked lists, collects
 * winner ids and decides whether the match was a tie. It finds the local user by comparing each
 * player's id with the UserProfile user id, and for that user it also fills gameEndData and
 * dailyTarget. Building each LudoPlayerResult also updates that user's profile balances. Ranked
 * results end up sorted by ascending rank, while winners keep payload order.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.network.responses.GameEndData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LudoResultMessage {
    public List<String> winners;
    public List<LudoPlayerResult> rankedResults, unrankedResults;
    /**
     * Starts true and stays true only if no player has a positive winningAmount, e.g. amounts 0
     * and 0 give a tie, while 0 and 5.5 do not.
     */
    public boolean matchTie = true;
    /**
     * gameEndData and dailyTarget stay null unless the local user appears among the players.
     */
    public GameEndData  gameEndData;
    public DailyTargetDTO.DailyTarget dailyTarget;

    public LudoResultMessage(String data) {
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(data);

        winners = new ArrayList<String>();

        rankedResults = new ArrayList<LudoPlayerResult>();
        unrankedResults = new ArrayList<LudoPlayerResult>();
        // The players array must be present; iterating a missing child fails.
        for (JsonValue result : jsonValue.get("players")) {
            LudoPlayerResult playerResult = new LudoPlayerResult(result);


            if(playerResult.winningAmount > 0)
                matchTie = false;


            // Ranks below zero go to the unranked list, and a missing rank defaults to 0, so such
            // a player counts as ranked. Only ranked players can be added as winners.
            if (playerResult.rank >= 0) {
                rankedResults.add(playerResult);

                if (playerResult.winner) {
                    winners.add(playerResult.detail.id);
                }
            } else {
                unrankedResults.add(playerResult);
            }

            if (playerResult.detail.id.equals(UserProfile.getInstance().getUserId())) {
                gameEndData = new GameEndData();
                gameEndData.setMessage(playerResult.message);
                gameEndData.setAchieveInSameGame(playerResult.isAchieveInSameGame);
                gameEndData.setArchivedDiamond(playerResult.archivedDiamond);
                gameEndData.setPrevStateDiamond(playerResult.prevStateDiamond);
                gameEndData.setSelectedState(playerResult.selectedState);
                gameEndData.setStatus(playerResult.status);
                gameEndData.setShowGlobalTarget(playerResult.showGlobalTarget);

                dailyTarget = new DailyTargetDTO.DailyTarget();
                dailyTarget.setAchieved(playerResult.achieved);
                dailyTarget.setAchievedDiamonds(playerResult.achievedDiamonds);
                dailyTarget.setTargetDiamonds(playerResult.targetDiamonds);
                dailyTarget.setPrizeAmount(playerResult.prizeAmount);
                dailyTarget.setRemainingTime(playerResult.remainingTime);
            }
        }

        if (rankedResults.size() > 1) {
            // Sorts ascending by rank, e.g. ranks 2, 0, 1 become 0, 1, 2.
            Collections.sort(rankedResults, (r1, r2) -> r1.rank - r2.rank);
        }
    }

    /**
     * One player's result row; alongside the game outcome it carries daily target and balance
     * fields, which the enclosing message copies only for the local user.
     */
    public static class LudoPlayerResult {
        public String headerText, scoredText;

        public LudoPlayerDetail detail;
        public int rank;
        public boolean left;
        public int score;
        public float winningAmount;
        public boolean winner;
        public boolean status;
        public boolean isAchieveInSameGame,showGlobalTarget;
        public String message;
        public float archivedDiamond,prevStateDiamond, targetDiamonds, prizeAmount, achievedDiamonds;
        public int selectedState;
        public boolean achieved;
        public long remainingTime;
        public float playingBalance, earningBalance, redeemableBalance;


        public LudoPlayerResult(JsonValue result) {
            detail = new LudoPlayerDetail(result.get("detail"));

            rank = result.getInt("rank", 0);
            left = result.getBoolean("left", false);
            score = result.getInt("score", 0);
            winningAmount = result.getFloat("winningAmount", 0.0f);
            winner = result.getBoolean("winner", false);
            // Reads the capitalized key Status into this field.
            status = result.getBoolean("Status", false);
            isAchieveInSameGame = result.getBoolean("isAchieveInSameGame", false);
            showGlobalTarget = result.getBoolean("showGlobalTarget", false);



            message = result.getString("msg", "");

            archivedDiamond = result.getFloat("archivedDiamond", 0.f);
            prevStateDiamond = result.getFloat("prevStateDiamond", 0.f);
            selectedState = result.getInt("selectedState", 1);
            // Several fields read keys with other names: diamond fills targetDiamonds,
            // targetAmount fills prizeAmount, isAchived fills achieved and achivedDiamonds fills
            // achievedDiamonds.
            targetDiamonds = result.getFloat("diamond", 0);
            achieved = result.getBoolean("isAchived", false);
            prizeAmount = result.getFloat("targetAmount", 0);
            achievedDiamonds = result.getFloat("achivedDiamonds", 0);
            remainingTime = result.getLong("remainingTime", 0);

            playingBalance = result.getFloat("playingBalance", 0);
            earningBalance = result.getFloat("earningBalance", 0);
            redeemableBalance = result.getFloat("redeemableBalance", 0);


            // As a side effect of parsing, the local user's balances in UserProfile are
            // overwritten, and any balance key the payload lacks sets that balance to 0.
            if (detail.id.equals(UserProfile.getInstance().getUserId())) {
                UserProfile.getInstance().setRedeemableBalance(redeemableBalance);
                UserProfile.getInstance().setPlayingBalance(playingBalance);
                UserProfile.getInstance().setEarningBalance(earningBalance);
            }
        }



    }
}
