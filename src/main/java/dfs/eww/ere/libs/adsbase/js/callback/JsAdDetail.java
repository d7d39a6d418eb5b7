/*
 * Describes the downloadable app behind an ad: name, description, package name, version code,
 * flags, download URL and a JSONObject of extras. parseJson and toJson convert it to and from a
 * JSON string, with the extras carried as a nested JSON string. The setters pass strings through
 * StringUtils.normalize, while parseJson stores the values exactly as read.
 */
package dfs.eww.ere.libs.adsbase.js.callback;

import dfs.eww.ere.libs.common.util.JsonUtils;
import dfs.eww.ere.libs.common.util.StringUtils;
import org.json.JSONObject;

public class JsAdDetail {

    private String name;
    private String description;
    private String packageName;
    private int flags;
    private int versionCode;
    private String downloadUrl;
    private JSONObject extras;

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(final JSONObject extras) {
        this.extras = extras;
    }

    public void setName(final String name) {
        this.name = StringUtils.normalize(name);
    }

    public void setVersionCode(final int versionCode) {
        this.versionCode = versionCode;
    }

    public String getName() {
        return name;
    }

    public void setPackageName(final String packageName) {
        this.packageName = StringUtils.normalize(packageName);
    }

    public void setFlags(final int flags) {
        this.flags = flags;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDescription(final String description) {
        this.description = StringUtils.normalize(description);
    }

    /**
     * Looks up the extra stored under the index written as a decimal string, so 3 reads key "3".
     * Returns null when there are no extras or the lookup throws, and otherwise passes the empty
     * string as the default for a missing key.
     */
    public String getExtra(final int index) {
        try {
            if (extras == null) {
                return null;
            }
            return JsonUtils.getString(extras, "" + index, "");
        } catch (final Exception ex) {
            return null;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDownloadUrl(final String downloadUrlParam) {
        downloadUrl = StringUtils.normalize(downloadUrlParam);
    }

    /**
     * Returns the empty string in place of a URL that StringUtils.isEmpty treats as empty, so
     * callers get a string to work with instead of null.
     */
    public String getDownloadUrl() {
        if (StringUtils.isEmpty(new String[]{downloadUrl})) {
            return "";
        } else {
            return downloadUrl;
        }
    }

    /**
     * Reads the fields one by one inside a single catch, so a failure partway keeps the fields
     * already assigned and leaves the later ones as they were. Missing keys give null or 0. extras
     * is whatever JsonUtils.parse returns for the nested string.
     */
    public void parseJson(final String jsonString) {
        try {
            final JSONObject json = new JSONObject(jsonString);
            downloadUrl = JsonUtils.getString(json, "", null);
            description = JsonUtils.getString(json, "", null);
            name = JsonUtils.getString(json, "", null);
            packageName = JsonUtils.getString(json, "", null);
            versionCode = JsonUtils.getInt(json, "", 0);
            extras = JsonUtils.parse(JsonUtils.getString(json, "", null));
            flags = JsonUtils.getInt(json, "", 0);
        } catch (final Throwable ex) {
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * downloadUrl, versionCode and flags are not checked, so a detail can be valid without any
     * download link.
     */
    public boolean isValid() {
        if (name == null) {
            return false;
        }

        if (description == null) {
            return false;
        }

        if (packageName == null) {
            return false;
        }

        return true;
    }

    /**
     * Writes the fields in the same order parseJson reads them. extras is added only when set, as
     * its string form, and any failure returns null rather than partial JSON.
     */
    public String toJson() {
        try {
            final JSONObject json = new JSONObject();
            JsonUtils.put(json, "", downloadUrl);
            JsonUtils.put(json, "", description);
            JsonUtils.put(json, "", name);
            JsonUtils.put(json, "", packageName);
            JsonUtils.put(json, "", versionCode);
            if (extras != null) {
                JsonUtils.put(json, "", extras.toString());
            }
            JsonUtils.put(json, "", flags);
            return json.toString();
        } catch (final Throwable ex) {
            return null;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
