/*
 * Encodes bitmaps into byte arrays under a size limit. compressScaled optionally scales the
 * bitmap, then encodes it at quality 100 and lower in steps of 10 until the output fits. It
 * returns null when no step fits or anything throws. compressThumbnail and compressJpeg are fixed
 * presets over it.
 */
package dfs.eww.ere.libs.adsbase.wxshare.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {

    public static byte[] compressScaled(Bitmap bitmap, int widthScaled, int heightScaled,
                                        int maxCompressedSize, Bitmap.CompressFormat format) {
        try {
            if(bitmap == null) {
                return null;
            }
            validateBitmap(bitmap);
            Bitmap bmp = bitmap;
            // Scaling happens only when both target dimensions are non-zero; a zero in either
            // keeps the original size, as compressJpeg does with 0, 0.
            if(widthScaled != 0 && heightScaled != 0) {
                bmp = Bitmap.createScaledBitmap(bitmap, widthScaled, heightScaled, true);
            }
            validateBitmap(bmp);
            int quality = 100;
            int nCompress = 1;
            // Qualities 100, 90 … 10 are tried, ten attempts, and 0 is never tried. Example:
            // against a 32 KB limit, 40 KB at 100 and 30 KB at 90 returns the 90 result. The test
            // is strict, so output of exactly maxCompressedSize is rejected.
            while(quality > 0) {
                byte[] bytes = compressToBytes(bmp, quality, format, false);
                if(bytes != null) {
                    nCompress++;
                    if(bytes.length < maxCompressedSize) {
                        return bytes;
                    }
                }
                quality -= 10;
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    // Performs no checks.
    private static void validateBitmap(Bitmap bitmap) {
    }

    public static byte[] compressToBytes(Bitmap bitmap, int quality,
                                         Bitmap.CompressFormat format, boolean recycled) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // The image is written into an in-memory stream; an exception here makes the method
            // return null.
            bitmap.compress(format, quality, baos);
            return baos.toByteArray();
        } catch(Exception e) {
            return null;
        } finally {
            try {
                // The bitmap is recycled only when the caller asks; compressScaled passes false,
                // so neither its input nor its scaled copy is recycled.
                if(recycled && bitmap != null) {
                    if(!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                if(baos != null) {
                    baos.close();
                }
            } catch(Exception e) {
                // ignore
            }
        }
    }

    public static byte[] compressThumbnail(Bitmap bitmap) {
        // A 120×120 PNG must come in under 32 KB. Android ignores quality for lossless PNG, so
        // every pass yields the same size, and a first result that is too large ends in null.
        return compressScaled(bitmap, 120, 120, 32 * 1024,
                Bitmap.CompressFormat.PNG);
    }

    public static byte[] compressJpeg(Bitmap bitmap) {
        // Keeps the original dimensions and allows up to 10 MB of JPEG output.
        return compressScaled(bitmap, 0, 0, 10 * 1024 * 1024,
                Bitmap.CompressFormat.JPEG);
    }
}
