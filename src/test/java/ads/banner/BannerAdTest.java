/*
 * Robolectric tests that put an AdView into a FrameLayout and check, through its listener, what it
 * requests from the stub server and what it shows. Each test starts a stub server, points the SDK
 * at it, and resets BannerManager's current value to 0. Each test also reads the stub banner JSON,
 * which some tests edit by text replacement before it is served. Listener events go into a
 * CopyOnWriteArrayList that await polls while driving the main looper.
 */
package ads.banner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import dfs.ads.core.AdManager;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsInterface;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;

/**
 * An AdView in the app's layout requests, shows and refreshes banners while attached.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    private AdServer server;
    private FrameLayout layout;
    private String banner;
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new AdServer().start();
        AdServer.pointAppAt(app, server.url());
        AdManager.getInstance(app).init("appId", "appSecret", true);
        // BannerManager's current value is static, so it is reset to keep tests independent of
        // their order.
        BannerManager.setCurrent(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FrameLayout(activity);
        activity.setContentView(layout);
        // The path is relative to the directory the tests run from.
        banner = new String(Files.readAllBytes(Paths.get("stubs/data/banner.json")), "UTF-8");
    }

    @After
    public void tearDown() {
        // Removing the views detaches every AdView, which stops its refresh cycle (as the last
        // test shows) before the server goes away.
        layout.removeAllViews();
        server.stop();
    }

    @Test
    public void attachedAdViewShowsTheServedBanner() throws Exception {
        AdView adView = attach();
        await("switched", 1);

        // received comes before switched, once each.
        assertEquals(Arrays.asList("received", "switched"), heard);
        // The first request body is JSON that carries the slot id given to the AdView.
        assertEquals("slot1", new JSONObject(server.requests("banner").get(0)).getString("slotId"));
        assertEquals(View.VISIBLE, adView.getVisibility());
        WebView shown = webViewIn(adView);
        // The page shown is the banner JSON's html field, loaded as a Base64 data URL.
        assertEquals(new JSONObject(banner).getString("html"), shownHtml(shown));
        // The page reaches the BannerController through the bridge: a banner shows no other ad in itself.
        JsInterface page = (JsInterface) shadowOf(shown).getJavascriptInterface(JsInterface.NAME);
        assertEquals("{\"\":4}", page.invoke(103, 1, "{}"));
    }

    @Test
    public void failedAndEmptyAnswersGiveOnFailedToReceivedAd() throws Exception {
        // A JSON answer without a banner, and then an empty body, each give one failed callback
        // and no received.
        server.answer("banner", "{\"c\":2}");
        AdView failed = attach();
        await("failed", 1);
        // The first view is detached before the second is attached.
        layout.removeView(failed);

        server.answer("banner", "");
        AdView empty = attach();
        await("failed", 2);

        assertEquals(Arrays.asList("failed", "failed"), heard);
        // An empty answer leaves the AdView with no child view.
        assertEquals(0, empty.getChildCount());
    }

    @Test
    public void placementCodeLoadsThePlacementPageThenShowsTheBanner() throws Exception {
        // A non-empty plc makes the view first load a placement page built from the server URL,
        // the banner's rsd value and the plc code. It then shows the banner in a different
        // WebView.
        server.answer("banner", banner.replace("\"plc\": \"\"", "\"plc\": \"p9\""));
        AdView adView = attach();
        await("switched", 1);

        // The placement page sits in the current view of the controller's secondary ad.
        WebView placement = webViewIn(adView.controller.secondaryAd.getWebView().getCurrentView());
        assertEquals(server.url() + "/banner?rsd=banner-7&plc=p9", shadowOf(placement).getLastLoadedUrl());
        WebView shown = webViewIn(adView);
        assertNotSame(placement, shown);
        assertEquals(new JSONObject(banner).getString("html"), shownHtml(shown));
    }

    @Test
    public void theScriptAddressAndItsParametersAreReadFromTheirOwnKeys() throws Exception {
        // Non-empty jsc and jsp values must come back as the banner's script URL and script
        // parameters.
        server.answer("banner", banner.replace("\"jsc\": \"\"", "\"jsc\": \"ad.js\"")
                .replace("\"jsp\": \"\"", "\"jsp\": \"w=320\""));
        attach();
        await("switched", 1);

        BannerData data = BannerManager.getBannerObject(7);
        assertEquals("ad.js", data.getScriptUrl());
        assertEquals("w=320", data.getScriptParams());
    }

    @Test
    public void nextRequestWaitsStSecondsAndDetachStopsIt() throws Exception {
        // st is the wait in seconds before the next request. A value of 1 lets a second banner
        // arrive within await's budget of about 5 s.
        server.answer("banner", banner.replace("\"st\": 30", "\"st\": 1"));
        AdView adView = attach();
        // A second banner after st = 1 s, not the default 30 s.
        await("switched", 2);
        assertEquals(2, server.requests("banner").size());
        WebView shown = webViewIn(adView);

        // Detaching empties the view and destroys its WebView. After 1.5 s, past the 1 s wait,
        // there is still no third request.
        layout.removeView(adView);
        assertEquals(0, adView.getChildCount());
        assertTrue(shadowOf(shown).wasDestroyCalled());
        Thread.sleep(1500);
        assertEquals(2, server.requests("banner").size());
    }

    private AdView attach() {
        // Every AdView here asks for slot1 at 320 by 50.
        AdView adView = new AdView(layout.getContext(), "slot1", 320, 50);
        adView.setAdListener(new AdViewListener() {
            @Override
            public void onReceivedAd(AdView view) {
                heard.add("received");
            }

            @Override
            public void onFailedToReceivedAd(AdView view) {
                heard.add("failed");
            }

            @Override
            public void onSwitchedAd(AdView view) {
                heard.add("switched");
            }
        });
        layout.addView(adView);
        return adView;
    }

    // Runs the main looper until the listener has heard the event count times.
    private void await(String event, int count) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus a looper idle, about 5 s. It then asserts the
        // exact count, so extra events also fail the test.
        for (int i = 0; i < 500 && Collections.frequency(heard, event) < count; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(event, count, Collections.frequency(heard, event));
    }

    /**
     * Depth-first search that returns the first WebView at or under view, or null.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView webView = webViewIn(((ViewGroup) view).getChildAt(i));
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    private static String shownHtml(WebView webView) {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("data:text/html"));
        // The payload after the first comma of the data URL is Base64; decoding it gives the HTML
        // as loaded.
        return new String(Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT));
    }
}
