/*
 * Stores a pixel width and height, set directly, from a texture region's region size, from a whole
 * texture's size, or from JSON. Two instances are equal when both numbers match, and hashCode
 * hashes the same pair, so they can serve as map keys as long as the setters are not called while
 * one is stored. toJson builds an object with width and height children, and toString prints that
 * object as JSON text.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.util.Objects;

public class AssetDimension {
    private int width, height;

    public AssetDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public AssetDimension(TextureRegion textureRegion) {
        this.width = textureRegion.getRegionWidth();
        this.height = textureRegion.getRegionHeight();
    }

    public AssetDimension(Texture texture) {
        this.width = texture.getWidth();
        this.height = texture.getHeight();
    }

    /**
     * A missing key gives 0, so an empty JSON object yields a 0 by 0 dimension.
     */
    public AssetDimension(JsonValue json) {
        this.width = json.getInt("width", 0);
        this.height = json.getInt("height", 0);

    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AssetDimension that = (AssetDimension) o;
        return width == that.width && height == that.height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height);
    }

    public JsonValue toJson() {
        JsonValue json = new JsonValue(JsonValue.ValueType.object);
        json.addChild("width", new JsonValue(width));
        json.addChild("height", new JsonValue(height));
        return json;
    }

    @Override
    public String toString() {
        return this.toJson().toJson(JsonWriter.OutputType.json);
    }

    private void resetApp() {
    }

}
