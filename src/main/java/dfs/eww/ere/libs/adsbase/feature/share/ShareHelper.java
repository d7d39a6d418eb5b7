package dfs.eww.ere.libs.adsbase.feature.share;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.js.callback.JsAdDetail;
import dfs.eww.ere.libs.adsbase.wxshare.WeChatShare;

/**
 * Shares a page's text to a WeChat chat and hands the text back; null when WeChat or its SDK is
 * not there to share with.
 */
public class ShareHelper {
    // WeChat's scene for a chat with a friend
    private static final int SCENE_SESSION = 0;

    /**
     * The ad's name, description and download link; the share is reported under the detail's source.
     */
    public static String getShareText(Context context, JsAdDetail detail) {
        return share(context, join(detail.getName(), detail.getDescription(), detail.getDownloadUrl()),
                detail.getVersionCode());
    }

    public static String getShareText(Context context, String title, String summary, int source) {
        return share(context, join(title, summary), source);
    }

    private static String share(Context context, String text, int source) {
        if (!WeChatShare.isWeChatInstalled(context) || !WeChatShare.isWxApiSupported(context)) {
            return null;
        }
        WeChatShare.shareTextDefault(context, String.valueOf(System.currentTimeMillis()), source, text, SCENE_SESSION);
        return text;
    }

    // The non-empty parts, one per line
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
