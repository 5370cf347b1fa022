// Stand-in for androidx.multidex.MultiDexApplication (AndroidX MultiDex). On API 21+ the runtime
// loads every dex file itself, so there is nothing to install; this only keeps the superclass.
package androidx.multidex;

import android.app.Application;
import android.content.Context;

public class MultiDexApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
