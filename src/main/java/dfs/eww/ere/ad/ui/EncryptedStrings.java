/*
 * Returns fixed literal strings for keys, log texts, colours and a number, and builds Base64 text
 * for two bundled icon images. The accessors share no state and need no call order. The colours
 * are plain #RRGGBB text, and the version code is a decimal string. The two icon accessors read a
 * resource file beside the class each time they are called, with nothing cached.
 */
package dfs.eww.ere.ad.ui;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The strings the SDK keeps hidden. None is decoded: each key, name or text is the accessor's own
 * name, a colour is a plain #RRGGBB, a number a decimal string, and an icon the Base64 text of a
 * placeholder PNG kept beside this class.
 */
public class EncryptedStrings {

    /**
     * Each key accessor returns a constant literal, so repeated calls give equal strings, and
     * callers may compare them with equals or use them as JSON or preference keys.
     */
    public static String adFlagKey() {
        return "adFlagKey";
    }

    public static String autoShowKey() {
        return "autoShowKey";
    }

    public static String buttonKey() {
        return "buttonKey";
    }

    public static String countKey() {
        return "countKey";
    }

    public static String descKey() {
        return "descKey";
    }

    public static String emptyResponseLog() {
        return "emptyResponseLog";
    }

    public static String extraKey() {
        return "extraKey";
    }

    public static String failedResponseLog() {
        return "failedResponseLog";
    }

    /**
     * The numbered accessors follow the same pattern: each returns its own literal, with no lookup
     * or decoding at run time.
     */
    public static String getDecryptedString3() {
        return "getDecryptedString3";
    }

    public static String getDecryptedString4() {
        return "getDecryptedString4";
    }

    public static String getDecryptedString5() {
        return "getDecryptedString5";
    }

    public static String getDecryptedString9() {
        return "getDecryptedString9";
    }

    public static String getDecryptedString14() {
        return "getDecryptedString14";
    }

    public static String getDecryptedString17() {
        return "getDecryptedString17";
    }

    public static String getDecryptedString19() {
        return "getDecryptedString19";
    }

    public static String getDecryptedString25() {
        return "getDecryptedString25";
    }

    public static String getDecryptedString44() {
        return "getDecryptedString44";
    }

    public static String getDecryptedString47() {
        return "getDecryptedString47";
    }

    public static String getDecryptedString54() {
        return "getDecryptedString54";
    }

    public static String getDecryptedString56() {
        return "getDecryptedString56";
    }

    public static String getDecryptedString65() {
        return "getDecryptedString65";
    }

    public static String getDecryptedString68() {
        return "getDecryptedString68";
    }

    public static String getDecryptedString71() {
        return "getDecryptedString71";
    }

    public static String getDecryptedString72() {
        return "getDecryptedString72";
    }

    public static String getDecryptedString73() {
        return "getDecryptedString73";
    }

    public static String getDecryptedString77() {
        return "getDecryptedString77";
    }

    public static String getDecryptedString89() {
        return "getDecryptedString89";
    }

    public static String iconKey() {
        return "iconKey";
    }

    public static String idKeySource() {
        return "idKeySource";
    }

    public static String imageUrlKey() {
        return "imageUrlKey";
    }

    public static String intervalKey() {
        return "intervalKey";
    }

    public static String linkKey() {
        return "linkKey";
    }

    public static String loadFailedLog() {
        return "loadFailedLog";
    }

    public static String loadSuccessLog() {
        return "loadSuccessLog";
    }

    public static String messageKey() {
        return "messageKey";
    }

    public static String needShowKey() {
        return "needShowKey";
    }

    public static String priorityKey() {
        return "priorityKey";
    }

    public static String showTypeKey() {
        return "showTypeKey";
    }

    public static String splashTimeoutLog() {
        return "splashTimeoutLog";
    }

    public static String spotImageDir() {
        return "spotImageDir";
    }

    public static String statusCodeKey() {
        return "statusCodeKey";
    }

    public static String switchedAdLog() {
        return "switchedAdLog";
    }

    public static String titleKey() {
        return "titleKey";
    }

    public static String videoUrlKey() {
        return "videoUrlKey";
    }

    /** Colour: spot panel gradient, top. */
    public static String getDecryptedString100() {
        // The colour accessors return text for Color.parseColor; a caller that parses them gets an
        // opaque colour, since no alpha byte is given.
        return "#FFFFFF";
    }

    /** Colour: spot panel gradient, bottom. */
    public static String getDecryptedString24() {
        return "#E0E0E0";
    }

    /** Colour: spot panel border. */
    public static String getDecryptedString74() {
        return "#9E9E9E";
    }

    /** Colour: spot confirm overlay. */
    public static String getDecryptedString95() {
        return "#424242";
    }

    /** Colour: splash countdown background. */
    public static String getDecryptedString45() {
        return "#616161";
    }

    /** Number: the detail's version code. */
    public static String getDecryptedString43() {
        // The number comes back as a string, so a caller that needs an int must parse it, for
        // example Integer.parseInt("1") gives 1.
        return "1";
    }

    /** Icon: sound off (red speaker). */
    public static String getDecryptedString96() {
        // Each call re-reads and re-encodes the PNG, so a caller that shows the icon often may
        // want to keep the result.
        return encodeResource("muted.png");
    }

    /** Icon: sound on (green speaker). */
    public static String getDecryptedString48() {
        return encodeResource("unmuted.png");
    }

    /**
     * The name is resolved relative to this class's package by getResourceAsStream, so the PNG
     * files must sit in the same package folder as this class.
     */
    private static String encodeResource(String name) {
        try (InputStream in = EncryptedStrings.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // The loop copies 1024 bytes at a time until read returns -1 at end of stream; the
            // last chunk writes only len bytes, so no stale buffer bytes are added.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // NO_WRAP keeps the Base64 text on one line with no line breaks, which suits embedding
            // it in a data URI or a JSON value.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // A read failure becomes an unchecked exception carrying the resource name, so callers
            // need no try block; try-with-resources has already closed the stream.
            throw new IllegalStateException(name, e);
        }
    }
}
