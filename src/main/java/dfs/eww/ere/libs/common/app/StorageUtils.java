package dfs.eww.ere.libs.common.app;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * Whether the app's storage (external files if mounted, else internal) has at least the given
     * number of bytes free.
     */
    public static boolean hasFreeSpace(Context context, long bytes) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is not mounted, so internal storage
        // is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getUsableSpace() >= bytes;
    }
}
