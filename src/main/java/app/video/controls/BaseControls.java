package app.video.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import ads.video.VideoConfig;
import ad.video.model.VideoAdData;
import dfs.eww.ere.ad.ui.StorageKeys;
import dfs.eww.ere.libs.core.log.Logger;
import dfs.eww.ere.libs.core.util.DisplayUtils;

/**
 * The views laid over the video, built in code: the loading cover, the control bar (seconds left
 * and close button), the tips and the click text, and on demand the overlay with its action view.
 */
public class BaseControls {

	/** Told when the close button is clicked. */
	public interface Callback {
		void onClicked();
	}

	/**
	 * Each new instance overwrites this with its application context.
	 */
	static Context appContext;

	public Callback callback;

	VideoAdData videoData;

	/** The control bar; ControlView animates it under this name. */
	View controlsView;
	public View controlBar;
	View coverView, infoView, extraView;
	View overlayView, actionView;

	private final Context context;
	private final RelativeLayout container;
	private final TextView timeView, clickTv;

	/**
	 * @param cacheable whether the container keeps a drawing cache
	 * @param layoutflags system UI flags the container asks for while it is shown
	 */
	public BaseControls(Context context, boolean cacheable, int layoutflags) {
		this.context = context;
		appContext = context.getApplicationContext();

		container = new RelativeLayout(context);
		container.setDrawingCacheEnabled(cacheable);
		container.setSystemUiVisibility(layoutflags);

		LinearLayout cover = new LinearLayout(context);
		cover.setGravity(Gravity.CENTER);
		cover.setBackgroundColor(Color.BLACK);
		// The icon comes before the logo; a missing image is skipped.
		addImage(cover, VideoConfig.iconUrl);
		addImage(cover, VideoConfig.logoUrl);
		coverView = cover;
		container.addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout bar = new RelativeLayout(context);
		int pad = DisplayUtils.dpToPx(context, 8);
		bar.setPadding(pad, pad, pad, pad);
		timeView = new TextView(context);
		timeView.setTextColor(Color.WHITE);
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(timeView, p);
		ImageView close = new ImageView(context);
		// Falls back to the built-in icon when no path is set or the file does not decode.
		Bitmap closeImage = VideoConfig.closeButtonImage == null ? null : BitmapFactory.decodeFile(VideoConfig.closeButtonImage);
		close.setImageBitmap(closeImage != null ? closeImage : StorageKeys.getCloseIcon());
		close.setOnClickListener(new ClickDelegate(this));
		int size = DisplayUtils.dpToPx(context, 32);
		p = new LayoutParams(size, size);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(close, p);
		// Both fields name the same view, so changing either changes the bar.
		controlsView = controlBar = bar;
		// Built hidden when the settings say so, and show() keeps it hidden.
		if (VideoConfig.hideControlBar) {
			bar.setVisibility(View.GONE);
		}
		p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Added after the cover, so the bar draws above it; RelativeLayout draws its children in
		// the order they were added.
		container.addView(bar, p);

		TextView tips = new TextView(context);
		tips.setTextColor(Color.WHITE);
		tips.setText(VideoConfig.extendTips);
		tips.setPadding(pad, pad, pad, pad);
		// INVISIBLE keeps the layout space, unlike the bar's GONE.
		tips.setVisibility(View.INVISIBLE);
		infoView = tips;
		p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		container.addView(infoView, p);

		clickTv = new TextView(context);
		clickTv.setTextColor(Color.WHITE);
		clickTv.setBackgroundColor(Color.parseColor("#DA2624"));
		clickTv.setPadding(pad, pad, pad, pad);
		clickTv.setVisibility(View.INVISIBLE);
		extraView = clickTv;
		p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.setMargins(pad, pad, pad, pad);
		container.addView(extraView, p);
	}

	private void addImage(LinearLayout parent, String path) {
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			ImageView image = new ImageView(context);
			image.setImageBitmap(bitmap);
			parent.addView(image);
		}
	}

	/**
	 * Shows the control bar unless the settings hide it.
	 */
	public void show() {
		if (!VideoConfig.hideControlBar) {
			controlBar.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		// Hides the bar whatever the settings say.
		controlBar.setVisibility(View.GONE);
	}

	/**
	 * Adds the translucent overlay over the video, hidden, with its action view in the middle.
	 */
	void createOverlay() {
		// The overlay is added last, so it covers every view added before it. Calling this twice
		// adds a second overlay, and the fields point to the newer one.
		RelativeLayout overlay = new RelativeLayout(context);
		overlay.setBackgroundColor(Color.parseColor("#99000000"));
		overlay.setVisibility(View.GONE);
		TextView action = new TextView(context);
		int pad = DisplayUtils.dpToPx(context, 12);
		action.setPadding(pad * 2, pad, pad * 2, pad);
		action.setTextColor(Color.WHITE);
		action.setBackgroundColor(Color.parseColor("#DA2624"));
		action.setText("马上体验");
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		overlay.addView(action, p);
		overlayView = overlay;
		actionView = action;
		container.addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The area over the video; its clicks are the player's.
	 */
	public View getContainer() {
		return container;
	}

	public TextView getClickTv() {
		return clickTv;
	}

	void onPlaybackStarted() {
		show();
	}

	/**
	 * The player is gone: the cover comes back and the views that belong to playback go.
	 */
	void onPlayerReleased() {
		// The control bar is left as it is.
		coverView.setVisibility(View.VISIBLE);
		infoView.setVisibility(View.INVISIBLE);
		extraView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the seconds left.
	 */
	public void setTime(int seconds) {
		// No formatting is applied, e.g. 5 shows "5".
		timeView.setText(String.valueOf(seconds));
	}

	static void onMessage(int what) {
		// Only logs; a message changes no view.
		Logger.log("nr_", null, "controls message " + what);
	}
}
