/*
 * Holds one AssetDimension for each named cricket asset, loaded from a JSON object and written
 * back to one. The string constructor parses the text with libGDX's JsonReader and builds every
 * field from the child under a fixed key. toJson writes each field back under the same key, so its
 * output, once turned into text, can be read again by that constructor. The no-argument
 * constructor leaves every field null, so the setters must fill them all before toJson is called.
 * equals and hashCode cover all fourteen fields, so two instances match only when every dimension
 * matches.
 */
package com.pelrorex.big.games.cricket;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.models.AssetDimension;

import java.util.Objects;

public class CricketAssets {

    /**
     * The three bt fields are read from and written to the bm_ keys, not bt_ keys, so renaming a
     * field must not change its JSON key.
     */
    private AssetDimension btGreen;
    private AssetDimension btRed;
    private AssetDimension btBrown;

    private AssetDimension offFielder;
    private AssetDimension onFielder;
    private AssetDimension catchFielder;

    private AssetDimension readyBaller;
    private AssetDimension standingBaller;
    private AssetDimension shadow;
    private AssetDimension bat;
    private AssetDimension ball;
    private AssetDimension ground;
    private AssetDimension pitch;
    private AssetDimension wickets;

    /**
     * libGDX's JsonValue.get returns null for a key that is missing from the text, and that null
     * is passed straight to the AssetDimension constructor.
     */
    public CricketAssets(String json) {
        JsonValue root = new JsonReader().parse(json);
        btGreen = new AssetDimension(root.get("bm_green"));
        btRed = new AssetDimension(root.get("bm_red"));
        btBrown = new AssetDimension(root.get("bm_brown"));

        // JSON keys are case-sensitive, so off_Fielder and on_Fielder must keep their capital F to
        // match the same keys in toJson and in the data.
        offFielder = new AssetDimension(root.get("off_Fielder"));
        onFielder = new AssetDimension(root.get("on_Fielder"));
        catchFielder = new AssetDimension(root.get("fielder_catch"));

        readyBaller = new AssetDimension(root.get("baller_ready"));
        standingBaller = new AssetDimension(root.get("baller_standing"));
        shadow = new AssetDimension(root.get("shadow"));
        bat = new AssetDimension(root.get("bat"));
        ball = new AssetDimension(root.get("ball"));
        ground = new AssetDimension(root.get("ground"));
        pitch = new AssetDimension(root.get("pitch"));
        wickets = new AssetDimension(root.get("wickets"));
    }

    /**
     * Leaves all fourteen fields null, so every setter must be called before toJson, which
     * dereferences each field.
     */
    public CricketAssets() {
    }

    private AssetDimension readValue(String name, Json json, JsonValue jsonData) {
        if (jsonData.has(name)) {
            return json.readValue(name, AssetDimension.class, jsonData);
        } else {
            return null;
        }
    }

    public AssetDimension getBtGreen() {
        return btGreen;
    }

    public void setBtGreen(AssetDimension btGreen) {
        this.btGreen = btGreen;
    }

    public AssetDimension getBtRed() {
        return btRed;
    }

    public void setBtRed(AssetDimension btRed) {
        this.btRed = btRed;
    }

    public AssetDimension getBtBrown() {
        return btBrown;
    }

    public void setBtBrown(AssetDimension btBrown) {
        this.btBrown = btBrown;
    }

    public AssetDimension getOffFielder() {
        return offFielder;
    }

    public void setOffFielder(AssetDimension offFielder) {
        this.offFielder = offFielder;
    }

    public AssetDimension getOnFielder() {
        return onFielder;
    }

    public void setOnFielder(AssetDimension onFielder) {
        this.onFielder = onFielder;
    }

    public AssetDimension getReadyBaller() {
        return readyBaller;
    }

    public void setReadyBaller(AssetDimension readyBaller) {
        this.readyBaller = readyBaller;
    }

    public AssetDimension getStandingBaller() {
        return standingBaller;
    }

    public void setStandingBaller(AssetDimension standingBaller) {
        this.standingBaller = standingBaller;
    }

    public AssetDimension getShadow() {
        return shadow;
    }

    public void setShadow(AssetDimension shadow) {
        this.shadow = shadow;
    }

    public AssetDimension getBat() {
        return bat;
    }

    public void setBat(AssetDimension bat) {
        this.bat = bat;
    }

    public AssetDimension getGround() {
        return ground;
    }

    public void setGround(AssetDimension ground) {
        this.ground = ground;
    }

    public AssetDimension getPitch() {
        return pitch;
    }

    public void setPitch(AssetDimension pitch) {
        this.pitch = pitch;
    }

    public AssetDimension getWickets() {
        return wickets;
    }

    public void setWickets(AssetDimension wickets) {
        this.wickets = wickets;
    }

    public AssetDimension getCatchFielder() {
        return catchFielder;
    }

    public void setCatchFielder(AssetDimension catchFielder) {
        this.catchFielder = catchFielder;
    }

    public AssetDimension getBall() {
        return ball;
    }

    public void setBall(AssetDimension ball) {
        this.ball = ball;
    }

    /**
     * Each field's toJson is called directly, so any null field throws NullPointerException here.
     * The keys mirror the string constructor, so a new asset needs a matching line in both places
     * as well as in equals and hashCode.
     */
    public JsonValue toJson() {
        // Starts an empty object node, and addChild appends each child under its name in the order
        // added.
        JsonValue jsonData = new JsonValue(JsonValue.ValueType.object);
        jsonData.addChild("bm_green", btGreen.toJson());
        jsonData.addChild("bm_red", btRed.toJson());
        jsonData.addChild("bm_brown", btBrown.toJson());

        jsonData.addChild("off_Fielder", offFielder.toJson());
        jsonData.addChild("on_Fielder", onFielder.toJson());
        jsonData.addChild("fielder_catch", catchFielder.toJson());

        jsonData.addChild("baller_ready", readyBaller.toJson());
        jsonData.addChild("baller_standing", standingBaller.toJson());
        jsonData.addChild("shadow", shadow.toJson());
        jsonData.addChild("bat", bat.toJson());
        jsonData.addChild("ball", ball.toJson());
        jsonData.addChild("ground", ground.toJson());
        jsonData.addChild("pitch", pitch.toJson());
        jsonData.addChild("wickets", wickets.toJson());
        return jsonData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CricketAssets)) return false;
        CricketAssets other = (CricketAssets) o;
        // Negating an OR of negated checks is the same as requiring every pair to match.
        // Objects.equals treats two nulls as equal and a null against a set value as different, so
        // a partly filled instance from the no-argument constructor still compares without
        // throwing.
        return !(!Objects.equals(btGreen, other.btGreen) ||
                !Objects.equals(btRed, other.btRed) ||
                !Objects.equals(btBrown, other.btBrown) ||
                !Objects.equals(offFielder, other.offFielder) ||
                !Objects.equals(onFielder, other.onFielder) ||
                !Objects.equals(catchFielder, other.catchFielder) ||
                !Objects.equals(readyBaller, other.readyBaller) ||
                !Objects.equals(standingBaller, other.standingBaller) ||
                !Objects.equals(shadow, other.shadow) ||
                !Objects.equals(bat, other.bat) ||
                !Objects.equals(ball, other.ball) ||
                !Objects.equals(ground, other.ground) ||
                !Objects.equals(pitch, other.pitch) ||
                !Objects.equals(wickets, other.wickets));
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, in any order, so equal instances give equal
        // hashes; add or remove a field in both methods together.
        return Objects.hash(btGreen, btRed, btBrown, offFielder, onFielder, catchFielder, readyBaller, standingBaller,
                shadow, bat, ball, ground, pitch, wickets);
    }

}
