// Stand-in for Bugly's crash-report service: reports nothing (no network).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        // no crash reports are sent from here
    }
}
