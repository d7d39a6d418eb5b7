package ads.video;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.ViewGroup;

import ad.video.model.VideoAdData;
import app.video.controls.ControlView;
import app.video.controls.VideoPlayer;
import dfs.eww.ere.libs.executor.TaskExecutor;

/**
 * Loads one ad's video into a player and destroys the player when it has not loaded within the
 * timeout the settings give.
 */
class VideoAdLoader implements OnPreparedListener {

  final VideoActivity activity;

  VideoPlayer player;

  /** The load timeout; set to 0 once the video has loaded, so DelayedDestroyer leaves it. */
  long delayMillis;

  boolean isDestroyed;

  private boolean loaded;

  VideoAdLoader(VideoActivity activity, ViewGroup container, VideoAdData ad, ControlView controls) {

    this.activity = activity;
    player = new VideoPlayer(activity, container, ad, controls);
    player.getVideoView().setOnPreparedListener(this);
  }

  /**
   * Starts playback and the timeout.
   */
  boolean load() {

    // Set before playback starts, so an early onPrepared setting it to 0 is not undone by this
    // line.
    delayMillis = VideoConfig.videoLoadTimeoutMs;
    if (!player.startPlayback()) {
      return false;
    }
    // Scheduled only when playback started; a false result leaves no timeout running.
    TaskExecutor.execute(new DelayedDestroyer(this));
    return true;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {

    // Also called when the video is opened again after a suspend, which restarts the progress loop.
    delayMillis = 0;
    player.scheduleProgressCheck();
    // onVideoLoaded fires once per loader, even when a suspend makes the video prepare again.
    if (!loaded) {
      loaded = true;
      activity.onVideoLoaded();
    }
  }

  VideoPlayer getPlayer() {

    return player;
  }

  void resume() {

    player.resumePlayback();
  }

  boolean isPlaying() {

    return player != null && player.getVideoView() != null && player.getVideoView().isPlaying();
  }

  void destroy() {

    // A second call only sets the flag again, because the player is already null.
    isDestroyed = true;
    if (player != null) {
      player.release();
      player = null;
    }
  }
}
