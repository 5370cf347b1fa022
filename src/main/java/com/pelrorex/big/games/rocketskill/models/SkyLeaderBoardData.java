/*
 * Builds a leaderboard from a JSON reply: a player count and a list of UsersData rows. Both
 * constructors do the same work, one starting from raw text and the other from an already parsed
 * JsonValue. The leaderBoard value is itself JSON text inside a string field, so it is parsed a
 * second time before its rows are read.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class SkyLeaderBoardData {

    public int inGameUserCount;
    public Array<UsersData> arrLeaderBoardDto;

    public int getInGameUserCount() {
        return inGameUserCount;
    }

    public Array<UsersData> getArrLeaderBoardDto() {
        return arrLeaderBoardDto;
    }

    public SkyLeaderBoardData(String msg) {
        JsonValue jsonValue = new JsonReader().parse(msg);
        arrLeaderBoardDto = new Array<>();

        // A missing count gives 0; without a leaderBoard key, or with an empty array, the list
        // stays empty but non-null.
        inGameUserCount = jsonValue.getInt("inGameUserCount",0);
        if (jsonValue.has("leaderBoard")) {
            // the leader board arrives as a JSON string that must be parsed again
            JsonValue leaderBoardJson = new JsonReader().parse(jsonValue.getString("leaderBoard"));
            if (!leaderBoardJson.isEmpty()) {
                // Leaderboard text [{"userId":"u1","amount":"50","name":"N","lastFacter":"2.10"}]
                // adds one row with amount "50" and last factor "2.10"; each row is read without
                // defaults for all four keys.
                for (JsonValue lBoard : leaderBoardJson) {
                    UsersData usersData = new UsersData();
                    usersData.setUserId(lBoard.getString("userId"));
                    usersData.setAmount(lBoard.getString("amount"));
                    usersData.setName(lBoard.getString("name"));
                    usersData.setLastFactor(lBoard.getString("lastFacter"));
                    arrLeaderBoardDto.add(usersData);
                }
            }
        }
    }

    /**
     * Repeats the String constructor's steps for input that is already parsed, so a change to one
     * must be made to both.
     */
    public SkyLeaderBoardData(JsonValue jsonValue) {
        arrLeaderBoardDto = new Array<>();

        inGameUserCount = jsonValue.getInt("inGameUserCount",0);
        if (jsonValue.has("leaderBoard")) {
            JsonValue leaderBoardJson = new JsonReader().parse(jsonValue.getString("leaderBoard"));
            if (!leaderBoardJson.isEmpty()) {
                for (JsonValue lBoard : leaderBoardJson) {
                    UsersData usersData = new UsersData();
                    usersData.setUserId(lBoard.getString("userId"));
                    usersData.setAmount(lBoard.getString("amount"));
                    usersData.setName(lBoard.getString("name"));
                    usersData.setLastFactor(lBoard.getString("lastFacter"));
                    arrLeaderBoardDto.add(usersData);
                }
            }
        }
    }

    /**
     * One leaderboard row with every value kept as the string received; isColorChanged is never
     * set from JSON and stays false until a caller sets it.
     */
    public static class UsersData {
        String userId, amount,name,lastFactor;
        boolean isColorChanged;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLastFactor() {
            return lastFactor;
        }

        public void setLastFactor(String lastFactor) {
            this.lastFactor = lastFactor;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public boolean isColorChanged() {
            return isColorChanged;
        }

        public void setColorChanged(boolean colorChanged) {
            isColorChanged = colorChanged;
        }
    }
}
