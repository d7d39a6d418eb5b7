/*
 * Robolectric tests of the spot ad. SpotManager fetches an ad from the stub server, adds an
 * overlay to the activity's window, and reports show, failure, click and close to a listener that
 * records them in order. setUp clears the singleton and the static spotShowing flag, so no earlier
 * overlay can make a show be refused. Loop passes also clear spotJson, so the newly set answer is
 * fetched. Window contents are read through Robolectric's window manager shadow, and the newest
 * view is taken as the overlay.
 */
package ad.spot;

import static testing.Workers.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import dfs.ads.core.AdManager;
import dfs.eww.ere.ad.ui.EncryptedStrings;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsInterface;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class SpotAdTest {
    private AdServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final SpotDialogListener listener = new SpotDialogListener() {
        public void onShowSuccess() { events.add("shown"); }
        public void onShowFailed() { events.add("failed"); }
        public void onSpotClosed() { events.add("closed"); }
        // Click events carry the isWebPath flag, which the priority cases check.
        public void onSpotClick(boolean isWebPath) { events.add("click " + isWebPath); }
    };

    @Before
    public void setUp() throws Exception {
        // Decode as a device does: bytes that are no image give no bitmap
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The singleton and the showing flag are static and outlive a test, so both are reset
        // here.
        Field instance = SpotManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SpotManager.spotShowing = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        server = new AdServer().start();
        AdServer.pointAppAt(RuntimeEnvironment.getApplication(), server.url());
        AdManager.getInstance(RuntimeEnvironment.getApplication()).init("appId", "appSecret", true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsSpotThenCloseFetchesNextWithoutShowing() throws Exception {
        SpotManager.getInstance(activity).showSpotAds(activity, listener);
        waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("shown"), events);
        ViewGroup overlay = overlay();
        // Id 10001 is the ad image, which must have been given a positive width.
        assertTrue(overlay.findViewById(10001).getLayoutParams().width > 0);
        // The spot page says it has loaded (module 103, handler 2), so the window can tell it of the close
        WebView page = (WebView) overlay.getChildAt(1);
        String url = shadowOf(page).getLastLoadedUrl();
        ((JsInterface) shadowOf(page).getJavascriptInterface(JsInterface.NAME))
                .invoke(103, 2, new JSONObject().put("", url).toString());

        // A second show while the first is up is refused, and the kept answer needs no request
        SpotManager.getInstance(activity).showSpotAds(activity, listener);
        // The refusal shows up as a second callback, failed, and the stub server still saw only
        // one spot request.
        waitFor(() -> events.size() == 2);
        assertEquals("failed", events.get(1));
        assertEquals(1, server.requests("spot").size());

        // performClick returns true only when a click listener is set, so the close control, the
        // overlay's last child, is live after one second.
        idle(1000);
        View close = overlay.getChildAt(overlay.getChildCount() - 1);
        assertTrue(close.performClick());
        // Closing removes the overlay and fetches the next ad in the background. The test waits
        // for that second request, then idles so any show callback would arrive, and expects none.
        idle(600);
        waitFor(() -> server.requests("spot").size() == 2);
        idle(100);
        assertEquals(Arrays.asList("shown", "failed", "closed"), events);
        assertFalse(windowViews().contains(overlay));
        // Every key of the page's call is "" (hidden), so one value stands for name, code and page
        assertEquals("javascript:" + url + "(" + url + ",{\"a\":3,\"b\":0})", shadowOf(page).getLastLoadedUrl());
        // Closing also stores a positive long in the manager's preferences.
        assertTrue(activity.getSharedPreferences(SpotManager.PREFS_NAME, 0)
                .getLong(EncryptedStrings.getDecryptedString25(), 0) > 0);
    }

    @Test
    public void errorCodeOrUndecodableImageFails() throws Exception {
        String undecodable = new String(Files.readAllBytes(new File(AdServer.DATA_DIR, "spot.json").toPath()))
                .replace("files/spot.png", "files/spot.html");
        // Two failures: an error answer, and an ad whose image URL serves HTML, which the strict
        // bitmap decoding set in setUp turns into no bitmap.
        for (String answer : new String[]{"{\"\": 3}", undecodable}) {
            events.clear();
            server.answer("spot", answer);
            // Dropping the kept answer forces a fresh request that picks up the new answer.
            SpotManager.getInstance(activity).spotJson = null;
            SpotManager.getInstance(activity).showSpotAds(activity, listener);
            waitFor(() -> !events.isEmpty());
            assertEquals(Arrays.asList("failed"), events);
            assertFalse(SpotManager.spotShowing);
            // Only one window view remains, so a failed ad adds no overlay.
            assertEquals(1, windowViews().size());
        }
    }

    @Test
    public void imageTapFollowsPriority() throws Exception {
        String ad = new String(Files.readAllBytes(new File(AdServer.DATA_DIR, "spot.json").toPath()));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // priority, Wi-Fi, whether the tap opens at once (else the confirm overlay shows)
        Object[][] cases = {{0, false, true}, {1, true, false}, {2, true, true}, {2, false, false}};
        for (Object[] c : cases) {
            // Fakes a connected network of the chosen type for the SDK's Wi-Fi check.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    (Boolean) c[1] ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                    0, true, NetworkInfo.State.CONNECTED));
            // The replace only works if the stub file contains the exact text "priorityKey": 0.
            server.answer("spot", ad.replace("\"priorityKey\": 0", "\"priorityKey\": " + c[0]));
            SpotManager.spotShowing = false;
            SpotManager.getInstance(activity).spotJson = null;
            events.clear();
            SpotManager.getInstance(activity).showSpotAds(activity, listener);
            waitFor(() -> !events.isEmpty());
            ViewGroup overlay = overlay();
            overlay.findViewById(10001).performClick();
            // Id 10004 is the confirm button. Its parent is the confirm overlay, whose visibility
            // shows which path the tap took.
            View confirm = overlay.findViewById(10004);
            String at = "priority " + c[0] + " wifi " + c[1];
            if ((Boolean) c[2]) {
                assertEquals(at, Arrays.asList("shown", "click true"), events);
                assertEquals(at, View.GONE, ((View) confirm.getParent()).getVisibility());
            } else {
                assertEquals(at, Arrays.asList("shown"), events);
                assertEquals(at, View.VISIBLE, ((View) confirm.getParent()).getVisibility());
                confirm.performClick();
                assertEquals(at, Arrays.asList("shown", "click true"), events);
            }
        }
    }

    /**
     * Views added through the activity's window manager, oldest first, as recorded by Robolectric.
     */
    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private ViewGroup overlay() {
        List<View> views = windowViews();
        return (ViewGroup) views.get(views.size() - 1);
    }

    /**
     * Advances the paused main looper by ms, running the timers due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
