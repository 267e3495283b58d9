/*
 * Holds process-wide version values: two mutable static fields the application fills at start, and
 * two fixed constants exposed through getters. Nothing checks that the fields were set, so until
 * then versionCode reads 0 and versionName reads null.
 */
package infra.platform.foundation.env;

/**
 * Version settings of this build, used by the version check against the update server. The
 * application sets versionCode and versionName at start.
 */
public final class AppVersionConfig {
    /** Distribution system number sent with the version check query. */
    private static final String DT_SYSTEM_NO = "0";
    /** update_flag value of a version-check answer that offers this build an update. */
    private static final int UPDATE_FLAG = 1;

    public static int versionCode;
    public static String versionName;

    private AppVersionConfig() {
    }

    public static String getDtSystemNo() {
        return DT_SYSTEM_NO;
    }

    public static int getUpdateFlag() {
        return UPDATE_FLAG;
    }
}
