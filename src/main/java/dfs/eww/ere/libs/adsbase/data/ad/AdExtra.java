package dfs.eww.ere.libs.adsbase.data.ad;

import java.io.Serializable;

/**
 * Extra data a page gives with an ad.
 */
public class AdExtra implements Serializable {

    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
