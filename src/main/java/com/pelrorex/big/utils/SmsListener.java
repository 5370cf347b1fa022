/*
 * Receives an incoming SMS text, or notice that waiting timed out.
 */
package com.pelrorex.big.utils;

public interface SmsListener {
    void onSmsReceived(String message);
    void onTimeOut();
}
