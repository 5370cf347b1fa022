// Stand-in for com.google.android.play.core.appupdate.AppUpdateManager (Play In-App Updates). Without
// -Ddevice.update no store publishes a newer build: every check answers "no update available", no
// update flow starts and there is never a downloaded update to install. With -Ddevice.update=<priority>
// (0 to 5) Play has a newer build of that priority, for either update type, until it is installed.
// Its flow downloads the update on the main looper over a few seconds, telling the registered
// listeners DOWNLOADING (bytes so far of the total) and then DOWNLOADED, and then starts Play's
// screen (PlayCoreDialogWrapperActivity) for the app's result, which answers RESULT_OK as for an
// accepted update. completeUpdate then installs it: the app ends, as Play closes it to install, and
// later checks answer "no update available".
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    private static final long UPDATE_BYTES = 24L << 20;
    private static final int STEPS = 8;
    private static final long STEP_MS = 500;

    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
    private final SharedPreferences prefs;
    private Activity flowActivity;
    private boolean downloaded;

    AppUpdateManager(Context context) {
        prefs = context.getSharedPreferences("stand-in.play.appupdate", Context.MODE_PRIVATE);
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        String priority = System.getProperty("device.update");
        if (priority == null || prefs.getBoolean("installed", false)) {
            return Tasks.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, 0));
        }
        return Tasks.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, Integer.parseInt(priority.trim())));
    }

    public synchronized void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Returns whether a flow was started: only for an info that allows the given type. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, final Activity activity, final int requestCode) {
        if (!info.isUpdateTypeAllowed(appUpdateType)) return false;
        flowActivity = activity;
        Handler main = new Handler(Looper.getMainLooper());
        for (int i = 0; i <= STEPS; i++) {
            final long bytes = UPDATE_BYTES * i / STEPS;
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    report(new InstallState(InstallStatus.DOWNLOADING, bytes, UPDATE_BYTES));
                }
            }, i * STEP_MS);
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                downloaded = true;
                report(new InstallState(InstallStatus.DOWNLOADED, UPDATE_BYTES, UPDATE_BYTES));
                activity.startActivityForResult(new Intent(activity, PlayCoreDialogWrapperActivity.class), requestCode);
            }
        }, (STEPS + 1) * STEP_MS);
        return true;
    }

    public Task<Void> completeUpdate() {
        if (!downloaded) {
            return Tasks.forException(new IllegalStateException("Install Error(-7): no downloaded update to install"));
        }
        prefs.edit().putBoolean("installed", true).apply();
        flowActivity.finish();
        return Tasks.forResult(null);
    }

    private void report(InstallState state) {
        List<InstallStateUpdatedListener> now;
        synchronized (this) {
            now = new ArrayList<>(listeners);
        }
        for (InstallStateUpdatedListener listener : now) listener.onStateUpdate(state);
    }
}
