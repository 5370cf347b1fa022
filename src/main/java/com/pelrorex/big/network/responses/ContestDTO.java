/*
 * Turns a contest list response into Contest objects and records a reward value taken from the
 * first contest. The string constructor reads the returnResponse array. When isListObjects is true
 * it builds each Contest from its JSON. When it is false it fills entry fee and lottery fields by
 * hand and appends any per-game rule arrays to shared UserProfile lists. The JsonValue constructor
 * takes an already parsed array and always builds each Contest from its JSON. Both constructors
 * leave maxReward at 0 when no contests are found.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class ContestDTO {
    private List<Contest> contests;
    private int maxReward;

    public ContestDTO(boolean isListObjects, String res) {
        JsonReader jr = new JsonReader();

        JsonValue obj = new JsonReader().parse(res);
        // The parsed tree is written back to JSON text and parsed again. The second tree is the
        // one read below.
        JsonValue jsonNode = jr.parse(obj.toJson(JsonWriter.OutputType.json));

        // returnResponse must exist, and its children are visited in array order.
        JsonValue node = jsonNode.get("returnResponse");
        JsonValue.JsonIterator fields = node.iterator();

        contests = new ArrayList<>();
        maxReward = 0;

        if(isListObjects) {
            while (fields.hasNext()) {
                contests.add(new Contest(fields.next()));
            }
        }else {
            while (fields.hasNext()){
                JsonValue tempNode = fields.next();

                Contest contest = new Contest();
                // Missing numeric fields default to 0 through the GameUtils helpers.
                contest.setEntryFee(GameUtils.getFloatFromJson(tempNode, "entryFee", 0));
                contest.setLotteryId(GameUtils.getIntFromJson(tempNode, "lotteryId", 0));
                contest.setLotteryScore(GameUtils.getIntFromJson(tempNode, "lotteryScore", 0));
                contest.setLotteryReward(GameUtils.getIntFromJson(tempNode, "lotteryReward", 0));


                // Rule arrays are optional for each entry. When present, each element is appended
                // as a raw JsonValue, so rules from several contests end up in the same profile
                // list.
                if (tempNode.has("cricketContestRuleData")) {
                    JsonValue jsonValue = tempNode.get("cricketContestRuleData");
                    for (JsonValue j : jsonValue) {
                        UserProfile.getInstance().getCricketContestRuleData().add(j);
                    }
                }

                if (tempNode.has("basketBallContestRuleData")) {
                    JsonValue jsonValue = tempNode.get("basketBallContestRuleData");
                    for (JsonValue j : jsonValue) {
                        UserProfile.getInstance().getBasketBallContestRuleData().add(j);
                    }
                }

                if (tempNode.has("carRaceContestRuleDtoData")) {
                    JsonValue jsonValue = tempNode.get("carRaceContestRuleDtoData");
                    for (JsonValue j : jsonValue) {
                        UserProfile.getInstance().getCarRaceContestRuleDtoData().add(j);
                    }
                }

                if (tempNode.has("soccerContestRuleData")) {
                    JsonValue jsonValue = tempNode.get("soccerContestRuleData");
                    for (JsonValue j : jsonValue) {
                        UserProfile.getInstance().getSoccerContestRuleData().add(j);
                    }
                }

                if (tempNode.has("fruitChopContestRuleData")) {
                    JsonValue jsonValue = tempNode.get("fruitChopContestRuleData");
                    for (JsonValue j : jsonValue) {
                        UserProfile.getInstance().getFruitChopContestRuleData().add(j);
                    }
                }

                if (tempNode.has("eggTossContestRuleData")) {
                    JsonValue jsonValue = tempNode.get("eggTossContestRuleData");
                    for (JsonValue j : jsonValue) {
                        UserProfile.getInstance().getEggTossContestRuleData().add(j);
                    }
                }

                if (tempNode.has("iceBlasterContestRuleData")) {
                    JsonValue jsonValue = tempNode.get("iceBlasterContestRuleData");
                    for (JsonValue j : jsonValue) {
                        UserProfile.getInstance().getIceBlasterContestRuleData().add(j);
                    }
                }

                // The contest is added only after its rule data has been copied.
                contests.add(contest);
            }
        }

        // Only the first contest's maxReward is used, not the largest. For example, rewards of 50
        // then 80 give 50.
        if(contests.size() > 0){
            this.maxReward = contests.get(0).getMaxReward();
        }

    }



    /**
     * Expects the array itself, not a wrapper holding returnResponse.
     */
    public ContestDTO(JsonValue parse) {
        JsonValue.JsonIterator fields = parse.iterator();

        contests = new ArrayList<>();
        maxReward = 0;

        while (fields.hasNext()){
            contests.add(new Contest(fields.next()));
        }

        if(contests.size() > 0){
            this.maxReward = contests.get(0).getMaxReward();
        }

    }

    public List<Contest> getContests() {
        return contests;
    }

    public int getMaxReward() {
        return maxReward;
    }
}
