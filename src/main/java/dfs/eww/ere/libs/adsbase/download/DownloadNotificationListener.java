/*
 * Mirrors ad download progress and install results in system notifications. It keeps one
 * DownloadNotifier per task URL, created lazily from the ad config in sub-task -1, with the task's
 * hash code as the notification id, so each update replaces the same notification. Each download
 * callback first checks the AdManager setting for download tips and swallows every exception.
 * onInstalled uses the same hash-based id to either cancel that notification or replace it with
 * one that launches the installed app.
 */
package dfs.eww.ere.libs.adsbase.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import dfs.ads.core.AdManager;
import dfs.eww.ere.libs.adsbase.event.download.PackageEventListener;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.adsbase.res.AdsStrings;
import dfs.eww.ere.libs.common.app.IntentUtils;
import dfs.eww.ere.libs.common.app.NotificationUtils;
import dfs.eww.ere.libs.common.app.PackageUtils;
import dfs.eww.ere.libs.common.app.StorageUtils;
import dfs.eww.ere.libs.network.NetworkUtils;
import dfs.eww.ere.libs.core.component.download.model.DownloadResult;
import dfs.eww.ere.libs.download.listener.DownloadListener;
import dfs.eww.ere.libs.download.task.DownloadTask;

import java.lang.reflect.Method;
import java.util.HashMap;

class DownloadNotificationListener implements DownloadListener, PackageEventListener {

    /**
     * Holds the application context, so the listener does not keep an Activity alive.
     */
    private Context appContext;

    /**
     * Raw map from task URL to DownloadNotifier; a later task with the same URL reuses the first
     * notifier and, with it, the first task's notification id.
     */
    private HashMap notifiers = new HashMap();

    public DownloadNotificationListener(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * The ad config is checked before the cache lookup, so tasks without one never get a notifier;
     * any exception also yields null and the caller skips the update.
     */
    private DownloadNotifier getNotifier(DownloadTask task) {

        try {
            String url = task.getUrl();
            if (url == null) return null;
            JsAdConfig adConfig = (JsAdConfig) task.getSubTask(-1);
            if (adConfig == null) return null;
            if (notifiers.containsKey(url)) return (DownloadNotifier) notifiers.get(url);

            DownloadNotifier notifier = new DownloadNotifier(this.appContext,
                    adConfig, getTaskId(task));
            notifiers.put(url, notifier);
            return notifier;
        } catch (Throwable t) {

        }
        return null;
    }

    private int getTaskId(DownloadTask task) {
        // The same formula is used in onInstalled, which lets the install notification replace the
        // download one for the same task object.
        return task == null ? 0 : task.hashCode();
    }

    @Override
    public void onStart(DownloadTask task) {
    }

    @Override
    public void onResume(DownloadTask task) {
        //获取提示
        try {
            // The setting is read on every callback, so changing it takes effect in the middle of
            // a download.
            if (!AdManager.isDownloadTipsDisplayOnNotification()) return;
            DownloadNotifier notifier = getNotifier(task);
            if (notifier == null) return;
            notifier.showStarted();
        } catch (Throwable t) {
        }

    }

    @Override
    public void onProgress(DownloadTask task, long downloadedSize, long totalSize, int percent, long transferredBytes, long elapsedMillis) {
        try {
            if (!AdManager.isDownloadTipsDisplayOnNotification()) return;
            DownloadNotifier notifier = getNotifier(task);
            if (notifier == null) return;
            // Speed in bytes per second: for example 512000 bytes over 2000 ms gives 512000 * 1000
            // / 2000 = 256000, which showProgress then divides by 1024 and shows as 250.
            notifier.showProgress(percent, transferredBytes * 1000L / elapsedMillis);
        } catch (Throwable t) {
        }

    }

    @Override
    public void onComplete(DownloadTask task) {
        try {
            if (!AdManager.isDownloadTipsDisplayOnNotification()) return;
            DownloadNotifier notifier = getNotifier(task);
            if (notifier == null) return;
            // The install prompt appears only if the temp file exists, and it points the installer
            // at the temp file path, not the target file.
            if (task.getTempFile() == null || !task.getTempFile().exists()) return;
            notifier.showInstalled(task.getTempFile().getPath());
        } catch (Throwable t) {
        }

    }

    @Override
    public void onPause(DownloadTask task) {
    }

    @Override
    public void onError(DownloadTask task, DownloadResult resultItem) {

        try {
            if (!AdManager.isDownloadTipsDisplayOnNotification()) return;
            DownloadNotifier notifier = getNotifier(task);
            if (notifier == null) return;
            String message = "";
            // Picks the reason text: no network first, then free space. When the total size is
            // unknown (0 or less), it requires 10 MiB free, i.e. 10485760 bytes.
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                message = AdsStrings.noNetworkText();
            } else {
                long minSize = task.getTotalSize();
                if (minSize <= 0L) minSize = 10 * 1024 * 1024L;
                if (StorageUtils.hasFreeSpace(appContext, minSize))
                    message = AdsStrings.downloadFailedText();
                else message = AdsStrings.noSpaceText();
            }
            // The download result code is appended, e.g. the failure text followed by " code 5".
            notifier.showHint(message + " code " + resultItem.getCode());
        } catch (Throwable t) {
        }
    }

    @Override
    public void onConnect(DownloadTask task, long downloadedSize, long totalSize, int threadIndex) {
        try {
            if (!AdManager.isDownloadTipsDisplayOnNotification()) return;
            DownloadNotifier notifier = getNotifier(task);
            if (notifier == null) return;
            notifier.showMessage(AdsStrings.noticeTitle());
        } catch (Throwable t) {
        }

    }


    @Override
    public void onInstalled(String packageName, DownloadTask task) {
        // The same hash-based id as the download notifier, so cancel or notify here acts on that
        // task's download notification.
        int id = getTaskId(task);
        //配置了安装成功不提示 >>>> 则取消安装成功提示
        if (!AdManager.isInstallationSuccessTipsDisplayOnNotification()) {
            // With install tips turned off, the download notification is just removed; failures
            // from cancel are ignored.
            NotificationManager notificationManager = NotificationUtils.getManager(appContext);
            try {
                notificationManager.cancel(id);
            } catch (Throwable t) {
            }
        } else {
            try {
                //安装成功
                NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // The request code is the notification id, so each task gets its own
                // PendingIntent.
                Intent intent = IntentUtils.getLaunchIntent(appContext, packageName);
                PendingIntent pendingIntent = PendingIntent.getActivity(appContext, id,
                        intent, DownloadNotifier.PENDING_FLAGS);
                // Falls back to the default name when the installed package's label cannot be
                // read.
                String appName = AdsStrings.defaultAppName();
                try {
                    appName = PackageUtils.getAppInfo(appContext, packageName).getLabel();
                } catch (Throwable t) {
                }
                // The small icon is the host app's own icon, not the installed package's; star_on
                // is used only if that lookup throws.
                int logoRid = android.R.drawable.star_on;
                try {
                    logoRid = PackageUtils.getAppInfo(appContext, appContext.getPackageName()).getIconId();
                } catch (Throwable t) {
                }

                Notification notification = null;
                // From API 21 the shared builder is used. Older releases go through reflection
                // because setLatestEventInfo is gone from newer SDKs and cannot be called directly
                // there.
                if (Build.VERSION.SDK_INT >= 21) {
                    Notification.Builder builder = DownloadNotifier.newBuilder(appContext);
                    builder.setAutoCancel(true);
                    builder.setWhen(System.currentTimeMillis());
                    builder.setTicker(AdsStrings.installedText());
                    builder.setSmallIcon(logoRid);
                    builder.setContentTitle(appName);
                    builder.setContentText(AdsStrings.installedText());
                    builder.setContentIntent(pendingIntent);
                    notification = builder.build();
                } else {
                    notification = new Notification();
                    //FLAG_AUTO_CANCEL 点击和清理可以去掉
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.when = System.currentTimeMillis();
                    notification.tickerText = AdsStrings.installedText();
                    notification.icon = logoRid;
                    //通过反射调用 setLatestEventInfo
                    Class<?> clazz = Class.forName(Notification.class.getName());
                    Method method = clazz.getMethod("setLatestEventInfo", new Class[]{Context.class, CharSequence.class, CharSequence.class, PendingIntent.class});
                    method.invoke(notification, new Object[]{appContext, appName, AdsStrings.installedText(), pendingIntent});
                }
                //发出消息，结束
                notificationManager.notify(id, notification);
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void onFinish(String packageName, DownloadTask task) {
    }


}
