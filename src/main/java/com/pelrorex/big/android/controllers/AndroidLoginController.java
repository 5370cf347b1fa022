/*
 * Signs the user in through Facebook or Google, then swaps the provider result for a Firebase
 * session and gives the caller a fresh Firebase ID token or a failure message. Both paths end in
 * startFirebaseAuth. It signs in with the provider credential, then forces a token refresh before
 * reporting success. The pending LoginListener sits in a field that the asynchronous callbacks
 * share, and it is cleared once a result is delivered. Both sign-in flows return through activity
 * results, so the hosting activity must forward its onActivityResult calls here for either flow to
 * finish.
 */
package com.pelrorex.big.android.controllers;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.pelrorex.big.R;
import com.pelrorex.big.android.AndroidLauncher;
import com.pelrorex.big.controllers.LoginController;
import com.pelrorex.big.utils.TextDataPool;

import java.util.Arrays;

public class AndroidLoginController implements LoginController {
    /**
     * Request code for the Google sign-in activity result; onActivityResult uses it to tell Google
     * results apart from those the Facebook callback manager handles.
     */
    private final int GOOGLE_SIGN_IN_CODE = 2002;
    private AndroidLauncher launcher;
    private CallbackManager callbackManager;
    private LoginListener loginListener;
    private GoogleSignInClient googleSignInClient;
    private FirebaseAuth firebaseAuth;

    public AndroidLoginController(AndroidLauncher launcher) {
        this.launcher = launcher;

        // Facebook delivers login results through this manager, and it only fires once
        // onActivityResult forwards the activity result to it.
        callbackManager = CallbackManager.Factory.create();

        // Requesting the ID token with the web client ID lets account.getIdToken() later return a
        // token that GoogleAuthProvider can turn into a Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(launcher.getString(R.string.web_client_id))
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(launcher, gso);
        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    public void login(String type, LoginListener listener) {
        // Any type other than "FB" or "GGL" is ignored and the listener is never called; type must
        // be non-null or equals throws.
        if (type.equals("FB")) {
            facebookLogin(listener);
        } else if (type.equals("GGL")) {
            googleLogin(listener);
        }
    }

    @Override
    public void logout() {
        // Signs out of every provider so the next login starts fresh; Google sign-out runs only
        // when an account is cached.
        if (GoogleSignIn.getLastSignedInAccount(launcher) != null) {
            googleSignInClient.signOut();
        }
        LoginManager.getInstance().logOut();

        if (firebaseAuth.getCurrentUser() != null) {
            firebaseAuth.signOut();
        }
    }

    private void facebookLogin(LoginListener listener){
        // A new callback is registered on each login call, before logIn, so the result of this
        // attempt reaches this listener.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The listener is stored only on success, because startFirebaseAuth
                        // reports through the field rather than a parameter; cancel and error
                        // report straight to the local listener.
                        loginListener = listener;
                        launcher.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                                startFirebaseAuth(credential);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                       listener.setFailed(TextDataPool.getInstance().getLocalizedString("facebookLoginCanceled_LGS", "Facebook login canceled."));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                       listener.setFailed(exception.getLocalizedMessage());
                    }
                });
        // Asks Facebook for the email and public profile permissions; the answer arrives later
        // through callbackManager.
        LoginManager.getInstance().logIn(launcher, Arrays.asList("email", "public_profile"));
    }

    private void googleLogin(LoginListener loginListener) {
        // A cached account skips the sign-in screen and goes straight to Firebase; otherwise the
        // chooser is launched and the answer comes back in onActivityResult under
        // GOOGLE_SIGN_IN_CODE.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(launcher);
        this.loginListener = loginListener;

        if (account == null) {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            launcher.launchForActivityResult(signInIntent, GOOGLE_SIGN_IN_CODE);
        } else {
            handleGoogleSignIn(account);
        }
    }

    private void handleGoogleSignIn(GoogleSignInAccount account) {
        // Nothing happens without a pending listener, since no one would receive the Firebase
        // result.
        if (loginListener != null) {
            AuthCredential authCredential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startFirebaseAuth(authCredential);
                }
            });
        }
    }

    private void startFirebaseAuth(AuthCredential authCredential) {
        firebaseAuth.signInWithCredential(authCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                // Success is judged by whether a current user exists after sign-in; a failure
                // reports the task's exception message if there is one, else the localized
                // fallback text.
                if (task.isComplete()) {
                    FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                    if (firebaseUser != null) {
                        // Passing true forces a fresh ID token from the server instead of a cached
                        // one; this token is what the caller receives on success.
                        firebaseUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            @Override
                            public void onComplete(Task<GetTokenResult> task) {
                                if (task.isSuccessful()) {
                                    loginListener.setSuccess(task.getResult().getToken());
                                    // Cleared after delivery so a later callback cannot report to
                                    // a finished login.
                                    loginListener = null;
                                } else {
                                    loginListener.setFailed(TextDataPool.getInstance().getLocalizedString("loginFailed_LGS", "Login Failed! Try Again"));
                                }
                            }
                        });
                    } else {
                        if (task.getException() != null) {
                            loginListener.setFailed(task.getException().getMessage());
                        } else {
                            loginListener.setFailed(TextDataPool.getInstance().getLocalizedString("loginFailed_LGS", "Login Failed! Try Again"));
                        }
                        loginListener = null;
                    }
                } else {
                    if (task.getException() != null) {
                        loginListener.setFailed(task.getException().getMessage());
                    } else {
                        loginListener.setFailed(TextDataPool.getInstance().getLocalizedString("loginFailed_LGS", "Login Failed! Try Again"));
                    }
                    loginListener = null;
                }
            }
        });
    }

    /**
     * The hosting activity must call this for every result; the Facebook manager receives all of
     * them and picks out its own, while Google results are matched by request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GOOGLE_SIGN_IN_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult throws when the Google sign-in task failed or was cancelled; that
                // lands in the catch and is reported as a cancelled login.
                handleGoogleSignIn(task.getResult());
            } catch (Exception e) {
                if (loginListener != null) {
                    loginListener.setFailed(TextDataPool.getInstance().getLocalizedString("loginCanceled_LGS", "Login Canceled"));
                }
                loginListener = null;
            }
        }
    }
}
