/*
 * Holds one AssetDimension for each of eight fruits and the bomb, read from a JSON object string
 * and written back with toJson. equals and hashCode compare all nine fields, and toString prints
 * the toJson result as JSON.
 */
package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.models.AssetDimension;

import java.util.Objects;

public class NinjaAssets {

    private AssetDimension apple;
    private AssetDimension pineApple;
    private AssetDimension orange;
    private AssetDimension pear;
    private AssetDimension banana;
    private AssetDimension mango;
    private AssetDimension melon;
    private AssetDimension lemon;
    private AssetDimension bomb;


    /**
     * Leaves every field null; all nine setters must be called before equals, toJson or toString,
     * which dereference each field.
     */
    public NinjaAssets() {
    }

    /**
     * Parses the string with libGDX JsonReader and builds each field except pear from the
     * top-level child whose key matches the field name.
     */
    public NinjaAssets(final String jsonAssets) {
        final JsonReader jsonReader = new JsonReader();
        final JsonValue jsonValue = jsonReader.parse(jsonAssets);

        this.apple = new AssetDimension(jsonValue.get("apple"));
        this.pineApple = new AssetDimension(jsonValue.get("pineApple"));
        this.orange = new AssetDimension(jsonValue.get("orange"));
        // The pear field is built from the "orange" entry: the constants carry no "pear" entry.
        this.pear = new AssetDimension(jsonValue.get("orange"));
        this.banana = new AssetDimension(jsonValue.get("banana"));
        this.mango = new AssetDimension(jsonValue.get("mango"));
        this.melon = new AssetDimension(jsonValue.get("melon"));
        this.lemon = new AssetDimension(jsonValue.get("lemon"));
        this.bomb = new AssetDimension(jsonValue.get("bomb"));
    }

    public AssetDimension getApple() {
        return apple;
    }

    public void setApple(AssetDimension apple) {
        this.apple = apple;
    }

    public AssetDimension getPineApple() {
        return pineApple;
    }

    public void setPineApple(AssetDimension pineApple) {
        this.pineApple = pineApple;
    }

    public AssetDimension getOrange() {
        return orange;
    }

    public void setOrange(AssetDimension orange) {
        this.orange = orange;
    }

    public AssetDimension getPear() {
        return pear;
    }

    public void setPear(AssetDimension pear) {
        this.pear = pear;
    }

    public AssetDimension getBanana() {
        return banana;
    }

    public void setBanana(AssetDimension banana) {
        this.banana = banana;
    }

    public AssetDimension getMango() {
        return mango;
    }

    public void setMango(AssetDimension mango) {
        this.mango = mango;
    }

    public AssetDimension getMelon() {
        return melon;
    }

    public void setMelon(AssetDimension melon) {
        this.melon = melon;
    }

    public AssetDimension getLemon() {
        return lemon;
    }

    public void setLemon(AssetDimension lemon) {
        this.lemon = lemon;
    }

    public AssetDimension getBomb() {
        return bomb;
    }

    public void setBomb(AssetDimension bomb) {
        this.bomb = bomb;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NinjaAssets)) {
            return false;
        }
        final NinjaAssets backgroundAssets = (NinjaAssets) obj;
        // True only when each of the nine fields equals its counterpart in the other object.
        return !(!apple.equals(backgroundAssets.apple) ||
                !pineApple.equals(backgroundAssets.pineApple) ||
                !orange.equals(backgroundAssets.orange) ||
                !pear.equals(backgroundAssets.pear) ||
                !banana.equals(backgroundAssets.banana) ||
                !mango.equals(backgroundAssets.mango) ||
                !melon.equals(backgroundAssets.melon) ||
                !lemon.equals(backgroundAssets.lemon) ||
                !bomb.equals(backgroundAssets.bomb));
    }

    @Override
    public int hashCode() {
        // Objects.hash combines the same nine fields that equals compares, so equal objects get
        // equal hashes, and null fields are accepted here.
        return Objects.hash(apple, pineApple, orange, pear, banana,
                mango,melon,lemon,bomb);
    }

    /**
     * Builds a JSON object with one child per field, each key matching the field name and each
     * value from that AssetDimension's toJson.
     */
    public JsonValue toJson() {
        JsonValue value = new JsonValue(JsonValue.ValueType.object);
        value.addChild("apple", apple.toJson());
        value.addChild("pineApple", pineApple.toJson());
        value.addChild("orange", orange.toJson());
        value.addChild("pear", pear.toJson());
        value.addChild("banana", banana.toJson());
        value.addChild("mango", mango.toJson());
        value.addChild("melon", melon.toJson());
        value.addChild("lemon", lemon.toJson());
        value.addChild("bomb", bomb.toJson());
        return value;
    }

    @Override
    public String toString() {
        // Uses the strict json output type rather than the relaxed minimal format.
        return toJson().toJson(JsonWriter.OutputType.json);
    }
}
