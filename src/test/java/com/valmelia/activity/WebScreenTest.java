/*
 * Drives the web screen under Robolectric by calling the WebView's client callbacks directly and
 * reading the shadow's last loaded address. Together the tests pin down several behaviours: how
 * addresses gain the onapp and install-id parameters, the progress, share and fault views,
 * pull-to-refresh with and without a network, the text zoom taken from preferences, back and
 * volume keys, the share and save flow into favourites, the steps run on resume after sign-in, and
 * full-screen video. Much of the screen's state sits in static fields, so each test first resets
 * the statics that earlier tests change.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmelia.util.GetUUID;
import com.valmelia.web.AndroidJSInterface;
import com.valmelia.wireless.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    private static final String PAGE = "http://localhost/a";
    private static final String LOADED = PAGE + "?onapp=yes";
    private Context app = RuntimeEnvironment.getApplication();
    private ActivityController<Notify_WebActivity> controller;
    private Notify_WebActivity activity;
    private WebView web;

    @Before
    public void reset() {
        // Static fields outlive a single test, so values set by one test would otherwise leak into
        // the next.
        WebActivity.share_title = "";
        WebActivity.method_name = null;
        LoginActivity.js_java = 0;
        Sharedialog_Activity.is_share = false;
    }

    private void open(String url) {
        controller = Robolectric.buildActivity(Notify_WebActivity.class,
                new Intent(app, Notify_WebActivity.class).putExtra("url", url)).setup();
        activity = controller.get();
        web = activity.findViewById(R.id.web);
    }

    private String loaded() {
        // Addresses loaded through loadUrl are recorded by the shadow, including javascript:
        // addresses.
        return shadowOf(web).getLastLoadedUrl();
    }

    private WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Writes to the same "user" preferences the app reads, using commit so the screen sees the
     * value at once.
     */
    private void prefs(String key, String value) {
        app.getSharedPreferences("user", 0).edit().putString(key, value).commit();
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void opensPageWithOnappAndShowsItsTitleWhenLoaded() {
        open(PAGE);
        // A page without a query gets "?onapp=yes" appended.
        assertEquals(LOADED, loaded());
        client().onPageStarted(web, loaded(), null);
        assertEquals(View.VISIBLE, visibility(R.id.public_pro_relative));
        assertEquals(View.GONE, visibility(R.id.share_btn));
        // Finishing the page copies the WebView title into both the header and the static share
        // title, and swaps the progress view for the share button.
        client().onPageFinished(web, loaded());
        assertEquals(web.getTitle(), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(web.getTitle(), WebActivity.share_title);
        assertEquals(View.VISIBLE, visibility(R.id.share_btn));
        assertEquals(View.GONE, visibility(R.id.public_pro_relative));

        open("http://localhost/a?b=1");
        // An address that already has a query gets "&onapp=yes" instead, and the result is kept in
        // WebActivity.url.
        assertEquals("http://localhost/a?b=1&onapp=yes", WebActivity.url);
    }

    @Test
    public void linksGetOnappAndChinashadtLinksTheInstallId() {
        open(PAGE);
        // Returning true means the screen loads the link itself, with the onapp parameter added.
        assertTrue(client().shouldOverrideUrlLoading(web, "http://localhost/b"));
        assertEquals("http://localhost/b?onapp=yes", loaded());
        String uuid = GetUUID.getMyUUID(app);
        client().shouldOverrideUrlLoading(web, "http://chinashadt.localhost/c?d=1");
        // For the host used here the link also gets "&uuid=" and the install id after onapp;
        // reading the id again must return the same value, so it was stored and not regenerated.
        assertEquals("http://chinashadt.localhost/c?d=1&onapp=yes&uuid=" + uuid, loaded());
        assertEquals(uuid, GetUUID.getMyUUID(app));

        client().onPageStarted(web, "http://localhost:8080/syncott/page?x=1", null);
        assertEquals("http://localhost:8080/syncott", WebActivity.share_ip);
        client().onPageStarted(web, "http://localhost:8080/syncott", null);
        assertEquals("http://localhost:8080/syncott", WebActivity.share_ip);
    }

    @Test
    public void loadErrorShowsFaultViewAndTapReloads() {
        open(PAGE);
        // -2 is WebViewClient's host-lookup error; any reported error is expected to hide the page
        // and show the fault view.
        client().onReceivedError(web, -2, "fail", LOADED);
        assertEquals(View.VISIBLE, visibility(R.id.Rel_fault));
        assertEquals(View.GONE, web.getVisibility());
        // Tapping the fault view reloads the original address, onapp included.
        activity.findViewById(R.id.Rel_fault).performClick();
        assertEquals(LOADED, loaded());
    }

    @Test
    public void pullToRefreshReloadsOnlyWithNetwork() throws Exception {
        open(PAGE);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        // The refresh listener has no public getter, so it is read from the layout's private field
        // by reflection.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener listener = (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);
        // Loading a blank page first makes a successful refresh visible as a change of the last
        // address.
        web.loadUrl("about:blank");
        listener.onRefresh();
        assertEquals(LOADED, loaded());

        // With no active network, WebUtils reports no connection, so the refresh must not load
        // anything and must stop the spinner.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        web.loadUrl("about:blank");
        swipe.setRefreshing(true);
        listener.onRefresh();
        assertEquals("about:blank", loaded());
        assertFalse(swipe.isRefreshing());
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textSizeFollowsPreferenceAndHandler() {
        app.getSharedPreferences("user", 0).edit().putInt("ziti_size", 0).commit();
        open(PAGE);
        // A stored ziti_size of 0 gives a text zoom of 75, and 100 gives 150.
        assertEquals(75, web.getSettings().getTextZoom());
        app.getSharedPreferences("user", 0).edit().putInt("ziti_size", 100).commit();
        open(PAGE);
        assertEquals(150, web.getSettings().getTextZoom());
        // Message 1 on the screen's static handler resets the zoom to 100; the looper must be
        // drained for it to be delivered.
        Notify_WebActivity.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, web.getSettings().getTextZoom());
    }

    @Test
    public void backKeysAndVolumeKeys() {
        open(PAGE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Start at volume 5: one volume-up step gives 6, and two volume-down steps give 4, one
        // step per key.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // A null KeyEvent is passed, so these keys must be handled from the key code alone.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        shadowOf(web).setCanGoBack(true);
        // With history, back goes one page back and keeps the screen open; without history, back
        // finishes it and starts nothing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With tag set to "yes", the header back button is expected to open favourites and reset
        // tag to "no".
        prefs("tag", "yes");
        open(PAGE);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Save_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("no", app.getSharedPreferences("user", 0).getString("tag", ""));
    }

    @Test
    public void shareButtonOpensShareDialogThatShares() {
        open(PAGE);
        activity.findViewById(R.id.share_btn).performClick();
        Intent it = shadowOf(activity).getNextStartedActivity();
        // The share button starts the dialog with is_video set to 0.
        assertEquals(0, it.getIntExtra("is_video", -1));
        Sharedialog_Activity dialog = Robolectric.buildActivity(Sharedialog_Activity.class, it).setup().get();
        // Set after the dialog is created, yet still used, because the share click reads the
        // static field only when it runs.
        WebActivity.share_title = "Title";
        dialog.findViewById(R.id.share).performClick();
        // The chooser wraps the real send intent in its EXTRA_INTENT extra.
        Intent send = shadowOf(dialog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Title http://localhost/a?onapp=yes", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(Sharedialog_Activity.is_share);
        assertTrue(dialog.isFinishing());

        // Any save value other than the default hides the save button in a newly built dialog.
        it.putExtra("save", 1002);
        dialog = Robolectric.buildActivity(Sharedialog_Activity.class, it).setup().get();
        assertEquals(View.GONE, dialog.findViewById(R.id.collect).getVisibility());
    }

    @Test
    public void collectSavesThePageToFavouritesWhichOpenIt() {
        open(PAGE);
        ((AndroidJSInterface) shadowOf(web).getJavascriptInterface(new AndroidJSInterface(app).getInterface())).setShare("9", "Page", "Text", "");
        activity.findViewById(R.id.share_btn).performClick();
        Robolectric.buildActivity(Sharedialog_Activity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get().findViewById(R.id.collect).performClick();

        Save_Activity save = Robolectric.buildActivity(Save_Activity.class).setup().get();
        ListView list = save.findViewById(R.id.list);
        // The favourites list fills through posted work, so the looper is drained before rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Page", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Text", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent it = shadowOf(save).getNextStartedActivity();
        // Opening a saved page appends "&uniqueID=" and its id to the stored address.
        assertEquals("http://localhost/a?onapp=yes&uniqueID=9", it.getStringExtra("url"));
        activity = Robolectric.buildActivity(WebActivity.class, it).setup().get();
        web = activity.findViewById(R.id.web);
        // The web screen appends onapp again to the address it is given, as it already has a
        // query.
        assertEquals("http://localhost/a?onapp=yes&uniqueID=9&onapp=yes", loaded());
    }

    @Test
    public void afterSignInShowsPointsAndRunsPendingStep() {
        open(PAGE);
        prefs("id", "");
        prefs("get_score", "5");
        // Each pause and resume pair makes the screen re-check the sign-in flags; js_java is set
        // to 1 again before every resume.
        controller.pause();
        LoginActivity.js_java = 1;
        LoginActivity.is_login = true;
        WebActivity.method_name = "next";
        controller.resume();
        assertEquals(LOADED, loaded());
        // Without a stored user id, resuming only reloads the page and shows no points popup.
        assertNull(popup());

        prefs("id", "7");
        controller.pause();
        LoginActivity.js_java = 1;
        controller.resume();
        // With user id "7", the pending JS method name is called as "javascript:next()", and the
        // stored get_score of "5" shows as "+5".
        assertEquals("javascript:next()", loaded());
        assertEquals("+5", ((TextView) popup().getContentView()).getText().toString());
        popup().dismiss();

        controller.pause();
        Sharedialog_Activity.is_share = true;
        // A finished share alone also makes the next resume show the points popup.
        controller.resume();
        assertTrue(popup().isShowing());
    }

    @Test
    public void fullScreenVideoShowsInFrameAndHides() {
        open(PAGE);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        FrameLayout frame = activity.findViewById(R.id.mFrameLayout);
        View video = new View(activity);
        // Entering full screen puts the given view into the frame and hides the header and the
        // page; leaving it empties the frame and restores both.
        chrome.onShowCustomView(video, () -> { });
        assertEquals(video, frame.getChildAt(0));
        assertEquals(View.GONE, visibility(R.id.top_back));
        assertEquals(View.GONE, web.getVisibility());
        chrome.onHideCustomView();
        assertEquals(0, frame.getChildCount());
        assertEquals(View.VISIBLE, visibility(R.id.top_back));
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
