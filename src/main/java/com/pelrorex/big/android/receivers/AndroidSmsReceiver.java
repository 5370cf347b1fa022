/*
 * Bridges Play services SMS Retriever broadcasts to the game's SmsListener. setListener must be
 * called before a broadcast arrives, because a broadcast received while no listener is set is
 * dropped and not replayed.
 */
package com.pelrorex.big.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.pelrorex.big.utils.SmsListener;
import com.pelrorex.big.utils.SmsReceiver;

/**
 * Receives the SMS Retriever broadcast: a retrieved message goes to onSmsReceived, the end of the
 * five-minute wait to onTimeOut. Other statuses and broadcasts are ignored.
 */
public class AndroidSmsReceiver extends BroadcastReceiver implements SmsReceiver {
    private SmsListener listener;

    @Override
    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) return;
        Bundle extras = intent.getExtras();
        if (extras == null || listener == null) return;
        Object status = extras.get(SmsRetriever.EXTRA_STATUS);
        // The status extra is read untyped, so a missing extra or one of another type ends
        // handling without any callback.
        if (!(status instanceof Status)) return;
        switch (((Status) status).getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                // getString yields null when the message extra is absent, and that null is passed
                // on to the listener as is.
                listener.onSmsReceived(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
                break;
            case CommonStatusCodes.TIMEOUT:
                listener.onTimeOut();
                break;
        }
    }
}
