package com.pelrorex.big.network;

import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.InputStream;
import java.util.Map;

/**
 * Builds one RestRequest at a time: newRequest opens it, the setters fill it, and build hands it
 * out and resets. Every setter throws IllegalStateException when no request is open.
 */
public class RequestBuilder {

    public static Json json = new Json();
    private RestRequest request;
    /**
     * In milliseconds. newRequest applies it, and timeout() overrides it.
     */
    private int defaultTimeout = 1000;
    private String baseUrl;

    public RequestBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * starts a new request with the default timeout
     */
    public RequestBuilder newRequest() {
        // Opening a second request before build() throws, so an unfinished request is never
        // silently dropped.
        if (request != null) throw new IllegalStateException("A new request has already been started. Call HttpRequestBuilder.build() first.");
        request = new RestRequest();
        request.setTimeOut(defaultTimeout);
        return this;
    }

    /**
     * @param method the method to use such as GET, POST or the like
     */
    public RequestBuilder method(String method) {
        validate();
        request.setMethod(method);
        return this;
    }

    /**
     * @param url the url relative to the base url
     */
    public RequestBuilder url(String url) {
        validate();
        // Plain concatenation, e.g. "api/" + "user" gives "api/user". No slash is added or
        // removed.
        request.setUrl(baseUrl + url);
        return this;
    }

    /**
     * @param timeout the timeout in milliseconds
     */
    public RequestBuilder timeout(int timeout) {
        validate();
        request.setTimeOut(timeout);
        return this;
    }

    /**
     * @param followRedirects whether to follow redirects
     */
    public RequestBuilder followRedirects(boolean followRedirects) {
        validate();
        request.setFollowRedirects(followRedirects);
        return this;
    }

    /**
     * @param includeCredentials true to include user credentials (e.g. cookies) with the request
     */
    public RequestBuilder includeCredentials(boolean includeCredentials) {
        validate();
        request.setIncludeCredentials(includeCredentials);
        return this;
    }

    /**
     * @param header the name of the header
     * @param value  the value of the header
     */
    public RequestBuilder header(String header, String value) {
        validate();
        request.setHeader(header, value);
        return this;
    }

    /**
     * <p>
     * Set content as a string, typically used for POST and PUT requests.
     * </p>
     */
    public RequestBuilder content(String content) {
        validate();
        request.setContent(content);
        return this;
    }

    /**
     * <p>
     * Set content as a stream with a provided length, typically used for POST and PUT requests.
     * </p>
     */
    public RequestBuilder content(InputStream contentStream, long contentLength) {
        validate();
        // RestController sends the stream only when no string content is set.
        request.setContent(contentStream, contentLength);
        return this;
    }

    /**
     * <p>
     * Set form encoded content.
     * </p>
     */
    public RequestBuilder formEncodedContent(Map<String, String> formContent) {
        validate();
        request.setHeader("Content-Type", "application/x-www-form-urlencoded");
        String formData = HttpParametersUtils.convertHttpParameters(formContent);
        request.setContent(formData);
        return this;
    }

    /**
     * <p>
     * Set json encoded content.
     * </p>
     */
    public RequestBuilder jsonContent(JsonValue jsonValue) {
        validate();
        request.setHeader("Content-Type", "application/json; utf-8");
        String jsonText = jsonValue.toJson(JsonWriter.OutputType.json);
        request.setContent(jsonText);
        return this;
    }

    /**
     * <p>
     * Set basic authentication header.
     * </p>
     */
    public RequestBuilder basicAuthentication(String username, String password) {
        validate();

        // e.g. user "a" and password "b" encode "a:b" to "YTpi".
        String value = username + ":" + password;
        value = Base64Coder.encodeString(value);
        request.setHeader("Authorization", "Basic " + value);
        return this;
    }

    /**
     * @return the created request. The builder needs a new call to newRequest() before it can be used again.
     */
    public RestRequest build() {
        validate();
        RestRequest builtRequest = request;
        // Cleared so newRequest can start the next request.
        request = null;
        return builtRequest;
    }

    private void validate() {
        if (request == null)
            throw new IllegalStateException("A new request has not been started yet. Call HttpRequestBuilder.newRequest() first.");
    }

}
