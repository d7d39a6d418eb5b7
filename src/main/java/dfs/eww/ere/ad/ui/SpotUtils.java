package dfs.eww.ere.ad.ui;

import android.content.Context;

import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.core.file.FileNameUtils;
import dfs.eww.ere.libs.util.math.RandomUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The spot ad's files: the folder that holds the downloaded images and page, and reading them.
 */
public class SpotUtils {

    /**
     * The spot folder's name, under the app's cache and under external storage.
     */
    public static String baseDir = "spot" + File.separator;

    /**
     * True with the given chance in percent.
     */
    public static boolean checkChance(int percent) {
        return RandomUtil.nextIndex(100) < percent;
    }

    public static File getCacheDir(Context context) {
        // The spot folder under the app's cache dir.
        return new File(context.getCacheDir(), baseDir);
    }

    /**
     * Where the download of url is kept, whether or not it has been downloaded.
     */
    public static File getDownloadedFile(Context context, String url) {
        return new File(getCacheDir(context), FileNameUtils.toFileName(url));
    }

    /**
     * The downloaded file of url, or null when there is none.
     */
    public static File getCacheFile(Context context, String url) {
        // An empty or null url has no file.
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        File file = getDownloadedFile(context, url);
        return file.exists() ? file : null;
    }

    /**
     * The file's content, or null when it can't be read.
     */
    public static byte[] readBytes(File file) {
        try {
            // A missing file throws FileNotFoundException, an IOException, so it also gives null.
            return toBytes(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The stream's content as UTF-8 text, or null for a null stream. The stream is closed.
     */
    public static String readStream(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        // Always decoded as UTF-8.
        return new String(toBytes(is), "UTF-8");
    }

    /**
     * Reads the whole stream into memory and closes it even when a read fails.
     */
    private static byte[] toBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
