/*
 * Registers the SmsListener that incoming SMS events are reported to.
 */
package com.pelrorex.big.utils;

public interface SmsReceiver {
    void setListener(SmsListener listener);

}
