package com.pelrorex.big.network;

public abstract class RestListener {

    /**
     * This method will be called after every response if {@link Response#getStatus()} is 200
     *
     * @param response parsed response
     */
    public abstract void onSuccess(Response response);

    /**
     * Called with the HTTP status code and body if it is other than 200, otherwise with
     * {@link Response#getStatus()} and {@link Response#getStatusMessage()} if the status is other than 200.
     *
     * @param errorCode   status code
     * @param description body or status message
     */
    public abstract void onError(int errorCode, String description);

    public void onError(int errorCode, Response response) {
    }

    public void onError(Response response) {

    }

    /**
     * Called if the request could not be sent or no response could be read.
     *
     * @param message reason of the failure
     */
    public abstract void onFail(String message);

    /**
     * Runs on the request thread. Success needs HTTP 200 and an envelope status of 200. An
     * envelope error calls all three onError overloads in this order. An HTTP error calls only the
     * string overload, with the raw body. Malformed JSON throws here and ends in onFail.
     */
    public void handleResponse(final int statusCode, final String response) {
        if (statusCode == 200) {
            final Response sportyResponse = new Response(response);
            if (sportyResponse.getStatus() == 200) {
                onSuccess(sportyResponse);
            } else {
                onError(sportyResponse);
                onError(statusCode, sportyResponse);
                onError(sportyResponse.getStatus(), sportyResponse.getStatusMessage());
            }
        } else {
            onError(statusCode, response);
        }
    }

}
