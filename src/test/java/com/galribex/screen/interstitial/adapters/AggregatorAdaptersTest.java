/*
 * Loads YouMiAdapter and YouMiSpreadAdapter into an AdapterRegistry. It then creates adapters by
 * the keys "4_instl" and "9_spread" and drives each through initAdapter and handle against a local
 * AdServer, reading the adapter's events list. The interstitial is shown and closed through the
 * ImageButton in the newest window. The splash fills a hidden FrameLayout and, once its countdown
 * ends, starts YouMiBlankActivity. setUp nulls the AdManager and SpotManager instances and clears
 * spotShowing by reflection before each test.
 */
package com.galribex.screen.interstitial.adapters;

import static testing.Workers.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.galribex.AdapterRegistry;
import com.galribex.InitConfiguration;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.manager.AdViewSpreadManager;
import com.galribex.screen.spreadscreen.adapters.YouMiBlankActivity;
import com.galribex.screen.spreadscreen.adapters.YouMiSpreadAdapter;
import com.galribex.util.obj.AdRation;

import ad.spot.SpotManager;
import dfs.ads.core.AdManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.AdServer;

/**
 * The aggregator (its stand-in) loads both adapters and shows a spot and a splash.
 */
@RunWith(RobolectricTestRunner.class)
public class AggregatorAdaptersTest {

    private Activity activity;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE");
        server = new AdServer().start();
        AdServer.pointAppAt(activity, server.url());
        // Singletons made in an earlier test hold that test's Application.
        setStatic(AdManager.class, "instance", null);
        setStatic(SpotManager.class, "instance", null);
        // spotShowing is a static flag apart from the instance, so it is reset on its own.
        setStatic(SpotManager.class, "spotShowing", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void adaptersRegisterAndShowSpotAndSplash() throws Exception {
        AdapterRegistry registry = new AdapterRegistry();
        YouMiAdapter.load(registry);
        YouMiSpreadAdapter.load(registry);

        AdRation ration = new AdRation();
        // The adViewKey appears in each event string, as in "onAdDisplyed aggKey"; key and key2
        // carry the app credentials.
        ration.adViewKey = "aggKey";
        ration.key = "appId";
        ration.key2 = "appSecret";
        // TEST run mode is what makes the spot request carry testMode true, as checked just below.
        AdViewManager.getConfiguration().runMode = InitConfiguration.RunMode.TEST;
        // The registry builds adapters by the keys the two load calls registered.
        AdViewAdapter instl = registry.create("4_instl");
        instl.initAdapter(new AdViewManager(activity, "aggKey"), ration);
        instl.handle();
        instl.showInstl(activity);
        // The display event comes only after the server answers, so it is waited for rather than
        // asserted at once.
        waitFor(() -> instl.events.contains("onAdDisplyed aggKey"));
        assertTrue(new JSONObject(server.requests("spot").get(0)).getBoolean("testMode"));

        // The user closes the spot with its close button, shown a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The spot is shown as a window, and the last view the window manager holds is taken as
        // its root.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        ViewGroup root = (ViewGroup) views.get(views.size() - 1);
        ImageButton close = null;
        // Keeps the last ImageButton child of that root; if none is found, close stays null and
        // the click below throws.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ImageButton) {
                close = (ImageButton) root.getChildAt(i);
            }
        }
        close.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The exact list also checks the order received, displayed, closed, and that no other
        // event fired.
        assertEquals(List.of("onAdRecieved aggKey", "onAdDisplyed aggKey", "onAdClosed aggKey"), instl.events);

        FrameLayout group = new FrameLayout(activity);
        // Hidden first, so VISIBLE below shows the adapter revealed it after adding its one child.
        group.setVisibility(View.GONE);
        activity.setContentView(group);
        AdViewAdapter spread = registry.create("9_spread");
        spread.initAdapter(new AdViewSpreadManager(activity, "aggKey", group), ration);
        spread.handle();
        waitFor(() -> spread.events.contains("onAdRecieved aggKey"));
        assertEquals(View.VISIBLE, group.getVisibility());
        assertEquals(1, group.getChildCount());

        // The countdown ends in the blank activity, which finishes at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(YouMiBlankActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Building the activity on its own checks that it calls finish during setup.
        assertTrue(Robolectric.buildActivity(YouMiBlankActivity.class).setup().get().isFinishing());
    }

    /**
     * Writes a static field by reflection, whatever its access; the null target is what makes it
     * static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
