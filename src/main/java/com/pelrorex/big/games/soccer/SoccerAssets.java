/*
 * Holds the size data for fourteen soccer sprites as AssetDimension values and converts them to
 * and from JSON. The string constructor parses a JSON object and builds each field from the child
 * with the matching key. toJson writes the same fourteen keys back, including the lowercase "rp"
 * used for the Rp field, so its output can be fed back to that constructor. toString prints that
 * JSON. equals and hashCode cover all fourteen fields, so instances with matching fields compare
 * equal and hash alike.
 */
package com.pelrorex.big.games.soccer;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.models.AssetDimension;

import java.util.Objects;

public class SoccerAssets {

    private AssetDimension ball_white;
    private AssetDimension ball_red;
    private AssetDimension ball_blue;
    private AssetDimension ball_fade;
    private AssetDimension simple_ball;
    private AssetDimension outline;
    private AssetDimension net;
    private AssetDimension ground;
    private AssetDimension board;
    private AssetDimension point;
    private AssetDimension blocker;
    private AssetDimension red_round;
    private AssetDimension lp;
    private AssetDimension Rp;

    /**
     * Leaves every field null, so each must be set through its setter before toJson or toString is
     * called, since those call toJson on every field.
     */
    public SoccerAssets()
    {

    }
    /**
     * Expects a JSON object; JsonValue.get returns null for an absent key, and that null is passed
     * straight to the AssetDimension constructor.
     */
    public SoccerAssets(String jsonString) {

        JsonReader jsonReader = new JsonReader();
        JsonValue jsonValue = jsonReader.parse(jsonString);

        this.ball_white = new AssetDimension(jsonValue.get("ball_white"));
        this.ball_red = new AssetDimension(jsonValue.get("ball_red"));
        this.ball_blue = new AssetDimension(jsonValue.get("ball_blue"));
        this.ball_fade = new AssetDimension(jsonValue.get("ball_fade"));
        this.simple_ball = new AssetDimension(jsonValue.get("simple_ball"));
        this.outline = new AssetDimension(jsonValue.get("outline"));
        this.net = new AssetDimension(jsonValue.get("net"));
        this.ground = new AssetDimension(jsonValue.get("ground"));
        this.board = new AssetDimension(jsonValue.get("board"));
        this.point = new AssetDimension(jsonValue.get("point"));
        this.blocker = new AssetDimension(jsonValue.get("blocker"));
        this.red_round = new AssetDimension(jsonValue.get("red_round"));
        this.lp = new AssetDimension(jsonValue.get("lp"));
        // Reads the lowercase key "rp", the same key toJson writes, so the field's capital letter
        // never reaches the JSON.
        this.Rp = new AssetDimension(jsonValue.get("rp"));
    }

    /**
     * Builds a fresh object node with one child per field; the key order differs from the
     * constructor's, but the constructor looks children up by name, so order does not matter for
     * parsing.
     */
    public JsonValue toJson() {
        JsonValue jsonValue = new JsonValue(JsonValue.ValueType.object);
        jsonValue.addChild("ball_white", this.ball_white.toJson());
        jsonValue.addChild("ball_blue", this.ball_blue.toJson());
        jsonValue.addChild("ball_red",this.ball_red.toJson());
        jsonValue.addChild("ball_fade", this.ball_fade.toJson());
        jsonValue.addChild("simple_ball", this.simple_ball.toJson());
        jsonValue.addChild("outline", this.outline.toJson());
        jsonValue.addChild("net", this.net.toJson());
        jsonValue.addChild("ground", this.ground.toJson());
        jsonValue.addChild("board", this.board.toJson());
        jsonValue.addChild("point", this.point.toJson());
        jsonValue.addChild("blocker", this.blocker.toJson());
        jsonValue.addChild("red_round", this.red_round.toJson());
        jsonValue.addChild("lp", this.lp.toJson());
        jsonValue.addChild("rp", this.Rp.toJson());
        return jsonValue;
    }

    public AssetDimension getBall_white() {
        return ball_white;
    }

    public void setBall_white(AssetDimension ball_white) {
        this.ball_white = ball_white;
    }

    public AssetDimension getBall_blue() { return ball_blue; }

    public void setBall_blue(AssetDimension ball_blue) {
        this.ball_blue = ball_blue;
    }

    public AssetDimension getBall_red() {
        return ball_red;
    }

    public void setBall_red(AssetDimension ball_red) {
        this.ball_red = ball_red;
    }

    public AssetDimension getBall_fade() {
        return ball_fade;
    }

    public void setBall_fade(AssetDimension ball_fade) {
        this.ball_fade = ball_fade;
    }

    public AssetDimension getSimple_ball() {
        return simple_ball;
    }

    public void setSimple_ball(AssetDimension simple_ball) {
        this.simple_ball = simple_ball;
    }

    public AssetDimension getOutline() {
        return outline;
    }

    public void setOutline(AssetDimension outline) {
        this.outline = outline;
    }

    public AssetDimension getNet() {
        return net;
    }

    public void setNet(AssetDimension net) {
        this.net = net;
    }

    public AssetDimension getGround() {
        return ground;
    }

    public void setGround(AssetDimension ground) {
        this.ground = ground;
    }

    public AssetDimension getBoard() {
        return board;
    }

    public void setBoard(AssetDimension board) {
        this.board = board;
    }

    public AssetDimension getPoint() {
        return point;
    }

    public void setPoint(AssetDimension point) {
        this.point = point;
    }

    public AssetDimension getBlocker() {
        return blocker;
    }

    public void setBlocker(AssetDimension blocker) {
        this.blocker = blocker;
    }

    public AssetDimension getRed_round() {
        return red_round;
    }

    public void setRed_round(AssetDimension red_round) {
        this.red_round = red_round;
    }

    public AssetDimension getLp() {
        return lp;
    }

    public void setLp(AssetDimension lp) {
        this.lp = lp;
    }

    public AssetDimension getRp() {
        return Rp;
    }

    public void setRp(AssetDimension rp) {
        Rp = rp;
    }

    @Override
    public String toString() {
        // OutputType.json gives standard JSON with quoted keys, the form the string constructor
        // parses.
        return toJson().toJson(JsonWriter.OutputType.json);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SoccerAssets)) return false;
        SoccerAssets that = (SoccerAssets) o;
        // Any differing field makes the chained test true and the ternary return false; the result
        // is true only when all fourteen fields match under Objects.equals, which treats two nulls
        // as equal.
        return !Objects.equals(this.ball_white, that.ball_white)
                || !Objects.equals(this.net, that.net)
                || !Objects.equals(this.ground, that.ground)
                || !Objects.equals(this.board, that.board)
                || !Objects.equals(this.point, that.point)
                || !Objects.equals(this.blocker, that.blocker)
                || !Objects.equals(this.red_round, that.red_round)
                || !Objects.equals(this.lp, that.lp)
                || !Objects.equals(this.Rp, that.Rp)
                || !Objects.equals(this.ball_blue, that.ball_blue)
                || !Objects.equals(this.ball_red, that.ball_red)
                || !Objects.equals(this.ball_fade, that.ball_fade)
                || !Objects.equals(this.simple_ball, that.simple_ball)
                || !Objects.equals(this.outline, that.outline) ? false : true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields that equals compares, so equal instances get equal
        // hashes.
        return Objects.hash(ball_white, net, ground, board, point, blocker, red_round, lp, Rp, this.ball_blue, this.ball_red, this.ball_fade, this.simple_ball, this.outline);
    }

}
