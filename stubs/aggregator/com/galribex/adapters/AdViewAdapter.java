// Stand-in for the ad aggregator host that loads this plug-in: only the members its adapters use.
package com.galribex.adapters;

import android.content.Context;

import com.galribex.manager.AdViewManager;
import com.galribex.util.AdLog;
import com.galribex.util.obj.AdRation;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the aggregator's network adapters. The callbacks record what the adapter tells the
 * aggregator in events, as "onAdDisplyed <key>" and so on.
 */
public class AdViewAdapter {

    public final List<String> events = new CopyOnWriteArrayList<>();

    protected boolean isShow;
    protected AdRation ration;
    protected Reference<AdViewManager> adViewManagerReference;

    public void initAdapter(AdViewManager adViewManager, AdRation ration) {
        this.adViewManagerReference = new WeakReference<>(adViewManager);
        this.ration = ration;
    }

    public void handle() {
        AdLog.logDebug("handle " + ration.adViewKey);
    }

    /**
     * The app asks to show the interstitial; an adapter with no ad yet shows it on handle().
     */
    public void showInstl(Context context) {
        isShow = true;
    }

    public void clean() {
        record("clean", ration.adViewKey);
    }

    public void onAdRecieved(String key, AdRation ration) {
        record("onAdRecieved", key);
    }

    public void onAdDisplyed(String key, AdRation ration) {
        record("onAdDisplyed", key);
    }

    public void onAdFailed(String key, AdRation ration) {
        record("onAdFailed", key);
    }

    public void onAdClosed(String key, AdRation ration) {
        record("onAdClosed", key);
    }

    public void onAdClick(String key, AdRation ration) {
        record("onAdClick", key);
    }

    private void record(String event, String key) {
        AdLog.log(event + " " + key);
        events.add(event + " " + key);
    }
}
