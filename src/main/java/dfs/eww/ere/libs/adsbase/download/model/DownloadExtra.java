package dfs.eww.ere.libs.adsbase.download.model;

import java.io.Serializable;

/**
 * The file an ad item downloads when the SDK itself asks (AdLauncher.showAd): URL, file name and
 * the ad's md5.
 */
public class DownloadExtra implements Serializable {

    /**
     * Every field is null until set. Serializable, so it can be put in an Intent or a Bundle.
     */
    private String url;
    private String fileName;
    private String md5;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
