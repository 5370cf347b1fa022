package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.models.AssetDimension;

import java.util.Objects;

/**
 * Groups the dimensions of each game asset. It can be built from JSON, written back to JSON, and
 * compared by value.
 */
public class IceAssets {

    private AssetDimension cube;
    private AssetDimension brokeCube;
    private AssetDimension gun;
    private AssetDimension shield;
    private AssetDimension bullet;
    private AssetDimension gem;
    private AssetDimension diamond;

    /**
     * Leaves every field null. toJson and toString then throw NullPointerException until all
     * setters have been called.
     */
    public IceAssets() {

    }

    /**
     * Expects a JSON object. JsonValue.get returns null for an absent key, and that null is passed
     * to AssetDimension.
     */
    public IceAssets(String jsonString) {

        JsonReader json = new JsonReader();
        JsonValue jsonMap = json.parse(jsonString);

        this.cube = new AssetDimension(jsonMap.get("cube"));
        this.brokeCube = new AssetDimension(jsonMap.get("brokeCube"));
        this.gun = new AssetDimension(jsonMap.get("gun"));
        this.shield = new AssetDimension(jsonMap.get("shield"));
        this.shield = new AssetDimension(jsonMap.get("shield"));
        this.bullet = new AssetDimension(jsonMap.get("bullet"));
        this.gem = new AssetDimension(jsonMap.get("gem"));
        this.diamond = new AssetDimension(jsonMap.get("diamond"));
    }

    public AssetDimension getCube() {
        return cube;
    }

    public void setCube(AssetDimension cube) {
        this.cube = cube;
    }

    public AssetDimension getBrokeCube() {
        return brokeCube;
    }

    public void setBrokeCube(AssetDimension brokeCube) {
        this.brokeCube = brokeCube;
    }

    public AssetDimension getGun() {
        return gun;
    }

    public void setGun(AssetDimension gun) {
        this.gun = gun;
    }

    public AssetDimension getShield() {
        return shield;
    }

    public void setShield(AssetDimension shield) {
        this.shield = shield;
    }

    public AssetDimension getBullet() {
        return bullet;
    }

    public void setBullet(AssetDimension bullet) {
        this.bullet = bullet;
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

    /**
     * Converts the current object to a JSON representation.
     *
     * @return The JSON representation of the object.
     */

    public JsonValue toJson() {
        // Calls toJson on each field, so none may be null here.
        JsonValue jsonValue = new JsonValue(JsonValue.ValueType.object);

        jsonValue.addChild("cube", this.cube.toJson());
        jsonValue.addChild("brokeCube", this.brokeCube.toJson());
        jsonValue.addChild("gun", this.gun.toJson());
        jsonValue.addChild("shield", this.shield.toJson());
        jsonValue.addChild("bullet", this.bullet.toJson());
        jsonValue.addChild("gem", this.gem.toJson());
        jsonValue.addChild("diamond", this.diamond.toJson());

        return jsonValue;
    }

    /**
     * Returns a string representation of the object in JSON format.
     *
     * @return The JSON string representation of the object.
     */

    @Override
    public String toString() {
        JsonValue json = this.toJson();
        // OutputType.json writes strict JSON with quoted names.
        return json.toJson(JsonWriter.OutputType.json);
    }

    /**
     * Compares this IceAssets object with the specified object for equality.
     * Returns true if the specified object is equal to this IceAssets object; otherwise, returns false.
     * The specified object is considered equal to this IceAssets object if and only if it is an instance of IceAssets
     * and its properties (cube, brokeCube, gun, shield, bullet, gem, diamond) are equal to the corresponding properties
     * of this IceAssets object.
     *
     * @param obj the reference object with which to compare.
     * @return true if the specified object is equal to this IceAssets object; otherwise, false.
     */

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;

        if (!(obj instanceof IceAssets)) return false;

        IceAssets other = (IceAssets) obj;

        // Objects.equals counts two null fields as equal, so two default-constructed instances are
        // equal.
        return Objects.equals(this.cube, other.cube) &&
                Objects.equals(this.brokeCube, other.brokeCube) &&
                Objects.equals(this.gun, other.gun) &&
                Objects.equals(this.shield, other.shield) &&
                Objects.equals(this.bullet, other.bullet) &&
                Objects.equals(this.gem, other.gem) &&
                Objects.equals(this.diamond, other.diamond);
    }

    /**
     * Generates a hash code for the object based on its properties.
     * The hash code is generated by using the hash() method from the Objects class,
     * which takes the properties of the object as arguments.
     *
     * @return The generated hash code.
     */

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, which keeps equal objects on equal hash codes.
        return Objects.hash(this.cube, this.brokeCube, this.gun, this.shield, this.bullet, this.gem, this.diamond);
    }
}
