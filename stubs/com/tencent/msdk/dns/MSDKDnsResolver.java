// Stand-in for the Tencent HTTPDNS SDK (not the real SDK): keeps its settings and resolves nothing; the JVM's DNS is used.
package com.tencent.msdk.dns;

import android.content.Context;
import android.util.Log;

/**
 * The HTTPDNS client singleton: initialised with the app key, debug flag and timeout, and told the
 * user's open id.
 */
public final class MSDKDnsResolver {
    private static final String TAG = "MSDKDnsResolver";
    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    private String appKey;
    private String openId;

    private MSDKDnsResolver() {
    }

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, boolean debug, int timeoutMillis) {
        this.appKey = appKey;
        Log.i(TAG, "init appKey=" + appKey + " debug=" + debug + " timeout=" + timeoutMillis
                + " (stand-in: system DNS is used)");
    }

    public void setOpenId(String openId) {
        this.openId = openId;
        Log.d(TAG, "setOpenId " + openId);
    }
}
