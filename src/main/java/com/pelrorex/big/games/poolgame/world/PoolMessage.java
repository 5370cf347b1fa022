/*
 * Holds one network event as a type number, a JSON payload and a sender string, and turns it into
 * JSON text in two forms. getMessage embeds the payload as a nested object, while
 * getCompressedMessage serializes the payload, compresses it with PoolWarpController and stores it
 * as a string. A receiver parses either form with parseMessage, and for compressed messages calls
 * getDecompressedData to get the payload tree back.
 */
package com.pelrorex.big.games.poolgame.world;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.games.poolgame.controllers.PoolWarpController;

import java.io.IOException;

public class PoolMessage {

    private int type;
    private JsonValue data;
    private String sender;

    public PoolMessage(int type, JsonValue data, String sender) {
        this.type = type;
        this.data = data;
        this.sender = sender;
    }

    public int getType() {
        return type;
    }

    public JsonValue getData() {
        return data;
    }

    public String getSender() {
        return sender;
    }

    public JsonValue getDecompressedData() throws IOException {

        // Assumes data is the string written by getCompressedMessage; a nested object from
        // getMessage is not in that form.
        String uncompressed = PoolWarpController.decompress(data.asString());
        return new JsonReader().parse(uncompressed);
    }

    public String getCompressedMessage() throws IOException {
        JsonValue message = new JsonValue(JsonValue.ValueType.object);
        message.addChild("type", new JsonValue(type));
        // The payload is written as standard JSON before compressing, so the text that is
        // decompressed parses back with JsonReader.
        String uncompressed = data.toJson(JsonWriter.OutputType.json);
        message.addChild("data", new JsonValue(PoolWarpController.compress(uncompressed)));
        message.addChild("sender", new JsonValue(sender));

        return message.toJson(JsonWriter.OutputType.json);
    }

    public String getMessage(){
        JsonValue message = new JsonValue(JsonValue.ValueType.object);
        message.addChild("type", new JsonValue(type));
        message.addChild("data", data);
        message.addChild("sender", new JsonValue(sender));

        return message.toJson(JsonWriter.OutputType.json);
    }

    public static PoolMessage parseMessage(String message){
        JsonValue jsonData = new JsonReader().parse(message);
        // A missing sender becomes an empty string, and the data element is kept in whatever form
        // it was sent, plain or compressed.
        return new PoolMessage(jsonData.getInt("type"), jsonData.get("data"), jsonData.getString("sender", ""));
    }

}
