/*
 * Loads spot data on an AsyncTask worker thread and acts on it on the main thread. requestSpotData
 * marks the manager loading, sends the auto-show flag and show type through ActionLogger.request,
 * and on a zero code hands the JSON to the manager, stamps the load time and caches the image
 * under external storage. It returns the raw JSON, or the empty string on failure, and
 * handleResult reports an empty result as a failure, otherwise stores it in spotJson and, when
 * autoShow is set, shows it. The loading flag is cleared on every path of requestSpotData and on
 * cancel.
 */
package ad.spot;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

import org.json.JSONObject;

import dfs.eww.ere.ad.ui.ActionLogger;
import dfs.eww.ere.ad.ui.EncryptedStrings;
import dfs.eww.ere.ad.ui.ErrorMessages;
import dfs.eww.ere.ad.ui.SpotUtils;
import dfs.eww.ere.libs.adsbase.reflect.FeatureChecker;
import dfs.eww.ere.libs.core.file.FileNameUtils;
import dfs.eww.ere.libs.common.io.FileCopier;
import dfs.eww.ere.libs.core.util.FileDeleter;
import dfs.eww.ere.libs.common.util.JsonUtils;
import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.support.log.StatLogger;

public class SpotLoadTask extends AsyncTask<Void, Void, String> {

    boolean autoShow = false;
    Context context;
    SpotDialogListener listener;
    /**
     * 0 shows a dialog through showSpot and 1 targets the splash; with any other value a
     * successful load shows nothing, and a failure goes to the listener.
     */
    int showType = 0;
    private SpotManager spotManager;
    public final String keyAutoShow = EncryptedStrings.autoShowKey();
    public final String keyShowType = EncryptedStrings.showTypeKey();

    SpotLoadTask(SpotManager spotManager, Context context, boolean autoShow, SpotDialogListener listener, int showType) {
        this.setSpotManager(spotManager);
        this.context = context;
        this.autoShow = autoShow;
        this.listener = listener;
        this.showType = showType;
    }


    protected String loadSpotInBackground(Void... params) {
        return requestSpotData();
    }

    public String requestSpotData() {

        String jsonString = "";
        try {
            if (getSpotManager() != null) {
                getSpotManager().setLoading(true);
            }
            JSONObject jsonParam = null;
            try {
                jsonParam = new JSONObject();
                // The flag is sent as 1 or 0 rather than a boolean.
                jsonParam.put(keyAutoShow, autoShow ? 1 : 0);
                jsonParam.put(keyShowType, showType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonString = ActionLogger.request(context, jsonParam);
            FeatureChecker.start();

            JSONObject jsonObject = JsonUtils.parse(jsonString);
            // The code is read under an empty key with default -1, so a response without it fails
            // the check below.
            int code = JsonUtils.getInt(jsonObject, "", -1);
            // Example: code 3 logs ErrorMessages.getMessage(3) and returns "", which handleResult
            // reports as a failure.
            if (StringUtils.isEmpty(jsonString) || code != 0) {
                String desc = ErrorMessages.getMessage(code);
                StatLogger.d(EncryptedStrings.loadFailedLog(), code, desc);
                if (getSpotManager() != null) {
                    getSpotManager().setLoading(false);
                }
                return "";
            }
            // finish runs only on success, while start ran for every response.
            FeatureChecker.finish();

            // The manager is not null-checked from here on; a null manager throws into the
            // Throwable catch below.
            getSpotManager().parseConfig(jsonObject);
            StatLogger.d(EncryptedStrings.loadSuccessLog());

            // commit writes synchronously, which is acceptable because this runs on the worker
            // thread.
            Editor editor = getSpotManager().preferences.edit();
            editor.putLong(SpotManager.KEY_LAST_LOAD_TIME,
                    System.currentTimeMillis());
            editor.commit();

            getSpotManager().applySpotData(context, jsonString);

            // Keep a copy of the spot image in external storage
            String imageURL = JsonUtils.getString(jsonObject, "", "");
            // Cached images share one directory under external storage, each named from its URL by
            // FileNameUtils.
            String file_path = Environment.getExternalStorageDirectory()
                    + File.separator + SpotUtils.baseDir
                    + EncryptedStrings.spotImageDir()
                    + File.separator;

            File file = new File(file_path + FileNameUtils.toFileName(imageURL));
            // For a new URL the whole directory is cleared first, so only the latest image is
            // kept; a failed copy deletes both the downloaded and target files and leaves
            // imagePath unchanged.
            if (!file.exists()) {
                FileDeleter.delete(new File(file_path));
                File tempFile = SpotUtils.getDownloadedFile(context, imageURL);
                if (tempFile.exists()) {
                    boolean copyResult = FileCopier.copy(tempFile,
                            file.getPath());
                    if (!copyResult) {
                        FileDeleter.delete(tempFile);
                        FileDeleter.delete(file);
                    } else {
                        getSpotManager().imagePath = file.getPath();
                    }
                }
            } else {
                // An image already cached for this URL is reused without fetching it again.
                getSpotManager().imagePath = file.getPath();
            }
        } catch (Throwable e) {}
        
        // A Throwable thrown after the request still returns the fetched JSON, so a failure in
        // parsing or image caching reaches handleResult as a success.
        if (getSpotManager() != null) {
            getSpotManager().setLoading(false);
        }
        return jsonString;
    }

    protected void handleResult(String jsonString) {
        super.onPostExecute(jsonString);
        if (StringUtils.isEmpty(jsonString)) {
            // The timeout timer is cancelled first, so SplashTimeoutTask cannot also report this
            // failure.
            if (showType == 1) {
                if (getSpotManager().timeoutTimer != null) {
                    getSpotManager().timeoutTimer.cancel();
                }
                if (getSpotManager().splash != null) {
                    getSpotManager().splash.showFail();
                }
            } else {
                if (listener != null) {
                    listener.onShowFailed();
                }
            }
        } else {
            // The JSON is cached even when autoShow is false, where SpotLoadThread can later
            // reapply it.
            getSpotManager().spotJson = jsonString;

            if (autoShow) {
                try {
                    if (showType == 0) {
                        getSpotManager().showSpot(context, listener);
                    } else {
                        // The splash is used only while still open; separateActivity chooses a
                        // dedicated activity over drawing into the splash.
                        if (showType == 1 && getSpotManager().splash != null
                                && !getSpotManager().splash.closed) {
                            if (getSpotManager().separateActivity) {
                                getSpotManager().showSplashActivity(context);
                            } else {
                                getSpotManager().showInSplash(getSpotManager().splash,
                                        listener);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // A failure while showing goes to the same callback as a failed load.
                    if (showType == 1 && getSpotManager().splash != null) {
                        getSpotManager().splash.showFail();
                    } else if (listener != null) {
                        listener.onShowFailed();
                    }
                }
            }
        }
    }

    /**
     * Needed because AsyncTask skips onPostExecute for a cancelled task, so handleResult would
     * never clear the flag.
     */
    protected void handleCancel(String jsonString) {
        if (getSpotManager() != null) {
            getSpotManager().setLoading(false);
        }
        super.onCancelled(jsonString);
    }

    public SpotManager getSpotManager() {
        return spotManager;
    }

    public void setSpotManager(SpotManager spotManager) {
        this.spotManager = spotManager;
    }

    @Override
    protected void onCancelled(String result) {
        handleCancel(result);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    /**
     * The overrides route AsyncTask's hooks to the named methods: this one runs on the worker
     * thread, onPostExecute and onCancelled on the main thread.
     */
    @Override
    protected String doInBackground(Void... voids) {
        return loadSpotInBackground(voids);
    }
}
