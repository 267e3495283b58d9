/*
 * Reads the app's own installed package by asking the context's PackageManager about the context's
 * package name. Version code and name share the private packageInfo lookup, which logs and yields
 * null when the package is not found, so those getters return 0 or an empty string instead of
 * throwing. getAppVersion simply reuses the version code. Meta-data is read separately with the
 * GET_META_DATA flag, because application info fetched without it leaves metaData unset.
 */
package infra.platform.foundation.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import infra.platform.foundation.log.LogUtil;

/**
 * Reads the app's own package information: version and manifest meta-data.
 */
public final class AppInfoUtils {
    private static final String TAG = "AppInfoUtils";

    private AppInfoUtils() {
    }

    /** The version code from the package manager, or 0 when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The version name from the package manager, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The app version sent to the version check: its version code. */
    public static int getAppVersion(Context context) {
        return getVersionCode(context);
    }

    /** The application meta-data value under key as a string, or null when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns a non-string manifest value into its text, so an integer 42
            // comes back as "42". A key missing from the bundle gives null, just as a missing
            // bundle does.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "own package not found: " + e.getMessage());
            return null;
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "own package not found: " + e.getMessage());
            return null;
        }
    }
}
