package dfs.eww.ere.libs.adsbase.share;

import dfs.eww.ere.libs.support.log.StatLogger;

/**
 * Records a share that was handed to WeChat in the SDK's event log.
 */
public class ShareReporter {

    /**
     * @param transaction the id the share was sent under
     * @param inParams    what the caller shares for, as handed to WeChatShare
     */
    public static void report(String transaction, Object inParams) {
        // Both values go through %s, so their string forms are what is logged.
        StatLogger.event("share %s %s", transaction, inParams);
    }
}
