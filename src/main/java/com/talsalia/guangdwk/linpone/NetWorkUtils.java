package com.talsalia.guangdwk.linpone;

import android.content.Context;

import com.talsalia.guangdwk.tools.NetUtils;

public class NetWorkUtils {

    /**
     * True when an active network is connected.
     */
    public static boolean isNetWorkAvailable(Context context) {
        return NetUtils.isConnected(context);
    }
}
