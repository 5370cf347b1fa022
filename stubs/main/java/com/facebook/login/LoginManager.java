// Stand-in for com.facebook.login.LoginManager (Facebook SDK). logIn opens the stand-in login
// screen (com.facebook.FacebookActivity, which needs a manifest <activity> entry as the real SDK's
// manifest provides) under the SDK's login request code; its answer comes back through the
// CallbackManager once the activity result is forwarded to it.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    static final int LOGIN_REQUEST_CODE = 0xface;
    private static LoginManager instance;
    private AccessToken currentToken;
    private CallbackManagerImpl.Callback pending;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        pending = (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(FacebookActivity.EXTRA_TOKEN) != null) {
                // The token is kept only in this field; the real SDK also makes it the current
                // AccessToken.
                currentToken = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                        data.getStringExtra(FacebookActivity.EXTRA_USER_ID));
                callback.onSuccess(new LoginResult(currentToken));
            } else if (data != null && data.getStringExtra(FacebookActivity.EXTRA_ERROR) != null) {
                callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
            } else {
                callback.onCancel();
            }
            return true;
        };
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, pending);
    }

    public void logIn(final Activity activity, Collection<String> permissions) {
        final Intent intent = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.runOnUiThread(() -> {
            try {
                activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                if (pending != null) pending.onActivityResult(Activity.RESULT_CANCELED,
                        new Intent().putExtra(FacebookActivity.EXTRA_ERROR, "Log in attempt failed: FacebookActivity could not be started"));
            }
        });
    }

    public void logOut() {
        // Only this field is cleared; the real logOut also clears the current AccessToken and
        // Profile.
        currentToken = null;
    }
}
