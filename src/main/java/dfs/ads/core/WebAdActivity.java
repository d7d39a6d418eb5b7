/*
 * Ad page activity. It reads a JsAdSlot from the launch intent and builds a RelativeLayout holding
 * an optional top PopupView, an optional bottom NavBarView and a DeferredLoadWebView between them.
 * It then loads the slot's URL by GET or POST. The activity is the listener for the web view, the
 * JS bridge, the nav bar, the refresh control and the popup, so navigation, reload and close
 * requests from all of them arrive at its methods. Nav buttons are re-synced with the web history
 * on page events. Lifecycle calls drive the ActivityTracker and the web view, and destroy reports
 * a close to AdListenerRegistry when the slot's count is non-zero.
 */
package dfs.ads.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import dfs.eww.ere.libs.adsbase.core.tracker.ActivityTracker;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridgeImpl;
import dfs.eww.ere.libs.adsbase.js.listener.JsBridgeListener;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlot;
import dfs.eww.ere.libs.adsbase.widget.NavBarView;
import dfs.eww.ere.libs.adsbase.widget.WebControlListener;
import dfs.eww.ere.libs.adsbase.widget.refresh.RefreshEvent;
import dfs.eww.ere.libs.adsbase.widget.refresh.RefreshListener;
import dfs.eww.ere.libs.adsbase.popup.PopupCallback;
import dfs.eww.ere.libs.adsbase.popup.PopupManager;
import dfs.eww.ere.libs.adsbase.popup.PopupView;
import dfs.eww.ere.libs.adsbase.popup.SystemBarTint;
import dfs.eww.ere.libs.adsbase.web.DeferredLoadWebView;
import dfs.eww.ere.libs.adsbase.web.view.listener.WebEventListener;
import dfs.eww.ere.libs.adsbase.web.view.listener.WebNaviListener;
import dfs.eww.ere.libs.adsbase.web.view.listener.WebViewClientBase;
import dfs.eww.ere.listener.AdListenerRegistry;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebAdActivity extends Activity implements WebEventListener,
        WebNaviListener, JsBridgeListener, WebControlListener, RefreshListener,
        PopupCallback {

    /**
     * The slot from the intent; when it is missing, onCreate finishes without building any view.
     */
    protected JsAdSlot adData;
    protected WebViewClientBase adView;
    /**
     * The two bars stay null when their state bit is clear or building fails, and every later use
     * checks for null.
     */
    private NavBarView navBar;
    private RelativeLayout rootLayout;

    private PopupView topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            adData = (JsAdSlot) getIntent().getSerializableExtra(JsAdSlot.defaultTag);
            if (null == adData) {
                // finish() only marks the activity to close and execution continues. The check
                // after the catch is what stops the build, and it also covers a failed cast caught
                // here.
                finish();
            }
        } catch (Throwable ignored) {

        }
        if (null == adData) {
            finish();
            return;
        }

        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.WHITE);

        // State bits: 0x10 adds the top bar, 0x20 enables gestures on it, and 0x8 adds the bottom
        // nav bar. For example, state 0x38 gives both bars with gestures, while 0x10 gives only a
        // top bar without gestures.
        if ((adData.getState() & 0x10) != 0) {
            try {
                boolean enableGestures = ((adData.getState() & 0x20) != 0);
                topBar = new PopupView(this, adData.getConfig(), this, enableGestures);
                // Ids 2, 4 and 3 are the ones the BELOW and ABOVE rules use, so changing an id
                // means changing its rule.
                topBar.setId(2);
                PopupManager.getInstance().register(this);
                RelativeLayout.LayoutParams tbParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                tbParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rootLayout.addView(topBar, tbParams);

            } catch (Throwable ignored) {

            }
        }

        if ((adData.getState() & 0x8) != 0) {
            try {
                navBar = new NavBarView(this, this);
                navBar.setId(4);
                RelativeLayout.LayoutParams brParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                brParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootLayout.addView(navBar, brParams);
            } catch (Throwable ignored) {

            }
        }

        adView = new DeferredLoadWebView(this, createBridge(), adData, this, this, this);
        adView.getCurrentView().setId(3);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // Rules are added only for bars that exist, so the web view fills whatever space is left:
        // between both bars, or the full screen when there are none.
        if (null != topBar) {
            adParams.addRule(RelativeLayout.BELOW, 2);
        }
        if (null != navBar) {
            adParams.addRule(RelativeLayout.ABOVE, 4);
        }
        rootLayout.addView(adView.getCurrentView(), adParams);

        setContentView(rootLayout);

        if (null != topBar) {
            // The status bar is tinted with the top bar's background colour only when a top bar
            // exists.
            setTranslucentStatus(true, topBar.getBackgroundColor());
        }

        String value = adData.getValue();
        // Value type 2 means POST: the value is URL-encoded as UTF-8 and sent as the body to the
        // tag URL, so "a b" becomes the body "a+b". Any other type, or a null value, loads the tag
        // URL by GET.
        if (adData.getValueType() == 2 && value != null) {
            try {
                byte[] postData = URLEncoder.encode(value, "UTF-8").getBytes("UTF-8");
                adView.postUrl(adData.getTag(), postData);
            } catch (UnsupportedEncodingException ignored) {

            }
        } else {
            adView.loadUrl(adData.getTag());
        }
    }

    private JsBridge createBridge() {
        return new JsBridgeImpl(this, this, adData);
    }

    @Override
    public void onTitleReceived(String title) {
        //is ignored
    }

    @Override
    public void onUrlChanged(String url) {
        // the history may have moved: update the bar as the page events do
        onPageFinished(null, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap icon) {
        // The page started, error and finished callbacks each re-sync the back and forward buttons
        // with the web history.
        try {
            if (null != navBar && null != adView) {
                navBar.setBackEnable(adView.canGoBack());
                navBar.setForwardEnable(adView.canGoForward());
            }
        } catch (Throwable ignored) {

        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            if (null != navBar && null != adView) {
                navBar.setBackEnable(adView.canGoBack());
                navBar.setForwardEnable(adView.canGoForward());
            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            if (null != navBar && null != adView) {
                navBar.setBackEnable(adView.canGoBack());
                navBar.setForwardEnable(adView.canGoForward());
            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back in the web history, and only when there is no history does
        // the default handling run. adView is used without a null check.
        if (keyCode == KeyEvent.KEYCODE_BACK && adView.canGoBack()) {
            adView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refreshPage() {
        // refreshPage and onDoubleTap both go through reloadPage, which prefers the refresh view's
        // refresh() and otherwise does a plain reload.
        reloadPage();
    }

    @Override
    public void goBack() {
        try {
            if (null != adView) {
                adView.goBack();
            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void goForward() {
        try {
            if (null != adView) {
                adView.goForward();
            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void onBackClick() {
        try {
            finish();
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void onSingleTap() {

    }

    @Override
    public void onDoubleTap() {
        reloadPage();
    }

    private void reloadPage() {
        try {
            if (null != adView) {
                if (null != adView.getRefreshView()) {
                    adView.getRefreshView().refresh();
                } else {
                    adView.reload();
                }
            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void onRefreshRequested(RefreshEvent state) {
        try {
            if (null != adView) {
                // A request from the refresh control reloads the web view directly, without going
                // through the refresh view.
                adView.reload();
            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public boolean onBackKey() {
        try {
            finish();
        } catch (Throwable ignored) {
            return false;
        }
        // Returns true once finish() has been requested, and false only if it threw.
        return true;
    }

    @Override
    public boolean loadUrl(String url) {
        try {
            // Returns false for a null URL, a missing web view or a thrown error, and true once
            // the request has been passed on; postUrl and clearHistory follow the same rule.
            if (url == null || null == adView) return false;
            adView.loadUrl(url);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean postUrl(String url, byte[] postData) {
        try {
            if (url == null || null == adView) return false;
            adView.postUrl(url, postData);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean clearHistory() {
        try {
            if (null == adView) return false;
            adView.clearHistory();
        } catch (Throwable ignored) {
            return false;
        }

        return true;
    }

    @Override
    public boolean onScrollRange(int left, int top, float topOverFactor) {
        // Returns false for every scroll range.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // on this thread, as pause is, so a quick pause always comes after it
        new TrackerResumeTask(this).run();
        // adView is used without a null check here and in onPause.
        adView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause mirrors resume: the tracker goes first, then the web view.
        ActivityTracker.get(this).pause();
        adView.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (null != adData) {
            // A count of zero sends no close notice; a non-zero count is passed to the registry
            // unchanged.
            if (adData.getCount() != 0) {
                AdListenerRegistry.getInstance().notifyClosed(this, adData.getCount());
            }
        }
        if (null != adView) {
            // The web view is destroyed last, after the close notice.
            adView.destroy();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The status bar tint is reapplied after state restore, again only when a top bar exists.
        if (null != topBar) {
            setTranslucentStatus(true, topBar.getBackgroundColor());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on, int color) {
        // The translucent status flag needs API level 19 (KITKAT), so older devices keep the
        // default status bar with no tint.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        try {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // on sets only this flag bit and off clears only this bit, leaving the other
                // window flags as they were.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            window.setAttributes(winParams);

            SystemBarTint tintManager = new SystemBarTint(this);
            tintManager.setTintVisible(true);
            tintManager.setTintColor(color);
            // fitsSystemWindows makes the root layout pad for the translucent status bar, so its
            // content is not drawn beneath it.
            rootLayout.setFitsSystemWindows(true);
        } catch (Throwable ignored) {

        }

    }
}
