/*
 * Builds and shows a dimmed, centred window with one image ad taken from the ad JSON passed in.
 * startLoad hands SpotBuildTask to TaskExecutor, which runs buildViews to pick and decode the
 * image and prepare the views, then posts SpotShowTask so showWindow sizes the image and adds the
 * layout to the WindowManager on the main looper. Taps reach onImageClick, onDisclaimerClick or
 * the close path through SpotClickListener, while SpotTouchListener fills touchData for
 * reportJsEvent. hideSpot plays an exit animation whose listener calls removeViews, which detaches
 * everything, frees bitmaps, queues the next ad and clears SpotManager.spotShowing.
 */
package ad.spot;

import android.animation.AnimatorSet;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dfs.eww.ere.ad.ui.AdLauncher;
import dfs.eww.ere.ad.ui.BitmapDecoder;
import dfs.eww.ere.ad.ui.DisclaimerView;
import dfs.eww.ere.ad.ui.EncryptedStrings;
import dfs.eww.ere.ad.ui.GifImageView;
import dfs.eww.ere.ad.ui.RippleRevealView;
import dfs.eww.ere.ad.ui.SpotUtils;
import dfs.eww.ere.ad.ui.StorageKeys;
import dfs.eww.ere.ad.ui.ViewAnimations;
import dfs.eww.ere.libs.common.util.JsonUtils;
import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.common.device.DeviceUtils;
import dfs.eww.ere.libs.common.device.DisplaySize;
import dfs.eww.ere.libs.adsbase.js.event.JsEventHub;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;
import dfs.eww.ere.libs.adsbase.js.exec.JsExecutor;
import dfs.eww.ere.libs.adsbase.reflect.FeatureChecker;
import dfs.eww.ere.libs.support.log.StatLogger;
import dfs.eww.ere.libs.network.NetworkUtils;
import dfs.eww.ere.libs.executor.TaskExecutor;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class SpotAdWindow {
    /**
     * Length in milliseconds of the enter and exit animations on the ad image.
     */
    private final int ANIM_DURATION_MS = 500;
    public final int ANIM_NONE = 0;
    public final int ANIM_SLIDE = 1;
    public final int ANIM_FADE = 2;
    /**
     * One of ANIM_NONE, ANIM_SLIDE or ANIM_FADE; setAnimType keeps it in that range, and ANIM_NONE
     * makes hideSpot remove the views at once.
     */
    private int animType = ANIM_FADE;
    private WindowManager.LayoutParams windowParams;
    protected WindowManager windowManager;
    protected RelativeLayout rootLayout;
    private RelativeLayout.LayoutParams imageParams;
    private RelativeLayout disclaimerLayout;
    private BitmapDrawable adDrawable;
    private String imagePath;
    Context context;
    protected SpotConfig adConfig;
    private JSONObject adJson;
    private CustomerSpotView customerView;
    private SpotWebView webView;
    private SharedPreferences prefs;
    /**
     * Receives show, click and close outcomes; every call on it is null-checked, so the window
     * also works without one.
     */
    private SpotDialogListener spotListener;
    private SplashCallback callback;
    private JsCallbackItem jsCallback;
    /**
     * True from a successful showWindow until hideSpot starts closing.
     */
    private boolean shown = false;
    /**
     * Set while the exit animation runs so a second hideSpot does not start another;
     * SpotAnimatorListener clears it when the animation ends or is cancelled.
     */
    boolean animating = false;
    /**
     * Once true, showWindow refuses to add the window and reports onShowFailed, and
     * getCustomerView returns null.
     */
    private boolean loadFailed = false;
    /**
     * GifImageView, RippleRevealView or plain ImageView as chosen in loadImage; its id 10001
     * anchors the close button's layout rules.
     */
    ImageView adImageView;
    ImageButton closeButton;
    protected int pendingAction = -1;
    /**
     * 0 means portrait and 1 landscape; the constructor resolves -1 from the manifest and clamps
     * other values to 0, and loadImage and buildViews then overwrite it from the image actually
     * used.
     */
    int orientation = -1;
    /**
     * Screen size and density from DisplaySize, left at 0 when unreadable, in which case
     * showWindow falls back to fixed dp sizes.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    int screenDpi = 0;
    /**
     * Pixel size that showWindow gives to the ad image.
     */
    int dialogWidth;
    int dialogHeight;
    /**
     * Width over height of the decoded drawable, used only to size a landscape ad on a landscape
     * device.
     */
    private float aspectRatio = 1.0f;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once so every startLoad submits the same build task for this window.
     */
    private Runnable loadTask = new SpotBuildTask(this);
    private static final String colorBgEnd = EncryptedStrings.getDecryptedString24();
    private final String keyCloseTime = EncryptedStrings.getDecryptedString25();
    private final String colorBackground = EncryptedStrings.getDecryptedString95();
    private final String colorBorder = EncryptedStrings.getDecryptedString74();
    /**
     * Keys of the landscape, portrait and path fields that loadImage reads from the ad JSON.
     */
    private final String keyLandscapePath = EncryptedStrings.getDecryptedString89();
    private final String keyPath = EncryptedStrings.getDecryptedString14();
    private final String keyPortraitPath = EncryptedStrings.getDecryptedString3();
    /**
     * Keys for the four touch positions shared with SpotTouchListener and reportJsEvent; the Raw
     * keys hold screen coordinates and the Local keys view coordinates.
     */
    final String keyUpRaw = EncryptedStrings.getDecryptedString5();
    final String keyDownRaw = EncryptedStrings.getDecryptedString73();
    final String keyDownLocal = EncryptedStrings.getDecryptedString47();
    final String keyUpLocal = EncryptedStrings.getDecryptedString9();
    private final String keyAnimTypeMeta = EncryptedStrings.getDecryptedString44();
    /**
     * Bitmap drawn on the close button, shared by all windows.
     */
    public static Bitmap closeIcon = StorageKeys.getCloseIcon();
    private static final String colorBgStart = EncryptedStrings.getDecryptedString100();
    /**
     * Eight radii, an x and y pair for each corner, giving both frame shapes 10 px rounded
     * corners.
     */
    private static float[] cornerRadii = new float[]{10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f};
    /**
     * Top and bottom colours of the gradient frame drawn behind the image.
     */
    private static int[] gradientColors = new int[]{Color.parseColor(colorBgStart), Color.parseColor(colorBgEnd)};
    final String backgroundColor = colorBackground;
    /**
     * Raw map from the touch keys above to "x,y" strings; showWindow clears it before each
     * showing.
     */
    HashMap touchData = new HashMap();
    SpotClickListener clickListener;
    private SpotTouchListener touchListener;

    public SpotAdWindow(Context context, JSONObject ad, int orientation, SpotDialogListener dialogListener) {
        this.context = context;
        this.spotListener = dialogListener;
        this.adJson = ad;
        this.orientation = orientation;
        // -1 asks for the integer meta-data "orientation" in the manifest; a missing key gives 0,
        // and a missing bundle throws and also ends at 0.
        if (this.orientation == -1) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                this.orientation = bundle.getInt("orientation", 0);
            } catch (Exception e) {
                this.orientation = 0;
            }
        }
        // From here on only 0 and 1 are valid, so a value such as 2 becomes portrait.
        if (this.orientation > 1 || this.orientation < 0) {
            this.orientation = 0;
        }
        // A null or empty ad marks the window as failed from the start, so showWindow later
        // reports onShowFailed.
        if (ad == null || StringUtils.isEmpty(ad.toString())) {
            this.loadFailed = true;
        }
        this.adConfig = new SpotConfig();
        this.adConfig.fillFromJson(ad);
        // Set after fillFromJson, so it overrides whatever the JSON contained.
        this.adConfig.spotType = 0;
        try {
            // Extras built from the context are written back into the ad JSON as a string under
            // the config's flag key, so later readers of adJson see them.
            JSONObject flagJson = this.adConfig.buildExtras(context);
            if (flagJson != null) {
                this.adJson.put(this.adConfig.keyAdFlag, flagJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.prefs = context.getSharedPreferences(SpotManager.PREFS_NAME, Context.MODE_PRIVATE);
        if (this.adJson != null) {
            JsEventHub.getInstance(context).record(EncryptedStrings.getDecryptedString68(), this.adJson.toString(), -1L);
        }
    }

    protected void setCallback(SplashCallback callback) {
        this.callback = callback;
    }

    public boolean isShown() {
        return this.shown;
    }

    /**
     * Takes the object under key, or an empty one by default, and returns its field named by
     * adConfig.keyTitle, or an empty string.
     */
    private String getConfigString(String key) {
        JSONObject configJson = JsonUtils.optJsonObject(this.adJson, key, new JSONObject());
        return JsonUtils.optString(configJson, this.adConfig.keyTitle, "");
    }

    /**
     * Same lookup as getConfigString but returns the field named by keyPath, which
     * SpotUtils.getCacheFile turns into the downloaded image file.
     */
    private String getImagePath(String key) {
        JSONObject imageJson = JsonUtils.optJsonObject(this.adJson, key, new JSONObject());
        return JsonUtils.optString(imageJson, this.keyPath, "");
    }

    /**
     * Creates the ad image view, wires the listeners and resolves which image to use, returning
     * true only when a bitmap ends up in adDrawable. Mode 0 decodes with sampling, modes 1 and 2
     * decode at full size, and any other mode leaves adDrawable as it was.
     */
    private boolean loadImage(int mode) {
        try {
            // needShow selects the GIF-capable view; below API 14 a plain ImageView is used
            // instead.
            if (Build.VERSION.SDK_INT >= 14) {
                if (this.adConfig.needShow) {
                    this.adImageView = new GifImageView(this.context);
                } else {
                    this.adImageView = new RippleRevealView(this.context);
                }
            } else {
                this.adImageView = new ImageView(this.context);
            }
            // The close button's ALIGN_TOP and ALIGN_RIGHT rules in buildViews refer to this id.
            this.adImageView.setId(10001);
            this.imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            this.imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            this.adImageView.setLayoutParams(this.imageParams);
            this.adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.clickListener = new SpotClickListener(this);
            this.touchListener = new SpotTouchListener(this);
            this.adImageView.setOnTouchListener(this.touchListener);
            this.adImageView.setOnClickListener(this.clickListener);

            // Prefer the image for the current orientation, then the other one, then a cached file.
            String primaryKey = this.orientation == 1 ? keyLandscapePath : keyPortraitPath;
            String configImage = getConfigString(primaryKey);
            // For orientation 1 a missing landscape title switches to the portrait key, and for 0
            // the other way round.
            if (StringUtils.isEmpty(configImage)) {
                primaryKey = this.orientation == 1 ? keyPortraitPath : keyLandscapePath;
            }
            String imageSource = getConfigString(primaryKey);
            // With no title under either key, the same preference is applied to the path fields,
            // and the image must then exist in the cache or the load fails with loadFailed set.
            if (StringUtils.isEmpty(imageSource)) {
                primaryKey = this.orientation == 1 ? keyLandscapePath : keyPortraitPath;
                String rawImage = getImagePath(primaryKey);
                if (StringUtils.isEmpty(rawImage)) {
                    primaryKey = primaryKey.equals(keyPortraitPath) ? keyLandscapePath : keyPortraitPath;
                }
                String source = getImagePath(primaryKey);
                File imageFile = SpotUtils.getCacheFile(this.context, source);
                if (imageFile == null || !imageFile.exists()) {
                    this.loadFailed = true;
                    return false;
                }
                // The cached file name is converted with SpotPaths.toLocalPath so it goes through
                // the same prefix check below as a configured value.
                imageSource = SpotPaths.toLocalPath(imageFile.getName());
            }
            // The orientation now follows the key actually chosen, not the one first requested.
            if (primaryKey.equals(keyPortraitPath)) {
                orientation = 0;
            } else {
                orientation = 1;
            }
            // Only sources starting with SpotPaths.PREFIX are decoded; any other source returns
            // false without setting loadFailed.
            if (imageSource.startsWith(SpotPaths.PREFIX)) {
                Uri uri = Uri.parse(imageSource);
                this.imagePath = SpotPaths.toLocalPath(uri);
                // When the URI yields no local path, the cached file for the path field is tried
                // instead, and a missing file sets loadFailed.
                if (StringUtils.isEmpty(this.imagePath)) {
                    String rawImage = getImagePath(primaryKey);
                    File imageFile = SpotUtils.getCacheFile(this.context, rawImage);
                    if (imageFile == null || !imageFile.exists()) {
                        this.loadFailed = true;
                    } else {
                        this.imagePath = imageFile.getAbsolutePath();
                    }
                }
                ActivityManager mgr = DeviceUtils.getActivityManager(this.context);
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                mgr.getMemoryInfo(mi);
                // Under the system's low-memory condition the image is not decoded and the load
                // returns false, without setting loadFailed.
                if (mi.lowMemory) {
                    StatLogger.log(EncryptedStrings.getDecryptedString54());
                    return false;
                }
                // buildViews passes mode 0 and getCustomerView mode 2; an OutOfMemoryError while
                // decoding is caught and turns into false.
                switch (mode) {
                    case 0:
                        try {
                            this.adDrawable = BitmapDecoder.decodeSampled(this.context, this.imagePath, 10);
                            break;
                        } catch (OutOfMemoryError e) {
                            return false;
                        }
                    case 1:
                    case 2:
                        try {
                            this.adDrawable = new BitmapDrawable(this.context.getResources(), this.imagePath);
                            break;
                        } catch (OutOfMemoryError e) {
                            return false;
                        }
                }
                if (this.adDrawable != null && this.adDrawable.getBitmap() != null) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads the image with sampling, frames it, records its orientation and aspect ratio, reads
     * the screen size and prepares the root layout, close button and window parameters that
     * showWindow relies on. On every failure path it sets loadFailed and asks SpotManager to cache
     * the next ad for the current orientation.
     */
    public void buildViews() {
        boolean isLandScape = false;
        try {
            if (loadImage(0)) {
                int borderWidth = 0;
                int margin;
                // The frame is a LayerDrawable whose first layer is a border-coloured rounded
                // rectangle padded 3 dp at right and bottom; the nested padding insets the
                // gradient layer, leaving a 3 dp border visible on those two edges.
                if (Build.VERSION.SDK_INT >= 14) {
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
                    gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    gd.setCornerRadii(cornerRadii);
                    ShapeDrawable background = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
                    Paint p = background.getPaint();
                    p.setColor(Color.parseColor(this.colorBorder));
                    borderWidth = dpToPx(3.0f);
                    background.setPadding(0, 0, borderWidth, borderWidth);
                    Drawable[] drawables = new Drawable[2];
                    drawables[0] = background;
                    drawables[1] = gd;
                    LayerDrawable layer = new LayerDrawable(drawables);
                    try {
                        // setBackground exists only from API 16; older releases, or a failure
                        // here, get the gradient alone through setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT > 15) {
                            this.adImageView.setBackground(layer);
                        } else {
                            this.adImageView.setBackgroundDrawable(gd);
                        }
                    } catch (Throwable e) {
                        this.adImageView.setBackgroundDrawable(gd);
                    }
                }
                margin = dpToPx(3.0f);
                if (this.adDrawable != null) {
                    // Padding is 3 dp on every side plus the border width on the right and bottom,
                    // so 6 dp there on API 14 and later, keeping the image inside the frame.
                    this.adImageView.setPadding(margin, margin, margin + borderWidth, margin + borderWidth);
                    // With needShow on API 14 and later the view is a GifImageView fed the raw
                    // file bytes; otherwise the decoded drawable is shown.
                    if (!this.adConfig.needShow || Build.VERSION.SDK_INT < 14) {
                        this.adImageView.setImageDrawable(this.adDrawable);
                    } else {
                        File gifFile = new File(this.imagePath);
                        if (gifFile != null && gifFile.exists()) {
                            byte[] gifData = SpotUtils.readBytes(gifFile);
                            ((GifImageView) this.adImageView).setGifImage(gifData);
                        }
                    }
                    // A square image counts as landscape; the ratio keeps full precision, so a 600
                    // by 500 image gives 1.2.
                    if (this.adDrawable.getIntrinsicWidth() >= this.adDrawable.getIntrinsicHeight()) {
                        isLandScape = true;
                    }
                    this.orientation = isLandScape ? 1 : 0;
                    this.aspectRatio = (float) this.adDrawable.getIntrinsicWidth() / this.adDrawable.getIntrinsicHeight();
                } else {
                    // Without a decoded drawable the file is decoded straight from imagePath; a
                    // null result marks the load failed and queues the next ad.
                    this.adImageView.setPadding(margin, margin, margin, margin);
                    Drawable img = BitmapDrawable.createFromPath(this.imagePath);
                    if (img == null) {
                        SpotManager.getInstance(this.context).cacheNextAd(this.orientation);
                        this.loadFailed = true;
                        return;
                    }
                    this.adImageView.setImageDrawable(img);
                    if (img.getIntrinsicWidth() >= img.getIntrinsicHeight()) {
                        isLandScape = true;
                    }
                    this.orientation = isLandScape ? 1 : 0;
                }
                // A DisplaySize error leaves the screen fields at 0, which showWindow treats as
                // unknown.
                DisplaySize ds = DisplaySize.getInstance(this.context);
                try {
                    this.screenDpi = ds.getDpi();
                    this.screenWidth = ds.getWidth();
                    this.screenHeight = ds.getHeight();
                } catch (Throwable ignored) {
                }
                this.rootLayout = new RelativeLayout(this.context);
                this.rootLayout.setBackgroundColor(Color.TRANSPARENT);
                this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
                this.windowParams = new WindowManager.LayoutParams();
                this.closeButton = new ImageButton(this.context);
                this.closeButton.setImageBitmap(closeIcon);
                this.closeButton.setBackgroundColor(Color.TRANSPARENT);
                this.closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int closeButtonSize;
                int closeButtonOverhang;
                // Both branches use a 50 dp button; above 320 dpi it overhangs the image corner by
                // 20 dp instead of 15 dp.
                if (this.screenDpi > 320) {
                    closeButtonSize = dpToPx(50.0f);
                    closeButtonOverhang = dpToPx(20.0f);
                } else {
                    closeButtonSize = dpToPx(50.0f);
                    closeButtonOverhang = dpToPx(15.0f);
                }
                RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
                // The negative margins push 15 or 20 dp of the button past the image's top and
                // right edges.
                closeParams.addRule(RelativeLayout.ALIGN_TOP, 10001);
                closeParams.addRule(RelativeLayout.ALIGN_RIGHT, 10001);
                closeParams.topMargin = -closeButtonOverhang;
                closeParams.rightMargin = -closeButtonOverhang;
                this.closeButton.setLayoutParams(closeParams);
                this.closeButton.setOnClickListener(this.clickListener);
                // The window matches its parent, is transparent (-2) and centred (17). Flags 42
                // combine DIM_BEHIND, NOT_FOCUSABLE and NOT_TOUCH_MODAL, and the dim is 0.7.
                this.windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                this.windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                this.windowParams.format = PixelFormat.TRANSPARENT;
                this.windowParams.gravity = Gravity.CENTER;
                try {
                    this.windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                } catch (Throwable ignored) {
                }
                this.windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                this.windowParams.dimAmount = 0.7f;
                // Only the image is attached here; showWindow adds the web view and disclaimer
                // layer, and CloseButtonReveal adds the close button once the window is on screen.
                this.rootLayout.addView(this.adImageView);
                return;
            }
            SpotManager.getInstance(this.context).cacheNextAd(this.orientation);
            this.loadFailed = true;
        } catch (Exception e) {
            this.loadFailed = true;
            SpotManager.getInstance(this.context).cacheNextAd(this.orientation);
            e.printStackTrace();
        }
    }

    /**
     * Adds a full-size layer filled with backgroundColor, hidden until onImageClick shows it, with
     * a centred 115 by 40 dp DisclaimerView whose id 10004 routes its clicks to onDisclaimerClick.
     * It needs rootLayout, so showWindow calls it after the window is added.
     */
    public void buildDisclaimerLayout() {
        try {
            this.disclaimerLayout = new RelativeLayout(this.context);
            int height = dpToPx(40.0f);
            int width = dpToPx(115.0f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            this.disclaimerLayout.setBackgroundColor(Color.parseColor(this.backgroundColor));
            this.disclaimerLayout.setVisibility(View.GONE);
            this.disclaimerLayout.setLayoutParams(layoutParams);
            DisclaimerView bt = new DisclaimerView(this.context);
            bt.setId(10004);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
            p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            bt.setOnClickListener(this.clickListener);
            this.disclaimerLayout.addView(bt, p);
            this.rootLayout.addView(this.disclaimerLayout);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the ad as an embeddable CustomerSpotView instead of a window: it reloads the image at
     * full size with mode 2, creates the view once and reuses it, and takes the disclaimer layer
     * from that view. Returns null when loading fails or the window is already marked failed.
     */
    public CustomerSpotView getCustomerView() {
        CustomerSpotView customerSpotView = null;
        try {
            if (loadImage(2)) {
                if (this.loadFailed) {
                    StatLogger.log(EncryptedStrings.getDecryptedString56());
                } else {
                    if (this.customerView == null) {
                        this.customerView = new CustomerSpotView(this.context, this, this.spotListener);
                        this.customerView.setId(10005);
                        this.customerView.setOnTouchListener(this.touchListener);
                        this.customerView.setOnClickListener(this.customerView);
                    }
                    this.customerView.setImageDrawable(this.adDrawable);
                    this.disclaimerLayout = this.customerView.initDisclaimerLayout();
                    customerSpotView = this.customerView;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerSpotView;
    }

    /**
     * Builds the web view once and returns the same one afterwards; it loads the cached page in
     * SpotManager's cache directory as a SpotPaths.PREFIX URL when that file exists, otherwise
     * SpotManager's fallback URL.
     */
    public SpotWebView createWebView(Context context) {
        if (this.webView == null) {
            File cachedPage = new File(SpotManager.getInstance(this.context).cacheDir
                    + File.separator + EncryptedStrings.getDecryptedString65());
            if (cachedPage.exists()) {
                this.webView = new SpotWebView(this.context, this, SpotPaths.PREFIX + cachedPage.getAbsolutePath());
            } else {
                String defaultUrl = SpotManager.getInstance(this.context).fallbackUrl;
                this.webView = new SpotWebView(this.context, this, defaultUrl);
            }
        }
        return this.webView;
    }

    /**
     * SpotShowTask calls this on the main looper. It sizes the image, adds the root layout to the
     * WindowManager, attaches the web view, schedules the close button, notifies the listener and
     * starts the enter animation. When the load failed or any step throws, it clears
     * SpotManager.spotShowing, reports onShowFailed and returns false.
     */
    final boolean showWindow() {
        boolean deviceLandscape = true;
        try {
            // Clearing here keeps touches from an earlier showing out of this showing's click
            // report.
            this.touchData.clear();
            if (this.loadFailed) {
                SpotManager.spotShowing = false;
                StatLogger.log(EncryptedStrings.getDecryptedString56());
                if (this.spotListener != null) {
                    this.spotListener.onShowFailed();
                }
                return false;
            }
            StatLogger.log(EncryptedStrings.getDecryptedString17());
            if (this.context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                deviceLandscape = false;
            }
            // Portrait ads aim for 80% of the screen height at a 480:800 ratio, capped at 85% of
            // the width, so a 1080 by 1920 screen gives height 1536 and width 921, capped to 918.
            // On a landscape device they instead take 80% of the reported width as height and five
            // sixths of that as width.
            if (this.orientation == -1 || this.orientation == 0) {
                if (this.screenHeight != 0) {
                    this.dialogHeight = (int) (this.screenHeight * 0.8d);
                } else {
                    this.dialogHeight = dpToPx(500.0f);
                }
                this.dialogWidth = (this.dialogHeight * 480) / 800;
                if (this.screenWidth != 0 && this.dialogWidth > this.screenWidth * 0.85d) {
                    this.dialogWidth = (int) (this.screenWidth * 0.85d);
                }
                if (deviceLandscape) {
                    if (this.screenWidth != 0) {
                        this.dialogHeight = (int) (this.screenWidth * 0.8d);
                    } else {
                        this.dialogHeight = dpToPx(300.0f);
                    }
                    this.dialogWidth = (this.dialogHeight * 5) / 6;
                }
            } else if (deviceLandscape) {
                if (this.screenWidth != 0) {
                    this.dialogHeight = (int) (this.screenWidth * 0.8d);
                } else {
                    this.dialogHeight = dpToPx(300.0f);
                }
                this.dialogWidth = (int) (this.dialogHeight * this.aspectRatio);
                if (this.screenHeight != 0 && this.dialogWidth > this.screenHeight * 0.85d) {
                    this.dialogWidth = (int) (this.screenHeight * 0.85d);
                }
            } else {
                if (this.screenWidth != 0) {
                    this.dialogWidth = (int) (this.screenWidth * 0.9d);
                } else {
                    this.dialogWidth = dpToPx(300.0f);
                }
                this.dialogHeight = (this.dialogWidth * 5) / 6;
            }
            // Only the image view is sized; the root layout fills the whole window.
            this.imageParams.height = this.dialogHeight;
            this.imageParams.width = this.dialogWidth;
            this.windowManager.addView(this.rootLayout, this.windowParams);
            this.webView = createWebView(this.context);
            this.rootLayout.addView(this.webView);
            // The close button appears one second after the window, through CloseButtonReveal on
            // the main looper.
            new Handler(this.context.getMainLooper()).postDelayed(new CloseButtonReveal(this), 1000);
            this.shown = true;
            FeatureChecker.isFeatureThreeEnabled();
            if (this.spotListener != null) {
                this.spotListener.onShowSuccess();
            }
            // The disclaimer layer is added last, so it stacks above the web view and the image.
            buildDisclaimerLayout();
            startEnterAnimation();
            return true;
        } catch (Exception e) {
            StatLogger.logError(e);
            SpotManager.spotShowing = false;
            if (this.spotListener != null) {
                this.spotListener.onShowFailed();
            }
            return false;
        }
    }

    /**
     * Stores the close time and reports action 0 to the page callback; SpotClickListener follows
     * it with hideSpot.
     */
    public void onCloseClicked() {
        saveCloseTime();
        reportJsEvent(0);
    }

    /**
     * Writes the current time in milliseconds under keyCloseTime in the SpotManager preferences;
     * commit writes synchronously.
     */
    private void saveCloseTime() {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putLong(this.keyCloseTime, System.currentTimeMillis());
        edit.commit();
    }

    /**
     * Hides the close button and disclaimer at once, then on API 14 and later runs the fade or
     * slide exit whose listener removes the views; with ANIM_NONE, or below API 14, the views go
     * immediately. While the exit animation runs, further calls only re-hide those two views.
     * Returns false only if something throws.
     */
    public synchronized boolean hideSpot() {
        try {
            if (this.closeButton != null) {
                this.closeButton.setVisibility(View.GONE);
            }
            if (this.disclaimerLayout != null) {
                this.disclaimerLayout.setVisibility(View.GONE);
            }
            if (!this.animating) {
                this.shown = false;
                if (Build.VERSION.SDK_INT >= 14) {
                    AnimatorSet set = null;
                    if (this.animType == ANIM_FADE) {
                        set = ViewAnimations.fadeOut(this.context, this.adImageView, ANIM_DURATION_MS);
                    } else if (this.animType == ANIM_SLIDE) {
                        set = ViewAnimations.slideOut(this.context, this.adImageView, ANIM_DURATION_MS);
                    }
                    if (set == null) {
                        removeViews();
                    } else {
                        this.animating = true;
                        set.addListener(new SpotAnimatorListener(this));
                    }
                } else {
                    removeViews();
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Takes the root layout off the window manager, empties it, tells the listener the spot
     * closed, queues the next ad, frees bitmaps and drops the view references. A null rootLayout
     * makes it do nothing, so a repeat call after cleanup is harmless. An exception clears only
     * spotShowing.
     */
    final void removeViews() {
        try {
            if (this.rootLayout != null) {
                this.rootLayout.setVisibility(View.INVISIBLE);
                this.windowManager.removeView(this.rootLayout);
                this.rootLayout.removeView(this.adImageView);
                this.rootLayout.removeView(this.closeButton);
                this.rootLayout.removeView(this.webView);
                this.rootLayout.removeAllViews();
                if (this.spotListener != null) {
                    this.spotListener.onSpotClosed();
                }
                SpotManager.getInstance(this.context).cacheNextAd(this.orientation);
                releaseBitmaps();
                this.adImageView = null;
                this.rootLayout = null;
                this.webView = null;
                SpotManager.spotShowing = false;
                System.gc();
            }
        } catch (Exception e) {
            SpotManager.spotShowing = false;
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to whole pixels with the current display density, truncating; at density 2.0, 3
     * dp gives 6 px.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                this.context.getResources().getDisplayMetrics());
    }

    /**
     * adConfig.priority decides what a tap on the image does. 0 goes straight to onDisclaimerClick
     * and 1 shows the disclaimer layer. 2 goes straight through when NetworkUtils reports type 100
     * and otherwise shows the layer. Without a layer the click goes straight through, and any
     * other priority does nothing.
     */
    public void onImageClick() {
        try {
            if (this.adConfig.priority == 0) {
                onDisclaimerClick();
            } else if (this.adConfig.priority == 1) {
                if (this.disclaimerLayout != null) {
                    this.disclaimerLayout.setVisibility(View.VISIBLE);
                } else {
                    onDisclaimerClick();
                }
            } else if (this.adConfig.priority == 2) {
                if (NetworkUtils.getNetworkType(this.context) == 100) {
                    onDisclaimerClick();
                } else if (this.disclaimerLayout != null) {
                    this.disclaimerLayout.setVisibility(View.VISIBLE);
                } else {
                    onDisclaimerClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a confirmed click: it calls the splash callback only when a click URL exists,
     * reports action 1 with the touch data to the page, and tells the listener whether a click URL
     * was present.
     */
    protected void onDisclaimerClick() {
        try {
            if (!(this.callback == null || StringUtils.isEmpty(this.adConfig.clickUrl))) {
                this.callback.onAdTapped();
            }
            reportJsEvent(1);
            if (this.spotListener != null) {
                if (StringUtils.isEmpty(this.adConfig.clickUrl)) {
                    this.spotListener.onSpotClick(false);
                } else {
                    this.spotListener.onSpotClick(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * param is merged into the config only when it holds an object keyed by the type as text, such
     * as "3" for type 3; the event is sent through AdLauncher either way.
     */
    public void recordAction(String title, int type, JSONObject param, JSONObject ext) {
        if (!(param == null || JsonUtils.optJsonObject(param, type + "", null) == null)) {
            this.adConfig.mergeParams(param);
        }
        AdLauncher.sendAdEvent(this.context, this.adConfig, title, type, ext);
    }

    /**
     * Plays the entry counterpart of the exit that hideSpot uses; ANIM_NONE, and devices below API
     * 14, show the image without animation.
     */
    public void startEnterAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            if (this.animType == ANIM_FADE) {
                ViewAnimations.fadeIn(this.context, this.adImageView, ANIM_DURATION_MS);
            } else if (this.animType == ANIM_SLIDE) {
                ViewAnimations.slideIn(this.context, this.adImageView, ANIM_DURATION_MS);
            }
        }
    }

    /**
     * Values outside 0 to 2 are replaced by the manifest meta-data under keyAnimTypeMeta, and if
     * that is missing, unreadable or also out of range, by ANIM_FADE; 5 with no meta-data becomes
     * 2.
     */
    public void setAnimType(int animType) {
        this.animType = animType;
        if (this.animType < ANIM_NONE || this.animType > ANIM_FADE) {
            try {
                this.animType = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getInt(this.keyAnimTypeMeta, ANIM_FADE);
            } catch (Exception e) {
                this.animType = ANIM_FADE;
            }
        }
        if (this.animType < ANIM_NONE || this.animType > ANIM_FADE) {
            this.animType = ANIM_FADE;
        }
    }

    /**
     * Recycles the decoded bitmap, releases the GIF view when one was used and clears the customer
     * view's image. removeViews calls it just before dropping its view references, after the views
     * are detached.
     */
    public void releaseBitmaps() {
        try {
            if (this.adDrawable != null) {
                Bitmap bitmap = this.adDrawable.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                this.adDrawable.setCallback(null);
                this.adDrawable = null;
            }
            // Only GIF mode with a GifImageView needs this extra release.
            if (!(!this.adConfig.needShow || this.adImageView == null || !(this.adImageView instanceof GifImageView))) {
                ((GifImageView) this.adImageView).release();
                this.adImageView.destroyDrawingCache();
            }
            if (this.customerView != null) {
                this.customerView.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for showing: the build task builds the views and then posts showWindow to the
     * main looper.
     */
    public void startLoad() {
        try {
            TaskExecutor.execute(this.loadTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a customer view exists and reports itself attached; the window path does not
     * count.
     */
    public boolean isViewAttached() {
        boolean attached = false;
        try {
            if (this.customerView != null && this.customerView.isAttachedOnWindow()) {
                attached = true;
            }
            return attached;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setJsCallback(JsCallbackItem jsCallbackItem) {
        this.jsCallback = jsCallbackItem;
    }

    /**
     * Action 0 reports a close and action 1 a click. The call has the form
     * javascript:name(code,{"a":id,"b":action,"c":touches}). org.json drops keys whose value
     * is null, so touches that were never recorded are left out.
     */
    private void reportJsEvent(int action) {
        try {
            // Nothing is sent without a callback name; the callback's page URL tells JsExecutor
            // where to run the script.
            if (this.adConfig != null && this.jsCallback != null && this.jsCallback.getCallbackName() != null) {
                JSONObject result = new JSONObject();
                result.put("a", this.adConfig.id);
                result.put("b", action);
                if (action == 1) {
                    try {
                        JSONObject touch = new JSONObject();
                        touch.put(this.keyDownRaw, this.touchData.get(this.keyDownRaw));
                        touch.put(this.keyUpRaw, this.touchData.get(this.keyUpRaw));
                        touch.put(this.keyDownLocal, this.touchData.get(this.keyDownLocal));
                        touch.put(this.keyUpLocal, this.touchData.get(this.keyUpLocal));
                        result.put("c", touch);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                StringBuilder builder = new StringBuilder();
                builder.append("javascript:");
                // With callback name cb, request code 7, id 12 and action 0 the script is
                // javascript:cb(7,{"a":12,"b":0}).
                builder.append(this.jsCallback.getCallbackName()).append("(").append(this.jsCallback.getRequestCode()).append(",")
                        .append(result.toString()).append(")");
                JsExecutor.getInstance().execute(this.jsCallback.getPageUrl(), builder.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
