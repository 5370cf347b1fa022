/*
 * Hook RestController calls on HTTPS connections after connect; throwing rejects the request.
 */
package com.pelrorex.big.network;

import javax.net.ssl.HttpsURLConnection;

public interface SSLValidator {

    public void validate(HttpsURLConnection urlConnection) throws Exception;
}
