package ads.video;

import android.view.View.OnClickListener;

/**
 * Settings of the video screen, written by VideoAdSetting and shared by every manager.
 */
public class VideoConfig {

  /** Loading logo image files shown on the cover until the video plays. */
  public static String iconUrl;
  /**
   * The files are decoded when the controls are built. A null or undecodable path adds no image.
   */
  public static String logoUrl;

  /** Close button image file. */
  public static String closeButtonImage;

  /** Hides the control bar. */
  public static boolean hideControlBar;

  /** Keeps the window's rotation animation when the screen turns. */
  public static boolean openOrientationAnimation;

  /** Asks before leaving a video that has not ended. */
  public static boolean showExitDialog = true;

  /** Milliseconds the video may take to load before its player is destroyed; 0 waits for ever. */
  public static int videoLoadTimeoutMs;

  /** Extra tips shown under the video. */
  public static String extendTips;

  /** Shows the error prompt when playback fails. */
  public static boolean showErrorTips;

  /** Shows the video above the window (in a dialog). */
  public static boolean showInDialog;

  /** Called when the video screen is closed. */
  public static OnClickListener closeListener;

  /** What a click on an apk ad does: 0 the ad's page, 1 the overlay, 2 the download. */
  public static int displayMode;

  /** Where a click was made, as trackSave records it: the click text, the overlay, the info card. */
  public static final int clickFromText = 0;
  /**
   * These are the values trackSave stores as the place.
   */
  public static final int clickFromOverlay = 1;
  public static final int clickFromInfoCard = 2;
}
