/*
 * Checks that AdManager's init starts AdService with the schedule action. It also checks that
 * ActionLogger's request, logAction and collectInfo reach the local AdServer carrying appId,
 * appSecret and the testMode that init chose. A second test shows that a failing, stopped or empty
 * server address makes requests return "". setUp nulls the AdManager singleton and points the app
 * at a fresh server.
 */
package dfs.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import dfs.eww.ere.ad.ui.ActionLogger;
import dfs.eww.ere.ad.ui.AdItem;
import dfs.eww.ere.libs.adsbase.task.scheduler.ServiceActions;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;

/**
 * Init keeps the credentials each request to the ad server carries.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    private Application app;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // An AdManager made in an earlier test holds that test's Application.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new AdServer().start();
        AdServer.pointAppAt(app, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initThenRequestAndReportReachTheServerWithCredentials() throws Exception {
        AdManager.getInstance(app).init("appId", "appSecret", true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AdService.class.getName(), started.getComponent().getClassName());
        assertEquals(ServiceActions.scheduleAction(), started.getAction());

        String answer = ActionLogger.request(app, new JSONObject().put("showTypeKey", 0));
        // The expected answer is stubs/data/spot.json, read relative to the working directory,
        // with {base} replaced by the server's url.
        String spot = new String(Files.readAllBytes(Paths.get("stubs/data/spot.json")), "UTF-8");
        assertEquals(spot.replace("{base}", server.url()), answer);
        JSONObject sent = new JSONObject(server.requests("spot").get(0));
        assertEquals(0, sent.getInt("showTypeKey"));
        assertEquals("appId", sent.getString("appId"));
        assertEquals("appSecret", sent.getString("appSecret"));
        assertTrue(sent.getBoolean("testMode"));

        // A report made on the main thread is sent from a worker.
        AdItem item = new AdItem();
        item.id = 3;
        item.packageName = "com.example.app";
        ActionLogger.logAction(app, item, 110);
        // Waits up to 5000 ms for one report, since logAction returns before the worker sends it.
        assertTrue(server.awaitReports(1, 5000));
        JSONObject report = new JSONObject(server.reports().get(0));
        // The 110 passed to logAction comes back as the report's type.
        assertEquals(110, report.getInt("type"));
        assertEquals(3, report.getInt("id"));
        assertEquals("com.example.app", report.getString("packageName"));
        assertEquals("appId", report.getString("appId"));

        // The two-argument init (the splash adapter's) is not test mode.
        AdManager.getInstance(app).init("appId2", "appSecret2");
        ActionLogger.collectInfo(app, "slot7");
        // collectInfo's request goes to the banner path, carrying the slot id and the credentials
        // of the latest init.
        JSONObject banner = new JSONObject(server.requests("banner").get(0));
        assertEquals("slot7", banner.getString("slotId"));
        assertEquals("appId2", banner.getString("appId"));
        assertFalse(banner.getBoolean("testMode"));
    }

    @Test
    public void noAnswerGivesEmptyString() throws Exception {
        AdManager.getInstance(app).init("appId", "appSecret", false);
        // The video path now answers with status 500, which requestVideo turns into "".
        server.fail("video", 500);
        assertEquals("", ActionLogger.requestVideo(app, new JSONObject()));

        // Starting and then stopping a server leaves a url with nothing listening, so requests
        // fail to connect. logAction must not throw on that.
        AdServer gone = new AdServer().start();
        AdServer.pointAppAt(app, gone.url());
        gone.stop();
        assertEquals("", ActionLogger.request(app, new JSONObject()));
        ActionLogger.logAction(app, new AdItem(), 1);

        // An empty base url also yields "".
        AdServer.pointAppAt(app, "");
        assertEquals("", ActionLogger.request(app, new JSONObject()));
    }
}
