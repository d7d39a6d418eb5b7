/*
 * Runs a timed splash ad. The root layout holds a countdown label at the top left, and a close
 * button is built for the top right. showSplash asks a SpotAdWindow for the ad view from the JSON,
 * posts SplashShowTask to the main looper to show it, and starts a 5000 ms countdown. When a
 * target is known, jumpToTarget starts the stored intent, or else one built from the target class,
 * and then finishes the hosting Activity. run() calls showSplash with the JSON from setAdJson, so
 * that must be called first. Failure goes through showFail, which reports to the listener and
 * posts SplashFailTask only once.
 */
package ad.spot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import dfs.eww.ere.ad.ui.EncryptedStrings;
import dfs.eww.ere.ad.ui.StorageKeys;
import dfs.eww.ere.libs.support.log.StatLogger;

public class SplashView implements Runnable {
	/**
	 * Eight values give x and y radii for the four corners, 10 px each, of the countdown
	 * background.
	 */
	private static float[] cornerRadii = { 10, 10, 10, 10, 10, 10, 10, 10 };
	private Context context;
	/**
	 * Full countdown handed to scheduleJump; the first tick is posted one second later.
	 */
	private final long timeoutMs = 5000;
	RelativeLayout rootLayout;
	private SpotDialogListener spotListener;

	private JSONObject adJson;
	private Intent targetIntent = null;
	private Class targetClass;
	private CloseButtonListener closeListener;
	ImageButton closeButton;
	/**
	 * Set by jumpToTarget and stopJumpIntent; nothing in this class clears it.
	 */
	boolean jumpStopped = false;
	boolean jumpOnFail = true;
	boolean closeBtnHidden = true;
	boolean failed = false;
	boolean closed = false;
	boolean showReciprocal = true;
	/**
	 * Static, so it is loaded once and shared by every instance.
	 */
	public static Bitmap closeBtnBitmap = StorageKeys.getCloseButtonBitmap();
	private Drawable background;
	private SpotAdWindow adWindow;
	CustomerSpotView spotView;
	TextView countdownView;
	private final int countdownViewId = 2001;
	boolean splashShown = false;
	private final String backgroundColor = EncryptedStrings.getDecryptedString45();
	private final String countdownSuffix = EncryptedStrings.getDecryptedString72();
	/**
	 * Handed to each SpotAdWindow created in showSplash.
	 */
	private SplashCallback callback = new SplashCallbackImpl(this);

	public SplashView(Context context, Class intentClass) {
		// Any Throwable is caught here, so a failed build can leave later views unset instead of
		// throwing.
		try {
			splashShown = false;
			this.context = context;
			this.targetClass = intentClass;
			rootLayout = new RelativeLayout(this.context);
			rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			closeListener = new CloseButtonListener(this);
			closeButton = new ImageButton(context);
			closeButton.setImageBitmap(closeBtnBitmap);
			closeButton.setBackgroundColor(Color.TRANSPARENT);
			closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Square of 50 dp; at density 3.0 this is 150 px.
			int closeBtnWidth = dpToPx(50);
			int closeBtnHeight = closeBtnWidth;
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
					closeBtnWidth, closeBtnHeight);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			closeButton.setLayoutParams(closeParams);
			closeButton.setOnClickListener(closeListener);
			// Must follow creation of rootLayout, or the label is never added to it.
			initCountdownView();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setIntent(Intent intent) {
		this.targetIntent = intent;
	}

	public boolean showSplash(JSONObject adJson) {
		try {
			// Orientation 0 is always passed to the ad window.
			int screenOri = 0;
			adWindow = new SpotAdWindow(this.context, adJson,
					screenOri, this.spotListener);
			adWindow.setCallback(callback);
			spotView = adWindow.getCustomerView();
			if (spotView != null) {
				spotView.setScaleType(ImageView.ScaleType.FIT_XY);
				Handler mainHandler = new Handler(Looper.getMainLooper());
				// The view is shown on the main looper, so showSplash may be called from another
				// thread; the countdown starts right after with the full timeout.
				mainHandler.post(new SplashShowTask(this));
				scheduleJump(timeoutMs);
			} else {
				StatLogger.logDebug(EncryptedStrings.getDecryptedString71());
				// A null ad view reports failure unless it was already reported, and returns
				// false.
				if (!failed) {
					showFail();
				}
				return false;
			}
		} catch (Throwable e) {
			// showFail guards itself, so a failure that was already reported is not reported
			// again.
			showFail();
			return false;
		}
		return true;
	}

	public View getSplashView() {
		return rootLayout;
	}

	public View getSplashImage() {
		return spotView;
	}

	@SuppressWarnings("deprecation")
	final void jumpToTarget() {
		try {
			// The jump is marked stopped before any activity is started.
			jumpStopped = true;

			if (targetIntent != null) {
				context.startActivity(targetIntent);
			} else if (targetClass != null) {
				Intent intent = new Intent(context, targetClass);
				context.startActivity(intent);
			}
			// Background release and finish happen only when a target exists; a context that is
			// not an Activity throws here and is caught below.
			if (targetIntent != null || targetClass != null) {
				recycleBackground();
				((Activity) context).finish();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showFail() {
		// The failed flag makes onShowFailed and SplashFailTask happen at most once per instance.
		if (failed) {
			return;
		}
		if (spotListener != null) {
			// The listener is called on the calling thread, while the failure UI is posted to the
			// main looper.
			spotListener.onShowFailed();
		}
		failed = true;

		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new SplashFailTask(this));
	}

	/**
	 * Converts dp to px for adapting various resolutions.
	 */
	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, this.context.getResources().getDisplayMetrics());
	}

	public SpotDialogListener getSpotListener() {
		return spotListener;
	}

	public void setSpotListener(SpotDialogListener spotListener) {
		this.spotListener = spotListener;
	}

	@SuppressWarnings("deprecation")
	private void recycleBackground() {
		if (background != null) {
			// Clearing the callback drops the drawable's reference back to its view.
			background.setCallback(null);
		}
	}

	public void stopJumpIntent() {
		this.jumpStopped = true;
	}

	public void setIsJumpTargetWhenFail(boolean isJump) {
		this.jumpOnFail = isJump;
	}

	private void initCountdownView() {
		try {

			countdownView = new TextView(context);
			countdownView.setId(countdownViewId);
			countdownView.setTextColor(Color.WHITE);
			countdownView.setTextSize(16);
			ShapeDrawable countdownDrawable = new ShapeDrawable(
					new RoundRectShape(cornerRadii, null, null));
			// If backgroundColor cannot be parsed, the exception skips the rest, so the label is
			// never added to rootLayout.
			countdownDrawable.getPaint().setColor(
					Color.parseColor(backgroundColor));
			int padding = dpToPx(8);
			countdownDrawable.setPadding(padding, padding, padding, padding);
			// setBackground exists from API 16; older versions, or an exception, fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT > 15) {
				try {
					countdownView.setBackground(countdownDrawable);
				} catch (Exception e) {
					countdownView.setBackgroundDrawable(countdownDrawable);
				}
			} else {
				countdownView.setBackgroundDrawable(countdownDrawable);
			}
			countdownView.setGravity(Gravity.RIGHT);
			RelativeLayout.LayoutParams dismissParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			dismissParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			dismissParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			dismissParams.leftMargin = dpToPx(8);
			dismissParams.topMargin = dpToPx(4);
			if (rootLayout != null) {
				rootLayout.addView(countdownView, dismissParams);
			}
			// Stays hidden until updateCountdown gets a positive number.
			countdownView.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler handler;

	private void scheduleJump(long remIntervalMs) {
		// Created once and reused for every tick.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		// Each call posts one SplashDelayTask with the remaining time, delayed one second; for
		// 5000 it runs after 1 s.
		handler.postDelayed(new SplashDelayTask(this, remIntervalMs), 1000);
	}

	protected void updateCountdown(int remainSeconds) {
		try {
			// Zero or a negative value hides the label with GONE.
			if (remainSeconds < 1) {
				countdownView.setVisibility(View.GONE);
				return;
			}
			if (countdownView.getVisibility() != View.VISIBLE) {
				countdownView.setVisibility(View.VISIBLE);
			}
			if (countdownView != null) {
				// For 3 the text is "3" followed by countdownSuffix.
				String countdownStr = new StringBuilder()
						.append(remainSeconds).append(countdownSuffix)
						.toString();
				countdownView.setText(countdownStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isShowReciprocal() {
		return showReciprocal;
	}

	public void setShowReciprocal(boolean showReciprocal) {
		this.showReciprocal = showReciprocal;
	}

	@Override
	public void run() {
		// Uses the JSON stored by setAdJson, which must be set before this runs.
		showSplash(adJson);
	}

	void setAdJson(JSONObject adJson) {
		this.adJson = adJson;
	}

	/**
	 * @return indicates if the splash Ad is shown or not
	 */
	public boolean checkSplashShow() {
		return splashShown;
	}

	public void hideCloseBtn(boolean hideCloseBtn) {
		// Only stores the flag; the close button itself is not changed here.
		this.closeBtnHidden = hideCloseBtn;
	}
}
