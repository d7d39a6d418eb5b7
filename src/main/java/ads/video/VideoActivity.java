/*
 * Plays the cached video ad full screen, or shows a web page instead when started with the page
 * flag. onCreate builds a black root layout with the ControlView on top and hands both to a
 * VideoAdLoader, which owns the player. Completion, playback errors and the close button all lead
 * to hide() or to a PromptDialog. The ended flag stops hide() from reporting an interruption or
 * failure once completion or an error has already told the manager's listener.
 */
package ads.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import ad.video.model.VideoAdData;
import app.video.controls.BaseControls;
import app.video.controls.ControlView;
import app.video.controls.PromptDialog;

/**
 * Plays the manager's video ad full screen and tells its VideoAdListener how it ended. Started with
 * "isLoadUrl", it shows the page named by "url" instead (the ad's unpacked html).
 */
public class VideoActivity extends Activity implements BaseControls.Callback, OnCompletionListener,
    OnErrorListener {

  Context context;

  VideoAdData ad;

  ControlView controls;

  VideoAdLoader videoLoader;

  PromptDialog dialog;

  /** Set when the user goes on with a video that is playing. */
  boolean pendingClose;

  private VideoAdManager manager;

  /** Completed, failed or left: the listener has been told. */
  private boolean ended;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    context = this;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // In page mode no video field is set. Because controls stays null, onBackPressed falls back to
    // the default, and because videoLoader stays null, onPause, onResume and onDestroy do nothing.
    if (getIntent().getBooleanExtra("isLoadUrl", false)) {
      WebView page = new WebView(this);
      page.getSettings().setJavaScriptEnabled(true);
      page.getSettings().setAllowFileAccess(true);
      page.loadUrl(getIntent().getStringExtra("url"));
      setContentView(page);
      return;
    }
    // JUMPCUT swaps orientation without the window's rotation animation.
    if (!VideoConfig.openOrientationAnimation) {
      WindowManager.LayoutParams attrs = getWindow().getAttributes();
      attrs.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
      getWindow().setAttributes(attrs);
    }
    manager = VideoAdManager.getInstance(this);
    ad = manager.getVideoAdData();

    RelativeLayout root = new RelativeLayout(this);
    root.setBackgroundColor(Color.BLACK);
    setContentView(root);
    controls = new ControlView(this, false, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    controls.callback = this;
    videoLoader = new VideoAdLoader(this, root, ad, controls);
    root.addView(controls.getContainer(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT));
    // These listeners go on the same video view whose prepared listener the VideoAdLoader
    // constructor already set.
    videoLoader.getPlayer().getVideoView().setOnCompletionListener(this);
    videoLoader.getPlayer().getVideoView().setOnErrorListener(this);
    // When load() returns false, playback could not start, and the failure takes the same path as
    // a player error, with a null player.
    if (!videoLoader.load()) {
      onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }
  }

  void onVideoLoaded() {

    // VideoAdLoader.onPrepared calls this only on the first prepare, not after a resume.
    manager.listener.onVideoLoadComplete();
  }

  @Override
  public void onCompletion(MediaPlayer mp) {

    ended = true;
    manager.listener.onVideoPlayComplete();
    hide();
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {

    ended = true;
    manager.listener.onVideoPlayFail();
    if (VideoConfig.showErrorTips) {
      dialog = new PromptDialog(this, 2, null, new DialogClickListener(this));
      dialog.show();
    } else {
      hide();
    }
    // Returning true tells MediaPlayer the error was handled, so onCompletion does not follow it.
    return true;
  }

  /**
   * The close button: leaving before the end asks first when the settings say so.
   */
  @Override
  public void onClicked() {

    // Once the video has ended, the close button skips the prompt and closes at once.
    if (!ended && VideoConfig.showExitDialog) {
      dialog = new PromptDialog(this, 1, manager.interruptsTips, new DialogClickListener(this));
      dialog.show();
    } else {
      hide();
    }
  }

  @Override
  public void onBackPressed() {

    if (controls == null) {
      super.onBackPressed();
    } else {
      onClicked();
    }
  }

  /**
   * Closes the video screen. Leaving before the end is an interruption, or a failure when the
   * player was destroyed for not loading in time.
   */
  void hide() {

    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    if (!ended) {
      ended = true;
      if (videoLoader.getPlayer() == null) {
        manager.listener.onVideoPlayFail();
      } else {
        manager.listener.onVideoPlayInterrupt();
      }
    }
    // The listener receives the overlay container as its clicked view.
    if (VideoConfig.closeListener != null) {
      VideoConfig.closeListener.onClick(controls.getContainer());
    }
    finish();
  }

  @Override
  protected void onPause() {

    super.onPause();
    // The player is null once the load timeout or destroy() has released it, so there is nothing
    // to suspend.
    if (videoLoader != null && videoLoader.getPlayer() != null) {
      videoLoader.getPlayer().suspendPlayback();
    }
  }

  @Override
  protected void onResume() {

    super.onResume();
    if (videoLoader != null && videoLoader.getPlayer() != null) {
      videoLoader.getPlayer().resumeFromSuspend();
    }
  }

  @Override
  protected void onDestroy() {

    // Releases the player and marks the loader destroyed. finish() from hide() ends up here as
    // well.
    if (videoLoader != null) {
      videoLoader.destroy();
    }
    super.onDestroy();
  }
}
