// Stand-in for ShareSDK (sharing service not available): records the last share instead of sending it.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    /** Name of the platform of the last share ("OnekeyShare" for the one-key share panel). */
    public static volatile String lastPlatform;
    /** Params of the last share (title, text, url, imagePath, ...). */
    public static volatile HashMap<String, Object> lastShare;

    public static void initSDK(Context context) {
        // nothing to set up: shares are only recorded
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** Called by Platform.share and OnekeyShare.show. */
    public static void record(String platform, HashMap<String, Object> params) {
        lastPlatform = platform;
        lastShare = new HashMap<>(params);
    }
}
