/*
 * Exercises the JavaScript bridge an ad page sees. A page opened in WebAdActivity or in an
 * AdWebContainer gets a JsInterface, whose invoke and action calls answer JSON strings.
 * DownloadEventReporter pushes download and install events back as javascript: URLs, which reach
 * only the web view showing the page its callback names. Each test starts with fresh singletons
 * and an installed game package that has a launcher activity, so the open-app and app-info calls
 * have a target. Answers are compared as exact strings, so nesting and values are both part of
 * each check.
 */
package dfs.eww.ere.libs.adsbase.js.base.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import dfs.ads.core.WebAdActivity;
import dfs.eww.ere.ad.ui.AdLauncher;
import dfs.eww.ere.bridge.DownloadEventReporter;
import dfs.eww.ere.libs.adsbase.data.ad.AdItem;
import dfs.eww.ere.libs.adsbase.download.AdDownloadManager;
import dfs.eww.ere.libs.adsbase.download.DownloadSerializerProvider;
import dfs.eww.ere.libs.adsbase.download.DownloadTaskSerializer;
import dfs.eww.ere.libs.adsbase.download.InstallRequest;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlot;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;
import dfs.eww.ere.libs.adsbase.js.exec.JsExecutor;
import dfs.eww.ere.libs.adsbase.media.image.ImageLoader;
import dfs.eww.ere.libs.adsbase.web.AdWebContainer;
import dfs.eww.ere.libs.download.task.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Ad pages call the SDK through the web view's JavaScript interface, and the SDK's
 * events reach the page that registered. Every key of the page protocol is hidden (""), so each
 * answer keeps only its last value.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private static final String PAGE = "http://127.0.0.1:1/page.html";
    private static final String GAME = "com.example.game";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // All three classes keep a static instance field, and nulling each makes this test build
        // fresh ones on the current application.
        for (Class<?> owner : new Class<?>[]{JsExecutor.class, ImageLoader.class, AdDownloadManager.class}) {
            Field instance = owner.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }

        // The installed package alone is not launchable; the MAIN/LAUNCHER activity added below
        // lets the open-app action start it.
        installPackage(GAME);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void pageGetsAppInfoFromModule103() throws Exception {
        JsInterface js = openAdPage();
        // the info object replaces the code; within it the icon (none asked) is the last value
        assertEquals("{\"\":{\"\":\"\"}}", js.invoke(103, 0, "{\"\":\"" + GAME + "\"}"));
        // A package that is not installed gets a bare code, 3, instead of the nested info object.
        assertEquals("{\"\":3}", js.invoke(103, 0, "{\"\":\"com.example.none\"}"));

        // the one value 1 is the package and the icon flag: an adaptive icon comes as a PNG
        installPackage("1");
        GradientDrawable layer = new GradientDrawable();
        layer.setSize(108, 108);
        // Both layers of the adaptive icon are 108 pixels, and the bridge still has to turn the
        // icon into PNG bytes.
        shadowOf(app.getPackageManager()).setApplicationIcon("1", new AdaptiveIconDrawable(layer, layer));
        String icon = new JSONObject(js.invoke(103, 0, "{\"\":1}")).getJSONObject("").getString("");
        byte[] png = Base64.decode(icon, Base64.DEFAULT);
        // The decoded PNG is 72 pixels wide, not the 108 of the layers.
        assertEquals(72, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    }

    @Test
    public void openAppActionStartsTheInstalledApp() {
        JsInterface js = openAdPage();
        // With an installed package the action answers 1 and starts its launcher activity; with an
        // unknown one it answers 0 and starts nothing.
        assertEquals("{\"\":{\"\":1}}", js.action(1, 5, 3, "{\"\":\"" + GAME + "\"}"));
        assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        assertEquals("{\"\":{\"\":0}}", js.action(1, 5, 3, "{\"\":\"com.example.none\"}"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openAppWithImageWaitsForItsOwnImage() throws Exception {
        JsInterface js = openAdPage();
        // the page's one value 1 is the app, the image flag and the image's key
        js.action(1, 5, 3, "{\"\":1}");
        ImageLoader images = ImageLoader.getInstance(app);
        String other = "http://127.0.0.1:1/other.png";
        // Each PNG is written where the loader's storage keeps that key before the load is asked
        // for, and the other image is loaded first.
        writePng(images.getStorage().getFile(other, null));
        images.loadImage(other);
        writePng(images.getStorage().getFile("1", null));
        images.loadImage("1");
        // Despite the other image finishing first, the first pinned shortcut has id 1, the page's
        // own key.
        assertEquals("1", app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());
    }

    @Test
    public void unsupportedModuleHandlerOrActionAnswersCode4() {
        JsInterface js = openAdPage();
        // Each call changes one argument of a supported call to an unsupported value, and each
        // answers code 4.
        assertEquals("{\"\":4}", js.invoke(104, 0, "{}"));
        assertEquals("{\"\":4}", js.invoke(103, 9, "{}"));
        assertEquals("{\"\":4}", js.action(3, 5, 3, "{}"));
        assertEquals("{\"\":4}", js.action(1, 5, 9, "{}"));
    }

    @Test
    public void downloadEventReachesOnlyTheRegisteredPage() {
        // built as the banner builds its page
        JsAdSlot slot = new JsAdSlot(2, 620);
        AdWebContainer container = new AdWebContainer(app, new JsBridgeImpl(app, null, slot), slot, null, null, null);
        WebView web = findWebView(container.getCurrentView());
        // The container's web view carries the interface under JsInterface.NAME, as the activity's
        // does.
        assertNotNull(shadowOf(web).getJavascriptInterface(JsInterface.NAME));
        // Called before loadUrl so that the load below fires the web view client's start and
        // finish callbacks.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        container.loadUrl(PAGE);
        shadowOf(Looper.getMainLooper()).idle();

        JsAdConfig config = new JsAdConfig();
        config.setAdItem(new AdItem("7", 1));
        DownloadTask task = new DownloadTask("http://127.0.0.1:1/app.apk");
        task.setChecksum("7");
        new DownloadEventReporter(app, config, new JsCallbackItem("3", PAGE, "onAdEvent")).onPause(task);
        new DownloadEventReporter(app, config, new JsCallbackItem("3", PAGE + "?other", "onOther")).onPause(task);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the reporter whose callback names PAGE reaches the web view; the one for PAGE?other
        // is dropped, so the last URL is the onAdEvent script.
        assertEquals("javascript:onAdEvent(3,{\"\":1})", shadowOf(web).getLastLoadedUrl());

        // the install follow-up: the task kept for the app's package comes back with its checksum
        // (the page is loaded again, as Robolectric's web view took the script for a new page)
        container.loadUrl(PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        // The temp file and target file point at the same cache file, giving the kept task a file
        // to refer to.
        task.setTempFile(new File(app.getCacheDir(), "app.apk"));
        task.setTargetFile(task.getTempFile());
        DownloadTaskSerializer kept = new DownloadTaskSerializer();
        kept.setTask(task);
        // The task is saved under the game's package the way a finished download is kept, and
        // InstallRequest for that package then finds it and the registered reporter answers
        // onInstalled.
        DownloadSerializerProvider.getInstance().save(app, GAME, kept);
        AdDownloadManager.getInstance(app).registerListener(new DownloadEventReporter(app, config, new JsCallbackItem("3", PAGE, "onInstalled")));
        new InstallRequest(GAME).execute(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onInstalled(3,{\"\":3})", shadowOf(web).getLastLoadedUrl());

        container.destroy();
        new DownloadEventReporter(app, config, new JsCallbackItem("3", PAGE, "onGone")).onResume(task);
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy the page no longer takes events, so the last loaded URL stays the
        // onInstalled script.
        assertEquals("javascript:onInstalled(3,{\"\":3})", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * A PackageInfo with version name 1.2 and label Game, registered with the package manager
     * shadow so the package reads as installed.
     */
    private void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The landing page an ad opens in WebAdActivity, and the interface its web view carries. */
    private JsInterface openAdPage() {
        AdLauncher.launchAd(app, 0, PAGE);
        // The intent launchAd started is handed to Robolectric, and setup drives WebAdActivity
        // through create, start and resume.
        Activity activity = Robolectric.buildActivity(WebAdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = findWebView(activity.getWindow().getDecorView());
        return (JsInterface) shadowOf(web).getJavascriptInterface(JsInterface.NAME);
    }

    private static void writePng(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A 2x2 ARGB bitmap compressed as PNG gives a small image file the loader can decode.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * A depth-first search that returns the first WebView found, or null when the tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
