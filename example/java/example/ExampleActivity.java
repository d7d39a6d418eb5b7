/*
 * Drives each job of the ad SDK from one Activity. onCreate initializes AdManager and installs a
 * FrameLayout as the content view. The show methods add their ad views to that layout, or hand the
 * Activity to the splash, spot, video, web and aggregator paths. Every listener reports through
 * hear, which records each callback's name under its job, so a caller can read heard to see what
 * arrived and in what order. The aggregator methods share registry and ration, so aggregatorSpot
 * must run before aggregatorSplash.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.spot.SplashView;
import ad.spot.SpotDialogListener;
import ad.spot.SpotManager;
import ads.banner.AdView;
import ads.banner.AdViewListener;
import ads.video.VideoAdManager;
import app.video.controls.InfoViewBuilder;
import com.galribex.AdapterRegistry;
import com.galribex.InitConfiguration;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.manager.AdViewSpreadManager;
import com.galribex.screen.interstitial.adapters.YouMiAdapter;
import com.galribex.screen.spreadscreen.adapters.YouMiSpreadAdapter;
import com.galribex.util.obj.AdRation;
import dfs.ads.core.AdManager;
import dfs.eww.ere.ad.ui.AdLauncher;
import dfs.eww.ere.video.listener.VideoAdListener;
import dfs.eww.ere.video.listener.VideoAdRequestListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host app's part: inits the SDK (the ad server is named in the app's manifest meta-data) and
 * uses each of its jobs. What the SDK tells the app is kept per job in heard.
 */
public class ExampleActivity extends Activity {

    /**
     * Keys are job names such as "splash", "spot", "banner" and "video", and each list holds
     * callback names in arrival order. The concurrent map and copy-on-write lists let a runner
     * poll this while callbacks are still being added.
     */
    final Map<String, List<String>> heard = new ConcurrentHashMap<>();
    /**
     * Set in onCreate; showBanner, showInfoCard and aggregatorSplash add to it, so they need
     * onCreate first. After showSplash it is no longer the content view.
     */
    FrameLayout layout;
    LinearLayout card;
    final AdapterRegistry registry = new AdapterRegistry();
    final AdRation ration = new AdRation();
    /**
     * Kept as fields so a caller can read the adapters' events after the aggregator methods
     * return.
     */
    AdViewAdapter instl;
    AdViewAdapter spread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the SDK before any other SDK call in this Activity.
        AdManager.getInstance(this).init("appId", "appSecret", true);
        layout = new FrameLayout(this);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        // SpotManager is one instance for the whole process and keeps this Activity as its
        // context; releasing it here, before super, lets go of the Activity.
        SpotManager.getInstance(this).onDestroy();
        super.onDestroy();
    }

    /** A launch screen: the splash, then this Activity again as the app's main screen. */
    void showSplash() {
        // The class passed in is where the splash moves on to, so a new ExampleActivity starts
        // when the splash ends.
        SplashView splash = new SplashView(this, ExampleActivity.class);
        // The splash replaces layout as the content view.
        setContentView(splash.getSplashView());
        SpotManager.getInstance(this).showSplashSpotAds(this, splash, spotListener("splash"));
    }

    void showSpot() {
        SpotManager.getInstance(this).showSpotAds(this, spotListener("spot"));
    }

    void showBanner() {
        // Sized 320 by 50 pixels.
        AdView adView = new AdView(this, "slot1", 320, 50);
        adView.setAdListener(new AdViewListener() {
            public void onReceivedAd(AdView view) { hear("banner", "onReceivedAd"); }
            public void onFailedToReceivedAd(AdView view) { hear("banner", "onFailedToReceivedAd"); }
            public void onSwitchedAd(AdView view) { hear("banner", "onSwitchedAd"); }
        });
        // Attaching starts the AdView's banner timer in onAttachedToWindow, so banner requests
        // begin only from this point.
        layout.addView(adView);
    }

    /** Requests a video ad and plays it once it is in place. */
    void playVideo() {
        final VideoAdListener listener = new VideoAdListener() {
            public void onVideoPlayInterrupt() { hear("video", "onVideoPlayInterrupt"); }
            public void onVideoPlayComplete() { hear("video", "onVideoPlayComplete"); }
            public void onDownloadComplete(String path) { hear("video", "onDownloadComplete"); }
            public void onNewApkDownloadStart() { hear("video", "onNewApkDownloadStart"); }
            public void onVideoPlayFail() { hear("video", "onVideoPlayFail"); }
            public void onVideoLoadComplete() { hear("video", "onVideoLoadComplete"); }
        };
        // The show call sits inside onRequestSucceed, so a video plays only after a successful
        // request; a failure records only its error code.
        VideoAdManager.getInstance(this).requestVideoAd(new VideoAdRequestListener() {
            public void onRequestSucceed() {
                hear("video", "onRequestSucceed");
                VideoAdManager.getInstance(ExampleActivity.this).showVideoAd(listener);
            }

            public void onRequestFail(int errorCode) { hear("video", "onRequestFail " + errorCode); }
        });
    }

    /** The current video ad as a card in the app's layout: icon, title, text, image, get, close. */
    void showInfoCard() {
        card = new LinearLayout(this);
        View[] views = {new ImageView(this), new TextView(this), new TextView(this), new ImageView(this),
                new ImageButton(this), new ImageButton(this)};
        // Gives the views ids 1 to 6 in order: icon, title, text, image, get button, close button.
        // The builder's setters below look the views up by these ids.
        for (int i = 0; i < views.length; i++) {
            views[i].setId(i + 1);
            card.addView(views[i]);
        }
        layout.addView(card);
        new InfoViewBuilder(this).createView(card).setIconImage(1).setTitleView(2).setTextView(3)
                .setMainImageView(4).setClickBtn(5).setCloseBtn(6)
                .productInfoModel(VideoAdManager.getInstance(this).getVideoAdData());
    }

    void openPage(String url) {
        AdLauncher.launchAd(this, 0, url);
    }

    /** The aggregator's part: it loads both adapters and shows an interstitial through one. */
    void aggregatorSpot() {
        // Both adapters are loaded into the shared registry here, and aggregatorSplash's create
        // call depends on that.
        YouMiAdapter.load(registry);
        YouMiSpreadAdapter.load(registry);
        ration.adViewKey = "aggKey";
        ration.key = "appId";
        ration.key2 = "appSecret";
        AdViewManager.getConfiguration().runMode = InitConfiguration.RunMode.TEST;
        instl = registry.create("4_instl");
        instl.initAdapter(new AdViewManager(this, "aggKey"), ration);
        // Runs in the order initAdapter, then handle, then showInstl, all on the same adapter.
        instl.handle();
        instl.showInstl(this);
    }

    /** The aggregator shows a splash in a group of the app's layout through the other adapter. */
    void aggregatorSplash() {
        FrameLayout group = new FrameLayout(this);
        // The group is added hidden, and the spread manager receives it as the splash's container.
        group.setVisibility(View.GONE);
        layout.addView(group);
        spread = registry.create("9_spread");
        spread.initAdapter(new AdViewSpreadManager(this, "aggKey", group), ration);
        spread.handle();
    }

    /**
     * Splash and spot share one listener shape, and only the job key they record under differs.
     */
    private SpotDialogListener spotListener(final String job) {
        return new SpotDialogListener() {
            public void onShowSuccess() { hear(job, "onShowSuccess"); }
            public void onShowFailed() { hear(job, "onShowFailed"); }
            public void onSpotClosed() { hear(job, "onSpotClosed"); }
            public void onSpotClick(boolean isWebPath) { hear(job, "onSpotClick"); }
        };
    }

    private void hear(String job, String what) {
        // computeIfAbsent creates a job's list when its first callback arrives, so later callbacks
        // append to that same list.
        heard.computeIfAbsent(job, k -> new CopyOnWriteArrayList<>()).add(what);
    }
}
