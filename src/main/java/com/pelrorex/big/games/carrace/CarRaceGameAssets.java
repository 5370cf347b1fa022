/*
 * Holds the size data for nine car-race sprites (the player, four cars, auto, truck, diamond and
 * gem), each an AssetDimension kept under a fixed JSON key. The string constructor parses JSON
 * with libGDX's JsonReader and builds each entry from the child with the same key. toJson writes
 * the entries back under those keys, and toString renders that tree as JSON text. Equality and
 * hashing cover all nine entries, so two instances match only when every entry matches.
 */
package com.pelrorex.big.games.carrace;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.models.AssetDimension;

import java.util.Objects;

public class CarRaceGameAssets{

    private AssetDimension player;
    private AssetDimension carBlue;
    private AssetDimension carGreenBig;
    private AssetDimension carGreenSmall;
    private AssetDimension carWhite;
    private AssetDimension auto;
    private AssetDimension truck;
    private AssetDimension diamond;
    private AssetDimension gem;

    /**
     * Leaves every entry null, so all nine setters must be called before toJson or toString,
     * because both dereference each field.
     */
    public CarRaceGameAssets() {}

    /**
     * Expects the text of a JSON object. Each key is looked up with JsonValue.get, which yields
     * null for an absent key, and that result is passed directly to the AssetDimension
     * constructor.
     */
    public CarRaceGameAssets(String json)
    {
        JsonValue jsonVal = new JsonReader().parse(json);
        player = new AssetDimension(jsonVal.get("player"));
        carBlue = new AssetDimension(jsonVal.get("carBlue"));
        carGreenBig = new AssetDimension(jsonVal.get("carGreenBig"));
        carGreenSmall = new AssetDimension(jsonVal.get("carGreenSmall"));
        carWhite = new AssetDimension(jsonVal.get("carWhite"));
        auto = new AssetDimension(jsonVal.get("auto"));
        truck = new AssetDimension(jsonVal.get("truck"));
        diamond = new AssetDimension(jsonVal.get("diamond"));
        gem = new AssetDimension(jsonVal.get("gem"));
    }

    public AssetDimension getPlayer() {
        return player;
    }

    public void setPlayer(AssetDimension player) {
        this.player = player;
    }

    public AssetDimension getCarBlue() {
        return carBlue;
    }

    public void setCarBlue(AssetDimension carBlue) {
        this.carBlue = carBlue;
    }

    public AssetDimension getCarGreenBig() {
        return carGreenBig;
    }

    public void setCarGreenBig(AssetDimension carGreenBig) {
        this.carGreenBig = carGreenBig;
    }

    public AssetDimension getCarGreenSmall() {
        return carGreenSmall;
    }

    public void setCarGreenSmall(AssetDimension carGreenSmall) {
        this.carGreenSmall = carGreenSmall;
    }

    public AssetDimension getCarWhite() {
        return carWhite;
    }

    public void setCarWhite(AssetDimension carWhite) {
        this.carWhite = carWhite;
    }

    public AssetDimension getAuto() {
        return auto;
    }

    public void setAuto(AssetDimension auto) {
        this.auto = auto;
    }

    public AssetDimension getTruck() {
        return truck;
    }

    public void setTruck(AssetDimension truck) {
        this.truck = truck;
    }

    public AssetDimension getDiamond() {
        return diamond;
    }

    public void setDiamond(AssetDimension diamond) {
        this.diamond = diamond;
    }

    public AssetDimension getGem() {
        return gem;
    }

    public void setGem(AssetDimension gem) {
        this.gem = gem;
    }

    private AssetDimension readValue(String name, Json json, JsonValue jsonMap) {
        if (jsonMap.has(name)) {
            return json.readValue(name, AssetDimension.class, jsonMap);
        } else {
            return null;
        }
    }

    /**
     * Builds a new object node on each call and adds the nine children in a fixed order, using the
     * same keys the string constructor reads. If any field is null, this throws a
     * NullPointerException.
     */
    public JsonValue toJson() {
        JsonValue rules = new JsonValue(JsonValue.ValueType.object);

        rules.addChild("player", player.toJson());
        rules.addChild("carBlue", carBlue.toJson());
        rules.addChild("carGreenBig", carGreenBig.toJson());
        rules.addChild("carGreenSmall", carGreenSmall.toJson());
        rules.addChild("carWhite", carWhite.toJson());
        rules.addChild("auto", auto.toJson());
        rules.addChild("truck", truck.toJson());
        rules.addChild("diamond", diamond.toJson());
        rules.addChild("gem", gem.toJson());

        return rules;
    }

    @Override
    public String toString()
    {
        // OutputType.json quotes every name, so the result is strict JSON rather than libGDX's
        // relaxed form.
        return toJson().toJson(JsonWriter.OutputType.json);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // The instanceof test also rejects null, and it accepts subclasses.
        if (!(o instanceof CarRaceGameAssets)) return false;
        CarRaceGameAssets that = (CarRaceGameAssets) o;
        // Objects.equals treats two null entries as equal, so a default-constructed instance
        // equals another one that has not been touched.
        return Objects.equals(player, that.player) &&
                Objects.equals(carBlue, that.carBlue) &&
                Objects.equals(carGreenBig, that.carGreenBig) &&
                Objects.equals(carGreenSmall, that.carGreenSmall) &&
                Objects.equals(carWhite, that.carWhite) &&
                Objects.equals(auto, that.auto) &&
                Objects.equals(truck, that.truck) &&
                Objects.equals(diamond, that.diamond) &&
                Objects.equals(gem, that.gem);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same nine fields that equals compares, which keeps the equals/hashCode
        // contract.
        return Objects.hash(player, carBlue, carGreenBig, carGreenSmall, carWhite, auto, truck, diamond, gem);
    }
}
