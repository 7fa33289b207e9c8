/*
 * Shows a web page named by the launching intent's "url" extra in a WebView, adds an onapp flag to
 * every URL it loads, and keeps the share fields on WebActivity in step with the current page.
 * init builds the view and its two clients, and initonclick then wires the buttons. The WebView,
 * the current url and the back-navigation tag are static, so the static handler and other
 * activities reach this screen through them. onPause and onResume act on one-shot flags that other
 * activities set: each flag is read, cleared, and then a reload, a JS call or a score popup
 * follows.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.aip.fp.R;
import com.valmelia.util.BaseActivityUtils;
import com.valmelia.util.GetUUID;
import com.valmelia.util.WebUtils;
import com.valmelia.util.show_score;
import com.valmelia.web.AndroidJSInterface;

import java.util.Set;

@SuppressLint("NewApi")
public class Notify_WebActivity extends BaseActivity {
    /**
     * Static so the static handler can resize its text. It is assigned in init and destroyed in
     * onDestroy.
     */
    public static WebView webview3;
    /**
     * The URL of the current page, without the query flags. It is replaced on every page start and
     * every intercepted link, and the refresh gesture and the error panel reload it.
     */
    public static String url = null;
    RelativeLayout rel_default;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * An opaque value taken from the "save" extra (1001 if absent) and passed unchanged to the
     * share dialog.
     */
    int save = 1001;
    TextView tx_title, share_btn;
    RelativeLayout seek;
    ImageView back, close;
    LinearLayout top_back;
    private FrameLayout mFrameLayout;
    WebChromeClient wvcc;
    private WebUtils is_net = new WebUtils();
    AudioManager mAudioManager;
    public Context mContext = this;
    private ActivityManager mActivityManager;
    private String get_score = "";
    /**
     * Mirrors the "tag" entry in the "user" preferences. Any value other than "no" makes leaving
     * the root page also launch the app named by the pack string. Leaving always resets both
     * copies to "no".
     */
    public static String tag = "no";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            Set<String> keySet = bun.keySet();
            for (String key : keySet) {
                String value = bun.getString(key);
                System.out.println("key:" + key + "valse:" + value);
                if (key.equals("url")) {
                    url = value;
                }
            }
        }
        // The tag is reloaded from preferences on each create, so a value that another screen
        // stored earlier decides this screen's back behaviour.
        SharedPreferences sp_user = getSharedPreferences("user", Activity.MODE_PRIVATE);
        tag = sp_user.getString("tag", "no");

        Log.v("ceshi", "tag：" + tag);

        Intent it = getIntent();
        // The "url" extra is read again here and overwrites the loop result. It is null if the
        // extra is missing, and in that case init loads nothing.
        url = it.getStringExtra("url");
        save = it.getIntExtra("save", 1001);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
        mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
        // init must run before initonclick, because the listeners use the views it finds and
        // initonclick overrides some of its visibility settings.
        init();
        initonclick();
    }

    private void init() {

        webview3 = (WebView) findViewById(R.id.web);
        mFrameLayout = (FrameLayout) findViewById(com.valmelia.wireless.R.id.mFrameLayout);
        top_back = (LinearLayout) findViewById(com.valmelia.wireless.R.id.top_back);
        tx_title = (TextView) findViewById(com.baidu.ocr.ui.R.id.title);
        back = (ImageView) findViewById(com.valmelia.wireless.R.id.back);
        seek = (RelativeLayout) findViewById(com.valmelia.wireless.R.id.public_pro_relative);
        share_btn = (TextView) findViewById(com.valmelia.wireless.R.id.share_btn);
        close = (ImageView) findViewById(com.valmelia.wireless.R.id.close);
        close.setVisibility(View.VISIBLE);
        share_btn.setVisibility(View.GONE);
        rel_default = (RelativeLayout) findViewById(com.valmelia.wireless.R.id.Rel_fault);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(com.valmelia.wireless.R.id.swipe_container);
        swipeRefreshLayout.setColorScheme(
                com.valmelia.wireless.R.color.holo_blue_bright,
                com.valmelia.wireless.R.color.holo_green_light,
                com.valmelia.wireless.R.color.holo_orange_light,
                com.valmelia.wireless.R.color.holo_red_light
        );
        // The chrome client keeps the title bar in step with the page and swaps the WebView for
        // any fullscreen custom view, such as a video the page requests.
        wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tx_title.setText(title);
                // The page title fills the share title only when it is still empty, so a value set
                // earlier (for example by the page's script) is kept until onPageFinished
                // overwrites it.
                if (WebActivity.share_title.equals("")) {
                    WebActivity.share_title = title;
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            private View mCustomView;
            private CustomViewCallback mCustomViewCallback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only one custom view can be shown at once. A second request is refused at once
                // by telling its callback the view is already hidden.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                top_back.setVisibility(View.GONE);
                mCustomView = view;
                mFrameLayout.addView(mCustomView);
                mCustomViewCallback = callback;
                // The title bar and the WebView are hidden while the custom view fills
                // mFrameLayout.
                webview3.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                // The WebView is made visible again even when no custom view is shown, so this
                // call always restores the normal layout.
                webview3.setVisibility(View.VISIBLE);
                if (mCustomView == null)
                    return;

                mCustomView.setVisibility(View.GONE);
                mFrameLayout.removeView(mCustomView);
                mCustomViewCallback.onCustomViewHidden();
                mCustomView = null;
                top_back.setVisibility(View.VISIBLE);
                // Pausing and then resuming the WebView right after the custom view is removed
                // makes it restart its timers and rendering.
                webview3.onPause();
                webview3.onResume();
                super.onHideCustomView();
            }

        };
        webview3.setWebChromeClient(wvcc);

        // 支持js
        webview3.getSettings().setJavaScriptEnabled(true);
        // 定位数据库目录
        final String dir = getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        webview3.getSettings().setGeolocationEnabled(true);
        webview3.getSettings().setGeolocationDatabasePath(dir);
        webview3.getSettings().setDisplayZoomControls(false);
        // 支持缩放
        webview3.getSettings().setSupportZoom(true);
        // 打开本地缓存功能
        webview3.getSettings().setDomStorageEnabled(true);
        webview3.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview3.requestFocus();
        // 自适应屏幕
        webview3.getSettings().setUseWideViewPort(true);
        webview3.getSettings().setLoadWithOverviewMode(true);
        // 支持缩放
        webview3.getSettings().setSupportZoom(true);
        // 显示缩放控制按钮
        webview3.getSettings().setBuiltInZoomControls(true);
        // 关闭缓存
        webview3.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebSettings webSettings = webview3.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        AndroidJSInterface ajsi = new AndroidJSInterface(this);
        SharedPreferences sp_user = getSharedPreferences("user", Activity.MODE_PRIVATE);
        // The stored font setting picks the text size: 0 gives SMALLER, 50 (the default) gives
        // NORMAL, and any other value, such as 100, gives LARGER. The static handler applies the
        // same three steps through message codes 0, 1 and 2.
        int ziti_size = sp_user.getInt("ziti_size", 50);

        if (ziti_size == 0) {
            webview3.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        } else if (ziti_size == 50) {
            webview3.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        } else {
            webview3.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        }
        // The bridge object is exposed to page scripts under the name returned by getInterface.
        webview3.addJavascriptInterface(ajsi, ajsi.getInterface());

        if (url != null) {
            if (url.contains("?")) {
                url += "&onapp=yes";
            } else {
                url += "?onapp=yes";
            }
            webview3.loadUrl(url);
        }
        WebActivity.url = url;
        webview3.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String urls, Bitmap favicon) {
                super.onPageStarted(view, urls, favicon);
                url = urls;
                rel_default.setVisibility(View.GONE);
                webview3.setVisibility(View.VISIBLE);
                seek.setVisibility(View.VISIBLE);
                WebActivity.url = url;
                if (url.contains("syncott")) {
                    WebActivity.share_ip = url.substring(0,
                            url.indexOf("syncott"));
                    String ip1 = url.substring(
                            url.indexOf("syncott"), url.length()
                    );
                    WebActivity.share_ip += ip1.indexOf("/") < 0 ? ip1 : ip1.substring(0,
                            ip1.indexOf("/")
                    );
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urls) {
                System.out.println("拦截:" + urls);
                // The unflagged link is stored, and a flagged copy is loaded. Returning true stops
                // the WebView from also loading the original link.
                url = urls;
                String s = "";
                if (urls.contains("?")) {
                    s = urls + "&onapp=yes";
                } else {
                    s = urls + "?onapp=yes";
                }
                // The "&" is always correct here, because the previous step guarantees the string
                // already has a "?". Links that contain this fragment also carry the device UUID.
                if (s.contains("chinashadt")) {
                    s = s + "&uuid=" + GetUUID.getMyUUID(mContext);
                }
                view.loadUrl(s);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webview3.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                tx_title.setText("" + view.getTitle());
                WebActivity.share_title = "" + view.getTitle();
                share_btn.setVisibility(View.VISIBLE);
                seek.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load, and the page is not shown.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadUrl("www.dsadasd");
                // The error panel replaces the WebView. Tapping the panel reloads the stored url.
                webview3.setVisibility(View.GONE);
                seek.setVisibility(View.GONE);
                rel_default.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // is_reload is a one-shot flag on WebActivity. It is cleared before the reload, so the
        // page reloads only once per request.
        if (WebActivity.is_reload) {
            WebActivity.is_reload = false;
            webview3.reload();
        }
    }

    protected void onResume() {
        Log.v("ceshi", "执行了html的方法js_java:" + LoginActivity.js_java);
        SharedPreferences sp_user = getSharedPreferences("user", Activity.MODE_PRIVATE);
        String id = sp_user.getString("id", "");
        get_score = sp_user.getString("get_score", "0");
        // js_java is a one-shot flag that LoginActivity sets. It is cleared whether or not a user
        // id is stored.
        if (LoginActivity.js_java == 1) {
            LoginActivity.js_java = 0;
            if (id.equals("") || id.length() == 0) {
                Log.v("ceshi", "id为空");
            } else {
                // is_login is also cleared here. The score popup and the pending page callback run
                // only after a login when a user id is stored.
                if (LoginActivity.is_login) {
                    LoginActivity.is_login = false;
                    // get_score must hold a decimal integer, otherwise parseInt throws. A value of
                    // "0" shows no popup.
                    if (Integer.parseInt(get_score) != 0) {// 显示积分
                        show_score.showPopWindows(mContext, share_btn, get_score, false);
                    }
                    java_to_android();
                }


            }
        }
        // A successful share also shows the stored score once. Then the share flag is cleared.
        if (Sharedialog_Activity.is_share) {// 分享成功
            if (Integer.parseInt(get_score) != 0) {// 显示积分
                show_score.showPopWindows(mContext, share_btn, get_score, false);
            }
            Sharedialog_Activity.is_share = false;
        }
        super.onResume();
    }

    /**
     * 按键监听
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps back through the WebView history. Only at the first page does it leave
        // the screen, and a tag other than "no" also launches the pack app. Any failure to launch
        // that app is ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (webview3.canGoBack()) {
                webview3.goBack();// 返回前一个页面
            } else {
                if (tag.equals("no")) {
                    BaseActivityUtils.getInstance().popActivity(this);

                    tag = "no";
                    SharedPreferences sp_user = getSharedPreferences("user", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp_user.edit();
                    editor.putString("tag", "no");
                    editor.commit();
                } else {

                    finish();
                    try {
                        Intent LaunchIntent = getPackageManager()
                                .getLaunchIntentForPackage(
                                        getResources().getString(com.valmelia.wireless.R.string.pack)
                                );
                        startActivity(LaunchIntent);
                    } catch (Exception e) {

                    }
                    BaseActivityUtils.getInstance().popActivity(this);

                    tag = "no";
                    SharedPreferences sp_user = getSharedPreferences("user", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp_user.edit();
                    editor.putString("tag", "no");
                    editor.commit();
                }

            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The volume keys adjust the music stream and show the system volume bar.
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI); // 调低系统音量
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI); // 调高系统音量
        }
        // Every key is reported as handled, including keys that match none of the branches above.
        return true;
    }

    ////////////////java执行下一步页面////////////////////
    public void java_to_android() {
        // WebActivity.method_name names a script function to run after login. It is called with no
        // arguments and then cleared, so it runs at most once.
        if (WebActivity.method_name != null) {
            Log.v("ceshi", "登录执行下一步");
            webview3.loadUrl("javascript:" + WebActivity.method_name + "()");
            WebActivity.method_name = null;
        }
    }


    /**
     * Walks back through the history for the first entry that is not about:blank and jumps to it.
     * With the history [A, about:blank, current], index -1 is skipped and goBackOrForward(-2)
     * lands on A. If no such entry exists, the activity finishes.
     */
    public void goBackInWebView() {
        int index = -1;
        WebBackForwardList history = webview3.copyBackForwardList();
        String url = null;
        while (webview3.canGoBackOrForward(index)) {
            // Find the first non-empty page in the history
            if (!history.getItemAtIndex(history.getCurrentIndex() + index).getUrl().equals("about:blank")) {
                webview3.goBackOrForward(index);
                url = history.getItemAtIndex(history.getCurrentIndex() + index).getUrl();
                Log.e("tag", "first non empty" + url);
                break;
            }
            index--;
        }

        //Reached the end of the history, no need to go back
        if (url == null) {
            finish();
        }
    }

    /**
     * 注意执行onPause,不会销毁webview,只有执行了ondestroy,才会销毁
     */
    protected void onDestroy() {
        super.onDestroy();
        // The static WebView is destroyed here, so the handler and other static users must not
        // touch it after this screen ends.
        webview3.destroy();
    }

    public void initonclick() {
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The shared page data is cleared before navigating, so the next page starts with
                // empty share fields. Navigation then matches the back key.
                WebActivity.share_img = "";
                WebActivity.share_content = "";
                WebActivity.share_id = "";
                WebActivity.share_title = "";
                if (webview3.canGoBack()) {
                    webview3.goBack();// 返回前一个页面
                } else {
                    if (tag.equals("no")) {
                        BaseActivityUtils.getInstance().popActivity(Notify_WebActivity.this);

                        tag = "no";
                        SharedPreferences sp_user = getSharedPreferences("user", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp_user.edit();
                        editor.putString("tag", "no");
                        editor.commit();
                    } else {

                        finish();
                        try {
                            Intent LaunchIntent = getPackageManager()
                                    .getLaunchIntentForPackage(
                                            getResources().getString(com.valmelia.wireless.R.string.pack)
                                    );
                            startActivity(LaunchIntent);
                        } catch (Exception e) {

                        }
                        BaseActivityUtils.getInstance().popActivity(Notify_WebActivity.this);

                        tag = "no";
                        SharedPreferences sp_user = getSharedPreferences("user", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp_user.edit();
                        editor.putString("tag", "no");
                        editor.commit();
                    }
                }
            }
        });
        // This runs after init, so it overrides the VISIBLE set there and the close button starts
        // hidden.
        close.setVisibility(View.GONE);

        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //恢复默认值
                WebActivity.share_img = "";
                WebActivity.share_content = "";
                WebActivity.share_id = "";
                WebActivity.share_title = "";

                finish();
            }
        });


        share_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(Notify_WebActivity.this,
                        Sharedialog_Activity.class);
                it.putExtra("save", save);
                // is_video 0 tells the share dialog that this share is not a video.
                it.putExtra("is_video", 0);
                startActivity(it);
            }
        });

        rel_default.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                webview3.loadUrl(url);
            }
        });
        ////////////////////////刷新////////////////////////////////
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The refresh reloads the stored url without the onapp flag. With no
                        // network, the spinner is stopped by hand, because onPageFinished will not
                        // run.
                        if (is_net.isNetworkConnected(mContext)) {
                            webview3.loadUrl(url);
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(mContext, getResources().getString(com.valmelia.wireless.R.string.no_net),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }
        );
    }

    /**
     * A static handler that other code can use to change the text size. what 0, 1 and 2 map to
     * SMALLER, NORMAL and LARGER, and other codes are ignored. It needs webview3 to be assigned.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    webview3.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                    break;
                case 1:
                    webview3.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                    break;
                case 2:
                    webview3.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                    break;
                default:
                    break;
            }

        }
    };

}
