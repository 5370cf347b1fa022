// Stand-in for com.google.android.play.core.common.PlayCoreDialogWrapperActivity (Play Core: the
// Activity that shows Play's update screen and hands its answer back to the app). The stand-in
// AppUpdateManager starts it for a result once the update is downloaded; it answers RESULT_OK at
// once, as Play's screen does when the user has accepted the update.
package com.google.android.play.core.common;

import android.app.Activity;
import android.os.Bundle;

public class PlayCoreDialogWrapperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
