/*
 * Builds libGDX HTTP requests from parameter maps or JSON and queues them on the shared
 * NetworkManager at low priority. Each perform method creates a request, sets URL, timeout and
 * body, stores the request and listener on this object, then submits this object. The queued
 * callable reads those fields only when a pool thread runs it, so a second perform call on the
 * same instance replaces what the first submission will send. Map parameters have nulls replaced
 * by empty strings before form encoding. One GET variant sends straight through Gdx.net instead of
 * the queue.
 */
package com.pelrorex.big.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NetworkConnection {


    Response response;
    /**
     * Read by ConnectionCallable when the pool runs this connection, and by
     * NetworkManager.clearQueue to cancel it.
     */
    public Net.HttpRequest request;


    /**
     * Receives the libGDX callbacks; ConnectionCallable forwards each outcome here.
     */
    public Net.HttpResponseListener listener;

    public NetworkConnection() {
    }

    /**
     * Lets a caller prepare request and listener up front and submit this object to NetworkManager
     * directly.
     */
    public NetworkConnection(Net.HttpRequest request, Net.HttpResponseListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void performGetCallWithParams(Net.HttpResponseListener listener, String urlStr, HashMap<String, String> params) {

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl(urlStr);
        // Timeouts are in milliseconds: 30000 is 30 s.
        request.setTimeOut(30000);
        // For GET the encoded parameters are carried as the request content, not written into the
        // URL here.
        request.setContent(getPostDataString(checkParams(params)));

        this.request = request;
        this.listener = listener;
        // Nothing is sent yet; the request starts when a pool thread takes it from the priority
        // queue.
        NetworkManager.instance().submitConnection(this, ConnectionPriority.LOW);
    }

    public void performPostCallWithParams(Net.HttpResponseListener listener, String urlStr, HashMap<String, String> params) {

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(urlStr);
        request.setTimeOut(30000);
        request.setContent(getPostDataString(checkParams(params)));
        this.request = request;
        this.listener = listener;
        NetworkManager.instance().submitConnection(this, ConnectionPriority.LOW);

    }

    public void performPostCallWithParamsExtendTimeOut(Net.HttpResponseListener listener, String urlStr, HashMap<String, String> params) {

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(urlStr);
        // 100000 ms gives slow POST calls 100 s.
        request.setTimeOut(100000);
        request.setContent(getPostDataString(checkParams(params)));
        this.request = request;
        this.listener = listener;
        NetworkManager.instance().submitConnection(this, ConnectionPriority.LOW);

    }

    /**
     * Joins URL-encoded pairs with &, e.g. {a=1, b=x y} gives a=1&b=x+y; pair order follows
     * HashMap iteration and is not fixed.
     */
    private String getPostDataString(HashMap<String, String> params) {
        return HttpParametersUtils.convertHttpParameters(params);
    }

    // Replaces null values with empty strings so they can be encoded.
    private HashMap<String, String> checkParams(HashMap<String, String> params) {
        // Changes the caller's map in place; replacing a value is not a structural change, so the
        // loop continues. {name=null} becomes {name=""} and encodes as name=. A null map throws.
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (entry.getValue() == null) {
                params.put(entry.getKey(), "");
            }
        }
        return params;
    }

    /**
     * Uses a 5 s timeout and sends directly, leaving this object's request and listener fields
     * unset, so clearQueue never sees or cancels this request.
     */
    public void performGetCallWithParamsLessTimeOut(Net.HttpResponseListener listener, String urlStr, HashMap<String, String> params) {
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl(urlStr);
        request.setTimeOut(5000);
        request.setContent(getPostDataString(checkParams(params)));
        Gdx.net.sendHttpRequest(request, listener);
    }

    public void performPostCallWithParamsIncreaseTimeOut(Net.HttpResponseListener listener, String urlStr, HashMap<String, String> params) {

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(urlStr);
        // 150000 ms is 150 s.
        request.setTimeOut(150000);
        request.setContent(getPostDataString(checkParams(params)));
        this.request = request;
        this.listener = listener;

        NetworkManager.instance().submitConnection(this, ConnectionPriority.LOW);

    }


    public void performPostCallWithJson(Net.HttpResponseListener listener, String urlStr, JsonValue params) {
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(urlStr);
        // 10 s timeout; the body is the compact JSON text of params.
        request.setTimeOut(10000);
        request.setHeader("Content-Type", "application/json");
        request.setContent(params.toJson(JsonWriter.OutputType.json));
        this.request = request;
        this.listener = listener;

        NetworkManager.instance().submitConnection(this, ConnectionPriority.LOW);
    }


    public void performPostCallWithJsonWithGivenTimeout(Net.HttpResponseListener listener, String urlStr, JsonValue params, int timeOut) {
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(urlStr);
        // timeOut is in milliseconds, as with the fixed variants.
        request.setTimeOut(timeOut);
        request.setHeader("Content-Type", "application/json");
        request.setContent(params.toJson(JsonWriter.OutputType.json));
        this.request = request;
        this.listener = listener;

        NetworkManager.instance().submitConnection(this, ConnectionPriority.LOW);
    }

    public void performPostCallWithParamsWithGivenTimeout(Net.HttpResponseListener listener, String urlStr, HashMap<String, String> params, int timeOut) {
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(urlStr);
        request.setTimeOut(timeOut);
        request.setContent(getPostDataString(checkParams(params)));
        this.request = request;
        this.listener = listener;

        NetworkManager.instance().submitConnection(this, ConnectionPriority.LOW);
    }


    public void performPostCallWithParamsWithHeader(Net.HttpResponseListener listener, String urlStr, HashMap<String, String> params) {

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(urlStr);
        request.setTimeOut(30000);
        // Same 30 s form POST as above plus an x-api-key header.
        request.setHeader("x-api-key", "YOUR_API_KEY");
        request.setContent(getPostDataString(checkParams(params)));
        this.request = request;
        this.listener = listener;

        NetworkManager.instance().submitConnection(this, ConnectionPriority.LOW);

    }

}
