/*
 * Runs a banner ad slot. A java.util.Timer fires RefreshTask, which calls requestBanner; that
 * gathers a response through ActionLogger.collectInfo and parses it in handleResponse. A usable
 * response is stored as BannerData in BannerManager under its id. A message to BannerHandler then
 * shows it as a primary web ad in the AdView, or loads a secondary ad when a placement code is
 * present. The int field state is shared with RefreshTask, and showing a primary ad restarts the
 * timer. The class also answers JsBridge calls from ad web content by starting downloads, opening
 * WebAdActivity or showing popups.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import dfs.ads.core.WebAdActivity;
import dfs.eww.ere.ad.ui.ActionLogger;
import dfs.eww.ere.ad.ui.EncryptedStrings;
import dfs.eww.ere.ad.ui.ErrorMessages;
import dfs.eww.ere.ad.ui.StorageKeys;
import dfs.eww.ere.libs.common.util.JsonUtils;
import dfs.eww.ere.libs.core.log.Logger;
import dfs.eww.ere.libs.adsbase.download.AdDownloadManager;
import dfs.eww.ere.libs.adsbase.feature.share.ShareHelper;
import dfs.eww.ere.libs.adsbase.reflect.FeatureChecker;
import dfs.eww.ere.libs.adsbase.js.OperationResult;
import dfs.eww.ere.libs.adsbase.js.config.ConfigItem;
import dfs.eww.ere.libs.adsbase.js.config.ConfigStore;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdDetail;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdLayout;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlot;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlotList;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;
import dfs.eww.ere.libs.adsbase.view.web.popup.PopupFactory;
import dfs.eww.ere.libs.adsbase.web.view.listener.WebNaviListener;
import dfs.eww.ere.libs.support.codec.XorCipher;
import dfs.eww.ere.libs.support.log.StatLogger;

import java.util.Timer;

import org.json.JSONObject;

public class BannerController
        implements AdActionListener,
        JsBridge,
        BannerCallback {
    public Context context;
    // Banner View
    protected AdView adView;

    /**
     * Read by RefreshTask on every tick: 0 and 1 both lead to a banner request, while 2 and 3 do
     * nothing. startTimer sets 0, stopTimer sets 3, and an accepted response or a shown cached
     * banner sets 1.
     */
    public int state = 0;
    /**
     * Initial delay, in milliseconds, used only by restartTimer. handleResponse sets it to the
     * response's "st" seconds times 1000 when positive (st=45 gives 45000) and back to 30000 on an
     * empty response. The repeat period is always 30000.
     */
    private int refreshIntervalMs = 30 * 1000;
    private Timer timer;
    private RefreshTask refreshTask;
    /**
     * Mirrors the value stored under StorageKeys.getPrefix() + BannerManager.getSuffix(). When it
     * is 1, showPrimaryAd calls show() at once instead of prepare() and start().
     */
    int cachedState = 0;
    /**
     * Id from the last accepted response; BannerHandler reads it to fetch the BannerData it shows.
     */
    int bannerId = 0;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * controller. handleResponse runs on the timer thread, so it passes display work back through
     * this handler.
     */
    BannerHandler handler = new BannerHandler(this);


    protected BannerController(Context context, AdView adView) {
        this.context = context;
        this.adView = adView;
        timer = new Timer();
    }

    /**
     * Schedules a fresh task with no delay and a 30-second period, so the first tick requests a
     * banner at once. A Timer nulled by stopTimer is recreated here, and scheduling errors are
     * only logged.
     */
    protected void startTimer() {
        try {
            state = 0;
            refreshTask = new RefreshTask(this);
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(refreshTask, 0, 30 * 1000);
        } catch (Throwable e) {
            StatLogger.error(e);
        }
    }

    protected void stopTimer() {
        try {
            // State 3 makes any tick that still runs do nothing before the timer is cancelled.
            state = 3;
            timer.cancel();
            refreshTask.cancel();
            timer = null;
            refreshTask = null;
            destroyAds();
        } catch (Throwable e) {
            StatLogger.error(e);
        }
    }

    /**
     * A cancelled Timer cannot be rescheduled, so both the timer and the task are replaced. The
     * first tick then waits refreshIntervalMs, and later ticks follow every 30 seconds.
     * refreshTask is cancelled without a null check, so a task from startTimer or an earlier
     * restart must exist.
     */
    protected void restartTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        refreshTask.cancel();
        refreshTask = null;
        refreshTask = new RefreshTask(this);
        timer.schedule(refreshTask, this.refreshIntervalMs, 30 * 1000);
    }


    PrimaryAd primaryAd;
    SecondaryAd secondaryAd;

    /**
     * Detaches all views and destroys each ad's WebView. It also removes the stored state entry,
     * so the next showPrimaryAd reads cachedState as 0 and goes through prepare() and start().
     */
    public void destroyAds() {
        try {
            if (adView != null) adView.removeAllViews();
            if (primaryAd != null) {
                primaryAd.getWebView().destroy();
                primaryAd = null;
            }
            if (secondaryAd != null) {
                secondaryAd.getWebView().destroy();
                secondaryAd = null;
            }
            ConfigStore.getInstance(context).remove(StorageKeys.getPrefix() + BannerManager.getSuffix());
        } catch (Throwable e) {
            StatLogger.error(e);
        }
    }

    @Override
    public void showBanner(int bannerId) {
        // Ids with no stored BannerData are ignored.
        BannerData bannerData = BannerManager.getBannerObject(bannerId);
        if (bannerData != null) {
            showPrimaryAd(bannerData);
        }
    }

    @Override
    public void showCachedBanner(int bannerId) {
        BannerData bannerData = BannerManager.getBannerObject(bannerId);
        if (bannerData != null) {
            // The primary ad's current view is attached only when the AdView has no children. This
            // step uses primaryAd, so an earlier showPrimaryAd must have created it.
            if (adView.getChildCount() == 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adView.width, adView.height);
                adView.addView(primaryAd.getWebView().getCurrentView(), params);
            }
            adView.setVisibility(View.VISIBLE);
            primaryAd.view.setVisibility(View.VISIBLE);
            state = 1;
            StatLogger.event(EncryptedStrings.switchedAdLog());
            if (adView.listener != null) {
                adView.listener.onSwitchedAd(adView);
            }
        }
    }

    void loadSecondaryAd(BannerData bannerData) {
        try {
            int bannerId = bannerData.getBannerId();
            String resourceId = bannerData.getResourceId();
            String endpoint = bannerData.getEndpoint();
            String placementCode = bannerData.getPlacementCode();
            // The secondary ad is created and wired to this controller once; every call then loads
            // and starts it with the banner's placement code.
            if (secondaryAd == null) {
                secondaryAd = new SecondaryAd(context, this);
                secondaryAd.initialize();
                secondaryAd.setListener(this);
            }
            secondaryAd.load(bannerId, resourceId, endpoint, placementCode);
            secondaryAd.start();
        } catch (Throwable e) {
            StatLogger.error(e);
        }
    }

    public void showPrimaryAd(BannerData bannerData) {
        try {

            try {
                // A missing entry resets cachedState to 0, and a stored "1" sets it to 1. Any read
                // or parse failure leaves the previous value in place.
                ConfigItem configItem = ConfigStore.getInstance(context).get(StorageKeys.getPrefix() + BannerManager.getSuffix());
                if (configItem == null) {
                    cachedState = 0;
                } else {
                    String value = configItem.getValue();
                    if (value != null) {
                        cachedState = Integer.valueOf(value);
                    }
                }

            } catch (Throwable e) {
            }


            int bannerId = bannerData.getBannerId();
            String resourceId = bannerData.getResourceId();
            String endpoint = bannerData.getEndpoint();
            String scriptUrl = bannerData.getScriptUrl();
            String scriptParams = bannerData.getScriptParams();
            String htmlBody = bannerData.getHtmlBody();

            // The primary ad is created and wired once and then reused for every banner.
            if (primaryAd == null) {
                primaryAd = new PrimaryAd(context, this);
                primaryAd.initialize();
                primaryAd.setListener(this);
            }
            primaryAd.view.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            primaryAd.load(bannerId, resourceId, endpoint, scriptUrl, scriptParams, htmlBody);
            // With state 1, the stored entry is removed and the ad is shown at once with a
            // switched-ad event. Otherwise the ad is prepared and started, and cachedState becomes
            // 1 only in memory, since the next call reads the store again.
            if (cachedState == 1) {
                ConfigStore.getInstance(context).remove(StorageKeys.getPrefix() + BannerManager.getSuffix());
                primaryAd.show();
                StatLogger.event(EncryptedStrings.switchedAdLog());
                if (adView.listener != null) {
                    adView.listener.onSwitchedAd(adView);
                }
            } else {
                primaryAd.prepare();
                primaryAd.start();
                cachedState = 1;
            }

            FeatureChecker.isFeatureThreeEnabled();
            // Records which banner is current and restarts the timer, so the next request waits
            // refreshIntervalMs.
            BannerManager.setCurrent(bannerId);
            restartTimer();
        } catch (Throwable e) {
            StatLogger.error(e);
        }
    }

    private String collectRequestInfo() {
        try {
            // Any exception turns into an empty string, which handleResponse treats as an empty
            // response.
            String info = ActionLogger.collectInfo(context, adView.slotId);

            FeatureChecker.start();
            return info;
        } catch (Throwable e) {
            Logger.error("nr_", this, e);
            return "";
        }
    }

    private void handleResponse(String response) {
        try {
            // An empty response resets the interval to 30 seconds and reports a failure, leaving
            // state unchanged.
            if (response == null || response.equals("")) {
                StatLogger.event(EncryptedStrings.emptyResponseLog());
                refreshIntervalMs = 30 * 1000;
                if (adView.listener != null) {
                    adView.listener.onFailedToReceivedAd(adView);
                }
                return;
            }
            JSONObject jobject = JsonUtils.parse(response);
            // A missing "c" reads as -1, so only an explicit code 0 counts as success.
            int code = JsonUtils.getInt(jobject, "c", -1);
            if (code != 0) {
                String message = ErrorMessages.getMessage(code);
                StatLogger.event(EncryptedStrings.failedResponseLog(), code, message);
                if (adView.listener != null) {
                    adView.listener.onFailedToReceivedAd(adView);
                }
                return;
            }

            String idKey = bannerIdKey();
            int id = JsonUtils.getInt(jobject, idKey, 0);
            String resourceId = JsonUtils.getString(jobject, "rsd", null);
            String endpoint = JsonUtils.getString(jobject, "e", null);
            String htmlBody = JsonUtils.getString(jobject, "html", null);
            String scriptUrl = JsonUtils.getString(jobject, "jsc", "");
            String scriptParams = JsonUtils.getString(jobject, "jsp", "");
            String placementCode = JsonUtils.getString(jobject, "plc", "");
            int timeout = JsonUtils.getInt(jobject, "st", 30);

            // rsd, e and html must all be non-empty. If any is missing, the response is dropped
            // without a listener callback and without changing state or bannerId.
            if (resourceId != null && !"".equals(resourceId) && endpoint != null && !endpoint.equals("") && htmlBody != null && !htmlBody.equals("")) {

                bannerId = id;
                Logger.debug("nr_", this, "banner id: %d", id);

                BannerData bannerData = new BannerData();
                bannerData.setBannerId(id);
                bannerData.setEndpoint(endpoint);
                bannerData.setHtmlBody(htmlBody);
                bannerData.setScriptUrl(scriptUrl);
                bannerData.setScriptParams(scriptParams);
                bannerData.setResourceId(resourceId);
                bannerData.setTimeoutSeconds(timeout);
                bannerData.setPlacementCode(placementCode);
                // Stored before the handler message so that BannerHandler can find it by bannerId.
                BannerManager.setBannerObject(id, bannerData);

                FeatureChecker.finish();

                // A timeout of 0 or less keeps the previous interval.
                if (timeout > 0) {
                    refreshIntervalMs = timeout * 1000;
                }
                state = 1;
                // Message 1 makes BannerHandler show the banner on the handler's thread instead of
                // this timer thread.
                handler.sendEmptyMessage(1);
                if (adView.listener != null) {
                    adView.listener.onReceivedAd(adView);
                }
            }
        } catch (Throwable e) {
            Logger.error("nr_", this, e);
        }
    }


    /**
     * RefreshTask calls this for state 0; here it behaves the same as a state-1 tick.
     */
    protected void onIdleTick() {
        requestBanner();
    }

    protected void requestBanner() {
        String response = collectRequestInfo();
        handleResponse(response);
    }

    @Override
    public Activity getActivity() {
        // Always null, because this controller holds only a Context.
        return null;
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the stored context.
        return context.getApplicationContext();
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
            // Only the first slot of the list is opened.
            JsAdSlot adSlot = list.getSlot(0);
            Intent intent = new Intent(context, WebAdActivity.class);
            intent.putExtra(JsAdSlot.defaultTag, adSlot);
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context
            // that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            return OperationResult.Exception;
        }
        return OperationResult.Success;
    }

    @Override
    public OperationResult showPopup(JsAdLayout layout) {
        try {
            PopupFactory.create(context, layout).show();
        } catch (Throwable e) {
            return OperationResult.Exception;
        }
        return OperationResult.Success;
    }

    @Override
    public OperationResult loadSlot(JsAdSlot adSlot) {
        return OperationResult.UnSupport;
    }

    @Override
    public void setNaviListener(WebNaviListener listener) {

    }

    @Override
    public OperationResult a(JsAdLayout layout) {
        return null;
    }

    @Override
    public OperationResult close() {
        // Only hides the view; the timer keeps running and requests continue.
        adView.setVisibility(View.GONE);
        return OperationResult.Success;
    }

    @Override
    public OperationResult reload() {
        try {
            // Fails with Exception when no primary ad exists yet.
            primaryAd.getWebView().reload();
        } catch (Throwable e) {
            return OperationResult.Exception;
        }
        return OperationResult.Success;
    }

    @Override
    public OperationResult log(String level, String topic, String message, long elapsed) {
        return OperationResult.UnSupport;
    }

    @Override
    public OperationResult loadUrl(String url) {
        return OperationResult.UnSupport;
    }

    @Override
    public String getShareText(JsAdDetail adDetail) {
        try {
            // Any failure building the text yields null.
            return ShareHelper.getShareText(getContext(), adDetail);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public String getShareText(String title, String summary) {
        try {
            return ShareHelper.getShareText(getContext(), title, summary, 620);
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public OperationResult sendDetail(int type, JsAdDetail adDetail) {
        try {
            // Reports the detail with its type through ActionLogger; failures map to Exception.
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

    @Override
    public OperationResult showAd(int type, int orientation, float ratio) {
        return OperationResult.UnSupport;
    }

    @Override
    public int m() {
        return 8;
    }

    // Key under which the response carries the banner id
    private static String bannerIdKey() {
        try {
            String key = XorCipher.decrypt(EncryptedStrings.idKeySource(), "android");
            // A null result or any exception gives an empty key.
            if (key == null) {
                return "";
            }
            return key;
        } catch (Exception e) {
            return "";
        }
    }
}
