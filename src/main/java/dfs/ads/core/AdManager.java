package dfs.ads.core;

import android.content.Context;
import android.content.Intent;

import dfs.eww.ere.libs.adsbase.task.scheduler.ServiceActions;

/**
 * The SDK's entry: init keeps the app's credentials and test mode, which every ad request
 * carries (ActionLogger), and starts the background service's schedule.
 */
public class AdManager {

    private static AdManager instance;

    /**
     * Static and shared by every instance, and true until set. The values are held only in memory.
     */
    private static boolean downloadTipsDisplayOnNotification = true;
    private static boolean installationSuccessTipsDisplayOnNotification = true;

    private final Context context;
    private String appId;
    private String appSecret;
    private boolean testMode;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * Same as init with testMode false.
     */
    public void init(String appId, String appSecret) {
        init(appId, appSecret, false);
    }

    public void init(String appId, String appSecret, boolean testMode) {
        // The credentials are stored before the service is started. Every call sends another
        // schedule intent.
        this.appId = appId;
        this.appSecret = appSecret;
        this.testMode = testMode;
        Intent intent = new Intent(context, AdService.class);
        intent.setAction(ServiceActions.scheduleAction());
        context.startService(intent);
    }

    /**
     * Null until init is called.
     */
    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isTestMode() {
        return testMode;
    }

    /**
     * Whether download progress is shown in the notification bar.
     */
    public static boolean isDownloadTipsDisplayOnNotification() {
        return downloadTipsDisplayOnNotification;
    }

    public static void setDownloadTipsDisplayOnNotification(boolean display) {
        downloadTipsDisplayOnNotification = display;
    }

    /**
     * Whether a finished install is shown in the notification bar.
     */
    public static boolean isInstallationSuccessTipsDisplayOnNotification() {
        return installationSuccessTipsDisplayOnNotification;
    }

    public static void setInstallationSuccessTipsDisplayOnNotification(boolean display) {
        installationSuccessTipsDisplayOnNotification = display;
    }
}
