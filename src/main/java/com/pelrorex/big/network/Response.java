/*
 * Parses a JSON body into status, status message and data, using -1, an empty string and an empty
 * string for missing keys.
 */
package com.pelrorex.big.network;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class Response {


    private int status;
    private String statusMessage;
    private String response;

    public Response(String data) {
        JsonReader jsonReader = new JsonReader();
        // Malformed JSON makes parse throw, so no Response is built from it.
        JsonValue json = jsonReader.parse(data);
        // A body without status yields -1, which RestListener treats as an error because it is not
        // 200.
        status = json.getInt("status", -1);
        statusMessage = json.getString("statusMsg", "");
        response = json.getString("data", "");
    }

    public int getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "Response{" +
                "status=" + status +
                ", statusMessage='" + statusMessage + '\'' +
                ", response='" + response + '\'' +
                '}';
    }
}
