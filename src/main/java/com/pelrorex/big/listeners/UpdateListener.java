/*
 * Callback contract for an upload's byte progress, completion, error and failure.
 */
package com.pelrorex.big.listeners;

public interface UpdateListener {
    void update(long totalBytes, long bytesUploaded);
    void completed();
    void error(String error);
    void fail(String failDetails);
}
