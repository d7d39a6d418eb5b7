/*
 * Drives InfoViewBuilder over a container of six child views, using a local AdServer and ad data
 * whose dpath names a directory holding source/data.js and two images. Each test writes data.js,
 * or leaves it out, before calling productInfoModel. It then checks the texts, images and
 * visibility and the reports the server receives. setUp nulls the VideoAdManager and
 * AdDownloadManager singletons so each test builds them with its own Application.
 */
package app.video.controls;

import static testing.Workers.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ad.video.model.VideoAdData;
import ads.video.VideoAdManager;
import ads.video.VideoConfig;
import dfs.ads.core.AdManager;
import dfs.eww.ere.ad.ui.ActionLogger;
import dfs.eww.ere.ad.ui.EncryptedStrings;
import dfs.eww.ere.libs.adsbase.download.AdDownloadManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InfoCardTest {

  private Application app;
  private AdServer server;
  private File dir;
  private FrameLayout container;
  private InfoViewBuilder builder;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    server = new AdServer().start();
    AdServer.pointAppAt(app, server.url());
    // The three-argument init with true is the test-mode init.
    AdManager.getInstance(app).init("appId", "appSecret", true);
    // Nulls each class's static instance field by reflection.
    for (Class<?> singleton : new Class<?>[] {VideoAdManager.class, AdDownloadManager.class}) {
      Field instance = singleton.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
    }
    dir = new File(app.getFilesDir(), "ad");
    new File(dir, "source").mkdirs();
    // Both images are copies of one spot.png, named to match the siu and banner values written
    // into data.js.
    for (String name : new String[] {"icon.png", "banner.png"}) {
      Files.copy(new File(AdServer.DATA_DIR, "files/spot.png").toPath(), new File(dir, "source/" + name).toPath());
    }

    container = new FrameLayout(app);
    for (View view : new View[] {new ImageView(app), new TextView(app), new TextView(app), new ImageView(app),
        new ImageButton(app), new ImageButton(app)}) {
      // Ids follow the child count: 1 image, 2 and 3 text, 4 image, 5 and 6 buttons, which are the
      // ids passed to the builder's setters.
      view.setId(container.getChildCount() + 1);
      container.addView(view);
    }
    builder = new InfoViewBuilder(app).createView(container).setIconImage(1).setTitleView(2).setTextView(3)
        .setMainImageView(4).setClickBtn(5).setCloseBtn(6);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void showsTheCardFromDataJs() throws Exception {
    writeDataJs("YM.EXPORTS.start({\"id\":\"1001\",\"name\":\"Video App\",\"adtext\":\"Watch and win\","
        + "\"siu\":\"icon.png\",\"banner\":\"banner.png\"});");
    builder.productInfoModel(ad());

    assertEquals("Video App", ((TextView) container.findViewById(2)).getText().toString());
    assertEquals("Watch and win", ((TextView) container.findViewById(3)).getText().toString());
    assertNotNull(((ImageView) container.findViewById(1)).getDrawable());
    ImageView main = container.findViewById(4);
    assertNotNull(main.getDrawable());
    assertEquals(View.VISIBLE, main.getVisibility());
    assertEquals(View.VISIBLE, container.getVisibility());
    // Waited for because reports leave from a worker: showing the card sends type 8 for the ad's
    // id 1001.
    waitFor(() -> server.reports().stream().anyMatch(r -> r.contains("\"type\":8,\"id\":1001")));
  }

  @Test
  public void aMissingOrTooShortDataJsLeavesTheCardHidden() throws Exception {
    // No data.js exists yet at this point.
    builder.productInfoModel(ad());
    assertEquals(View.GONE, container.getVisibility());

    writeDataJs("YM.EXPORTS({});");
    // Made visible first, so GONE afterwards shows the builder hid it again.
    container.setVisibility(View.VISIBLE);
    builder.productInfoModel(ad());
    assertEquals(View.GONE, container.getVisibility());
    // The title stays empty, so no text was taken from the short file.
    assertEquals("", ((TextView) container.findViewById(2)).getText().toString());
  }

  @Test
  public void theClickReportsDownloadsAndRecordsAndCloseDismisses() throws Exception {
    writeDataJs("YM.EXPORTS.start({\"id\":\"1001\",\"name\":\"Video App\",\"adtext\":\"Watch and win\"});");
    builder.productInfoModel(ad());

    // Clicking the button with id 5 must send a type 1 report and an ACTION_SUB report, and store
    // clickFromInfoCard in preferences.
    container.findViewById(5).performClick();
    waitFor(() -> server.reports().stream().anyMatch(r -> r.contains("\"type\":1,\"id\":1001")));
    waitFor(() -> server.reports().stream().anyMatch(r -> r.contains(ActionLogger.ACTION_SUB)));
    // The preferences file is named after VideoAdManager; the default of -1 tells a missing value
    // apart from a stored one.
    assertEquals(VideoConfig.clickFromInfoCard, app.getSharedPreferences(VideoAdManager.class.getName(), 0)
        .getInt(EncryptedStrings.getDecryptedString4(), -1));

    // The close button with id 6 hides the card and clears its title.
    container.findViewById(6).performClick();
    assertEquals(View.GONE, container.getVisibility());
    assertEquals("", ((TextView) container.findViewById(2)).getText().toString());
  }

  /**
   * The id 1001 matches the id in data.js. The url points at the local server, and dpath is dir,
   * where the builder finds source/data.js.
   */
  private VideoAdData ad() throws Exception {
    VideoAdData data = new VideoAdData();
    data.fromJson(new JSONObject().put("id", 1001).put("pn", "com.example.videoapp")
        .put("url", server.url() + "/files/app.apk").put("md5", "d7ad2015339e2d6f3ea5b01604c4bb22")
        .put("dpath", dir.getPath()));
    return data;
  }

  private void writeDataJs(String text) throws Exception {
    // Replaces any data.js written earlier in the same test.
    Files.write(new File(dir, "source/data.js").toPath(), text.getBytes("UTF-8"));
  }
}
