/*
 * Decodes Base64 text to bytes with android.util.Base64's default flags.
 */
package dfs.eww.ere.libs.util.codec;

import android.util.Base64;

public class Base64Decoder {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
