/*
 * Robolectric tests of the video ad flow. VideoAdManager requests an ad from the stub server and
 * downloads its files, then showVideoAd starts VideoActivity. The player, the controls and the
 * exit dialog report through two recording listeners. setUp clears the VideoAdManager and
 * AdDownloadManager singletons by reflection and resets the static VideoConfig switches, since all
 * of these persist across tests. Robolectric only records started activities, so tests build
 * VideoActivity from the recorded intent and drive the shadow VideoView's preparation, seeking and
 * completion by hand.
 */
package ads.video;

import static testing.Workers.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import ad.video.model.VideoAdData;
import app.video.controls.VideoPlayer;
import dfs.ads.core.AdManager;
import dfs.eww.ere.ad.ui.ActionLogger;
import dfs.eww.ere.ad.ui.EncryptedStrings;
import dfs.eww.ere.libs.adsbase.download.AdDownloadManager;
import dfs.eww.ere.video.listener.VideoAdListener;
import dfs.eww.ere.video.listener.VideoAdRequestListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

  private Application app;
  private AdServer server;
  private VideoAdManager manager;
  private final List<String> events = new ArrayList<>();

  /**
   * The failure code is kept in the event text, so tests can tell an error answer from a download
   * failure.
   */
  private final VideoAdRequestListener requestListener = new VideoAdRequestListener() {
    public void onRequestSucceed() { events.add("succeed"); }
    public void onRequestFail(int code) { events.add("fail " + code); }
  };

  private final VideoAdListener adListener = new VideoAdListener() {
    public void onVideoPlayInterrupt() { events.add("interrupt"); }
    public void onVideoPlayComplete() { events.add("complete"); }
    public void onDownloadComplete(String path) { events.add("download " + path); }
    public void onNewApkDownloadStart() { events.add("apk"); }
    public void onVideoPlayFail() { events.add("playFail"); }
    public void onVideoLoadComplete() { events.add("loaded"); }
  };

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    server = new AdServer().start();
    AdServer.pointAppAt(app, server.url());
    AdManager.getInstance(app).init("appId", "appSecret", true);
    Field instance = VideoAdManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    instance = AdDownloadManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    // Tests change these static switches, so they are reset here to keep test order from
    // mattering.
    VideoConfig.showExitDialog = true;
    VideoConfig.displayMode = 0;
    manager = VideoAdManager.getInstance(app);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void requestsPlaysCountsDownAndReportsTheFirstQuarter() throws Exception {
    load();
    VideoActivity activity = show();
    VideoView view = activity.videoLoader.getPlayer().getVideoView();
    // The player is given the downloaded file's path, and that file exists, so the video plays
    // from disk.
    assertEquals(activity.ad.localVideoPath, shadowOf(view).getVideoPath());
    assertTrue(new File(activity.ad.localVideoPath).isFile());

    // Prepared as a 30 s video. After seeking to 8 s and one more second of looper time, the
    // counter shows 30 - 8 = 22.
    prepare(activity, 30000);
    view.seekTo(8000);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals("22", timeLeft(activity));
    // At 8 s the video is past a quarter of 30 s, 7.5 s, so the report with type 110 must reach
    // the server.
    waitFor(() -> server.reports().stream().anyMatch(r -> r.contains("\"type\":110")));

    // Completion reports complete and closes the screen. Only three events were heard, so neither
    // interrupt nor playFail fired.
    shadowOf(view).getOnCompletionListener().onCompletion(null);
    assertEquals(List.of("succeed", "loaded", "complete"), events);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void pausingTheScreenSuspendsTheVideoAndResumingOpensItAgainWhereItWas() throws Exception {
    load();
    manager.showVideoAd(adListener);
    // The controller is kept so the test can drive pause and resume through the lifecycle.
    ActivityController<VideoActivity> screen =
        Robolectric.buildActivity(VideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    VideoView view = screen.get().videoLoader.getPlayer().getVideoView();
    view.seekTo(8000);

    // Pausing suspends the VideoView. Resuming calls resume and then start, and the 8 s position
    // is kept.
    screen.pause();
    assertEquals(ShadowVideoView.SUSPEND, shadowOf(view).getCurrentVideoState());
    screen.resume();
    assertEquals(ShadowVideoView.RESUME, shadowOf(view).getPrevVideoState());
    assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    assertEquals(8000, view.getCurrentPosition());
  }

  @Test
  public void anAdWithoutALocalVideoStreamsItsUrl() throws Exception {
    // An ad with only a video URL has no local path, so the player streams the URL.
    VideoAdData ad = new VideoAdData();
    ad.fromJson(new JSONObject().put("video", server.url() + "/files/video.mp4"));
    VideoPlayer player = new VideoPlayer(app, new RelativeLayout(app), ad, null);

    assertTrue(player.startPlayback());
    assertEquals(ad.videoUrl, shadowOf(player.getVideoView()).getVideoPath());
  }

  @Test
  public void aFailedRequestLeavesNothingToShow() throws Exception {
    // An error answer gives fail with the code from the answer, 3.
    server.answer("video", "{\"c\":3}");
    manager.requestVideoAd(requestListener);
    waitFor(() -> events.contains("fail 3"));

    // A normal answer whose file download gets a 404 gives fail with -1.
    server.reset("video");
    server.fail("files", 404);
    manager.requestVideoAd(requestListener);
    waitFor(() -> events.contains("fail -1"));

    // With no ad loaded, show reports playFail as the third event and starts no activity.
    manager.showVideoAd(adListener);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("playFail", events.get(2));
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void leavingEarlyAsksWithTheInterruptTips() throws Exception {
    load();
    new VideoAdSetting(manager).setInterruptsTips("stay for the reward");
    VideoActivity activity = show();

    // Back before the end opens dialog type 1. Id 3007 holds the tips, 3005 closes the dialog and
    // keeps the screen, and 3004 leaves and reports interrupt.
    activity.onBackPressed();
    assertEquals(1, activity.dialog.type);
    assertEquals("stay for the reward", ((TextView) activity.dialog.findViewById(3007)).getText());
    activity.dialog.findViewById(3005).performClick();
    assertFalse(activity.dialog.isShowing());
    assertFalse(activity.isFinishing());

    activity.onBackPressed();
    activity.dialog.findViewById(3004).performClick();
    assertTrue(activity.isFinishing());
    assertEquals("interrupt", events.get(events.size() - 1));

    // With the exit dialog switched off, back finishes at once and no dialog is created.
    new VideoAdSetting(manager).setShowExitDialog(false);
    activity = show();
    activity.onBackPressed();
    assertNull(activity.dialog);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aClickFollowsTheDisplayMode() throws Exception {
    load();
    // Mode 0: a tap opens the ad's downloaded index.html, with rp=0, in a page activity that loads
    // the URL.
    VideoConfig.displayMode = 0;
    VideoActivity activity = show();
    activity.controls.getContainer().performClick();
    Intent page = shadowOf(app).getNextStartedActivity();
    assertTrue(page.getBooleanExtra("isLoadUrl", false));
    assertEquals("file://" + activity.ad.downloadPath + "/index.html?rp=0", page.getStringExtra("url"));

    // Mode 2: a tap sends the click report and downloads the ad's APK. apk is heard before the
    // download path, and the file lands where the download storage maps the ad URL.
    VideoConfig.displayMode = 2;
    activity = show();
    activity.controls.getContainer().performClick();
    waitFor(() -> server.reports().stream().anyMatch(r -> r.contains("\"type\":1,\"id\":1001")));
    waitFor(() -> server.reports().stream().anyMatch(r -> r.contains(ActionLogger.ACTION_SUB)));
    String apk = AdDownloadManager.getInstance(app).getStorage().getFile(activity.ad.url, null).getPath();
    waitFor(() -> events.contains("download " + apk));
    assertTrue(events.indexOf("apk") >= 0 && events.indexOf("apk") < events.indexOf("download " + apk));
    assertTrue(new File(apk).isFile());

    // Mode 1: a tap pauses the video and shows an overlay, the container's last child, whose first
    // child resumes playback. Seeking to 20 s of 30 then leaves 10 on the counter.
    VideoConfig.displayMode = 1;
    activity = show();
    prepare(activity, 30000);
    VideoView view = activity.videoLoader.getPlayer().getVideoView();
    ViewGroup container = (ViewGroup) activity.controls.getContainer();
    container.performClick();
    View overlay = container.getChildAt(container.getChildCount() - 1);
    assertEquals(View.VISIBLE, overlay.getVisibility());
    assertFalse(view.isPlaying());
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    ((ViewGroup) overlay).getChildAt(0).performClick();
    assertEquals(View.GONE, overlay.getVisibility());
    assertTrue(view.isPlaying());
    view.seekTo(20000);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals("10", timeLeft(activity));
    // The click through the overlay is saved in preferences named after VideoAdManager, as
    // VideoConfig.clickFromOverlay.
    assertEquals(VideoConfig.clickFromOverlay, app.getSharedPreferences(VideoAdManager.class.getName(), 0)
        .getInt(EncryptedStrings.getDecryptedString4(), -1));
  }

  private void load() throws InterruptedException {
    // Succeeds only after the ad's files are downloaded, which the other tests rely on.
    manager.requestVideoAd(requestListener);
    waitFor(() -> events.contains("succeed"));
  }

  private VideoActivity show() {
    manager.showVideoAd(adListener);
    Intent intent = shadowOf(app).getNextStartedActivity();
    // setup runs create, start and resume, so the player and controls exist when this returns.
    return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
  }

  /** The video is prepared: VideoView reports -1 until then, and the real duration after. */
  private void prepare(VideoActivity activity, int duration) throws Exception {
    VideoPlayer player = activity.videoLoader.getPlayer();
    Field field = VideoPlayer.class.getDeclaredField("duration");
    field.setAccessible(true);
    // The player's cached duration goes back to -1, so onPrepared reads the shadow's new duration.
    field.setInt(player, -1);
    ShadowVideoView shadow = shadowOf(player.getVideoView());
    shadow.setDuration(duration);
    // The shadow never prepares by itself, so the prepared listener is called directly.
    shadow.getOnPreparedListener().onPrepared(null);
  }

  private static String timeLeft(VideoActivity activity) {
    // The remaining seconds are shown in the first child of the control bar.
    return ((TextView) ((ViewGroup) activity.controls.controlBar).getChildAt(0)).getText().toString();
  }
}
