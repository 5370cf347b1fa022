// Stand-in for com.google.android.gms.tasks.OnSuccessListener (Google Play services Tasks API).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
