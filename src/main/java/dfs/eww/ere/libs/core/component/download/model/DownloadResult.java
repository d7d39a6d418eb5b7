package dfs.eww.ere.libs.core.component.download.model;

/**
 * Why a download failed: the server's HTTP status, or one of the codes below.
 */
public class DownloadResult {

    /**
     * The task has no URL, identity or file, or a sub-task is not ready.
     */
    public static final int CODE_INVALID = -1;
    /**
     * The connection or the disk failed.
     */
    public static final int CODE_IO = -2;
    /**
     * The downloaded file is not the expected size or md5.
     */
    public static final int CODE_CHECK = -3;

    /**
     * Either an HTTP status other than 200 or one of the negative codes above.
     */
    private final int code;

    public DownloadResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
