/*
 * Runs the ad app-download flow end to end against a local AdServer stub. Showing an ad either
 * opens an installed app or downloads its APK, posts result notifications and sends stat reports
 * to the server. After the install, a PackageReceiver broadcast and the TaskIntentService it
 * starts turn the notification into a launch. Downloads finish off the main thread, so waitFor
 * polls a condition for up to ten seconds, idling the main looper between tries. Each test starts
 * with a freshly reset download manager and ends with both notification tip settings switched back
 * on.
 */
package dfs.eww.ere.libs.adsbase.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import ad.video.model.VideoAdData;
import dfs.ads.core.AdManager;
import dfs.ads.core.PackageReceiver;
import dfs.ads.core.TaskIntentService;
import dfs.eww.ere.ad.ui.ActionLogger;
import dfs.eww.ere.ad.ui.AdLauncher;
import dfs.eww.ere.libs.adsbase.data.ad.AdAppInfo;
import dfs.eww.ere.libs.adsbase.data.ad.AdItem;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridgeImpl;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.common.util.JsonUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Supplier;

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
 * An ad's app is downloaded with notifications and followed up when installed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest {

    private Application app;
    private AdServer server;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Nulling the static field makes getInstance build a new manager for this test's
        // application rather than reuse one left from an earlier test.
        Field instance = AdDownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        server = new AdServer().start();
        // The app is pointed at the stub before init, so the ad requests and stat reports below go
        // to the local server.
        AdServer.pointAppAt(app, server.url());
        AdManager.getInstance(app).init("appId", "appSecret", true);
        notifications = app.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() {
        // Both settings are set through static methods and outlive a test, so they are restored
        // here even when a test that switched them off fails midway.
        AdManager.setDownloadTipsDisplayOnNotification(true);
        AdManager.setInstallationSuccessTipsDisplayOnNotification(true);
        server.stop();
    }

    @Test
    public void showAdDownloadsTheApkAndOffersItsInstall() throws Exception {
        VideoAdData ad = videoAd();
        AdLauncher.showAd(app, ad, ad.url, 24);

        Notification done = waitForNotification("installText");
        // The stored file is looked up by the ad URL, and its bytes must equal the stub's APK
        // exactly.
        File apk = AdDownloadManager.getInstance(app).getStorage().getFile(ad.url, null);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/app.apk")), Files.readAllBytes(apk.toPath()));
        // The finished notification's content intent is an ACTION_VIEW on the file URI of that
        // saved APK, which is the install offer.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        // stat events: download started (6), then completed (7)
        assertTrue(server.awaitReports(2, 5000));
        // Reports are checked in the order the stub received them, and the second one must also
        // carry the ad's package name.
        assertEquals(6, new JSONObject(server.reports().get(0)).getInt("type"));
        JSONObject completed = new JSONObject(server.reports().get(1));
        assertEquals(7, completed.getInt("type"));
        assertEquals(ad.packageName, completed.getString("packageName"));
    }

    @Test
    public void installedAppIsOpenedAndNothingDownloaded() throws Exception {
        VideoAdData ad = videoAd();
        // Registering a launcher activity for the package makes it count as installed, so showAd
        // opens it instead of downloading.
        install(ad.packageName);
        AdLauncher.showAd(app, ad, ad.url, 24);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ad.packageName, opened.getComponent().getPackageName());
        // This one-second wait must find no report at all, since nothing is downloaded.
        assertFalse(server.awaitReports(1, 1000));
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void failedDownloadShowsWhy() throws Exception {
        VideoAdData ad = videoAd();
        // The stub answers requests under files with 404, and that status appears in the failure
        // notification's text.
        server.fail("files", 404);
        AdLauncher.showAd(app, ad, ad.url, 24);
        waitForNotification("downloadFailedText code 404");

        // A file that is not the ad's (md5) is dropped. (Another id: the failed task may still be
        // ending on its thread, and a running task is not enqueued twice.)
        server.reset("files");
        ad.id++;
        ad.md5 = "0123456789abcdef0123456789abcdef";
        AdLauncher.showAd(app, ad, ad.url, 24);
        waitForNotification("downloadFailedText code -3");
        // The mismatching file is removed from storage rather than kept.
        assertFalse(AdDownloadManager.getInstance(app).getStorage().getFile(ad.url, null).exists());

        // Without a network the hint says so.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Clearing the active network info selects the no-network text, and stopping the server as
        // well leaves no request able to succeed.
        server.stop();
        ad.id++;
        AdLauncher.showAd(app, ad, ad.url, 24);
        waitForNotification("noNetworkText code -2");
    }

    @Test
    public void installedPackageTurnsTheNotificationIntoLaunch() throws Exception {
        VideoAdData ad = videoAd();
        AdLauncher.showAd(app, ad, ad.url, 24);
        waitForNotification("installText");
        // followUp waits for the kept task, installs the package and runs the service, after which
        // the notification reads installedText and launches the app instead of opening the APK.
        followUp(ad.packageName);

        Notification installed = waitForNotification("installedText");
        // Exactly one notification stays active: the installed notice takes the place of the
        // install offer instead of adding a second one.
        assertEquals(1, notifications.getActiveNotifications().length);
        Intent launch = shadowOf(installed.contentIntent).getSavedIntent();
        assertEquals(ad.packageName, launch.getComponent().getPackageName());
    }

    @Test
    public void pageLoadDownloadsAndFollowsUpInstall() throws Exception {
        // What a page's load action hands its bridge (AdLoadAction): the app's name, URL and
        // package, no md5, and no detail (it keeps one only when valid). (Through JsInterface every
        // key is hidden, so the one value would be the URL and the package alike, which
        // PackageReceiver takes for no package.)
        String url = server.url() + "/files/app.apk";
        AdAppInfo appInfo = new AdAppInfo();
        appInfo.setName("Page App");
        appInfo.setUrl(url);
        appInfo.setPackage("com.example.pageapp");
        AdItem item = new AdItem("42", 5);
        item.setAppInfo(appInfo);
        JsAdConfig config = new JsAdConfig();
        config.setAdItem(item);
        // loadAd starts the same download as showAd, and the file is later looked up by the page's
        // URL.
        new JsBridgeImpl(app, null, null).loadAd(config, null);

        Notification done = waitForNotification("installText");
        File apk = AdDownloadManager.getInstance(app).getStorage().getFile(url, null);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/app.apk")), Files.readAllBytes(apk.toPath()));
        assertEquals(Uri.fromFile(apk), shadowOf(done.contentIntent).getSavedIntent().getData());

        followUp(appInfo.getPackageName());
        Notification installed = waitForNotification("installedText");
        assertEquals(1, notifications.getActiveNotifications().length);
        assertEquals(appInfo.getPackageName(), shadowOf(installed.contentIntent).getSavedIntent().getComponent().getPackageName());
    }

    @Test
    public void switchedOffTipsPostNothing() throws Exception {
        // With both tips switched off, the download and its follow-up still run, but no
        // notification may be active at the end.
        AdManager.setDownloadTipsDisplayOnNotification(false);
        AdManager.setInstallationSuccessTipsDisplayOnNotification(false);
        VideoAdData ad = videoAd();
        AdLauncher.showAd(app, ad, ad.url, 24);
        followUp(ad.packageName);
        // the follow-up ends by dropping the kept task
        waitFor(() -> DownloadSerializerProvider.getInstance().load(app, ad.packageName) == null ? true : null);
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    /**
     * Waits until the finished download is kept for its package, then has the package installed
     * and runs what PackageReceiver sends as Android would.
     */
    private void followUp(String packageName) {
        // The finished download is kept under the package name, and installing before it exists
        // would leave nothing to follow up, so this waits until load returns it.
        waitFor(() -> DownloadSerializerProvider.getInstance().load(app, packageName));
        install(packageName);
        // Clearing first makes getNextStartedService return the service PackageReceiver starts,
        // not one started earlier.
        shadowOf(app).clearStartedServices();
        // PACKAGE_ADDED carries the package in a package: URI, the form the system broadcast uses.
        new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(TaskIntentService.class.getName(), sent.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is created and
        // handed the intent with flags 0 and start id 1.
        Robolectric.buildService(TaskIntentService.class, sent).create().startCommand(0, 1);
    }

    private VideoAdData videoAd() {
        VideoAdData ad = new VideoAdData();
        // The ad's fields are filled by fromJson from what ActionLogger.requestVideo returns for
        // an empty request.
        ad.fromJson(JsonUtils.parse(ActionLogger.requestVideo(app, new JSONObject())));
        return ad;
    }

    private void install(String packageName) {
        // An activity named after the package plus .Main, with a MAIN/LAUNCHER filter, is what
        // lets the package manager resolve a launch intent for the package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private Notification waitForNotification(String text) {
        return waitFor(() -> {
            for (android.service.notification.StatusBarNotification n : notifications.getActiveNotifications()) {
                // EXTRA_TEXT must match exactly, so installText and installedText are told apart.
                if (text.equals(n.getNotification().extras.getString(Notification.EXTRA_TEXT))) {
                    return n.getNotification();
                }
            }
            return null;
        });
    }

    private static <T> T waitFor(Supplier<T> value) {
        // The condition is tried before the first idle, so a value already present returns at
        // once; otherwise the loop retries every 20 ms until ten seconds pass, and a result still
        // null then fails the assertion.
        long end = System.currentTimeMillis() + 10000;
        T result;
        while ((result = value.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertNotNull(result);
        return result;
    }
}
