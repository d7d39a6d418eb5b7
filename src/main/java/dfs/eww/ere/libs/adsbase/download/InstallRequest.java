package dfs.eww.ere.libs.adsbase.download;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.core.task.payload.TaskPayload;
import dfs.eww.ere.libs.adsbase.data.store.Serializer;
import dfs.eww.ere.libs.download.task.DownloadTask;

/**
 * "This package was installed", from PackageReceiver: hands the event to AdDownloadManager with
 * the task kept for the package (TaskRunnable), if one is.
 */
public class InstallRequest extends TaskPayload {

    private final String packageName;

    public InstallRequest(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void execute(Context context) {
        // Null when no task was kept for the package, or it was already removed after an earlier
        // install.
        Serializer serializer = DownloadSerializerProvider.getInstance().load(context, packageName);
        if (serializer == null) return;
        // The cast holds only while DownloadSerializerProvider creates DownloadTaskSerializer
        // instances.
        DownloadTask task = ((DownloadTaskSerializer) serializer).getTask();
        if (task != null) {
            // Without a task the event is dropped, since listeners are handed the task along with
            // the package.
            AdDownloadManager.getInstance(context).forwardEvent(packageName, task);
        }
    }
}
