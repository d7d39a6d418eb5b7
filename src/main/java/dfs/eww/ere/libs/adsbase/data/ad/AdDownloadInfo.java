package dfs.eww.ere.libs.adsbase.data.ad;

import java.io.Serializable;

/**
 * How a page describes an ad's download: name, description, flags and type.
 */
public class AdDownloadInfo implements Serializable {

    private String name;
    private String desc;
    private int flags;
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setType(int type) {
        this.type = type;
    }
}
