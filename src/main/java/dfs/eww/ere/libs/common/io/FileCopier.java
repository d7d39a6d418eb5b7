/*
 * Copies one file to a path in 8 KB chunks, creating missing parent directories first, and reports
 * the outcome as a boolean instead of throwing.
 */
package dfs.eww.ere.libs.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {

    /**
     * Copies src to destPath, creating the parent directories.
     *
     * @return whether the whole file was copied
     */
    public static boolean copy(File src, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // The mkdirs result is not checked; if it fails, opening the output throws and copy
        // returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            // Any read or write failure gives false, and a partly written destination stays where
            // it is.
            return false;
        }
    }
}
