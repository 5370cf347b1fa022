/*
 * HTTP method names that RestController compares case-insensitively.
 */
package com.pelrorex.big.network;

public interface RestMethods {

    String GET = "GET";
    String POST = "POST";
    String PUT = "PUT";
    String PATCH = "PATCH";
    String DELETE = "DELETE";
    String HEAD = "HEAD";
}
