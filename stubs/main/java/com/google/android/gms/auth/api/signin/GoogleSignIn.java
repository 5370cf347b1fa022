// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In). The signed-in
// account is kept in a private preferences file of its own, as the real library keeps it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String KEY_ACCOUNT = "account";
    /** Extra of the sign-in result intent: the account as JSON. */
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private static Context appContext;

    private GoogleSignIn() {
    }

    static SharedPreferences store(Context context) {
        if (appContext == null) appContext = context.getApplicationContext();
        return appContext.getSharedPreferences("stand-in.google.signin", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        store(activity);
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return GoogleSignInAccount.fromJson(store(context).getString(KEY_ACCOUNT, null));
    }

    /** Fails (status 12501, sign-in cancelled) unless the chooser answered with an account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        GoogleSignInAccount account = GoogleSignInAccount.fromJson(json);
        if (account == null) return Tasks.forException(new Exception("12501: Sign in cancelled"));
        if (appContext != null) store(appContext).edit().putString(KEY_ACCOUNT, json).apply();
        return Tasks.forResult(account);
    }
}
