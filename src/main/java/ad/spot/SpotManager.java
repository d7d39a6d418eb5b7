package ad.spot;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import dfs.eww.ere.ad.ui.AdLauncher;
import dfs.eww.ere.ad.ui.EncryptedStrings;
import dfs.eww.ere.ad.ui.SpotUtils;
import dfs.eww.ere.libs.adsbase.js.event.JsEventHub;
import dfs.eww.ere.libs.common.util.JsonUtils;
import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.executor.TaskExecutor;
import dfs.eww.ere.libs.network.request.HttpConnector;
import dfs.eww.ere.libs.support.log.StatLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Loads spot and splash ads from the ad server and shows them. One manager serves the app. It
 * keeps the last answer (spotJson) with its files, so the answer fetched after a spot closes
 * (cacheNextAd) shows at once on the next showSpotAds.
 */
public class SpotManager {
    static final String PREFS_NAME = "spot";
    static final String KEY_LAST_LOAD_TIME = "lastLoadTime";
    /**
     * The splash has 5 s to get an answer before SplashTimeoutTask fails it.
     */
    private static final long SPLASH_TIMEOUT_MS = 5000;
    /**
     * Set while a spot window is open, so a second one does not open over it.
     */
    static boolean spotShowing = false;
    private static SpotManager instance;

    Context context;
    SharedPreferences preferences;
    String cacheDir;
    String fallbackUrl;
    boolean separateActivity;
    String spotJson;
    SpotConfig spotConfig;
    String imagePath;
    /**
     * The show type waiting for the kept answer's files (SpotLoadThread), or -1.
     */
    int pendingShowType = -1;
    SplashView splash;
    Timer timeoutTimer;
    private volatile boolean loading;
    private SpotDialogListener pendingListener;
    private SpotAdWindow spotWindow;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SpotManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.cacheDir = SpotUtils.getCacheDir(context).getPath();
        SpotPaths.dir = this.cacheDir;
    }

    /**
     * Synchronized, so callers on different threads share one instance. The first caller's context
     * is kept until a show call replaces it.
     */
    public static synchronized SpotManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpotManager(context);
        }
        return instance;
    }

    /**
     * Shows a spot ad over the Activity: the kept answer, else one asked of the server.
     */
    public void showSpotAds(Context context, SpotDialogListener listener) {
        // Windows open in the latest caller's context; onDestroy swaps it for the application
        // context.
        this.context = context;
        // If an answer is kept and no load runs, its files are loaded and then it is shown (show
        // type 0). Otherwise the server is asked through ShowSpotRunnable.
        if (spotJson != null && !loading) {
            // Held for applySpotData, which passes it to showSpot once the files are in.
            pendingListener = listener;
            new SpotLoadThread(this, 0).start();
        } else {
            mainHandler.post(new ShowSpotRunnable(this, true, listener, 0));
        }
    }

    /**
     * Shows a splash ad in the SplashView, or fails it when no answer comes within the timeout.
     */
    public void showSplashSpotAds(Context context, SplashView splashView, SpotDialogListener listener) {
        this.context = context;
        this.splash = splashView;
        splashView.setSpotListener(listener);
        // A new splash cancels the previous one's timeout, so only the newest splash can time out.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // A daemon timer, so it never keeps the process alive.
        timeoutTimer = new Timer(true);
        timeoutTimer.schedule(new SplashTimeoutTask(this), SPLASH_TIMEOUT_MS);
        // Show type 1 is the splash; showSpotAds uses 0 for a spot.
        mainHandler.post(new ShowSpotRunnable(this, true, listener, 1));
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Takes the settings of an accepted answer: the ad, the spot page's url and whether a splash
     * shows in a screen of its own.
     */
    void parseConfig(JSONObject json) {
        SpotConfig config = new SpotConfig();
        config.fillFromJson(json);
        spotConfig = config;
        // When the answer has no pageUrl, the previous url is kept.
        fallbackUrl = JsonUtils.getString(json, "pageUrl", fallbackUrl);
        // Only 1 means a separate screen; a missing value or any other value means none.
        separateActivity = JsonUtils.getInt(json, "separateActivity", 0) == 1;
    }

    /**
     * Runs on a worker. Fetches what the answer names and is not kept yet (the images of both
     * orientations, the spot page), then shows the answer if a show waits for it.
     */
    void applySpotData(Context context, String json) {
        JSONObject ad = JsonUtils.parse(json);
        // Two image keys, one per orientation.
        String[] imageKeys = {EncryptedStrings.getDecryptedString3(), EncryptedStrings.getDecryptedString89()};
        for (String key : imageKeys) {
            String url = JsonUtils.optString(JsonUtils.optJsonObject(ad, key, null),
                    EncryptedStrings.getDecryptedString14(), "");
            // An image is fetched only when its url is set and no cached file exists, so a rerun
            // fetches nothing that is already kept.
            if (!StringUtils.isEmpty(url) && SpotUtils.getCacheFile(context, url) == null) {
                download(context, url, SpotUtils.getDownloadedFile(context, url));
            }
        }
        File page = new File(cacheDir, EncryptedStrings.getDecryptedString65());
        // The page is fetched once; an existing file is not fetched again.
        if (!StringUtils.isEmpty(fallbackUrl) && !page.exists()) {
            download(context, fallbackUrl, page);
        }
        // Only a waiting spot show (type 0) is served here. The type and listener are cleared
        // first, so a later call does not show the answer again.
        if (pendingShowType == 0) {
            pendingShowType = -1;
            final SpotDialogListener listener = pendingListener;
            pendingListener = null;
            // Posted to the main looper, because the window opens from there.
            mainHandler.post(new Runnable() {
                public void run() {
                    showSpot(SpotManager.this.context, listener);
                }
            });
            // Half the time the shown answer is dropped, so the next show asks the server
            mainHandler.post(new ClearSpotRunnable(this));
        }
    }

    /**
     * Opens the answer in a window over the Activity, unless a spot is showing already.
     */
    void showSpot(Context context, SpotDialogListener listener) {
        // spotShowing is static. A refused show still reaches the listener through onShowFailed.
        if (spotShowing) {
            if (listener != null) {
                listener.onShowFailed();
            }
            return;
        }
        spotShowing = true;
        spotWindow = new SpotAdWindow(context, JsonUtils.parse(spotJson), -1, listener);
        spotWindow.startLoad();
    }

    /**
     * The splash builds the ad on a worker (it decodes the image) and puts it on screen on the
     * main thread.
     */
    void showInSplash(SplashView splashView, SpotDialogListener listener) {
        splashView.setSpotListener(listener);
        splashView.setAdJson(JsonUtils.parse(spotJson));
        // The SplashView itself is the Runnable that runs on the worker.
        TaskExecutor.execute(splashView);
    }

    /**
     * Shows the answer's page in the SDK's web screen instead of the splash, with the app's own
     * screen beneath it.
     */
    void showSplashActivity(Context context) {
        // This path counts as shown, so the timeout must not fail it.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        JsEventHub.getInstance(context).record(EncryptedStrings.getDecryptedString68(), spotJson, -1L);
        File page = new File(cacheDir, EncryptedStrings.getDecryptedString65());
        // The jump runs before the web screen launches, so the app's screen lies beneath it.
        splash.jumpToTarget();
        AdLauncher.launchAd(context, 0, page.exists() ? SpotPaths.PREFIX + page.getAbsolutePath() : fallbackUrl);
        if (splash.getSpotListener() != null) {
            splash.getSpotListener().onShowSuccess();
        }
    }

    /**
     * Fetches the next answer and its files without showing it.
     */
    void cacheNextAd(int orientation) {
        // Skipped while a load runs. The false means fetch only, with no show and no listener.
        if (!loading) {
            mainHandler.post(new ShowSpotRunnable(this, false, null, 0));
        }
    }

    /**
     * Releases what the manager holds for the Activity: the splash and its timeout, and a spot
     * still on screen. The Activity gives way to the application context.
     */
    public void onDestroy() {
        // May be null when no splash ran or onDestroy ran already.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        splash = null;
        pendingListener = null;
        if (spotWindow != null) {
            spotWindow.removeViews();
            spotWindow = null;
        }
        // Holds no reference to the ending Activity.
        context = context.getApplicationContext();
    }

    /**
     * Saves url's content as file. A failed download leaves no file.
     */
    private static void download(Context context, String url, File file) {
        // Written to a .tmp file beside the target and renamed at the end, so the target only
        // appears when the copy is complete. An exception deletes the partial .tmp.
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = HttpConnector.openConnection(context, url);
            // Any status but 200, redirects included, leaves no file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            temp.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed even when the copy throws.
                out.close();
                in.close();
            }
            temp.renameTo(file);
        } catch (Exception e) {
            StatLogger.logError(e);
            temp.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
