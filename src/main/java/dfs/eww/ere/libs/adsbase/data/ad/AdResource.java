package dfs.eww.ere.libs.adsbase.data.ad;

/**
 * The file an ad item downloads: its URL and, when the ad gives one, its md5.
 */
public class AdResource {

    private final String downloadUrl;
    private final String md5;

    public AdResource(String downloadUrl, String md5) {
        // Either value may be null; nothing is checked here, and md5 is null when the ad gives
        // none.
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }
}
