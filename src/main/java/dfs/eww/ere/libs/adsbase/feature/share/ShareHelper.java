package dfs.eww.ere.libs.adsbase.feature.share;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.js.callback.JsAdDetail;

/**
 * The text a page's bridge hands back for sharing: the non-empty parts, one per line.
 */
public class ShareHelper {

    /**
     * The ad's name, description and download link.
     */
    public static String getShareText(Context context, JsAdDetail detail) {
        // detail must not be null. JsBridgeImpl turns the exception into a null answer.
        return join(detail.getName(), detail.getDescription(), detail.getDownloadUrl());
    }

    /**
     * The title and summary; source is the bridge's k().
     */
    public static String getShareText(Context context, String title, String summary, int source) {
        return join(title, summary);
    }

    /**
     * Null and empty parts are skipped, with no leading or trailing newline. For example ("A",
     * null, "B") gives "A\nB". All empty gives "".
     */
    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }
}
