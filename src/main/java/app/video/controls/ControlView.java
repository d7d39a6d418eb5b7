/*
 * Extends BaseControls with an ad overlay and animated hiding, and holds the VideoPlayer that the
 * overlay's listeners resume. showControls builds the overlay on first use and attaches
 * AdClickListener and CloseClickListener to it. show sets pendingHide so the next hide also
 * animates controlsView away. fadeOut animates controlsView, and FadeOutListener calls show when
 * that animation ends.
 */
package app.video.controls;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import dfs.eww.ere.ad.ui.ViewAnimations;
import ad.video.model.VideoAdData;

public class ControlView extends BaseControls {

	VideoPlayer player;

	private Context context;

	private final Handler mainHandler ;

	private final Runnable fadeOutRunnable;

	/**
	 * Set by show and cleared by the next hide, which then runs the hide animation once.
	 */
	private boolean pendingHide;


	public ControlView(Context context,boolean cacheable, int layoutflags ) {
		super(context, cacheable, layoutflags);

		this.context = context;

		mainHandler = new Handler(context.getMainLooper());
		fadeOutRunnable = new FadeOutTask(this);

	}

	final void fadeOut() {
		try{

			ViewAnimations.animateView(context, controlsView).addListener(new FadeOutListener(this));
		}catch (Exception e) {
			;
		}
	}



	private void hideView(View view) {
		try{

			if(view != null && view.getVisibility() == View.VISIBLE) {
				ViewAnimations.animateHide(context, view);
			}
		}catch (Exception e) {
			;
		}
	}

	@Override
	public void show() {
        pendingHide = true;
        super.show();
	}

	@Override
    public void hide() {
		try{

			if(!pendingHide) {
				super.hide();
			} else {
				pendingHide = false;
				super.hide();
				hideView(controlsView);
			}
		}catch (Exception e) {
			;
		}

	}

	public void setVideoPlayer(VideoPlayer player) {
		this.player = player;
	}

	public void showControls() {
		try{

			// Listeners are attached only when the views are first created, so repeated calls do
			// not stack them.
			if(overlayView==null || actionView==null){      //尚未创建
				createOverlay();
				actionView.setOnClickListener(new AdClickListener(this));
				overlayView.setOnClickListener(new CloseClickListener(this));
			}

			overlayView.setVisibility(View.VISIBLE);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setVideoDataModel(VideoAdData model) {
		videoData = model;
	}

}
