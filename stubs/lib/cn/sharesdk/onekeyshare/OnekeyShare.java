// Stand-in for ShareSDK's one-key share panel: show() records the share in ShareSDK.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    public static final String NAME = "OnekeyShare";

    private final HashMap<String, Object> params = new HashMap<>();

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    /**
     * Unlike ShareSDK, which opens a share panel, this stub ignores the context and only records
     * the params.
     */
    public void show(Context context) {
        ShareSDK.record(NAME, params);
    }
}
