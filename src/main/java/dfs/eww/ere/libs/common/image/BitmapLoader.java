package dfs.eww.ere.libs.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Decodes the image file at the path.
     *
     * @return the bitmap, or null when the file is not an image
     * @throws IOException when the file can't be read
     */
    public static Bitmap load(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            // decodeStream returns null, not an exception, for data it can't decode. The stream is
            // closed either way.
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
