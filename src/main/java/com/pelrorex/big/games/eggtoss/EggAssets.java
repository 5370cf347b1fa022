/*
 * Holds the dimensions of the five egg-toss images (front and back basket, gem, diamond, egg),
 * read from a JSON string and written back under the same keys. equals and hashCode both use all
 * five entries.
 */
package com.pelrorex.big.games.eggtoss;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.models.AssetDimension;

import java.util.Objects;

public class EggAssets {
    private AssetDimension frontBasket;
    private AssetDimension backBasket;
    private AssetDimension gem;
    private AssetDimension diamond;
    private AssetDimension egg;

    /**
     * Parses the string once and gives each AssetDimension the child under its key; the key names
     * match those written by toJson.
     */
    public EggAssets(String value) {
        JsonReader jsonReader = new JsonReader();
        JsonValue jsonValue = jsonReader.parse(value);
        this.frontBasket = new AssetDimension(jsonValue.get("frontBasket"));
        this.backBasket = new AssetDimension(jsonValue.get("backBasket"));
        this.gem = new AssetDimension(jsonValue.get("gem"));
        this.diamond = new AssetDimension(jsonValue.get("diamond"));
        this.egg = new AssetDimension(jsonValue.get("egg"));
    }

    /**
     * Leaves all five entries null; toJson and toString call toJson on each entry, so every setter
     * must run first.
     */
    public EggAssets() {
    }

    public AssetDimension getFrontBasket() {
        return frontBasket;
    }

    public void setFrontBasket(AssetDimension frontBasket) {
        this.frontBasket = frontBasket;
    }

    public AssetDimension getBackBasket() {
        return backBasket;
    }

    public void setBackBasket(AssetDimension backBasket) {
        this.backBasket = backBasket;
    }

    public AssetDimension getGem() {
        return gem;
    }

    public void setGem(AssetDimension gem) {
        this.gem = gem;
    }

    public AssetDimension getDiamond() {
        return diamond;
    }

    public void setDiamond(AssetDimension diamond) {
        this.diamond = diamond;
    }

    public AssetDimension getEgg() {
        return egg;
    }

    public void setEgg(AssetDimension egg) {
        this.egg = egg;
    }

    /**
     * Builds a JSON object with one child per entry, using the same keys the parsing constructor
     * reads.
     */
    public JsonValue toJson() {
        JsonValue value = new JsonValue(JsonValue.ValueType.object);
        value.addChild("frontBasket", frontBasket.toJson());
        value.addChild("backBasket", backBasket.toJson());
        value.addChild("gem", gem.toJson());
        value.addChild("diamond", diamond.toJson());
        value.addChild("egg", egg.toJson());
        return value;
    }

    @Override
    public String toString() {
        // Outputs standard JSON with quoted names, in the key layout the string constructor reads.
        return toJson().toJson(JsonWriter.OutputType.json);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EggAssets)) return false;
        EggAssets that = (EggAssets) o;
        // Objects.equals lets null entries compare equal to null, so instances with unset entries
        // can still be compared.
        return Objects.equals(frontBasket, that.frontBasket) && Objects.equals(backBasket, that.backBasket) && Objects.equals(gem, that.gem) && Objects.equals(diamond, that.diamond) && Objects.equals(egg, that.egg);
    }

    @Override
    public int hashCode() {
        return Objects.hash(frontBasket, backBasket, gem, diamond, egg);
    }
}
