// Stand-in for Bugly's crash-report service: only records that it was initialised (no network).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static volatile String appId;
    public static volatile boolean initialized;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        initialized = true;
    }
}
