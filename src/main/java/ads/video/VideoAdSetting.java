package ads.video;

import android.view.View.OnClickListener;

/** The type Video ad setting. */
public class VideoAdSetting {

  /** The Manager. */
  private VideoAdManager manager;

  /**
   * Instantiates a new Video ad setting.
   *
   * @param manager the manager
   */
  public VideoAdSetting(VideoAdManager manager) {
    // Only setInterruptsTips writes through this manager, so that value is per manager.
    this.manager = manager;
  }

  /**
   * Set interrupts tips video ad setting.
   *
   * @param interruptsTips the interrupts tips
   * @return this setting
   */
  public VideoAdSetting setInterruptsTips(String interruptsTips) {
    manager.interruptsTips = interruptsTips;
    return this;
  }

  /**
   * Sets loading logo.
   *
   * @param icon the icon
   * @param logo the logo
   * @return this setting
   */
  public VideoAdSetting setLoadingLogo(String icon, String logo) {
    // This and the setters below write static VideoConfig fields, so their values are shared by
    // every manager and stay until set again.
    VideoConfig.iconUrl = icon;
    VideoConfig.logoUrl = logo;
    return this;
  }

  /**
   * Sets close btn image.
   *
   * @param img the img
   * @return this setting
   */
  public VideoAdSetting setCloseBtnImage(String img) {
    VideoConfig.closeButtonImage = img;
    return this;
  }

  /**
   * Sets hide control bar.
   *
   * @param hide the hide
   * @return this setting
   */
  public VideoAdSetting setHideControlBar(boolean hide) {
    // The flag is stored as VideoConfig.hideControlBar, and whatever reads that field sees it.
    VideoConfig.hideControlBar = hide;
    return this;
  }

  /**
   * Sets open orientation animation.
   *
   * @param open the open
   * @return this setting
   */
  public VideoAdSetting setOpenOrientationAnimation(boolean open) {
    VideoConfig.openOrientationAnimation = open;
    return this;
  }

  /**
   * Sets show exit dialog.
   *
   * @param show the show
   * @return this setting
   */
  public VideoAdSetting setShowExitDialog(boolean show) {
    VideoConfig.showExitDialog = show;
    return this;
  }

  /**
   * Sets video load timeout time.
   *
   * @param timeoutMs the video load timeout time
   * @return this setting
   */
  public VideoAdSetting setVideoLoadTimeoutTime(int timeoutMs) {
    // The value goes to VideoConfig.videoLoadTimeoutMs with no unit or range check, so zero or
    // negatives pass through unchanged.
    VideoConfig.videoLoadTimeoutMs = timeoutMs;
    return this;
  }

  /**
   * Sets extend tips.
   *
   * @param text the text
   * @return this setting
   */
  public VideoAdSetting setExtendTips(String text) {
    VideoConfig.extendTips = text;
    return this;
  }

  /**
   * Sets show error tips.
   *
   * @param show the show
   * @return this setting
   */
  public VideoAdSetting setShowErrorTips(boolean show) {
    VideoConfig.showErrorTips = show;
    return this;
  }

  /**
   * Sets show in dialog.
   *
   * @param show the show
   * @return this setting
   */
  public VideoAdSetting setShowInDialog(boolean show) {
    VideoConfig.showInDialog = show;
    return this;
  }

  /**
   * Sets close listener.
   *
   * @param onClick the on click
   * @return this setting
   */
  public VideoAdSetting setCloseListener(OnClickListener onClick) {
    VideoConfig.closeListener = onClick;
    return this;
  }
}
