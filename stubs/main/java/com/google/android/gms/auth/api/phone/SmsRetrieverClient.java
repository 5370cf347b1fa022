// Stand-in for com.google.android.gms.auth.api.phone.SmsRetrieverClient (Google Play services SMS
// Retriever API). The stand-in cannot read incoming SMS, so a started wait ends as the real one does
// when no matching message arrives: after five minutes it broadcasts SMS_RETRIEVED_ACTION to this
// app with status TIMEOUT, holding SmsRetriever.SEND_PERMISSION as Play services does. (A test may send
// a SUCCESS broadcast with EXTRA_SMS_MESSAGE and that permission itself.)
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    static final long TIMEOUT_MS = 5 * 60 * 1000L;
    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> startSmsRetriever() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> context.sendBroadcast(
                new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(context.getPackageName())
                        .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.TIMEOUT)),
                SmsRetriever.SEND_PERMISSION), TIMEOUT_MS);
        return Tasks.forResult(null);
    }
}
