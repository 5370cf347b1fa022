// Stand-in for com.google.android.play.core.install.model.InstallStatus (Play In-App Updates).
package com.google.android.play.core.install.model;

public @interface InstallStatus {
    int DOWNLOADING = 2;
    int DOWNLOADED = 11;
}
