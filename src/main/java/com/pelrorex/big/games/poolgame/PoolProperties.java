/*
 * Holds physics tuning for the pool world: ball size, density, restitution, friction and damping,
 * table friction and restitution, and a minimum and maximum impulse. It implements libGDX's
 * Json.Serializable, so write and read define the JSON form, and toString renders the object
 * through that same write. The setters store values exactly as given, with no range check.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class PoolProperties implements Json.Serializable {
    private float ballSize;
    private float ballDensity;
    private float ballRestitution;
    private float ballFriction;
    private float ballLinearDamping;
    private float ballAngularDamping;

    private float tableFriction;
    private float tableRestitution;

    /**
     * The lower and upper impulse values, read and written as independent keys.
     */
    private float minImpulse;
    private float maxImpulse;

    /**
     * Writes one numeric field per property. The ten key names must stay identical to the ones
     * read expects, or a round trip loses values.
     */
    @Override
    public void write(Json json) {
        json.writeValue("ballSize", ballSize);
        json.writeValue("ballDensity", ballDensity);
        json.writeValue("ballRestitution", ballRestitution);
        json.writeValue("ballFriction", ballFriction);
        json.writeValue("ballLinearDamping", ballLinearDamping);
        json.writeValue("ballAngularDamping", ballAngularDamping);

        json.writeValue("tableFriction", tableFriction);
        json.writeValue("tableRestitution", tableRestitution);

        json.writeValue("minImpulse", minImpulse);
        json.writeValue("maxImpulse", maxImpulse);
    }

    /**
     * Each key is required: JsonValue.getFloat without a default throws IllegalArgumentException
     * when the child is missing. A document lacking any of these ten keys therefore fails to load
     * instead of falling back to zero.
     */
    @Override
    public void read(Json json, JsonValue jsonData) {
        ballSize = jsonData.getFloat("ballSize");
        ballDensity = jsonData.getFloat("ballDensity");
        ballRestitution = jsonData.getFloat("ballRestitution");
        ballFriction = jsonData.getFloat("ballFriction");
        ballLinearDamping = jsonData.getFloat("ballLinearDamping");
        ballAngularDamping = jsonData.getFloat("ballAngularDamping");

        tableFriction = jsonData.getFloat("tableFriction");
        tableRestitution = jsonData.getFloat("tableRestitution");

        minImpulse = jsonData.getFloat("minImpulse");
        maxImpulse = jsonData.getFloat("maxImpulse");
    }

    public float getBallSize() {
        return ballSize;
    }

    public void setBallSize(float ballSize) {
        this.ballSize = ballSize;
    }

    public float getBallDensity() {
        return ballDensity;
    }

    public void setBallDensity(float ballDensity) {
        this.ballDensity = ballDensity;
    }

    public float getBallRestitution() {
        return ballRestitution;
    }

    public void setBallRestitution(float ballRestitution) {
        this.ballRestitution = ballRestitution;
    }

    public float getBallFriction() {
        return ballFriction;
    }

    public void setBallFriction(float ballFriction) {
        this.ballFriction = ballFriction;
    }

    public float getBallLinearDamping() {
        return ballLinearDamping;
    }

    public void setBallLinearDamping(float ballLinearDamping) {
        this.ballLinearDamping = ballLinearDamping;
    }

    public float getBallAngularDamping() {
        return ballAngularDamping;
    }

    public void setBallAngularDamping(float ballAngularDamping) {
        this.ballAngularDamping = ballAngularDamping;
    }

    public float getTableFriction() {
        return tableFriction;
    }

    public void setTableFriction(float tableFriction) {
        this.tableFriction = tableFriction;
    }

    public float getTableRestitution() {
        return tableRestitution;
    }

    public void setTableRestitution(float tableRestitution) {
        this.tableRestitution = tableRestitution;
    }

    public float getMinImpulse() {
        return minImpulse;
    }

    public void setMinImpulse(float minImpulse) {
        this.minImpulse = minImpulse;
    }

    public float getMaxImpulse() {
        return maxImpulse;
    }

    public void setMaxImpulse(float maxImpulse) {
        this.maxImpulse = maxImpulse;
    }

    /**
     * Builds a fresh Json on every call in plain json output mode, so keys are quoted; the body
     * comes from write above.
     */
    @Override
    public String toString() {
        return new Json(JsonWriter.OutputType.json).toJson(this);
    }
}
