// Stand-in for com.android.installreferrer.api.InstallReferrerClient (Play Install Referrer
// Library). The referrer service belongs to the Play Store app: without it (package
// com.android.vending) the connection answers SERVICE_UNAVAILABLE. With it, an app that the store
// installed gets the referrer of the link it was installed through (system property device.referrer),
// else the organic one the store reports for installs without a campaign link; any other install has
// no referrer (FEATURE_NOT_SUPPORTED). Answers come on the main looper.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    static final String STORE_PACKAGE = "com.android.vending";

    public @interface InstallReferrerResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
    }

    private final Context context;
    private volatile boolean connected;

    private InstallReferrerClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        int code;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(STORE_PACKAGE, 0);
            code = STORE_PACKAGE.equals(pm.getInstallerPackageName(context.getPackageName()))
                    ? InstallReferrerResponse.OK : InstallReferrerResponse.FEATURE_NOT_SUPPORTED;
        } catch (Exception e) {
            code = InstallReferrerResponse.SERVICE_UNAVAILABLE;
        }
        connected = code == InstallReferrerResponse.OK;
        final int responseCode = code;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(responseCode));
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        return new ReferrerDetails(System.getProperty("device.referrer", "utm_source=google-play&utm_medium=organic"));
    }

    public void endConnection() {
        connected = false;
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }
}
