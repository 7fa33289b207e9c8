/*
 * Bridge object that a page's JavaScript can call; setShare copies the page's share data into
 * WebActivity's static fields, where the share dialog later reads it.
 */
package com.valmelia.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.valmelia.activity.WebActivity;

/**
 * 网页js调用的接口
 */
public class AndroidJSInterface {

    public AndroidJSInterface(Context context) {
    }

    /**
     * The name under which the bridge is registered on the WebView; WebScreenTest looks the object
     * up by this name.
     */
    public String getInterface() {
        return "android";
    }

    /**
     * 网页传入分享信息
     */
    @JavascriptInterface
    public void setShare(String id, String title, String content, String img) {
        WebActivity.share_id = id;
        WebActivity.share_title = title;
        WebActivity.share_content = content;
        WebActivity.share_img = img;
    }
}
