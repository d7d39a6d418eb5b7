package dfs.eww.ere.libs.adsbase.task.scheduler;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.download.AdDownloadManager;
import dfs.eww.ere.libs.adsbase.media.image.ImageLoader;

/**
 * The actions of dfs.ads.core.AdService, and the work of its process action.
 */
public class ServiceActions {

    /**
     * Each action is its method's own name, so renaming a method changes the action string.
     */
    public static String scheduleAction() {
        return "scheduleAction";
    }

    public static String processAction() {
        return "processAction";
    }

    public static String cleanAction() {
        return "cleanAction";
    }

    /**
     * The SDK's pending background work: each download storage (apps, images) drops its oldest
     * files beyond its limit.
     */
    public static void process(Context context) {
        // Apps are trimmed before images. A throw from the first trim skips the second.
        AdDownloadManager.getInstance(context).getStorage().trim();
        ImageLoader.getInstance(context).getStorage().trim();
    }
}
