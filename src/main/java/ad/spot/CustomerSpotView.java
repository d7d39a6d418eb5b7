/*
 * Hosts one spot ad as a layout: a full-size ripple image view, plus the web view that the ad
 * window builds, added only if the layout is attached while visible. setVisibility keeps the flag
 * that onAttachedToWindow reads, so visibility must be set before attach to keep the web view out.
 * On attach the listener hears of a successful show. On detach the ad window's bitmaps are
 * released, the listener is told of the close and SpotManager caches the next ad for the same
 * orientation. initDisclaimerLayout adds a hidden full-size card with a centered disclaimer view
 * that uses the ad window's click listener.
 */
package ad.spot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dfs.eww.ere.ad.ui.DisclaimerView;
import dfs.eww.ere.ad.ui.EncryptedStrings;
import dfs.eww.ere.ad.ui.RippleRevealView;
import dfs.eww.ere.libs.support.log.StatLogger;

public class CustomerSpotView extends RelativeLayout implements
        View.OnClickListener {

	private RippleRevealView imageView;
	private Context context;
	private SpotAdWindow adWindow;
	/**
	 * Starts true so that an attach before any setVisibility call still adds the web view.
	 */
	private boolean visible = true;
	private SpotDialogListener spotListener;
	/**
	 * True only after onAttachedToWindow has gone past its early return; cleared on detach and
	 * read through isAttachedOnWindow.
	 */
	private boolean attached = false;

	public CustomerSpotView(Context context, SpotAdWindow adWindow,
			SpotDialogListener spotListener) {
		super(context);
		this.context = context;
		this.adWindow = adWindow;
		this.spotListener = spotListener;
		visible = true;
		imageView = new RippleRevealView(context);
		// CENTER_INSIDE only scales the image down to fit, with no cropping; setScaleType can
		// replace it.
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setAdjustViewBounds(true);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(imageView, imgParams);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		try {
			// GONE and INVISIBLE both count as hidden; only other values set the flag back to
			// true.
			if (visibility == View.GONE || visibility == View.INVISIBLE) {
				visible = false;
				StatLogger.logDebug(EncryptedStrings.getDecryptedString77());
			} else {
				visible = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onAttachedToWindow() {
		try {
			// With no ad window or while hidden, attach goes ahead without a web view and attached
			// stays false.
			if (adWindow == null || !visible) {
				super.onAttachedToWindow();
				return;
			}
			attached = true;
			addView(adWindow.createWebView(context));
			if(spotListener!=null){
				spotListener.onShowSuccess();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Still reached when adding the web view throws, so the superclass attach always runs.
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {

		// Every exception here is swallowed, so super.onDetachedFromWindow is always reached.
		try {
			attached = false;
			adWindow.releaseBitmaps();
			if (spotListener != null) {
				spotListener.onSpotClosed();
				// The next ad is cached only when a listener is set.
				SpotManager.getInstance(context).cacheNextAd(
						adWindow.orientation);
			}
		} catch (Exception e) {
		}
		super.onDetachedFromWindow();

	}

	public boolean isAttachedOnWindow() {
		return attached;
	}

	protected void setImageDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}

	@Override
	public void onClick(View view) {
		if (adWindow != null) {
			adWindow.onImageClick();
		}
	}
	

	/**
	 * init disclaimer card layout
	 */
	public RelativeLayout initDisclaimerLayout() {
		// Any Throwable makes this return null instead of the card, so callers must check the
		// result.
		try {
			final RelativeLayout cardLayout = new RelativeLayout(context);
			final float DISCLK_HEIGHT = 40;
			final float DISCLK_WIDTH = 115;
			// 40 x 115 dp; at density 2.0 this gives 80 x 230 px.
			final int disclkHeight = dpToPx(DISCLK_HEIGHT);
			final int DISCLK_width = dpToPx(DISCLK_WIDTH);

			LayoutParams cardLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// -1 is RelativeLayout's value for a rule that is switched on.
			cardLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

			// A backgroundColor that parseColor cannot read throws, and the method then returns
			// null.
			cardLayout.setBackgroundColor(Color
					.parseColor(this.adWindow.backgroundColor));
			// The card starts GONE, so the caller has to make it visible.
			cardLayout.setVisibility(View.GONE);
			cardLayout.setLayoutParams(cardLayoutParams);

			DisclaimerView disclkView = new DisclaimerView(context);
			disclkView.setId(10004);
			RelativeLayout.LayoutParams disclkParams = new RelativeLayout.LayoutParams(
					DISCLK_width, disclkHeight);

			disclkParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

			disclkView.setOnClickListener(this.adWindow.clickListener);
			cardLayout.addView(disclkView, disclkParams);

			addView(cardLayout);

			return cardLayout;

		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	/**
	 * dp to px
	 */
	private int dpToPx(float dp) {
		// Multiplies by display density and truncates, e.g. 115 dp at 1.5 gives 172.5, returned as
		// 172.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}

}
