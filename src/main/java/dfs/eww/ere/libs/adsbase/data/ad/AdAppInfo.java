package dfs.eww.ere.libs.adsbase.data.ad;

import java.io.Serializable;

/**
 * The app an ad offers: its name, the URL it comes from and its package.
 */
public class AdAppInfo implements Serializable {

    private String name;
    private String url;
    private String packageName;

    /**
     * The getter and setter names differ: setName fills getAppName, and setPackage fills
     * getPackageName.
     */
    public String getAppName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }
}
