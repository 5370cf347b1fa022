/*
 * Runs the game as its Android activity. onCreate builds the six platform controllers, each given
 * this activity, and tags crash reports with the device ID. It then hands every controller to
 * MainController inside a libGDX view. That view fills a RelativeLayout that also holds a banner
 * container pinned to the top, which the ads controller fills later. Activity callbacks for
 * results, permissions, resume and destroy are forwarded to the controllers and the location
 * tracker. The order in onCreate matters: the ads controller reads platformController while it is
 * being built, and createUi needs every controller to exist already.
 */
package com.pelrorex.big.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelrorex.big.MainController;
import com.pelrorex.big.android.controllers.AndroidAdsController;
import com.pelrorex.big.android.controllers.AndroidEventController;
import com.pelrorex.big.android.controllers.AndroidInAppPurchaseController;
import com.pelrorex.big.android.controllers.AndroidLoginController;
import com.pelrorex.big.android.controllers.AndroidPermissionController;
import com.pelrorex.big.android.controllers.AndroidPlatformController;
import com.pelrorex.big.android.utils.AppSharedPreferences;
import com.pelrorex.big.android.utils.BaseActivity;
import com.pelrorex.big.android.utils.DeviceDataHandler;
import com.pelrorex.big.android.utils.FusionLocationTracker;
import com.pelrorex.big.models.AnimationSetting;

public class AndroidLauncher extends BaseActivity {
    public AndroidPlatformController platformController;
    public AndroidLoginController loginController;
    public AndroidPermissionController permissionController;
    public AndroidAdsController androidAdsController;
    public AndroidEventController eventController;
    public AndroidInAppPurchaseController inAppPurchaseController;
    /**
     * Set only by createUi. setFilterOnObscured dereferences it, so that method can only be used
     * after onCreate has run.
     */
    private View gameView;

    /**
     * Top-aligned container for the ad banner. AndroidAdsController adds its BannerView here and
     * empties it on hide, so createUi must have run before any banner call.
     */
    public RelativeLayout bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // platformController is built first because the ads controller's constructor and the
        // Crashlytics call below both read it.
        platformController = new AndroidPlatformController(this);
        loginController = new AndroidLoginController(this);
        permissionController = new AndroidPermissionController(this);
        androidAdsController = new AndroidAdsController(this);
        eventController = new AndroidEventController(this);
        inAppPurchaseController = new AndroidInAppPurchaseController(this);

        FirebaseCrashlytics.getInstance().setUserId(platformController.getDeviceID());

        createUi();
    }

    private void createUi() {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = true;
        config.useCompass = false;
        config.useAccelerometer = false;
        config.a = 8;
        // numSamples asks libGDX for a multisampled GL surface, which gives anti-aliased edges.
        config.numSamples = 5;
        MainController mainController = new MainController(platformController, loginController, permissionController,
                androidAdsController, eventController, inAppPurchaseController);
        // Create the libGDX View
        gameView = initializeForView(mainController, config);
        // By default, touches are dropped while another window covers the game view.
        // setFilterOnObscured can change this at runtime.
        gameView.setFilterTouchesWhenObscured(true);
        RelativeLayout mainLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams mainViewLayoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The game view is added first so that the banner container, added after it, is drawn on
        // top of it.
        mainLayout.addView(gameView, mainViewLayoutParams);

        bannerLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The container spans the full width but is only as tall as its content, centred at the
        // top edge, so an empty container takes no visible space.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mainLayout.addView(bannerLayout, layoutParams);
        setContentView(mainLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same result goes, unfiltered, to the login controller, the platform controller and
        // the location tracker, in that order.
        loginController.onActivityResult(requestCode, resultCode, data);
        platformController.onActivityResult(requestCode, resultCode, data);
        FusionLocationTracker.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only the value 25 turns touch filtering off. 22 and every other value turn it on; for
     * example, direction 7 leaves filtering enabled.
     */
    public void setFilterOnObscured(int direction) {
        if(direction == 22) {
            gameView.setFilterTouchesWhenObscured(true);
        } else if(direction == 25) {
            gameView.setFilterTouchesWhenObscured(false);
        } else {
            gameView.setFilterTouchesWhenObscured(true);
        }
    }

    /**
     * Reads three global animation scales, using 1 when a setting is absent. Each value is passed
     * with the flag to the AnimationSetting singleton through chained setters, and the result of
     * the last setter is returned.
     */
    public AnimationSetting systemAnimationSettings(boolean settings) {
        return AnimationSetting.getInstance()
                .setTransitionDuration(Settings.Global.getFloat(
                        getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1), settings)
                .setWindowAnimationScale(Settings.Global.getFloat(
                        getContentResolver(), Settings.Global.WINDOW_ANIMATION_SCALE, 1), settings)
                .setTransitionAnimationScale(Settings.Global.getFloat(
                        getContentResolver(), Settings.Global.TRANSITION_ANIMATION_SCALE, 1), settings);
    }

    public void sendTokenToServer() {
        // The stored flag makes this a no-op once a token has been handed to DeviceDataHandler.
        if (!AppSharedPreferences.getInstance(this).isSendToken()) {
            setFirebaseToken();
        }
    }

    private void setFirebaseToken() {
        // Two async steps run nested: first the installation ID, then the messaging token. If
        // either task fails, the chain stops silently and the flag stays unset, so a later
        // sendTokenToServer tries again.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) return;
                final String installationId = task.getResult();

                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> taskToken) {
                        if (!taskToken.isSuccessful()) return;
                        String token = taskToken.getResult();
                        // The flag is set once both IDs are in hand, before sendDeviceData is
                        // called.
                        AppSharedPreferences.getInstance(AndroidLauncher.this).setSendToken(true);
                        DeviceDataHandler.sendDeviceData(AndroidLauncher.this, token, installationId, false);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the platform controller react each time the activity returns to the foreground.
        platformController.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the location tracker singleton before the activity is torn down.
        FusionLocationTracker.getInstance(this).clear();
        super.onDestroy();
    }
}
