/*
 * Four fixed account-type constants with no fields or behavior.
 */
package com.pelrorex.big.network;

public enum RedeemAccountType {
    PAYTM, PAYPAL, BANK, UPI
}
