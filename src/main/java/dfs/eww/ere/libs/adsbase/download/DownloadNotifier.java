/*
 * Builds and posts the notification for one download under a single id, so every show call
 * replaces the previous content. The constructor formats the titles once from the ad's app name,
 * with generic fallbacks. Each show method first makes sure its PendingIntent exists, then calls
 * postNotification, which uses Notification.Builder from API 21 and reflection on older releases.
 * newBuilder and PENDING_FLAGS are package-visible and reused by DownloadNotificationListener.
 */
package dfs.eww.ere.libs.adsbase.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import dfs.eww.ere.libs.adsbase.data.ad.AdItem;
import dfs.eww.ere.libs.adsbase.data.ad.AdAppInfo;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.adsbase.res.AdsStrings;
import dfs.eww.ere.libs.common.app.PackageUtils;
import dfs.eww.ere.libs.common.util.StringUtils;

import java.lang.reflect.Method;

class DownloadNotifier {

    /**
     * Fetched lazily on the first postNotification and then reused.
     */
    private NotificationManager notificationManager;
    private Context appContext;
    /**
     * openIntent is built once and reused; installIntent is rebuilt on every showInstalled call.
     */
    private PendingIntent openIntent, installIntent;
    private int notificationId;

    /**
     * Filled in the constructor, and never null afterwards, because each title falls back to its
     * generic text on its own.
     */
    private String downloadTitle, completeTitle, installTitle;

    //启动时间
    private long startTime;

    // PendingIntents need a mutability flag from API 31 (FLAG_IMMUTABLE exists from 23).
    static final int PENDING_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT
            | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);

    // Notifications need a channel from API 26.
    static Notification.Builder newBuilder(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return new Notification.Builder(context);
        }
        // A fixed channel id, so repeated calls re-register the same low-importance channel rather
        // than creating new ones.
        String channelId = DownloadNotifier.class.getName();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                new NotificationChannel(channelId, AdsStrings.noticeTitle(), NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(context, channelId);
    }

    /**
     * The titles are formatted only when config, ad item, app info and app name are all present;
     * for app name "Foo", each format string receives "Foo" as its single argument.
     */
    DownloadNotifier(Context context, JsAdConfig adConfig, int id) {
        appContext = context.getApplicationContext();
        notificationId = id;
        try {
            if (adConfig != null) {
                AdItem adItem = adConfig.getAdItem();
                if (adItem != null) {
                    AdAppInfo appInfo = adItem.getAppInfo();
                    if (appInfo != null) {
                        String appName = appInfo.getAppName();
                        if (appName != null) {
                            downloadTitle = String.format(AdsStrings.downloadingTitleFormat(), appName);
                            completeTitle = String.format(AdsStrings.completeTitleFormat(), appName);
                            installTitle = String.format(AdsStrings.installTitleFormat(), appName);
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }

        if (downloadTitle == null) downloadTitle = AdsStrings.downloadingTitle();
        if (completeTitle == null) completeTitle = AdsStrings.completeTitle();
        if (installTitle == null) installTitle = AdsStrings.installTitle();
    }

    //创建点击意图
    private boolean ensureContentIntent() {
        // The intent is empty and has no target; the notification id as request code keeps
        // PendingIntents from different notifiers apart under FLAG_UPDATE_CURRENT.
        try {
            if (openIntent == null) {
                //创建意图
                Intent intent = new Intent();
                openIntent = PendingIntent.getActivity(appContext, this.notificationId,
                        intent, PENDING_FLAGS);
            }
        } catch (Throwable t) {
            return false;
        }
        return (openIntent != null);
    }

    private boolean ensureInstallIntent(String installPath) {
        try {
            // An empty install path returns false, so showInstalled posts nothing.
            if (StringUtils.isEmpty(new String[]{installPath})) return false;
            Intent intent = PackageUtils.getInstallIntent(installPath);
            installIntent = PendingIntent.getActivity(appContext, this.notificationId, intent,
                    PENDING_FLAGS);
        } catch (Throwable t) {
            return false;
        }
        return (installIntent != null);
    }

    void showStarted() {
        try {
            if (ensureContentIntent() == false) return;
            //获取启动时间和状态
            startTime = System.currentTimeMillis();
            postNotification(appContext, notificationId, null,
                    downloadTitle, AdsStrings.startedText(),
                    openIntent, android.R.drawable.stat_sys_download, startTime);
        } catch (Throwable t) {
        }
    }

    void showProgress(int percent, long speed) {
        try {

            if (ensureContentIntent() == false) return;
            StringBuilder builder = new StringBuilder(100);
            builder.append(AdsStrings.progressLabel()).append(percent).append("% . ");
            // For percent 42 and speed 262144 B/s, the text reads progressLabel + "42% . " +
            // speedLabel + "256", the speed shown in KiB/s.
            builder.append(AdsStrings.speedLabel()).append(speed / 1024L).append("");
            postNotification(appContext, notificationId, null,
                    downloadTitle, builder.toString(),
                    openIntent, android.R.drawable.stat_sys_download, this.startTime);
        } catch (Throwable t) {
        }
    }

    //安装
    void showInstalled(String installPath) {
        try {
            if (ensureInstallIntent(installPath) == false) return;
            postNotification(appContext, notificationId, null,
                    installTitle, AdsStrings.installText(),
                    installIntent, android.R.drawable.stat_sys_download_done, System.currentTimeMillis());
        } catch (Throwable t) {
        }
    }

    void showHint(String message) {
        try {
            if (ensureContentIntent() == false) return;
            // Failure and status hints use the "complete" title and the download-done icon.
            postNotification(appContext, notificationId, null, completeTitle,
                    message,
                    openIntent, android.R.drawable.stat_sys_download_done, System.currentTimeMillis());
        } catch (Throwable t) {
        }
    }

    void showMessage(String message) {
        try {
            if (ensureContentIntent() == false) return;
            // Uses the generic notice title rather than the per-app titles.
            postNotification(appContext, notificationId, null, AdsStrings.noticeTitle(),
                    message,
                    openIntent, android.R.drawable.stat_sys_download_done, System.currentTimeMillis());
        } catch (Throwable t) {
        }
    }

    /**
     * Every caller passes null for tickText, so no ticker is set. The context argument is used
     * only in the pre-21 branch.
     */
    private void postNotification(Context context, int id, String tickText,
                                  String title, String message, PendingIntent pi, int iconRid, long tick) {
        try {
            if (notificationManager == null)
                notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 21) {
                Notification notification;
                Notification.Builder builder = newBuilder(appContext);
                builder.setAutoCancel(true);
                // Only the first post under this id alerts, so frequent progress updates replace
                // the content quietly.
                builder.setOnlyAlertOnce(true);
                if (!StringUtils.isEmpty(new String[]{tickText})) {
                    builder.setTicker(tickText);
                }
                builder.setWhen(tick);
                builder.setSmallIcon(iconRid);
                builder.setContentTitle(title);
                builder.setContentText(message);
                builder.setContentIntent(pi);
                notification = builder.build();
                notificationManager.notify(id, notification);
            } else {
                Context applicationContext = context.getApplicationContext();
                Notification notification = new Notification();
                //FLAG_AUTO_CANCEL 点击和清理可以去掉
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                if (!StringUtils.isEmpty(new String[]{tickText}))
                    notification.tickerText = tickText;
                notification.when = tick;
                notification.icon = iconRid;
                //通过反射调用 setLatestEventInfo
                Class<?> clazz = Class.forName(Notification.class.getName());
                Method method = clazz.getMethod("setLatestEventInfo", new Class[]{Context.class, CharSequence.class, CharSequence.class, PendingIntent.class});
                method.invoke(notification, new Object[]{applicationContext, title, message, pi});
                notificationManager.notify(id, notification);
            }
        } catch (Throwable t) {

        }
    }

}
