/*
 * Checks WeChatShare against the WeChat SDK under Robolectric. It covers detection of the
 * installed app and of SDK support, the intent a web-page share starts, the stat log entry the
 * share writes and BitmapCompressor's thumbnail limit. setUp stores an app id in the application's
 * meta-data, and the started intent is asserted to carry it. The no-SDK case loads a separate copy
 * of WeChatShare through a class loader that refuses the SDK's classes and calls it by reflection.
 */
package dfs.eww.ere.libs.adsbase.wxshare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import dfs.eww.ere.libs.adsbase.wxshare.image.BitmapCompressor;
import dfs.eww.ere.libs.support.identity.IdentityStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Bundle metaData = new Bundle();
        metaData.putString(IdentityStore.APP_ID_KEY, "wx-app");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    @Test
    public void sharesWebPageThroughTheSdkAndReportsIt() {
        installWeChat();
        assertTrue(WeChatShare.isWeChatInstalled(app));
        assertTrue(WeChatShare.isWxApiSupported(app));
        // A 1200x900 gradient compresses to under 32 KiB and is scaled to 120 pixels wide.
        byte[] thumb = BitmapCompressor.compressThumbnail(gradient(1200, 900));
        assertTrue(thumb.length < 32 * 1024);
        assertEquals(120, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());

        WeChatShare.shareWebpage(app, "tx1", 7, "Title", "Desc", "http://example.com/p", thumb, 1);

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, sent.getPackage());
        assertEquals("wx-app", sent.getStringExtra(WXAPIFactory.EXTRA_APP_ID));
        assertEquals("tx1", sent.getStringExtra("transaction"));
        assertEquals("http://example.com/p", sent.getStringExtra("webpageUrl"));
        assertArrayEquals(thumb, sent.getByteArrayExtra("thumbData"));
        // The share is logged under the stat tag as a message starting with the transaction and
        // the number passed.
        assertTrue(reported("share tx1 7"));

        // An empty URL throws, and no activity has been started by then.
        assertThrows(IllegalArgumentException.class,
                () -> WeChatShare.shareWebpage(app, "tx2", 7, "T", "D", "", null, 1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutWeChatOrItsSdkNothingIsShared() throws Exception {
        // Before installWeChat no package is present, so both checks answer false.
        assertFalse(WeChatShare.isWeChatInstalled(app));
        assertFalse(WeChatShare.isWxApiSupported(app));

        installWeChat();
        // With the app installed but the SDK's classes unloadable, isWxApiSupported answers false,
        // and shareWebpage returns without throwing, starting nothing or logging.
        Class<?> share = withoutSdk(WeChatShare.class);
        assertEquals(false, share.getMethod("isWxApiSupported", Context.class).invoke(null, app));
        share.getMethod("shareWebpage", Context.class, String.class, Object.class, String.class, String.class,
                String.class, byte[].class, int.class).invoke(null, app, "tx3", 7, "T", "D", "http://e.com/", null, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(reported("share tx3"));
    }

    @Test
    public void noThumbnailWhenItCannotFitIn32KiB() {
        int[] noise = new int[240 * 240];
        // Seed 1 keeps the opaque noise the same on every run; noise compresses poorly, so even a
        // 240x240 image cannot fit in 32 KiB and null comes back.
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = 0xFF000000 | random.nextInt();
        }
        assertNull(BitmapCompressor.compressThumbnail(Bitmap.createBitmap(noise, 240, 240, Bitmap.Config.ARGB_8888)));
    }

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static boolean reported(String text) {
        // Matches by prefix, so a message that begins with the given text but continues also
        // counts.
        return ShadowLog.getLogsForTag("stat").stream().anyMatch(item -> item.msg.startsWith(text));
    }

    private static Bitmap gradient(int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Red grows with the column and blue with the row, each scaled to 0 to 255, for a
            // smooth image that compresses well; column 600 of 1200 gives red 600*255/1200 = 127.
            pixels[i] = 0xFF000000 | ((i % width) * 255 / width) << 16 | ((i / width) * 255 / height);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    // A copy of the class, loaded where the WeChat SDK's classes can't be found (an app without it)
    private static Class<?> withoutSdk(Class<?> type) throws Exception {
        ClassLoader parent = type.getClassLoader();
        return new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Classes under the SDK's package prefix are reported absent, and classes other
                // than the one copied are delegated to the parent.
                if (name.startsWith("com.tencent.")) throw new ClassNotFoundException(name);
                if (!name.equals(type.getName())) return super.loadClass(name, resolve);
                // Defining the class here from its class-file bytes makes this loader, not the
                // parent, resolve the class's references, so it meets the missing SDK.
                try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] code = in.readAllBytes();
                    return defineClass(name, code, 0, code.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }.loadClass(type.getName());
    }
}
