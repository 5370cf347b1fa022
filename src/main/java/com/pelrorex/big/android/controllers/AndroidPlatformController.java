/*
 * Connects the game's platform interface to Android through the launcher activity, helper classes
 * and Play services for in-app update, review, install referrer and SMS retrieval. Game calls may
 * come from other threads, so UI work is posted to a main-looper handler or run through
 * runOnUiThread. Several features run in two steps over shared fields. checkUpdate caches the
 * update info that startUpdate needs, and the outcome comes back through onActivityResult or
 * onResume. The share and follow methods store a listener and a start time that onActivityResult
 * uses once and then clears. The app name, package name, signature and installer package are
 * passed through encrypt before they are returned.
 */
package com.pelrorex.big.android.controllers;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.pelrorex.big.android.AndroidLauncher;
import com.pelrorex.big.android.network.AndroidSSLValidator;
import com.pelrorex.big.android.receivers.AndroidSmsReceiver;
import com.pelrorex.big.android.utils.AndroidTimeCounter;
import com.pelrorex.big.android.utils.AndroidUtils;
import com.pelrorex.big.android.utils.AppSharedPreferences;
import com.pelrorex.big.android.utils.FusionLocationTracker;
import com.pelrorex.big.android.utils.GPSLocationTracker;
import com.pelrorex.big.android.utils.candycash.CandyCashUtilImpl;
import com.pelrorex.big.controllers.PermissionController;
import com.pelrorex.big.controllers.PlatformController;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.listeners.UpdateListener;
import com.pelrorex.big.models.AnimationSetting;
import com.pelrorex.big.models.CampaignHelper;
import com.pelrorex.big.models.DefaultMap;
import com.pelrorex.big.models.GdxLocation;
import com.pelrorex.big.network.SSLValidator;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.GdxListener;
import com.pelrorex.big.utils.SmsReceiver;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Results for the update, share and follow request codes reach their listeners only through
 * onActivityResult and onResume, which the launcher has to forward to this object.
 */
public class AndroidPlatformController implements PlatformController {

    /**
     * Created once in the constructor and reused by checkUpdate, startUpdate, installUpdate and
     * onResume, so listeners registered on it stay in place between those calls.
     */
    private AppUpdateManager updateManager;
    /**
     * Set by each successful checkUpdate, even when no update is available, and read by
     * startUpdate. It stays null until the first check succeeds.
     */
    private AppUpdateInfo updateInfo;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread no matter which
     * thread called in.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AndroidLauncher launcher;
    /**
     * Read when a delayed toast runnable fires rather than when it is scheduled, so the latest
     * message stored wins.
     */
    private String toastMessage;
    /**
     * counter, frameTimeList, customTimeCountUpdater and runCounter are the shared state of the
     * frame counter started by updateCustomCounter and stopped by stopCounter.
     */
    int counter;
    ArrayList<Long> frameTimeList;
    TimeCounterListener customTimeCountUpdater;
    boolean runCounter;

    /**
     * Each request code selects one branch of onActivityResult. The three social codes all report
     * to the same socialListener field.
     */
    public static final int UPDATE_REQUEST_CODE = 12034;
    public static final int WHATSAPP_REQUEST_CODE = 112212;
    public static final int SOCIAL_SHARE_REQ_CODE = 112215;
    public static final int SOCIAL_FOLLOW_REQ_CODE = 112216;
    /**
     * Holds the listener of the latest startUpdate. It is cleared after one result in
     * onActivityResult, or after a failure in onResume.
     */
    private UpdateListener updateListener;
    /**
     * Kept so the next startUpdate can unregister it before a new listener is registered.
     */
    private InstallStateUpdatedListener installStateListener;
    private SSLValidator sslValidator;
    private GPSLocationTracker gpsLocationTracker;


    /**
     * Single slot shared by showInviteWhatsAPP, shareOnSocialNetwork and followUsOnSocialNetwork.
     * A newer call overwrites an older pending listener, and onActivityResult nulls it after
     * reporting once.
     */
    public GdxListener<String> socialListener;
    /**
     * Wall-clock millis taken when a share or follow is launched. It is reset to 0 once a success
     * is reported, and while it is 0 the elapsed-time success rule cannot apply.
     */
    private long socialShareStartTime;


    /**
     * Builds the SSL validator, a GPS tracker and the update manager up front. The
     * FusionLocationTracker result is discarded; the call only creates or fetches the shared
     * instance early.
     */
    public AndroidPlatformController(AndroidLauncher androidLauncher) {
        launcher = androidLauncher;
        sslValidator = new AndroidSSLValidator(androidLauncher);
        gpsLocationTracker = new GPSLocationTracker(androidLauncher, false);
        FusionLocationTracker.getInstance(androidLauncher);
        updateManager = AppUpdateManagerFactory.create(androidLauncher);
    }

    /**
     * Every encrypted getter goes through here with the same fixed key, so changing the key
     * changes all of their outputs at once.
     */
    private String encrypt(String data) {
        return GameUtils.encrypt(data, "ENCRYPTION_KEY_PLACEHOLDER");
    }

    @Override
    public void changeOrientation(final int orientation) {
        // Codes map as 0 user landscape, 1 portrait, 2 sensor landscape and 3 sensor. Any other
        // value falls back to portrait. The change runs on the UI thread.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (orientation) {
                    case 0:
                        launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                        break;
                    case 1:
                        launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 2:
                        launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                    case 3:
                        launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        break;
                    default:
                        launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    @Override
    public int getOrientation() {
        // This is the inverse of changeOrientation, and any unmapped activity value reports 1. For
        // example, changeOrientation(7) sets portrait, and getOrientation then returns 1.
        switch (launcher.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return 0;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                return 1;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                return 2;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                return 3;
            default:
                return 1;
        }
    }

    @Override
    public String getCurrentLanguage() {
        // Locale.toString yields a form such as "en_US". On Android N and later, the first
        // preferred locale in the system list replaces the default.
        String languageCode = Locale.getDefault().toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            languageCode = LocaleList.getDefault().get(0).toString();
        }
        return languageCode;
    }

    @Override
    public void updateCustomCounter(ArrayList<Long> frameTime, int startIndex, TimeCounterListener counterListener) {
        // Resetting all four fields before scheduling means a new call restarts from startIndex
        // with the new list and listener. With a null list nothing is scheduled and onFinish never
        // fires.
        counter = startIndex;
        customTimeCountUpdater = counterListener;
        frameTimeList = frameTime;
        runCounter = true;
        if (frameTimeList != null) {
            updateCounter();
        }
    }

    @Override
    public void stopCounter() {
        // This only flips the flag. A step that is already posted still runs, finds runCounter
        // false, and stops without ticking.
        runCounter = false;
    }

    /**
     * Each step waits frameTimeList[counter] ms on the main looper, reports that index, then
     * schedules the next step. For example, a list of [100, 200] with startIndex 0 ticks 0 after 100
     * ms, ticks 1 after 200 more ms, then calls onFinish. Calling stopCounter() makes the next
     * posted step do nothing, and onFinish is not called.
     */
    void updateCounter() {
        if (runCounter) {
            // If startIndex is already at or past the list size, onFinish fires at once with no
            // ticks. For example, a two-item list with startIndex 2 finishes immediately.
            if (counter < frameTimeList.size()) {
                try {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (runCounter) {
                                customTimeCountUpdater.onTick(counter);
                                counter++;
                                updateCounter();
                            }
                        }
                    }, frameTimeList.get(counter));
                } catch (Exception e) {
                    // If scheduling throws, for example on a null delay entry, the message is
                    // printed and the chain ends without onFinish.
                    System.out.println("Exception updateCounter > "+e.getMessage());
                }
            } else {
                // The flag is cleared before onFinish, so a listener that calls
                // updateCustomCounter from onFinish sets runCounter back to true and starts a
                // fresh chain.
                stopCounter();
                customTimeCountUpdater.onFinish();
            }
        }
    }

    @Override
    public void candyCashLibrary() {
        // Only the singleton is created here. The CandyCash methods below all use that same
        // instance, so board state carries from one call to the next.
        CandyCashUtilImpl.getInstance();
    }

    @Override
    public Boolean isSwappingValid(int[][] board, String fromPosition, String toPosition) {
        return CandyCashUtilImpl.getInstance().isSwappingValid(board, fromPosition, toPosition);
    }

    @Override
    public String createMinimumOneValidSequence(int[][] mask) {
        return CandyCashUtilImpl.getInstance().createMinimumOneValidSequence(mask);
    }

    @Override
    public String handleCandyMoveRequest(int[][] mask, HashMap<Integer, Integer> candyCount, String moves, int[][] extraMask, HashMap<ArrayList<String>, Integer> sequencePattern) {
        // The helper's result is flattened with toString before it is returned to the game.
        return CandyCashUtilImpl.getInstance().handleCandyMoveRequest(mask, candyCount, moves, extraMask, sequencePattern).toString();
    }

    @Override
    public int[][] currentBoardState() {
        return CandyCashUtilImpl.getInstance().currentBoardState();
    }


    @Override
    public void downLoadFile(final GdxListener<String> listener) {
        // Posted to the main handler, so DownloadFile is built and executed on the UI thread, and
        // its result goes to the given listener.
        handler.post(new Runnable() {
            @Override
            public void run() {
                new DownloadFile(launcher, listener).execute("https://config-host.example/clientconfig.json");
            }
        });
    }

    @Override
    public void checkUpdate(final GdxListener<Integer> listener) {
        // The listener gets the update priority when an update is available and -1 otherwise. For
        // example, an available update of priority 4 yields 4, and no update yields -1. Task
        // failures pass their message to setError.
        updateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                updateInfo = appUpdateInfo;
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    listener.setSuccess(appUpdateInfo.updatePriority());
                } else {
                    listener.setSuccess(-1);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                listener.setError(e.getMessage());
            }
        });

    }

    @Override
    public void startUpdate(final UpdateListener updateListener) {
        // A null updateInfo means checkUpdate has not yet succeeded, so the localized "No update
        // found" error is reported and no flow starts.
        if (updateInfo == null) {
            updateListener.error(TextDataPool.getInstance().getLocalizedString("noUpdate_APC","No update found"));
        } else {
            try {
                this.updateListener = updateListener;
                // DOWNLOADED and DOWNLOADING are forwarded to the listener passed to this call,
                // not to the field. They keep reaching it after onActivityResult clears the field.
                // A new listener replaces the previously registered one on every call.
                if (installStateListener != null) {
                    updateManager.unregisterListener(installStateListener);
                }
                installStateListener = new InstallStateUpdatedListener() {
                    @Override
                    public void onStateUpdate(InstallState state) {
                        if (state.installStatus() == InstallStatus.DOWNLOADED) {
                            updateListener.completed();
                        }
                        if (state.installStatus() == InstallStatus.DOWNLOADING) {
                            long bytesDownloaded = state.bytesDownloaded();
                            long totalBytesToDownload = state.totalBytesToDownload();
                            updateListener.update(bytesDownloaded, totalBytesToDownload);
                        }
                    }
                };
                updateManager.registerListener(installStateListener);
                // An immediate update is preferred when allowed. Otherwise a flexible update
                // downloads in the background, reports progress through installStateListener, and
                // needs installUpdate once DOWNLOADED arrives.
                if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    updateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, launcher, UPDATE_REQUEST_CODE);

                } else {
                    updateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.FLEXIBLE, launcher, UPDATE_REQUEST_CODE);
                }
            } catch (Exception e) {
                // If starting the flow throws, the message goes to this call's listener, while the
                // field and the registered install listener stay set.
                updateListener.error(e.getMessage());
            }

        }
    }

    @Override
    public void installUpdate() {
        // Asks Play Core to install an already downloaded flexible update, which restarts the app.
        // It belongs after the DOWNLOADED state.
        updateManager.completeUpdate();
    }

    /**
     * Each branch reports at most once and then clears its listener, so a later result for the
     * same code with no pending listener is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UPDATE_REQUEST_CODE) {
            switch (resultCode) {
                // For the update code, RESULT_OK is reported as completed, RESULT_CANCELED as a
                // localized cancel error, and RESULT_FIRST_USER as a failed update. Any other
                // result code leaves the listener pending.
                case Activity.RESULT_OK:
                    if (updateListener != null) {
                        updateListener.completed();
                    }
                    updateListener = null;
                    break;

                case Activity.RESULT_CANCELED:
                    if (updateListener != null) {
                        updateListener.error(TextDataPool.getInstance()
                                .getLocalizedString("updateCanceled_APC","Update Canceled"));
                    }
                    updateListener = null;
                    break;

                case Activity.RESULT_FIRST_USER:
                    if (updateListener != null) {
                        updateListener.fail(TextDataPool.getInstance()
                                .getLocalizedString("updateFailed_APC","Update Failed"));
                    }
                    updateListener = null;
                    break;

            }
        } else if (requestCode == WHATSAPP_REQUEST_CODE) {
            // No pending listener means the result arrived after an earlier one was consumed, or
            // no share was started. In that case nothing is reported and the start time is left
            // unchanged.
            if (this.socialListener == null) {
                return;
            }

            // The elapsed time is measured from socialShareStartTime, which the share methods set
            // with TimeUtils.millis, on the same wall clock.
            long elapse = System.currentTimeMillis();
            long diff = elapse - socialShareStartTime;
            // A cancel counts as success once more than 7 s have passed since launch. For example,
            // a cancel after 9 s reports "Time elapsed" as success, while a cancel after 3 s
            // reports "Cancelled" as an error.
            if ((resultCode == Activity.RESULT_OK) || (socialShareStartTime > 0 && diff > 7000)) {
                // Zeroing the start time stops a stale timestamp from turning a later quick cancel
                // into a success.
                this.socialShareStartTime = 0;
                if (resultCode == Activity.RESULT_OK) {
                    this.socialListener.setSuccess(TextDataPool.getInstance()
                            .getLocalizedString("scoreMonitorHits_GSB","Success"));
                } else {
                    this.socialListener.setSuccess(TextDataPool.getInstance()
                            .getLocalizedString("timeElapsed_APC","Time elapsed"));
                }
            } else {
                // This is reached on a non-OK result within 7 s, or when no start time was
                // recorded. RESULT_CANCELED gives "Cancelled", and every other code gives
                // "Unknown".
                if (resultCode == Activity.RESULT_CANCELED) {
                    this.socialListener.setError(TextDataPool.getInstance()
                            .getLocalizedString("cancelled_ADS","Cancelled"));
                } else {
                    this.socialListener.setError(TextDataPool.getInstance()
                            .getLocalizedString("unknown_APC","Unknown"));
                }
            }
            this.socialListener = null;
        } else if (requestCode == SOCIAL_SHARE_REQ_CODE) {
            if (this.socialListener == null) {
                return;
            }

            // The generic share branch applies the same rules as the branch above, with the same 7
            // s threshold.
            long elapse = System.currentTimeMillis();
            long diff = elapse - socialShareStartTime;
            if ((resultCode == Activity.RESULT_OK) || (socialShareStartTime > 0 && diff > 7000)) {
                this.socialShareStartTime = 0;
                if (resultCode == Activity.RESULT_OK) {
                    this.socialListener.setSuccess(TextDataPool.getInstance()
                            .getLocalizedString("scoreMonitorHits_GSB","Success"));
                } else {
                    this.socialListener.setSuccess(TextDataPool.getInstance()
                            .getLocalizedString("timeElapsed_APC","Time elapsed"));
                }
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    this.socialListener.setError(TextDataPool.getInstance()
                            .getLocalizedString("cancelled_ADS","Cancelled"));
                } else {
                    this.socialListener.setError(TextDataPool.getInstance()
                            .getLocalizedString("unknown_APC","Unknown"));
                }
            }
            this.socialListener = null;
        } else if (requestCode == SOCIAL_FOLLOW_REQ_CODE) {
            if (this.socialListener == null) {
                return;
            }

            long elapse = System.currentTimeMillis();
            // Follow results use the same pattern as the share branches, but with a shorter
            // threshold.
            long diff = elapse - socialShareStartTime;

            // Logs the result code, any intent extras, and the elapsed whole seconds through
            // Logger.error.
            Logger.error("Social share response ", "result code -> " + resultCode + " data -> "+(data != null ? data.getExtras(): "null")+" elapsed time ->"+(diff/1000));
            // Follow uses a 4 s threshold. For example, a cancel after 5 s reports "Time elapsed"
            // as success, and a cancel after 2 s reports "Cancelled".
            if ((resultCode == Activity.RESULT_OK) || (socialShareStartTime > 0 && diff > 4000)) {
                this.socialShareStartTime = 0;
                if (resultCode == Activity.RESULT_OK) {
                    this.socialListener.setSuccess(TextDataPool.getInstance()
                            .getLocalizedString("scoreMonitorHits_GSB","Success"));
                } else {
                    this.socialListener.setSuccess(TextDataPool.getInstance()
                            .getLocalizedString("timeElapsed_APC","Time elapsed"));
                }
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    this.socialListener.setError(TextDataPool.getInstance()
                            .getLocalizedString("cancelled_ADS","Cancelled"));
                } else {
                    this.socialListener.setError(TextDataPool.getInstance()
                            .getLocalizedString("unknown_APC","Unknown"));
                }
            }
            this.socialListener = null;
        }
    }

    /**
     * On each resume the update state is checked again. An immediate update that is still in
     * progress is relaunched so the user returns to its screen, and any failure goes to the
     * pending updateListener, which is then cleared.
     */
    public void onResume() {
        updateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                try {
                    if (appUpdateInfo.updateAvailability()
                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, launcher, UPDATE_REQUEST_CODE);
                    }
                } catch (Exception e) {
                    if (updateListener != null) {
                        updateListener.error(e.getMessage());
                    }
                    updateListener = null;
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (updateListener != null) {
                    updateListener.error(e.getMessage());
                }
                updateListener = null;
            }
        });
    }

    @Override
    public boolean isNotificationPermissionsGranted() {
        // Before Android 13, posting notifications needs no runtime grant, so true is returned.
        // From Android 13 on, the POST_NOTIFICATIONS grant decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(launcher, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }


    @Override
    public void showLongToast(String message) {
        // The message is stored before scheduling, because the runnable reads the field and not an
        // argument.
        this.toastMessage = message;
        showToast(true);
    }

    @Override
    public void showShortToast(String message) {
        this.toastMessage = message;
        showToast(false);
    }

    public void showToast(boolean longLength) {

        // Each length is debounced separately: a pending toast of the same length is cancelled and
        // rescheduled 300 ms later. For example, showShortToast("A") then showShortToast("B")
        // within 300 ms shows only "B". Short "A" followed by long "B" shows two toasts, both
        // reading "B".
        if (longLength) {
            handler.removeCallbacks(showLongToastRunnable);
            handler.postDelayed(showLongToastRunnable, 300);
        } else {
            handler.removeCallbacks(showShortToastRunnable);
            handler.postDelayed(showShortToastRunnable, 300);
        }

    }

    /**
     * The runnables are fields so that removeCallbacks matches the same instance that was posted.
     */
    private Runnable showShortToastRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            Toast.makeText(launcher, toastMessage, Toast.LENGTH_SHORT).show();
        }
    };

    private Runnable showLongToastRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            Toast.makeText(launcher, toastMessage, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public SSLValidator getSSLValidator() {
        return sslValidator;
    }

    @Override
    public boolean isReviewAvailable() {
        // Always true. Whether a review can actually be shown is settled later by startReviewFlow.
        return true;
    }

    @Override
    public boolean isNetworkConnected() {
        return AndroidUtils.isNetworkConnected(launcher);
    }

    @Override
    public void getLocation(final boolean isNew, final GdxListener<GdxLocation> listener) {
        // Location permission is requested first, and on grant the work is posted to the main
        // handler. A denial reports a localized error and starts no tracker.
        launcher.permissionController.requestLocationPermission(new PermissionController.Listener() {
            @Override
            public void onGranted() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The newer path uses the fused tracker while GPS is on. When GPS is off,
                        // the settings prompt runs first and the request is made after the user
                        // enables it.
                        if (isNew){
                            if(FusionLocationTracker.getInstance(launcher).isGpsEnabled(launcher)) {
                                FusionLocationTracker.getInstance(launcher).requestLocationUpdates(listener, "Big Sports");
                            }else {
                                showLocationSettingAlert(listener, "Big Sports",isNew);
                            }
                        } else {
                            // The older path builds a GPS tracker with the listener, and its
                            // settings prompt is redirected to showLocationSettingAlert. A
                            // location is reported here only when getLocationHandler returns one
                            // at once.
                            GdxLocation gdxLocation = new GPSLocationTracker(launcher, true, listener, "Big Sports") {
                                @Override
                                public void showSettingsAlert() {
                                    showLocationSettingAlert(listener,"Big Sports", isNew);
                                }
                            }.getLocationHandler();

                            if (gdxLocation != null) {
                                listener.setSuccess(gdxLocation);
                            }
                        }
                    }
                });
            }

            @Override
            public void onDenied() {
                listener.setError(TextDataPool.getInstance()
                        .getLocalizedString("permissionDenied_APC","Permissions Denied."));
            }
        });
    }

    /**
     * After the user enables GPS, the location is requested again by the path named in
     * usingNewMethod. On the older path a null result becomes a localized error, and both onFail
     * and onError are forwarded to listener.onError.
     */
    private void showLocationSettingAlert(final GdxListener<GdxLocation> listener, final String appName, final boolean usingNewMethod) {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FusionLocationTracker.getInstance(launcher).enableGpsSettings(new GdxListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (usingNewMethod){
                            FusionLocationTracker.getInstance(launcher).requestLocationUpdates(listener, appName);
                        }else {
                            // This tracker is built with false, unlike the true in getLocation.
                            GdxLocation gdxLocation = new GPSLocationTracker(launcher, false, listener, appName).getLocationHandler();

                            if (gdxLocation != null) {
                                listener.setSuccess(gdxLocation);
                            } else {
                                listener.setError(TextDataPool.getInstance().getLocalizedString("error_APC","error"));
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }
                });
            }
        });

    }

    @Override
    public String getVersionCode() {
        return AndroidUtils.getAppVersionCode(launcher);
    }

    @Override
    public String getVersionName() {
        return AndroidUtils.getAppVersionName(launcher);
    }

    @Override
    public String getDeviceID() {
        return AndroidUtils.getDeviceID(launcher);
    }

    @Override
    public void startReviewFlow(final GdxListener<String> listener) {
        // Two tasks run in sequence: the review info is requested, then the flow is launched on
        // the UI thread. The listener gets setSuccess("") whatever the flow's outcome, and
        // setFail("") only when the info request fails.
        final ReviewManager manager = ReviewManagerFactory.create(launcher);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();

                    launcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Task<Void> flow = manager.launchReviewFlow(launcher, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // The flow has finished; no matter the result, we continue our app flow.
                                    listener.setSuccess("");
                                }
                            });
                        }
                    });
                } else {
                    // Requesting the review flow failed.
                    listener.setFail("");
                }

            }
        });
    }
    @Override
    public boolean isPackageExisted(String targetPackage) {
        // Scans the installed application list with no extra flags for an exact package name
        // match. It returns false when none matches, and stops at the first match.
        final PackageManager pm = launcher.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        boolean packageFound = false;

        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) {
                packageFound = true;
                break;
            }
        }
        return packageFound;
    }

    @Override
    public String getDeviceName() {
        return AndroidUtils.getDeviceName();
    }

    @Override
    public String getNetworkOperator() {
        // Stays empty when the telephony service is absent or the lookup throws.
        String networkOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) launcher.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {

        }
        return networkOperator;
    }

    @Override
    public boolean isDeviceRooted() {
        return AndroidUtils.isDeviceRooted(launcher);
    }

    @Override
    public float getTopOffset() {
        // Both offsets are fixed at 0 on this platform.
        return 0;
    }

    @Override
    public float getBottomOffset() {
        return 0;
    }

    @Override
    public String getAppName() {
        // The app name, package name, signature and installer package are all returned encrypted
        // through encrypt, never as plain text.
        return encrypt(AndroidUtils.getAppName(launcher));
    }

    @Override
    public String getPackageName() {
        return encrypt(AndroidUtils.getPackageName(launcher));
    }

    @Override
    public String getKeyHash() {
        return encrypt(AndroidUtils.getSignature(launcher));
    }

    @Override
    public String getDeviceType() {
        // A fixed platform tag.
        return "ANDROID";
    }

    @Override
    public String getPath() {
        // Points to the app's private files directory.
        return launcher.getFilesDir().getPath();
    }

    @Override
    public String getCanonicalPath() {
        // Resolves symbolic links in the files directory path. An IOException yields an empty
        // string.
        try {
            return launcher.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public boolean isShieldEnabled() {
        // Fixed false on this platform.
        return false;
    }

    @Override
    public String getBuildDisplay() {
        return Build.DISPLAY;
    }

    @Override
    public String getBuildFingerprint() {
        return Build.FINGERPRINT;
    }

    @Override
    public boolean isMultiWindowEnabled() {
        // Multi-window mode exists only from Android N, so earlier versions report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return launcher.isInMultiWindowMode();
        } else {
            return false;
        }
    }

    @Override
    public boolean isAppRunningOnBlueStack() {
        // True when either check matches. The marker file check runs first and short-circuits the
        // directory scan.
        if (this.isAppRunningOnBlueStackCase1() || this.isAppRunningOnBlueStackCase2())
            return true;
        else
            return false;
    }

    private boolean isAppRunningOnBlueStackCase1() {
        // Looks for one fixed marker file path.
        File bstFile = new File("/data/Bluestacks.prop");
        if (bstFile.exists()) {
            return true;
        }
        return false;
    }

    private boolean isAppRunningOnBlueStackCase2() {
        try {
            // Any entry in the external storage root whose name contains "windows" counts as a
            // match. Any exception, including a null listing or denied access, falls through to
            // false.
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root);
            for (File f : myDir.listFiles()) {
                if (f.getName().contains("windows")) {
                    return true;
                }
            }
        } catch (Exception lException) {
        }
        return false;
    }

    @Override
    public String getParentActivity() {
        try {
            // Takes only the first recent task and returns the class name of its base intent's
            // component. If there are no tasks or an exception occurs, it returns an empty string.
            ActivityManager activityManager = (ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RecentTaskInfo task : activityManager.getRecentTasks(1, 0)) {
                return task.baseIntent.getComponent().getClassName();
            }
        } catch (Exception e) {
            //ignore exception
        }
        return "";
    }

    @Override
    public boolean isHavingCloakingApps() {
        return AndroidUtils.isHavingCloakingApps(launcher);
    }

    @Override
    public void getCampaignHelper(final GdxListener<CampaignHelper> listener) {
        try {
            // Connects to the install referrer service. Exceptions while building or connecting
            // are swallowed, and the listener is not called.
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(launcher).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:

                            // Connection established, using API available in ReferrerDetails class to query further details.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ReferrerDetails referrerDetails = referrerClient.getInstallReferrer();
                                        String referrerData = referrerDetails.getInstallReferrer();
                                        // The referrer is parsed as a query string, and absent
                                        // keys default to "". For example,
                                        // "utm_source=a&utm_medium=b" gives source "a", medium
                                        // "b", and every other field "".
                                        DefaultMap<String, String> queryParams = GameUtils.splitQuery(referrerData);
                                        CampaignHelper helper = new CampaignHelper();
                                        helper.setUtmSource(queryParams.get("utm_source", ""));
                                        helper.setUtmMedium(queryParams.get("utm_medium", ""));
                                        helper.setUtmCampaign(queryParams.get("utm_campaign", ""));
                                        helper.setUtmContent(queryParams.get("utm_content", ""));
                                        helper.setReferringLink(queryParams.get("referral_link", ""));
                                        helper.setUtmTerm(queryParams.get("utm_term", ""));
                                        listener.setSuccess(helper);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        listener.setError(TextDataPool.getInstance()
                                                .getLocalizedString("somethingWentWrong_APC","Something went wrong"));
                                    }
                                    // Don't forget to end connection
                                    referrerClient.endConnection();
                                }
                            }).start();

                            break;
                        // Each of the two handled failure codes reports to the listener and then
                        // closes the connection.
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app
                            listener.setFail(TextDataPool.getInstance()
                                    .getLocalizedString("featureNot_APC","Feature not supported"));
                            referrerClient.endConnection();
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established
                            listener.setError(TextDataPool.getInstance()
                                    .getLocalizedString("serviceUnavailable_APC","Service Unavailable"));
                            referrerClient.endConnection();
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            //ignore exception
        }
    }

    @Override
    public void startKeepingScreenOn() {
        // Runs on the launcher's handler. The keep-screen-on window flag is added, and then the
        // launcher's onWindowFocusChanged(true) is invoked.
        launcher.handler.post(new Runnable() {
            @Override
            public void run() {
                launcher.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if(launcher!=null){
                    launcher.onWindowFocusChanged(true);
                }
            }
        });
    }

    @Override
    public void stopKeepingScreenOn() {
        launcher.handler.post(new Runnable() {
            @Override
            public void run() {
                // Clears only the flag, with no matching focus call.
                launcher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @Override
    public TimeCounter getTimeCounter(long millisInFuture, long countDownInterval, TimeCounterListener listener) {
        // Each call returns a new counter, and no reference is kept here.
        return new AndroidTimeCounter(launcher, millisInFuture, countDownInterval, listener);
    }

    @Override
    public void setFilterOnObscured(int obscureOpacity) {
        launcher.setFilterOnObscured(obscureOpacity);
    }

    @Override
    public String getAccessibilityService() {
        return AndroidUtils.accessibilityEnable(launcher);
    }

    @Override
    public AnimationSetting systemAnimationSettings(boolean isOn) {
        return launcher.systemAnimationSettings(isOn);
    }

    @Override
    public SmsReceiver getSmsReceiver() {
        // A new receiver is returned each time. The same instance has to be passed to both
        // registerSmsReceiver and unregisterSmsReceiver.
        return new AndroidSmsReceiver();
    }

    @Override
    public void registerSmsReceiver(SmsReceiver smsReceiver) {
        // The cast expects the receiver from getSmsReceiver, and any other SmsReceiver type throws
        // ClassCastException. It is registered on the application context, so it is not tied to
        // the activity's lifetime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Android 13 requires an explicit export flag for receivers registered at runtime. The
        // retriever broadcast comes from Play services in another process, hence
        // RECEIVER_EXPORTED, and SEND_PERMISSION limits senders to holders of that permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launcher.getApplicationContext().registerReceiver((AndroidSmsReceiver) smsReceiver, intentFilter,
                    SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            launcher.getApplicationContext().registerReceiver((AndroidSmsReceiver) smsReceiver, intentFilter,
                    SmsRetriever.SEND_PERMISSION, null);
        }
    }

    @Override
    public void startSmsRetriever() {
        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(launcher);

        // Starts SmsRetriever; a matching SMS message is delivered via a Broadcast Intent with
        // action SmsRetriever#SMS_RETRIEVED_ACTION.
        Task<Void> task = client.startSmsRetriever();

        // Listen for success/failure of the start Task.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to start retriever
            }
        });
    }

    @Override
    public void unregisterSmsReceiver(SmsReceiver smsReceiver) {
        // The receiver must be the same instance that was registered. Android throws
        // IllegalArgumentException for a receiver that is not registered.
        launcher.getApplicationContext().unregisterReceiver((AndroidSmsReceiver) smsReceiver);
    }

    @Override
    public void showInvite(final String text) {
        // A plain text share through a chooser. No listener or result is tracked, and exceptions
        // are swallowed.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                    sendIntent.setType("text/plain");
                    launcher.startActivity(Intent.createChooser(sendIntent, "INVITE"));
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void showInviteWhatsAPP(final String text, GdxListener<String> listener) {
        // The listener and start time are stored before launch, so onActivityResult can apply its
        // 7 s rule to this share.
        this.socialListener = listener;
        this.socialShareStartTime = TimeUtils.millis();
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The intent is restricted to one package, and the result returns under
                    // WHATSAPP_REQUEST_CODE.
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                    sendIntent.setType("text/plain");
                    launcher.launchForActivityResult(Intent.createChooser(sendIntent, "INVITE"), WHATSAPP_REQUEST_CODE);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void shareOnSocialNetwork(final String text, final String social, GdxListener<String> listener) {
        // The listener and start time are stored before the launch is posted, so onActivityResult
        // can time this share.
        this.socialListener = listener;
        this.socialShareStartTime = TimeUtils.millis();
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // A known network restricts the intent to its app only when that app is
                    // installed; otherwise the chooser offers any app that handles text. Names are
                    // matched case-sensitively, and an unknown name reports "Invalid social
                    // platform" with no launch.
                    if (social.equals("FACEBOOK")) {
                        if (isPackageExisted("com.facebook.katana")) {
                            sendIntent.setPackage("com.facebook.katana");
                        }
                    } else if (social.equals("WHATSAPP")) {
                        if (isPackageExisted("com.whatsapp")) {
                            sendIntent.setPackage("com.whatsapp");
                        }
                    } else if (social.equals("TELEGRAM")) {
                        if (isPackageExisted("org.telegram.messenger")) {
                            sendIntent.setPackage("org.telegram.messenger");
                        }
                    } else if (social.equals("INSTAGRAM")) {
                        if (isPackageExisted("com.instagram.android")) {
                            sendIntent.setPackage("com.instagram.android");
                        }
                    } else if (social.equals("TWITTER")) {
                        if (isPackageExisted("com.twitter.android")) {
                            sendIntent.setPackage("com.twitter.android");
                        }
                    } else {
                        if (listener != null)
                            listener.setError("Invalid social platform");
                        return;
                    }
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                    sendIntent.setType("text/plain");
                    // The result comes back under SOCIAL_SHARE_REQ_CODE and follows the 7 s rule.
                    launcher.launchForActivityResult(Intent.createChooser(sendIntent, "INVITE"),
                            SOCIAL_SHARE_REQ_CODE);
                } catch (Exception e) {
                    if (listener != null)
                        listener.setError(e.getMessage());
                }
            }
        });
    }

    @Override
    public void followUsOnSocialNetwork(final String social, final String link, GdxListener<String> listener) {
        // Unlike the share methods, the view intent is built and launched on the calling thread.
        this.socialListener = listener;
        this.socialShareStartTime = TimeUtils.millis();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The link is opened as a view intent, and the package is restricted to the matching
            // app only when it is installed. Names are matched case-sensitively, and an unknown
            // name reports "Invalid social platform" with no launch.
            intent.setData(Uri.parse(link));
            if ("FACEBOOK".equals(social)) {
                if (isPackageExisted("com.facebook.katana")) {
                    intent.setPackage("com.facebook.katana");
                }
            } else if ("TELEGRAM".equals(social)) {
                if (isPackageExisted("org.telegram.messenger")) {
                    intent.setPackage("org.telegram.messenger");
                }
            } else if ("WHATSAPP".equals(social)) {
                if (isPackageExisted("com.whatsapp")) {
                    intent.setPackage("com.whatsapp");
                }
            } else if ("YOUTUBE".equals(social)) {
                if (isPackageExisted("com.google.android.youtube")) {
                    intent.setPackage("com.google.android.youtube");
                }
            } else if ("INSTAGRAM".equals(social)) {
                if (isPackageExisted("com.instagram.android")) {
                    intent.setPackage("com.instagram.android");
                }
            } else if ("TWITTER".equals(social)) {
                if (isPackageExisted("com.twitter.android")) {
                    intent.setPackage("com.twitter.android");
                }
            } else {
                if (listener != null) {
                    listener.setError("Invalid social platform");
                }
                return;
            }
            // The result comes back under SOCIAL_FOLLOW_REQ_CODE and follows the 4 s rule.
            launcher.launchForActivityResult(Intent.createChooser(intent, "Follow"),
                    SOCIAL_FOLLOW_REQ_CODE);
        } catch (Exception e) {
            if (listener != null) {
                listener.setError(e.getMessage());
            }
        }
    }

    @Override
    public void openUrlInBrowser(final String url) {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the URL through AndroidUtils on the UI thread.
                AndroidUtils.openUrlInBrowser(launcher, url);
            }
        });
    }

    @Override
    public void sendDeviceToken() {
        // The stored send-token flag is cleared first, then the launcher sends the token.
        AppSharedPreferences.getInstance(launcher).setSendToken(false);
        launcher.sendTokenToServer();
    }

    @Override
    public String getInstallerPackage() {
        String installPackage = "";
        try {
            // Exceptions leave the empty default in place, and whatever value results is encrypted
            // before it is returned.
            installPackage = launcher.getContext().getPackageManager().getInstallerPackageName(launcher.getContext().getPackageName());
        } catch (Exception e) {
            //ignore exception
        }

        return encrypt(installPackage);
    }

    @Override
    public String getIMEI() {
        return AndroidUtils.getIMEI(launcher);
    }

    @Override
    public boolean isWhatsAppAvailable() {
        // Checks one fixed package through AndroidUtils rather than through isPackageExisted.
        return AndroidUtils.isPackageExisted(launcher,"com.whatsapp");
    }

    @Override
    public boolean isMockLocationAppRunning() {
        // Only before Android M is the secure mock-location setting read, and any value other than
        // "0" returns true. From M on, the method always returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return !"0".equals(Settings.Secure.getString(launcher.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
        }

        return false;
    }

    @Override
    public JsonValue buildGEOLocationRequest() {
        return AndroidUtils.buildGeoLocationRequestData(launcher);
    }

    @Override
    public String getBuildType() {
        // Fixed build type string.
        return "release";
    }
}
