/*
 * Holds the size data for ten basketball game images, each as an AssetDimension, and converts it
 * to and from JSON text. The string constructor parses a JSON object and builds each field from
 * the child under the matching key. toJson writes the same ten keys back, so toString yields text
 * the string constructor can read again. equals and hashCode cover the same ten fields, so
 * instances built from equal JSON compare equal when their AssetDimension values do.
 */
package com.pelrorex.big.games.basketball;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.models.AssetDimension;

import java.util.Objects;

public class BasketBallAssets {

    private AssetDimension ball;
    private AssetDimension board;
    private AssetDimension goldenBall;
    private AssetDimension twenty, thirty, forty, sixty, blocker, arrow, ring;

    /**
     * Leaves every field null, so each must be set through its setter before toJson or toString,
     * since both dereference all ten fields.
     */
    public BasketBallAssets() {

    }

    /**
     * Expects a JSON object string with the keys ball, board, goldenBall, twenty, thirty, forty,
     * sixty, blocker, arrow and ring. JsonValue.get returns null for an absent key, and that null
     * is passed straight to the AssetDimension constructor.
     */
    public BasketBallAssets(String value) {
        JsonValue jsonValue = new JsonReader().parse(value);
        this.ball = new AssetDimension(jsonValue.get("ball"));
        this.board = new AssetDimension(jsonValue.get("board"));
        this.goldenBall = new AssetDimension(jsonValue.get("goldenBall"));
        this.twenty = new AssetDimension(jsonValue.get("twenty"));
        this.thirty = new AssetDimension(jsonValue.get("thirty"));
        this.forty = new AssetDimension(jsonValue.get("forty"));
        this.sixty = new AssetDimension(jsonValue.get("sixty"));
        this.blocker = new AssetDimension(jsonValue.get("blocker"));
        this.arrow = new AssetDimension(jsonValue.get("arrow"));
        this.ring = new AssetDimension(jsonValue.get("ring"));
    }

    public AssetDimension getArrow() {
        return arrow;
    }

    public void setArrow(AssetDimension arrow) {
        this.arrow = arrow;
    }

    public AssetDimension getRing() {
        return ring;
    }

    public void setRing(AssetDimension ring) {
        this.ring = ring;
    }

    public AssetDimension getBall() {
        return ball;
    }

    public void setBall(AssetDimension ball) {
        this.ball = ball;
    }

    public AssetDimension getBoard() {
        return board;
    }

    public void setBoard(AssetDimension board) {
        this.board = board;
    }

    public AssetDimension getGoldenBall() {
        return goldenBall;
    }

    public void setGoldenBall(AssetDimension goldenBall) {
        this.goldenBall = goldenBall;
    }

    public AssetDimension getTwenty() {
        return twenty;
    }

    public void setTwenty(AssetDimension twenty) {
        this.twenty = twenty;
    }

    public AssetDimension getThirty() {
        return thirty;
    }

    public void setThirty(AssetDimension thirty) {
        this.thirty = thirty;
    }

    public AssetDimension getSixty() {
        return sixty;
    }

    public void setSixty(AssetDimension sixty) {
        this.sixty = sixty;
    }

    public AssetDimension getForty() {
        return forty;
    }

    public void setForty(AssetDimension forty) {
        this.forty = forty;
    }

    public AssetDimension getBlocker() {
        return blocker;
    }

    public void setBlocker(AssetDimension blocker) {
        this.blocker = blocker;
    }

    /**
     * Builds a new object node on each call, adding each field's own JSON under the key the string
     * constructor reads, in the same order.
     */
    public JsonValue toJson() {
        JsonValue jsonValue = new JsonValue(JsonValue.ValueType.object);
        jsonValue.addChild("ball", this.ball.toJson());
        jsonValue.addChild("board", this.board.toJson());
        jsonValue.addChild("goldenBall", this.goldenBall.toJson());
        jsonValue.addChild("twenty", this.twenty.toJson());
        jsonValue.addChild("thirty", this.thirty.toJson());
        jsonValue.addChild("forty", this.forty.toJson());
        jsonValue.addChild("sixty", this.sixty.toJson());
        jsonValue.addChild("blocker", this.blocker.toJson());
        jsonValue.addChild("arrow", this.arrow.toJson());
        jsonValue.addChild("ring", this.ring.toJson());
        return jsonValue;
    }

    @Override
    public String toString() {
        // Uses the strict json output type, so keys and strings are quoted and the text is
        // standard JSON that JsonReader parses.
        return toJson().toJson(JsonWriter.OutputType.json);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BasketBallAssets)) return false;
        BasketBallAssets cb = (BasketBallAssets) obj;
        // Objects.equals treats two null fields as equal, so two instances made with the
        // no-argument constructor are equal.
        return Objects.equals(ball, cb.ball)
                && Objects.equals(board, cb.board)
                && Objects.equals(goldenBall, cb.goldenBall)
                && Objects.equals(twenty, cb.twenty)
                && Objects.equals(thirty, cb.thirty)
                && Objects.equals(sixty, cb.sixty)
                && Objects.equals(forty, cb.forty)
                && Objects.equals(blocker, cb.blocker)
                && Objects.equals(arrow, cb.arrow)
                && Objects.equals(ring, cb.ring);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps equal instances at equal
        // hash codes.
        return Objects.hash(ball, board, goldenBall, twenty, thirty, sixty, forty, blocker, arrow, ring);
    }
}
