/*
 * A mutable record for one payout method, with string constants for the method kinds and for the
 * status values used by status.
 */
package com.pelrorex.big.models;

public class RedeemOption {
    public String title;
    public String method;
    public String info;
    /**
     * A new option starts hidden and with status REQUIRED.
     */
    public boolean visible = false;
    public String status = REQUIRED;

    public static final String BANK = "BANK";
    public static final String UPI = "UPI";
    public static final String PAYPAL = "PAYPAL";
    public static final String PAYTM = "PAYTM";

    public static final String REQUIRED = "REQUIRED";
    public static final String FAILED = "FAILED";
    public static final String SUCCESS = "SUCCESS";
}
