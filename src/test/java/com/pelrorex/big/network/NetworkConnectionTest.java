/*
 * Checks, by capturing the request that Gdx.net is asked to send, that a GET call turns a null
 * parameter into an empty value in both the request content and the caller's map, with a 5000 ms
 * timeout.
 */
package com.pelrorex.big.network;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.junit.Test;

public class NetworkConnectionTest {

    @Test
    public void nullParametersAreSentAsEmptyValues() {
        // The array lets the lambda hand the captured request back to the test.
        Net.HttpRequest[] sent = new Net.HttpRequest[1];
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendHttpRequest")) sent[0] = (Net.HttpRequest) args[0];
                    return null;
                });
        HashMap<String, String> params = new HashMap<>();
        params.put("name", null);
        new NetworkConnection().performGetCallWithParamsLessTimeOut(null, "http://127.0.0.1/x", params);
        assertEquals("name=", sent[0].getContent());
        assertEquals("", params.get("name"));
        assertEquals(5000, sent[0].getTimeOut());
    }
}
