/*
 * Lazily created singleton that turns an ad configuration into a queued APK download and also
 * serves as its own download filter. The constructor adds three built-in listeners in two ways: as
 * download listeners for transfer callbacks, and to a dispatcher for package events, which arrive
 * through forwardEvent. startDownloadTask takes the URL and MD5 from the nested ad config,
 * attaches the config and callback as sub-tasks under fixed keys, and enqueues the task. Every
 * filter hook returns true. The complete, pause and resume hooks also read the config back from
 * sub-task -1 to report an ad action.
 */
package dfs.eww.ere.libs.adsbase.download;

import android.content.Context;
import android.util.SparseArray;

import dfs.eww.ere.libs.adsbase.data.ad.AdItem;
import dfs.eww.ere.libs.adsbase.data.ad.AdResource;
import dfs.eww.ere.libs.adsbase.task.listener.DownloadFilter;
import dfs.eww.ere.libs.adsbase.task.listener.ListenerDispatcher;
import dfs.eww.ere.libs.adsbase.event.download.PackageEventListener;
import dfs.eww.ere.ad.ui.ActionLogger;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdDetail;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;
import dfs.eww.ere.libs.executor.TaskExecutor;
import dfs.eww.ere.libs.core.component.download.model.DownloadResult;
import dfs.eww.ere.libs.download.task.DownloadTask;
import dfs.eww.ere.libs.download.task.TaskItem;
import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.download.base.AbstractApkDownloader;

public class AdDownloadManager extends AbstractApkDownloader implements DownloadFilter {

    private static AdDownloadManager instance = null;

    /**
     * Synchronized so that concurrent first calls build only one instance; the context passed on
     * any later call is ignored.
     */
    public static synchronized AdDownloadManager getInstance(Context context) {
        if (instance == null)
            instance = new AdDownloadManager(context);
        return instance;
    }

    protected AdDownloadManager(Context context) {
        super(context);
        //内置监听器
        downloadListener = new AdDownloadListener(this.context);
        addDownloadListener(downloadListener);
        // Instance field initializers run right after super(), so the dispatcher already exists
        // here even though its declaration comes after the constructor.
        registerListener(downloadListener);
        //通知监听器
        tipsListener = new DownloadNotificationListener(this.context);
        addDownloadListener(tipsListener);
        registerListener(tipsListener);
        //安装监听器
        installListener = new InstallListener(this.context);
        addDownloadListener(installListener);
        registerListener(installListener);
    }

    /**
     * 广播分发
     */
    ListenerDispatcher dispatcher = new ListenerDispatcher(this);
    DownloadNotificationListener tipsListener;
    AdDownloadListener downloadListener;
    InstallListener installListener;

    /**
     * Returns false when there is no dispatcher, otherwise whatever the dispatcher's add reports.
     */
    public boolean registerListener(PackageEventListener listener) {
        return dispatcher != null ? dispatcher.add(listener) : false;
    }

    public void startDownload(JsAdConfig adConfig, JsCallbackItem callbackItem) {
        // Passes no extra sub-tasks and no checksum override.
        startDownloadTask(adConfig, callbackItem, null, null);
    }

    /**
     * A null anywhere in the chain config → item → resource → URL aborts silently, and any
     * exception is swallowed, so the caller gets no sign that nothing was queued.
     */
    public void startDownloadTask(JsAdConfig adConfig, JsCallbackItem callbackItem, SparseArray otherSubTaskItems, String checksum) {
        try {
            if (adConfig == null) return;
            AdItem adItem = adConfig.getAdItem();
            if (adItem == null) return;
            AdResource adRes = adItem.getResource();
            if (adRes == null) return;
            String downloadUrl = adRes.getDownloadUrl();
            if (downloadUrl == null) return;

            //构造任务
            DownloadTask downloadTask = new DownloadTask(downloadUrl, adRes.getMd5(), -1L, 1000);
            // The explicit checksum replaces the one set by the constructor only when
            // StringUtils.isEmpty reports it as not empty.
            if (!StringUtils.isEmpty(new String[]{checksum})) downloadTask.setChecksum(checksum);
            // -1: 广告配置, -2: 回调项
            downloadTask.addSubTask(-1, adConfig);
            downloadTask.addSubTask(-2, callbackItem);
            if (otherSubTaskItems != null) {
                for (int i = 0; i < otherSubTaskItems.size(); i++) {
                    // Only items that report isFinished are copied, and each keeps its original
                    // key; unfinished items are dropped from the new task.
                    if (((TaskItem) otherSubTaskItems.valueAt(i)).isFinished())
                        downloadTask.addSubTask(otherSubTaskItems.keyAt(i), (TaskItem) otherSubTaskItems.valueAt(i));
                }
            }
            //加入队列
            enqueue(downloadTask, true);
        } catch (Throwable t) {
        }
    }

    /**
     * All filter hooks in this class return true; only canComplete, canPause and canResume add
     * side effects.
     */
    @Override
    public boolean canStart(DownloadTask task) {
        return true;
    }

    @Override
    public boolean canProgress(DownloadTask task, long downloadedSize, long totalSize, int percent, long transferredBytes, long elapsedMillis) {
        return true;
    }

    @Override
    public boolean canComplete(DownloadTask task) {
        // The TaskRunnable is scheduled before the config check, so it runs even for tasks that
        // carry no ad config.
        TaskExecutor.execute(new TaskRunnable(context, task));
        JsAdConfig adConfig = (JsAdConfig) task.getSubTask(-1);
        if (adConfig == null) return true;
        JsAdDetail adDetail = adConfig.getDetail();
        // getDetail may yield null; it is passed to the logger as is.
        ActionLogger.report(this.context, adDetail, 7);
        return true;
    }

    @Override
    public boolean canPause(DownloadTask task) {
        TaskExecutor.execute(new TaskRunnable(context, task));
        JsAdConfig adConfig = (JsAdConfig) task.getSubTask(-1);
        if (adConfig == null) return true;
        JsAdDetail adDetail = adConfig.getDetail();
        // Pausing reports action 2 and then the same action 7 that completion reports.
        ActionLogger.report(this.context, adDetail, 2);
        ActionLogger.report(this.context, adDetail, 7);
        return true;
    }

    @Override
    public boolean canError(DownloadTask task, DownloadResult result) {
        return true;
    }

    @Override
    public boolean canConnect(DownloadTask task, long downloadedSize, long totalSize, int threadIndex) {
        return true;
    }

    //进入任务
    public void forwardEvent(String packageName, DownloadTask task) {
        // Hands the installed package event to the dispatcher, which holds the listeners added
        // through registerListener, including the three built-in ones.
        if (dispatcher != null) {
            dispatcher.dispatchInstalled(packageName, task);
        }
    }

    @Override
    public boolean canResume(DownloadTask task) {
        //广告统计，>开始下载< 事件
        JsAdConfig adConfig = (JsAdConfig) task.getSubTask(-1);
        // Unlike completion and pause, no TaskRunnable is scheduled on resume.
        if (adConfig == null) return true;
        JsAdDetail adDetail = adConfig.getDetail();
        ActionLogger.report(this.context, adDetail, 6);
        return true;
    }

    @Override
    public boolean allowInstalled(String packageName, DownloadTask task) {
        return true;
    }

    @Override
    public boolean allowFinish(String packageName, DownloadTask task) {
        return true;
    }

}
