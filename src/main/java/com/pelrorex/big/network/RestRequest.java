package com.pelrorex.big.network;

import com.badlogic.gdx.Net;

/**
 * One request for RestController, filled by RequestBuilder: method, url, headers, content and
 * timeout, as libGDX's HttpRequest holds them.
 */
public class RestRequest extends Net.HttpRequest {
}
