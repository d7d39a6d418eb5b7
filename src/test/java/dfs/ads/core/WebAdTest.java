/*
 * Opens ad pages through AdLauncher and WebAdActivity. Views are found by a depth-first search,
 * and the WebViewClient callbacks are driven by hand, since ShadowWebView loads nothing. The tests
 * check which intents start, what gets loaded or posted, and how visibility follows page start,
 * finish and error. They also cover history through the back key and the nav bar, and reloads from
 * a double tap. Each test gets its own AdServer serving /files/spot.html; animations are scaled to
 * zero in setUp and restored in tearDown.
 */
package dfs.ads.core;

import static testing.Workers.waitFor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dfs.eww.ere.ad.ui.AdLauncher;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlot;
import dfs.eww.ere.libs.adsbase.popup.PopupInfo;
import dfs.eww.ere.libs.adsbase.popup.PopupView;
import dfs.eww.ere.libs.adsbase.web.ErrorView;
import dfs.eww.ere.libs.adsbase.web.LoadingView;
import dfs.eww.ere.libs.adsbase.widget.NavBarView;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import stubs.AdServer;

/**
 * An ad's landing page opens in the SDK's full-screen web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAdTest {

    /** ShadowWebView does not record postUrl; this one does. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Hold the arguments of the last postUrl call, or null if it was never called.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    private Application app;
    private AdServer server;
    private String page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdServer().start();
        page = server.url() + "/files/spot.html";
        // animations off, so idling the looper does not play the 10 s loading animation through
        ValueAnimator.setDurationScale(0f);
    }

    @After
    public void tearDown() {
        server.stop();
        ValueAnimator.setDurationScale(1f);
    }

    @Test
    public void launchOpensThePageInTheWebScreen() {
        // With these arguments the page goes out as an ACTION_VIEW intent; the flagged call below
        // starts WebAdActivity instead.
        AdLauncher.launchAd(app, 3, page);
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(page, outside.getDataString());

        AdLauncher.launchAdWithFlags(app, 0, page, 10);
        ActivityController<WebAdActivity> controller = start(shadowOf(app).getNextStartedActivity());
        WebAdActivity activity = controller.get();
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(page, shadow.getLastLoadedUrl());
        // setup() resumes the activity, and the activity resumes its WebView.
        assertTrue(shadow.wasOnResumeCalled());

        LoadingView loading = find(web.getRootView(), LoadingView.class);
        // The callbacks are called directly, as a page load would call them.
        shadow.getWebViewClient().onPageStarted(web, page, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadow.getWebViewClient().onPageFinished(web, page);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // Running the activity down to destroy must pause and destroy the WebView too.
        controller.pause().stop().destroy();
        assertTrue(shadow.wasOnPauseCalled());
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void errorShowsRetryBlockAndRetryShowsThePageAgain() {
        AdLauncher.launchAd(app, 0, page);
        WebAdActivity activity = start(shadowOf(app).getNextStartedActivity()).get();
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(web).getWebViewClient();
        ErrorView error = find(web.getRootView(), ErrorView.class);

        client.onPageStarted(web, page, null);
        // An error reported between start and finish leaves the error block shown and the page
        // hidden once finish arrives.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", page);
        client.onPageFinished(web, page);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // Retry reloads once; a following clean start and finish brings the page back and hides
        // the error.
        error.getRefreshButton().performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        client.onPageStarted(web, page, null);
        client.onPageFinished(web, page);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        // The network button opens the Wi-Fi settings screen.
        error.getSetNetworkButton().performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void gatedLoadShowsErrorOfflineAndLoadsOnRetryOnline() throws Exception {
        // With flag 0x40 and no network permission granted yet, nothing is loaded and the error
        // block appears. Both steps are waited for because they happen off the test thread.
        AdLauncher.launchAdWithFlags(app, 0, page, 0x40);
        WebAdActivity activity = start(shadowOf(app).getNextStartedActivity()).get();
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        ErrorView error = find(web.getRootView(), ErrorView.class);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(web).getLastLoadedUrl());

        // Granting the permissions and retrying lets the gated load go through.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        error.getRefreshButton().performClick();
        waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void backKeyAndBarWalkTheHistoryThenClose() {
        AdLauncher.launchAdWithFlags(app, 0, page, 10);
        WebAdActivity activity = start(shadowOf(app).getNextStartedActivity()).get();
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        ShadowWebView shadow = shadowOf(web);
        NavBarView bar = find(activity.getWindow().getDecorView(), NavBarView.class);
        // Children 0, 1 and 2 are used as back, forward and reload; back starts disabled with no
        // history.
        View back = bar.getChildAt(0);
        View forward = bar.getChildAt(1);
        assertFalse(back.isEnabled());

        shadow.pushEntryToHistory(page);
        shadow.pushEntryToHistory(server.url() + "/files/spot.png");
        // Finishing a page refreshes the buttons, and two entries now make back enabled.
        shadow.getWebViewClient().onPageFinished(web, page);
        assertTrue(back.isEnabled());

        // With history, the back key goes back instead of finishing the activity.
        pressBack(activity);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // After one step back only the first entry lies behind, so back is disabled and forward
        // enabled.
        shadow.getWebViewClient().onPageStarted(web, page, null);
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());

        forward.performClick();
        assertEquals(1, shadow.getGoForwardInvocations());
        bar.getChildAt(2).performClick();
        assertEquals(1, shadow.getReloadInvocations());

        shadow.getWebViewClient().onPageFinished(web, page);
        back.performClick();
        assertEquals(2, shadow.getGoBackInvocations());
        // The back key now finds no history: goBack is not called again, and the activity
        // finishes.
        pressBack(activity);
        assertEquals(2, shadow.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void slotWithValuePostsItEncodedToTheTag() throws Exception {
        JsAdSlot slot = new JsAdSlot(2, 620);
        slot.setTag(page);
        // URLEncoder turns "id=7&name=a b" into "id%3D7%26name%3Da+b", and those bytes are what
        // must be posted to the tag's url.
        slot.setValue("id=7&name=a b");
        WebAdActivity activity = start(new Intent(app, WebAdActivity.class).putExtra(JsAdSlot.defaultTag, slot)).get();
        PostRecordingWebView shadow = Shadow.extract(find(activity.getWindow().getDecorView(), WebView.class));
        assertEquals(page, shadow.postedUrl);
        assertArrayEquals(URLEncoder.encode("id=7&name=a b", "UTF-8").getBytes("UTF-8"), shadow.postedData);
        // The posted page replaces loadUrl, so nothing was loaded the usual way.
        assertNull(shadow.getLastLoadedUrl());
    }

    @Test
    public void doubleTapOnTheTopBarReloadsOnce() {
        JsAdSlot slot = new JsAdSlot(2, 620);
        slot.setTag(page);
        // These state bits, 0x31, and a PopupInfo config make the screen show a PopupView, used
        // here as the top bar.
        slot.setState(1 | 0x10 | 0x20);
        slot.setConfig(new PopupInfo());
        WebAdActivity activity = start(new Intent(app, WebAdActivity.class).putExtra(JsAdSlot.defaultTag, slot)).get();
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        PopupView topBar = find(activity.getWindow().getDecorView(), PopupView.class);

        doubleTap(topBar);
        // One reload per double tap; the second round checks that nothing extra fired in between.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        doubleTap(topBar);
        assertEquals(2, shadowOf(web).getReloadInvocations());
    }

    private static ActivityController<WebAdActivity> start(Intent intent) {
        // Fails early if the intent does not target WebAdActivity.
        assertEquals(WebAdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebAdActivity.class, intent).setup();
    }

    private static void pressBack(WebAdActivity activity) {
        // Both down and up are sent, as a real key press would send them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Two taps 100 ms apart at one spot, the second with a small move; then the tap timeout passes. */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long[] times = {0, 50, 150, 170, 200};
        for (int i = 0; i < actions.length; i++) {
            // The down time is t for the first tap and t + 150 for the second. Event times are 0,
            // 50, 150, 170 and 200 ms. y is 10 or 11 by i % 2, so the move at i = 3 sits 1 px off.
            MotionEvent e = MotionEvent.obtain(t + (i < 2 ? 0 : 150), t + times[i], actions[i], 100f, 10f + i % 2, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling 1 s lets pending tap timeouts fire before the reload count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Searches the tree depth first, node before children, and returns the first view of the type,
     * or null if none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
