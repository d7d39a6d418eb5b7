package dfs.eww.ere.libs.adsbase.data.ad;

import android.content.Context;

import java.io.Serializable;

/**
 * Whether a page's ad may be installed, and the app URL it is installed from.
 */
public class AdInstallInfo implements Serializable {

    private boolean enabled;
    private String appUrl;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void prepare(Context context, String appUrl) {
        this.appUrl = appUrl;
    }
}
