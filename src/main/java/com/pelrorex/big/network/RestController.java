/*
 * Sends a RestRequest over HttpURLConnection on a newly started thread and reports to a
 * RestListener. sendRequest starts the thread; sendHttpRequest builds the URL, sets method,
 * headers, redirect rule and timeouts, connects, runs the optional SSLValidator, writes a body for
 * POST, PUT and PATCH, then reads the whole response. The listener gets handleResponse with the
 * status code and body, or onFail with a fixed message, and every callback runs on that worker
 * thread.
 */
package com.pelrorex.big.network;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class RestController {

    /**
     * Same as the three-argument form with no certificate check.
     */
    public static void sendRequest(RestRequest request, RestListener listener) {
        sendRequest(request, null, listener);
    }

    public static void sendRequest(RestRequest request, SSLValidator sslValidator, RestListener listener) {
        // One new thread per call; nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendHttpRequest(request, sslValidator, listener);
            }
        }).start();
    }

    private static void sendHttpRequest(RestRequest httpRequest, SSLValidator sslValidator, RestListener listener) {
        // These checks report through onFail on the worker thread without opening a connection.
        if (httpRequest == null) {
            listener.onFail("Sending request with null parameter.");
            return;
        }

        if (httpRequest.getUrl() == null || httpRequest.getUrl().isEmpty()) {
            listener.onFail("Can't process request without a url");
            return;
        }

        try {
            HttpURLConnection connection = null;

            String method = httpRequest.getMethod();
            // Only these three methods write a body; DELETE sends none.
            boolean doingOutPut = method.equalsIgnoreCase(RestMethods.POST) || method.equalsIgnoreCase(RestMethods.PUT)
                    || method.equalsIgnoreCase(RestMethods.PATCH);

            boolean doingInput = !method.equalsIgnoreCase(RestMethods.HEAD); // Head requests do not support input

            if (method.equalsIgnoreCase(RestMethods.GET) || method.equalsIgnoreCase(RestMethods.HEAD)) {
                // Set content here for GET and HEAD requests only, otherwise use OutputStream
                String contentString = httpRequest.getContent();
                // Example: a URL ending in /items with content a=1&b=2 becomes /items?a=1&b=2;
                // null or empty content adds nothing.
                String contentAsString = null == contentString || "".equals(contentString) ? "" : "?" + contentString;
                // Firebase Performance Monitoring wraps the connection before use.
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(httpRequest.getUrl() + contentAsString).openConnection());
            } else {
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(httpRequest.getUrl()).openConnection());
            }

            connection.setDoOutput(doingOutPut);
            connection.setDoInput(doingInput);
            connection.setRequestMethod(method);
            // Applies to this connection only.
            connection.setInstanceFollowRedirects(httpRequest.getFollowRedirects());

            Map<String, String> headers = httpRequest.getHeaders();
            // addRequestProperty adds to any existing value of the same header rather than
            // replacing it.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            // The same millisecond value bounds connecting and each read wait, so 1000 ms allows
            // up to 1 s for each.
            connection.setConnectTimeout(httpRequest.getTimeOut());
            connection.setReadTimeout(httpRequest.getTimeOut());

            try {
                connection.connect();

                // Runs after connect and before the request body is written and the response is
                // read. An exception from it ends in onFail.
                if (connection instanceof HttpsURLConnection && sslValidator != null) {
                    HttpsURLConnection sslConnection = (HttpsURLConnection) connection;
                    sslValidator.validate(sslConnection);
                }

                if (doingOutPut) {
                    String contentString = httpRequest.getContent();
                    // String content wins, and the stream is read only when the string is null.
                    // The string is sent as UTF-8 bytes.
                    if (null != contentString) {
                        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                        wr.write(contentString.getBytes("UTF-8"));
                        wr.flush();
                        wr.close();
                    } else {
                        // We possibly got the contents as an inputstream
                        InputStream contentStream = httpRequest.getContentStream();
                        if (null != contentStream) {
                            OutputStream os = connection.getOutputStream();
                            try {
                                // Copies in 4096-byte chunks; the content stream itself is not
                                // closed here.
                                byte[] buffer = new byte[4096];
                                int bytesRead = -1;
                                while ((bytesRead = contentStream.read(buffer)) != -1) {
                                    os.write(buffer, 0, bytesRead);
                                }
                            } finally {
                                os.close();
                            }
                        }
                    }
                }

                // Read back from server
                StringBuilder responseBody = new StringBuilder();
                // The code is read first so it is known even when the body comes from the error
                // stream.
                int responseCode = connection.getResponseCode();

                InputStream inputStream = getInputStream(connection);
                if (inputStream != null) {
                    // Uses the platform default charset and joins lines with no separator, so line
                    // breaks in the body are dropped.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        responseBody.append(line);
                    }

                    listener.handleResponse(responseCode, responseBody.toString());
                } else {
                    // With no readable stream the listener still gets the code, with an empty
                    // body.
                    listener.handleResponse(responseCode, "");
                }
            } catch (Exception e) {
                // Any failure after the connection exists, including a validator rejection or a
                // timeout, is reported as a connection problem.
                e.printStackTrace();
                listener.onFail("Please check your internet connection.");
            } finally {
                // Runs on every path once the connection was opened.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Reached from failures before connect, such as a malformed URL or openConnection
            // throwing.
            e.printStackTrace();
            listener.onFail("Something went wrong. Please try again later.");
        }
    }

    // Falls back to the error stream for error responses.
    private static InputStream getInputStream(HttpURLConnection connection) {
        // getInputStream throws for error codes such as 404 or 500, so their body comes from
        // getErrorStream, which may be null.
        InputStream inputStream;
        try {
            inputStream = connection.getInputStream();
        } catch (Exception e1) {
            inputStream = connection.getErrorStream();
        }
        return inputStream;
    }


}
