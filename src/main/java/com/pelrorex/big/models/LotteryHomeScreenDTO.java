/*
 * Parses the lottery home screen response into ticket totals, timing and availability values, plus
 * two maps keyed by game type name. One map holds lottery counts and the other holds contest ids.
 * An optional nested block becomes LotteryGlobalDataDto, which keeps its prize amount as display
 * text. Scalars are read through GameUtils helpers with explicit defaults, and both maps start
 * empty so they are never null.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.utils.GameUtils;

import java.util.HashMap;

public class LotteryHomeScreenDTO {

    public int userTotalAchievedTicket;

    public long currentLotteryOverTime;

    public boolean isLotteryAvailableForPlay;

    /**
     * Keys are the JSON member names of the "gameLotteryCount" object, and values are their
     * numbers.
     */
    public HashMap<String, Integer> gameLotteryCount;

    public HashMap<String, Integer> gameContestId;

    /**
     * Stays null when the response has no "lotteryGlobalDataDto" block.
     */
    public LotteryGlobalDataDto lotteryGlobalDataDto;

    public LotteryHomeScreenDTO(JsonValue jsonValue){
        userTotalAchievedTicket = GameUtils.getIntFromJson(jsonValue, "userTotalAchievedTicket", 0);
        currentLotteryOverTime = GameUtils.getLongFromJson(jsonValue, "currentLotteryOverTime", 0L);
        isLotteryAvailableForPlay = GameUtils.getBooleanFromJson(jsonValue, "isLotteryAvailableForPlay", false);
        gameLotteryCount = new HashMap<>();
        gameContestId = new HashMap<>();
        // Each child of the object becomes one map entry keyed by its JSON name. For example,
        // {"x":3,"y":0} gives x→3 and y→0. If a name repeats, HashMap.put keeps the later value.
        if(jsonValue.has("gameLotteryCount")){
            JsonValue gameLottery = jsonValue.get("gameLotteryCount");
            if(gameLottery!=null){
                for (JsonValue entry : gameLottery.iterator()){
                    String gameType = entry.name();
                    int lotteryCount = entry.asInt();
                    gameLotteryCount.put(gameType, lotteryCount);
                }
            }
        }

        // Same walk as above, filling the contest id map.
        if(jsonValue.has("gameContestId")){
            JsonValue gameContest = jsonValue.get("gameContestId");
            if(gameContest!=null){
                for (JsonValue entry : gameContest.iterator()){
                    String gameType = entry.name();
                    int contestId = entry.asInt();
                    gameContestId.put(gameType, contestId);
                }
            }
        }
        // Without this key the field is left null, so readers must check it before use.
        if(jsonValue.has("lotteryGlobalDataDto")){
            lotteryGlobalDataDto = new LotteryGlobalDataDto(jsonValue.get("lotteryGlobalDataDto"));
        }
    }

    public static class LotteryGlobalDataDto{
        public long lotteryTimer;
        public String amount;
        public String lotteryGlobalprizePoolStr;
        public String lotteryGlobalVisiteText;

        public LotteryGlobalDataDto(JsonValue jsonValue){
            lotteryTimer = GameUtils.getLongFromJson(jsonValue, "lotteryTimer", 0L);
            // The amount is read as a float and then stored as text from GameUtils.getValueString,
            // which decides the format.
            amount= GameUtils.getValueString(GameUtils.getFloatFromJson(jsonValue, "amount", 0f));
            // These default labels are used when the server sends none.
            lotteryGlobalprizePoolStr= GameUtils.getStringFromJson(jsonValue, "lotteryGlobalprizePoolStr", "Prize Pool");
            lotteryGlobalVisiteText= GameUtils.getStringFromJson(jsonValue, "lotteryGlobalVisiteText", "Play and Win Lottery Ticket");
        }
    }
}
