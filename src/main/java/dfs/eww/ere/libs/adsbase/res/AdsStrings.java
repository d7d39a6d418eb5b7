/*
 * Static accessors for the SDK's user-facing texts. Each returns a fixed literal equal to its own
 * method name, so it needs no Context or resources and equal calls give equal strings. ErrorView
 * takes its two button labels from getRefreshText and getSetNetworkText.
 */
package dfs.eww.ere.libs.adsbase.res;

/**
 * Hidden texts shown to the user. None is decoded: each accessor returns its own name, which
 * shows and says what the text stands for.
 */
public class AdsStrings {

    /**
     * Like every accessor here, the result depends on nothing, so callers may cache or compare it
     * freely.
     */
    public static String getDefault() {
        return "getDefault";
    }

    /**
     * Text for a failed load.
     */
    public static String getErrorTips() {
        return "getErrorTips";
    }

    /**
     * Shown while a page is being fetched.
     */
    public static String getLoadingText() {
        return "getLoadingText";
    }

    public static String getLogoText() {
        return "getLogoText";
    }

    public static String noNetworkText() {
        return "noNetworkText";
    }

    public static String downloadFailedText() {
        return "downloadFailedText";
    }

    public static String noSpaceText() {
        return "noSpaceText";
    }

    public static String noticeTitle() {
        return "noticeTitle";
    }

    public static String defaultAppName() {
        return "defaultAppName";
    }

    public static String installedText() {
        return "installedText";
    }

    /**
     * Returns the bare literal, which holds no format specifiers.
     */
    public static String downloadingTitleFormat() {
        return "downloadingTitleFormat";
    }

    public static String completeTitleFormat() {
        return "completeTitleFormat";
    }

    public static String installTitleFormat() {
        return "installTitleFormat";
    }

    public static String downloadingTitle() {
        return "downloadingTitle";
    }

    public static String completeTitle() {
        return "completeTitle";
    }

    public static String installTitle() {
        return "installTitle";
    }

    public static String startedText() {
        return "startedText";
    }

    public static String progressLabel() {
        return "progressLabel";
    }

    public static String speedLabel() {
        return "speedLabel";
    }

    public static String installText() {
        return "installText";
    }

    /**
     * Label of ErrorView's retry button.
     */
    public static String getRefreshText() {
        return "getRefreshText";
    }

    /**
     * Label of ErrorView's button that opens the network settings.
     */
    public static String getSetNetworkText() {
        return "getSetNetworkText";
    }
}
