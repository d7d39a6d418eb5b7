package dfs.eww.ere.libs.support.codec;

/**
 * Where the code hides a string behind a key. Nothing is decoded: the data comes back as given.
 */
public class XorCipher {

    public static String decrypt(String data, String key) {
        // key is ignored, and data comes back as given, null included.
        return data;
    }
}
