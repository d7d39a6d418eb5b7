package dfs.eww.ere.ad.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * Decodes ad images within a memory budget.
 */
public class BitmapDecoder {

    /**
     * Decodes the image file, halving its size until its ARGB pixels fit in maxMegabytes.
     *
     * @return the image, or null when the file is missing or not an image
     */
    public static BitmapDrawable decodeSampled(Context context, String path, int maxMegabytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file leaves no positive size.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Long math, so a budget over 2047 MB can't overflow an int.
        long maxBytes = maxMegabytes * 1024L * 1024L;
        int sampleSize = 1;
        // Four bytes per ARGB pixel at the sampled size. Example: 4000x3000 with an 8 MB budget
        // (8,388,608 bytes) needs 48,000,000 at 1 and 12,000,000 at 2, but 3,000,000 at 4, so
        // sampleSize is 4.
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) * 4 > maxBytes) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
