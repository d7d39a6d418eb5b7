package ads.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import ad.video.model.VideoAdData;
import ad.video.model.VideoInfoModel;
import dfs.eww.ere.ad.ui.ActionLogger;
import dfs.eww.ere.libs.common.util.JsonUtils;
import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.adsbase.download.AdDownloadManager;
import dfs.eww.ere.libs.core.component.download.model.DownloadResult;
import dfs.eww.ere.libs.core.file.FileNameUtils;
import dfs.eww.ere.libs.download.listener.DownloadListener;
import dfs.eww.ere.libs.download.task.DownloadTask;
import dfs.eww.ere.libs.download.unzip.UnzipTask;
import dfs.eww.ere.libs.executor.TaskExecutor;
import dfs.eww.ere.libs.network.request.HttpConnector;
import dfs.eww.ere.video.listener.VideoAdListener;
import dfs.eww.ere.video.listener.VideoAdRequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Requests a video ad, downloads its video and html zip, keeps it as a VideoInfoModel cache entry
 * and shows it in VideoActivity.
 */
public class VideoAdManager {

  private static VideoAdManager instance;

  private final Context context;

  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /** The exit prompt's text; null keeps PromptDialog's own. */
  String interruptsTips;

  /** The listener of the ad being shown. */
  VideoAdListener listener;

  /** The URL of the ad being shown, whose app download its listener hears. */
  private String adUrl;

  /**
   * Tells the listener, on the main thread, when the shown ad's app download starts and when its
   * apk is in: downloaded, or already there (the engine's pause).
   */
  private final DownloadListener apkListener = new DownloadListener() {
    public void onStart(DownloadTask task) {
      // Downloads of other URLs are ignored. The listener is only ever called from mainHandler.
      if (task.getUrl().equals(adUrl)) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            listener.onNewApkDownloadStart();
          }
        });
      }
    }

    public void onComplete(DownloadTask task) {
      if (task.getUrl().equals(adUrl)) {
        // The path is read now, so the posted runnable holds a string rather than the task.
        final String path = task.getTargetFile().getPath();
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            listener.onDownloadComplete(path);
          }
        });
      }
    }

    public void onPause(DownloadTask task) {
      // A pause counts as complete, because the engine pauses when the apk is already there.
      onComplete(task);
    }

    public void onResume(DownloadTask task) {
    }

    public void onProgress(DownloadTask task, long downloadedSize, long totalSize,
        int percent, long transferredBytes, long elapsedMillis) {
    }

    public void onError(DownloadTask task, DownloadResult result) {
    }

    public void onConnect(DownloadTask task, long downloadedSize, long totalSize,
        int threadIndex) {
    }
  };

  private VideoAdManager(Context context) {

    // The application context keeps this singleton from holding an activity.
    this.context = context.getApplicationContext();
  }

  /**
   * Only the first caller's context is used; later contexts are ignored.
   */
  public static synchronized VideoAdManager getInstance(Context context) {

    if (instance == null) {
      instance = new VideoAdManager(context);
    }
    return instance;
  }

  /**
   * Requests an ad on a worker. The listener hears, on the main thread, success once the files are
   * in place, or the server's error code (-1 when no answer came or a file could not be had).
   */
  public void requestVideoAd(final VideoAdRequestListener requestListener) {

    TaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // Runs on the worker thread, because it does network and file work.
        final int code = loadVideoAd();
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (code == 0) {
              requestListener.onRequestSucceed();
            } else {
              requestListener.onRequestFail(code);
            }
          }
        });
      }
    });
  }

  private int loadVideoAd() {

    JSONObject json = JsonUtils.parse(ActionLogger.requestVideo(context, new JSONObject()));
    // A missing or unreadable answer gives -1. Any non-zero code stops here with nothing saved.
    int code = JsonUtils.getInt(json, "c", -1);
    if (code != 0) {
      return code;
    }
    VideoAdData data = new VideoAdData();
    data.fromJson(json);
    File dir = new File(context.getFilesDir(), "video");
    // The file name comes from the URL, so the same video URL writes to the same file again.
    File video = new File(dir, FileNameUtils.toFileName(data.videoUrl));
    if (!download(data.videoUrl, video)) {
      return -1;
    }
    if (!StringUtils.isEmpty(data.path)) {
      // The zip and its unpacked folder share one name, e.g. "x.zip" beside "x".
      File zip = new File(dir, FileNameUtils.toFileName(data.path) + ".zip");
      data.downloadPath = new File(dir, FileNameUtils.toFileName(data.path)).getPath();
      // Either a failed download or a failed unzip returns -1, and no cache entry is written.
      if (!download(data.path, zip) || !new UnzipTask(zip, data.downloadPath).unzip()) {
        return -1;
      }
    }
    VideoInfoModel info = new VideoInfoModel();
    info.productInfoModel(data);
    info.data = data;
    info.url = data.url;
    info.spath = video.getPath();
    // getVideoAdData reads this entry through a fresh model, so the key must not depend on the ad.
    // Each new ad replaces the last, and the saved time starts its valid period.
    prefs().edit()
        .putString(info.getCacheKey(), info.serialize())
        .putLong(info.getCacheKey() + "_time", System.currentTimeMillis())
        .apply();
    return 0;
  }

  private boolean download(String url, File file) {

    HttpURLConnection conn = null;
    try {
      conn = HttpConnector.openConnection(context, url);
      // Any status but 200 counts as a failure.
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return false;
      }
      // Creates the "video" folder on the first download.
      file.getParentFile().mkdirs();
      try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
          out.write(buffer, 0, n);
        }
      }
      return true;
    } catch (Exception e) {
      return false;
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * The cached ad, or null when none was had in its valid time. Its video plays from the local
   * file.
   */
  public VideoAdData getVideoAdData() {

    SharedPreferences prefs = prefs();
    VideoInfoModel info = new VideoInfoModel();
    // A missing time reads as 0, so the entry counts as expired. An entry is also expired once the
    // elapsed time equals the valid time, e.g. valid 60000 ms and read 60000 ms after saving gives
    // null.
    if (System.currentTimeMillis() - prefs.getLong(info.getCacheKey() + "_time", 0)
        >= info.getValidCacheTime_ms()
        || !info.deserialize(prefs.getString(info.getCacheKey(), null))) {
      return null;
    }
    // The local video path is stored beside the data and put back on every read.
    info.data.localVideoPath = info.spath;
    return info.data;
  }

  /**
   * Shows the cached ad in VideoActivity; the listener hears how it ends, and the download of the
   * ad's app.
   */
  public void showVideoAd(final VideoAdListener adListener) {

    // Failure is posted to the main thread, never called from within this method.
    listener = adListener;
    VideoAdData data = getVideoAdData();
    if (data == null) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          adListener.onVideoPlayFail();
        }
      });
      return;
    }
    // Only downloads of this URL reach the listener.
    adUrl = data.url;
    AdDownloadManager.getInstance(context).addDownloadListener(apkListener);
    Intent intent = new Intent(context, VideoActivity.class);
    // Needed because the context is the application context, not an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Records where a click on the ad was made under the key.
   */
  public void trackSave(String key, int place) {

    // The last click saved under a key replaces any earlier one.
    prefs().edit().putInt(key, place).apply();
  }

  /**
   * Holds the cache entry, with the time it was saved, and the recorded clicks.
   */
  private SharedPreferences prefs() {

    return context.getSharedPreferences(VideoAdManager.class.getName(), Context.MODE_PRIVATE);
  }
}
