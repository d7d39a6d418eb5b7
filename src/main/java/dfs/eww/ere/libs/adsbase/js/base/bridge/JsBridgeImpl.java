/*
 * Carries out a web ad page's requests. loadAd starts the ad's download through AdDownloadManager,
 * openWebAd starts WebAdActivity with the first slot, and sendDetail reports through ActionLogger.
 * Popups and navigation are queued on TaskExecutor as PopupTask and NaviTask. Most calls catch
 * their own failures and answer with an OperationResult. Navigation needs a naviListener, which
 * setNaviListener can replace at any time; without one, load, reload and close answer UnSupport.
 * The slot given at construction is the one reload loads again.
 */
package dfs.eww.ere.libs.adsbase.js.base.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import dfs.ads.core.WebAdActivity;
import dfs.eww.ere.ad.ui.ActionLogger;
import dfs.eww.ere.libs.adsbase.download.AdDownloadManager;
import dfs.eww.ere.libs.adsbase.feature.share.ShareHelper;
import dfs.eww.ere.libs.adsbase.js.OperationResult;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdDetail;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdLayout;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlot;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlotList;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;
import dfs.eww.ere.libs.adsbase.web.view.listener.WebNaviListener;
import dfs.eww.ere.libs.core.util.TaskExecutor;

import java.net.URLEncoder;

/**
 * The bridge of a web ad page. Downloads, reports, shares and new screens are done as the banner
 * does them; loading, reloading and closing the page go to the navigation listener on the main
 * thread.
 */
public class JsBridgeImpl implements JsBridge {

    /**
     * Used for downloads, new activities, popups, share text and reports; with the Activity
     * constructor it is the Activity itself.
     */
    public Context context;
    /**
     * Null unless the Activity constructor was used.
     */
    protected Activity activity;
    protected WebNaviListener naviListener;
    protected JsAdSlot slot;

    public JsBridgeImpl(Context context, WebNaviListener naviListener, JsAdSlot slot) {
        this.context = context;
        this.naviListener = naviListener;
        this.slot = slot;
    }

    /**
     * The cast picks the Context constructor first, and the Activity is then kept as well.
     */
    public JsBridgeImpl(Activity activity, WebNaviListener naviListener, JsAdSlot slot) {
        this((Context) activity, naviListener, slot);
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public OperationResult loadAd(JsAdConfig adConfig, JsCallbackItem callback) {
        try {
            AdDownloadManager.getInstance(context).startDownload(adConfig, callback);
        } catch (Throwable e) {
            return OperationResult.Exception;
        }
        return OperationResult.Success;
    }

    @Override
    public OperationResult openWebAd(JsAdSlotList list) {
        try {
            // Only the first slot is opened; a null list ends in the catch and gives Exception.
            JsAdSlot adSlot = list.getSlot(0);
            Intent intent = new Intent(context, WebAdActivity.class);
            intent.putExtra(JsAdSlot.defaultTag, adSlot);
            // NEW_TASK lets the activity be started from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            return OperationResult.Exception;
        }
        return OperationResult.Success;
    }

    @Override
    public OperationResult showPopup(JsAdLayout layout) {
        // Success only means the popup task was queued; failures while building or showing it are
        // swallowed in PopupTask.
        return TaskExecutor.getInstance().post(new PopupTask(context, layout)) ? OperationResult.Success : OperationResult.Exception;
    }

    @Override
    public OperationResult loadSlot(JsAdSlot adSlot) {
        try {
            // Loaded as WebAdActivity loads its slot: the value is posted when there is one.
            byte[] postData = null;
            // Only value type 2 with a value posts. The value is URL-encoded as UTF-8, e.g. "a
            // b&c" becomes "a+b%26c", and those bytes are the body.
            if (adSlot.getValueType() == 2 && adSlot.getValue() != null) {
                postData = URLEncoder.encode(adSlot.getValue(), "UTF-8").getBytes("UTF-8");
            }
            // The slot's tag serves as the URL; NaviTask posts when there is post data and loads
            // otherwise.
            return navigate(new NaviTask(naviListener, NaviTask.LOAD, adSlot.getTag(), postData));
        } catch (Throwable e) {
            return OperationResult.Exception;
        }
    }

    @Override
    public void setNaviListener(WebNaviListener listener) {
        this.naviListener = listener;
    }

    @Override
    public OperationResult a(JsAdLayout layout) {
        return OperationResult.UnSupport;
    }

    @Override
    public OperationResult close() {
        return navigate(new NaviTask(naviListener, NaviTask.CLOSE, null, null));
    }

    @Override
    public OperationResult reload() {
        // With no slot from construction there is nothing to reload.
        if (null == slot) {
            return OperationResult.UnSupport;
        }
        return loadSlot(slot);
    }

    @Override
    public OperationResult log(String level, String topic, String message, long elapsed) {
        return OperationResult.UnSupport;
    }

    @Override
    public OperationResult loadUrl(String url) {
        return navigate(new NaviTask(naviListener, NaviTask.LOAD, url, null));
    }

    @Override
    public String getShareText(JsAdDetail adDetail) {
        try {
            // Name, description and download URL are joined with newlines, skipping empty parts; a
            // null detail ends in the catch and gives null.
            return ShareHelper.getShareText(context, adDetail);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public String getShareText(String title, String summary) {
        try {
            // Title and summary are joined on separate lines, skipping empty ones, e.g. "Hi" and
            // "" give "Hi".
            return ShareHelper.getShareText(context, title, summary, k());
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public OperationResult sendDetail(int type, JsAdDetail adDetail) {
        try {
            ActionLogger.report(context, adDetail, type);
        } catch (Throwable e) {
            return OperationResult.Exception;
        }
        return OperationResult.Success;
    }

    @Override
    public int k() {
        return 620;
    }

    @Override
    public int l() {
        return 1;
    }

    /**
     * A web ad page shows no other ad in itself.
     */
    @Override
    public OperationResult showAd(int type, int orientation, float ratio) {
        return OperationResult.UnSupport;
    }

    @Override
    public int m() {
        return 8;
    }

    private OperationResult navigate(NaviTask task) {
        if (null == naviListener) {
            return OperationResult.UnSupport;
        }
        // Exception only when TaskExecutor refuses the task; the listener's own failures stay
        // inside NaviTask.
        return TaskExecutor.getInstance().post(task) ? OperationResult.Success : OperationResult.Exception;
    }
}
