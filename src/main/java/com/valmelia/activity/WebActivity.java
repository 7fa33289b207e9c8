/*
 * Static fields shared by the web screen, the JavaScript bridge and the share dialog: the current
 * address plus the page's share data.
 */
package com.valmelia.activity;

/**
 * 收藏打开的网页, 并保存网页的分享信息
 */
public class WebActivity extends Notify_WebActivity {
    public static String url = null;
    public static String share_title = "";
    public static String share_img = "";
    public static String share_content = "";
    public static String share_id = "";
    public static String share_ip = "";
    public static String method_name = null;
    public static boolean is_reload = false;
}
