/*
 * Static helpers that read app and device facts from the Android platform and return them in
 * simple forms. Some return identity strings: the package name, a digest of the signing
 * certificate, the version, and device ids. A set of checks combines into one rooted-device
 * result, and other helpers report network state and enabled accessibility services.
 * buildGeoLocationRequestData calls getwifiAccessPoints and then getCellTower, and puts their JSON
 * arrays into one request object. Many helpers catch their own failures and return an empty
 * string, false, null or a partial result instead of throwing.
 */
package com.pelrorex.big.android.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.accessibility.AccessibilityManager;

import com.badlogic.gdx.utils.JsonValue;
import com.scottyab.rootbeer.RootBeer;
import com.pelrorex.big.android.AndroidLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.List;

public class AndroidUtils {

    public static String getPackageName(AndroidLauncher activity) {
        return activity.getApplicationContext().getPackageName();
    }

    /**
     * Wraps the URL in an ACTION_VIEW intent so the system picks an app to handle it. Any failure,
     * such as no activity that can open the URI, is only printed, and the caller gets no signal.
     */
    public static void openUrlInBrowser(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hashes the first signing certificate with the "SHA" MessageDigest and returns the digest
     * Base64-encoded. An empty signature array and any exception both give "".
     */
    public static String getSignature(AndroidLauncher activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(getPackageName(activity), PackageManager.GET_SIGNATURES);

            if (info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends its output with a line break, and trim() removes it so the
                // string can be compared as is.
                return Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
            }

            return "";

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Return application version name.
     *
     * @param context The context to use.
     * @return Application version name.
     */
    public static final String getAppVersionName(Context context) {
        // Stays "" when the package lookup throws one of the two caught exceptions. Otherwise it
        // holds whatever versionName the package info carries.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            // version name
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Uses the same lookup as getAppVersionName but returns the integer versionCode as a decimal
     * string. For example, 42 becomes "42", and a failed lookup gives "".
     */
    public static final String getAppVersionCode(Context context) {
        String versionCode = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            // version code
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }


    /**
     * Returns the Settings.Secure ANDROID_ID string. getIMEI falls back to this value.
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Joins manufacturer and model with one space.
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * First scans the installed-application list for an exact package-name match, then tries a
     * direct getPackageInfo lookup. It returns false only when the scan finds nothing and the
     * lookup throws.
     */
    public static boolean isPackageExisted(AndroidLauncher activity, String targetPackage) {
        PackageManager pm = activity.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        // Fall back to a direct lookup of the package
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * The checks short-circuit in order, so the build-tag test runs first and the package lookups
     * run only if every earlier check returned false. Any single hit makes the device count as
     * rooted.
     */
    public static boolean isDeviceRooted(AndroidLauncher activity) {
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3() || checkRootMethod4(activity) || checkRootMethod5(activity);
    }

    private static boolean checkRootMethod1() {
        String buildTags = android.os.Build.TAGS;
        // Build.TAGS is tested for null before contains is called on it.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkRootMethod2() {
        // One existing path is enough. Only existence is tested, not whether the file can run.
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su"};
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean checkRootMethod3() {
        Process process = null;
        // Runs the which binary at that fixed path with the argument su. If the binary is absent,
        // exec throws and the catch returns false.
        String[] su_path = {"/system/xbin/which", "su"};
        try {
            process = Runtime.getRuntime().exec(su_path);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is read, and any non-null line counts as su being found.
            String line = in.readLine();
            if (line != null) return true;
            return false;
        } catch (Throwable t) {
            return false;
        } finally {
            // destroy runs on every path, including after the early returns, so the child process
            // is not left running.
            if (process != null) process.destroy();
        }
    }

    private static boolean checkRootMethod4(AndroidLauncher activity) {
        PackageManager pm = activity.getPackageManager();
        try {
            // The returned info is not used. Only whether the lookup throws NameNotFoundException
            // decides the result.
            PackageInfo info = pm.getPackageInfo("eu.chainfire.supersu", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private static boolean checkRootMethod5(AndroidLauncher activity) {
        // Reuses isPackageExisted, so both the list scan and the direct lookup apply.
        return isPackageExisted(activity, "com.topjohnwu.magisk");
    }

    public static boolean isNetworkConnected(AndroidLauncher activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network reports false, the same as a network that exists but is not
        // connected.
        return ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected()));
    }

    public static boolean isHavingCloakingApps(AndroidLauncher activity) {
        // Delegates to the RootBeer library's root-cloaking-app check, with the activity as its
        // context.
        RootBeer rootBeer = new RootBeer(activity);
        return rootBeer.detectRootCloakingApps();
    }

    /**
     * Builds a comma-separated list of the ids of enabled services with generic feedback. For
     * example, two services give "idA,idB", and none gives "".
     */
    public static String accessibilityEnable(Context context) {
        String enableservice = "";
        // Any exception stops the loop, and the ids collected so far are returned.
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            List<AccessibilityServiceInfo> serviceList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
            for (AccessibilityServiceInfo service : serviceList) {
                // matches("") is a regex match against the empty pattern. It is true only while
                // nothing has been added yet, so the first id gets no leading comma.
                if (enableservice.matches("")) {
                    enableservice = service.getId();
                } else {
                    enableservice = enableservice + "," + service.getId();
                }
            }
        } catch (Exception e) {

        }
        return enableservice;
    }

    public static String getIMEI(AndroidLauncher activity) {
        String imei = null;
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // On API 26 (O) and above this uses getImei, and below it the older getDeviceId. In both
        // branches a SecurityException, such as when phone-state permission is missing, falls back
        // to the ANDROID_ID from getDeviceID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                imei = telephonyManager.getImei();
            } catch (SecurityException e) {
                imei = AndroidUtils.getDeviceID(activity);
            }
        } else {
            try {
                imei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                imei = AndroidUtils.getDeviceID(activity);
            }
        }
        return imei;
    }

    /**
     * Reads the last Wi-Fi scan results without starting a new scan. Each result becomes an object
     * with the BSSID as macAddress, level as signalStrength, and a fixed 0 as signalToNoiseRatio.
     */
    public static JsonValue getwifiAccessPoints(Context mContext) {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifi.getScanResults();
        ScanResult bestSignal = null;
        if (results != null && results.size() != 0) {
            bestSignal = results.get(0);
            for (ScanResult result : results) {
                if (WifiManager.compareSignalLevel(bestSignal.level, result.level) < 0) {
                    bestSignal = result;
                }
            }
        }
        try {
            JsonValue wifi_json = new JsonValue(JsonValue.ValueType.array);
            // If getScanResults returned null, this size() call throws inside the try and the
            // method returns null. An empty list gives an empty array.
            for (int i = 0; i < results.size(); i++) {
                JsonValue value = new JsonValue(JsonValue.ValueType.object);
                value.addChild("macAddress", new JsonValue(results.get(i).BSSID));
                value.addChild("signalStrength", new JsonValue(results.get(i).level));
                value.addChild("signalToNoiseRatio", new JsonValue(0L));
                wifi_json.addChild(value);
            }
            return wifi_json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Turns each GSM, LTE, CDMA or WCDMA cell from getAllCellInfo into an object with cellId,
     * locationAreaCode, mobileCountryCode and mobileNetworkCode. Cells of other types are skipped.
     * The array exists before the try, so an exception returns the cells added before it, possibly
     * none.
     */
    public static JsonValue getCellTower(Context mContext) {
        TelephonyManager tel = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        JsonValue cell_json = new JsonValue(JsonValue.ValueType.array);
        int phoneType = tel.getPhoneType();
        try {
            // If getAllCellInfo returns null, size() throws and the empty array is returned.
            List<CellInfo> cellInfoList = tel.getAllCellInfo();
            for (int i = 0; i < cellInfoList.size(); i++) {
                JsonValue value = new JsonValue(JsonValue.ValueType.object);
                CellInfo cellInfo = cellInfoList.get(i);
                int cellId = 0;
                int lac = 0;
                int mcc = 0;
                int mnc = 0;
                // The GSM identity maps directly: Cid, Lac, Mcc and Mnc as ints.
                if (cellInfo instanceof CellInfoGsm) {
                    ((CellInfoGsm) cellInfo).getCellSignalStrength();
                    CellIdentityGsm cellIdentity = ((CellInfoGsm) cellInfo).getCellIdentity();
                    cellId = cellIdentity.getCid();
                    lac = cellIdentity.getLac();
                    mcc = cellIdentity.getMcc();
                    mnc = cellIdentity.getMnc();

                    value.addChild("cellId", new JsonValue(cellId));
                    value.addChild("locationAreaCode", new JsonValue(lac));
                    value.addChild("mobileCountryCode", new JsonValue(mcc));
                    value.addChild("mobileNetworkCode", new JsonValue(mnc));

                    cell_json.addChild(value);
                } else if (cellInfo instanceof CellInfoLte) {
                    ((CellInfoLte) cellInfo).getCellSignalStrength();
                    CellIdentityLte cellIdentity = ((CellInfoLte) cellInfo).getCellIdentity();
                    cellId = cellIdentity.getCi();
                    // For LTE, the tracking area code fills the locationAreaCode field.
                    lac = cellIdentity.getTac();
                    value.addChild("cellId", new JsonValue(cellId));
                    value.addChild("locationAreaCode", new JsonValue(lac));
                    // From API 28 (P), the MCC and MNC strings are parsed. parseInt drops leading
                    // zeros, so an MNC string "05" is sent as 5. A null or non-numeric string
                    // throws, which drops this cell and all later ones.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mcc = Integer.parseInt(cellIdentity.getMccString());
                        mnc = Integer.parseInt(cellIdentity.getMncString());
                        value.addChild("mobileCountryCode", new JsonValue(mcc));
                        value.addChild("mobileNetworkCode", new JsonValue(mnc));
                    } else {
                        mcc = cellIdentity.getMcc();
                        mnc = cellIdentity.getMnc();
                        value.addChild("mobileCountryCode", new JsonValue(mcc));
                        value.addChild("mobileNetworkCode", new JsonValue(mnc));
                    }
                    cell_json.addChild(value);
                } else if (cellInfo instanceof CellInfoCdma) {
                    CellIdentityCdma cellIdentity = ((CellInfoCdma) cellInfo).getCellIdentity();
                    // CDMA cells have a base station id and a network id, and these fill cellId
                    // and locationAreaCode. The system id fills mobileNetworkCode below.
                    cellId = cellIdentity.getBasestationId();
                    lac = cellIdentity.getNetworkId();
                    value.addChild("cellId", new JsonValue(cellId));
                    value.addChild("locationAreaCode", new JsonValue(lac));
                    // The first three digits of the network operator are the MCC
                    String networkOperator = tel.getNetworkOperator().substring(0, 3);
                    int mcc1 = Integer.parseInt(networkOperator);
                    int mnc1 = cellIdentity.getSystemId();
                    value.addChild("mobileCountryCode", new JsonValue(mcc1));
                    value.addChild("mobileNetworkCode", new JsonValue(mnc1));
                    cell_json.addChild(value);
                } else if (cellInfo instanceof CellInfoWcdma) {
                    CellIdentityWcdma cellIdentity = ((CellInfoWcdma) cellInfo).getCellIdentity();

                    cellId = cellIdentity.getCid();
                    lac = cellIdentity.getLac();
                    value.addChild("cellId", new JsonValue(cellId));
                    value.addChild("locationAreaCode", new JsonValue(lac));
                    // The same API 28 split as in the LTE branch, with the same parsing rules.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mcc = Integer.parseInt(cellIdentity.getMccString());
                        mnc = Integer.parseInt(cellIdentity.getMncString());
                        value.addChild("mobileCountryCode", new JsonValue(mcc));
                        value.addChild("mobileNetworkCode", new JsonValue(mnc));
                    } else {
                        mcc = cellIdentity.getMcc();
                        mnc = cellIdentity.getMnc();
                        value.addChild("mobileCountryCode", new JsonValue(mcc));
                        value.addChild("mobileNetworkCode", new JsonValue(mnc));
                    }
                    cell_json.addChild(value);
                }

            }
        } catch (Exception e) {

        }
        return cell_json;

    }

    /**
     * Builds the request object: considerIp set to false, then wifiAccessPoints when the Wi-Fi
     * helper returns non-null, then cellTowers. An exception leaves the object as built so far.
     */
    public static JsonValue buildGeoLocationRequestData(Context mContext) {
        JsonValue request_json = null;

        try {
            request_json = new JsonValue(JsonValue.ValueType.object);
            request_json.addChild("considerIp", new JsonValue(false));
            JsonValue wifi_json = getwifiAccessPoints(mContext);
            if (wifi_json != null) {

                request_json.addChild("wifiAccessPoints", wifi_json);

            }
            JsonValue cellTower = getCellTower(mContext);
            // getCellTower returns its array even after catching an error inside the loop, so this
            // test fails only if that call returns nothing at all.
            if (cellTower != null) {
                request_json.addChild("cellTowers", cellTower);
            }
        } catch (Exception e) {

        }
        return request_json;
    }

}
