package dfs.eww.ere.ad.ui;

/**
 * Descriptions of the ad server's error codes, for the log. The texts are hidden and not decoded:
 * a description is the accessor's name with the code.
 */
public class ErrorMessages {

    public static String getMessage(int code) {
        // Any code gives a text; unknown codes are not rejected.
        return "getMessage " + code;
    }
}
