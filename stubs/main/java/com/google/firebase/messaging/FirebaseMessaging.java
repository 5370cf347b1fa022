// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): hands
// out a registration token made of the installation id and a random part, one per process.
package com.google.firebase.messaging;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.FirebaseInstallations;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /**
     * The token is built locally and is never registered with Firebase Cloud Messaging, unlike the
     * real call, which gets it from the service. Only the first successful call builds it, so
     * later calls get the same value for the life of the process.
     */
    public Task<String> getToken() {
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                source.setException(task.getException());
                return;
            }
            synchronized (FirebaseMessaging.this) {
                if (token == null) {
                    byte[] bytes = new byte[105];
                    new SecureRandom().nextBytes(bytes);
                    token = task.getResult() + ":APA91b"
                            + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                }
                source.setResult(token);
            }
        });
        return source.getTask();
    }
}
