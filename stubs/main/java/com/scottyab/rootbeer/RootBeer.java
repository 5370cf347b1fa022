// Stand-in for com.scottyab.rootbeer.RootBeer (RootBeer root-detection library): the root-cloaking
// check answers from what the device reports, i.e. whether a known root-cloaking app is installed.
package com.scottyab.rootbeer;

import android.content.Context;
import android.content.pm.PackageManager;

public class RootBeer {
    static final String[] ROOT_CLOAKING_PACKAGES = {
            "com.devadvance.rootcloak", "com.devadvance.rootcloakplus", "de.robv.android.xposed.installer",
            "com.saurik.substrate", "com.zachspong.temprootremovejb", "com.amphoras.hidemyroot",
            "com.amphoras.hidemyrootadfree", "com.formyhm.hiderootPremium", "com.formyhm.hideroot"};

    private final Context context;

    public RootBeer(Context context) {
        this.context = context;
    }

    public boolean detectRootCloakingApps() {
        PackageManager pm = context.getPackageManager();
        for (String pkg : ROOT_CLOAKING_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
