package dfs.eww.ere.libs.adsbase.download.model;

import java.io.Serializable;

/**
 * Where a download was asked from.
 */
public class DownloadParams implements Serializable {

    /**
     * Serializable, so it can be put in an Intent or a Bundle.
     */
    private String source;

    public void setSource(String source) {
        this.source = source;
    }
}
