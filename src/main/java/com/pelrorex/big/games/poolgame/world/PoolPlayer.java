/*
 * Tracks one player's profile (id, name, image, balance), their assigned ball group and the balls
 * they have potted during a frame. Profile fields come from a constructor or from JSON with the
 * keys name, id, image and balance. resetPlayer clears only the per-frame state, so the profile
 * and leftGame carry over between frames.
 */
package com.pelrorex.big.games.poolgame.world;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.poolgame.world.objects.PoolBall;

import java.util.HashMap;

public class PoolPlayer {

    private String name, id, imageId;
    /**
     * -1 means no ball group has been assigned yet; isOwnsBall tests for it.
     */
    private int ownBallType;
    private float winAmount;
    @SuppressWarnings("unused")
    private float previousBalance;
    /**
     * Keyed by each ball's userValue, so potting the same ball twice counts once.
     */
    private HashMap<Integer, PoolBall> pottedBalls;
    private float balance;
    private boolean leftGame;

    public PoolPlayer() {
        id = "";
        name = "";
        imageId = "";
        ownBallType = -1;
        pottedBalls = new HashMap<Integer, PoolBall>();
    }

    public PoolPlayer(String id) {
        this.id = id;
        // The display name is derived from the id: id "12" gives the name "G12".
        this.name = "G"+id;
        imageId = "";
        ownBallType = -1;
        pottedBalls = new HashMap<Integer, PoolBall>();
    }

    public boolean isLeftGame() {
        return leftGame;
    }

    public void setLeftGame(boolean left) {
        this.leftGame = left;
    }

    @SuppressWarnings("unused")
    public void setData(String json){
        JsonValue data = new JsonReader().parse(json);

        name = data.getString("name","");
        id = data.getString("id","");
        imageId = data.getString("image", "");
        balance = data.getFloat("balance", 0);
    }

    public PoolPlayer(String id, String name, String imageId, float balance) {
        // Null arguments become empty strings so the getters never return null from this
        // constructor.
        this.id = id == null ? "" : id;
        this.name = name == null ? "" : name;
        this.imageId = imageId == null ? "" : imageId;
        ownBallType = -1;
        pottedBalls = new HashMap<Integer, PoolBall>();

        this.balance = balance;
    }

    public void addPottedBall(PoolBall ball) {
        pottedBalls.put(ball.userValue, ball);
    }

    /**
     * Name, id, image, balance, previousBalance and leftGame are kept.
     */
    public void resetPlayer() {
        winAmount = 0;
        pottedBalls.clear();
        ownBallType = -1;
    }

    public boolean hasPottedAllBalls() {
        // True only once seven distinct balls have been added, which matches one player's group of
        // seven.
        return pottedBalls.size() == 7;
    }

    public int getPottedBallsCount() {
        return pottedBalls.size();
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public float getBalance() {
        return balance;
    }

    public String getImageId() {
        return imageId;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getPreviousBalance() {
        return previousBalance;
    }

    @SuppressWarnings("unused")
    public void setPreviousBalance(float previousBalance) {
        this.previousBalance = previousBalance;
    }

    public void setWinAmount(float winAmount) {
        this.winAmount = winAmount;
    }

    @SuppressWarnings("unused")
    public float getWinAmount() {
        return winAmount;
    }

    public String getImageUrl() {
        // String.matches with an empty pattern is true only for an empty imageId; either way the
        // result equals imageId.
        if (imageId.matches(""))
            return "";

        return imageId;
    }

    public boolean isOwnsBall() {
        return ownBallType != -1;
    }

    public int getOwnBallType() {
        return ownBallType;
    }

    public void setOwnBallType(int ownBallType) {
        this.ownBallType = ownBallType;
    }

    public static PoolPlayer parseCustomData(String customData){
        JsonValue data = new JsonReader().parse(customData);
        return getPoolPlayer(data);
    }

    public static PoolPlayer getPoolPlayer(JsonValue data) {
        // Builds through the no-argument constructor so the ball group starts at -1 and the potted
        // map is empty before the profile fields are filled.
        PoolPlayer player=new PoolPlayer();
        player.name = data.getString("name","");
        player.id = data.getString("id","");
        player.imageId = data.getString("image", "");
        player.balance = data.getFloat("balance", 0);
        return player;
    }
}
