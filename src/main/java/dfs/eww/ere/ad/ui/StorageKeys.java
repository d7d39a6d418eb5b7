package dfs.eww.ere.ad.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A hidden prefs key prefix and the close-button art. The prefix is not decoded: it is the
 * accessor's own name. The close button is a placeholder PNG (a grey X) kept beside this class.
 */
public class StorageKeys {

    public static String getPrefix() {
        return "getPrefix";
    }

    public static Bitmap getCloseButtonBitmap() {
        return decodeResource("close.png");
    }

    public static Bitmap getCloseIcon() {
        return decodeResource("close.png");
    }

    /**
     * Each call decodes the PNG again and returns a new bitmap.
     */
    private static Bitmap decodeResource(String name) {
        try (InputStream in = StorageKeys.class.getResourceAsStream(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
