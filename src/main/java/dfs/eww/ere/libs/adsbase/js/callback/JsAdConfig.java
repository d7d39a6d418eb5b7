/*
 * Carries the state of one ad request between the JavaScript side and the download task queue, as
 * a TaskItem whose message is its own JSON form. setMessage parses a JSON string into the fields
 * through fromJson, and getMessage writes them back through toJson, so the two must read and write
 * the same keys in step. The nested AdItem and JsAdDetail travel as serialized strings inside that
 * JSON. requestCode and loaded are not part of the JSON, so they do not survive a
 * getMessage/setMessage round trip.
 */
package dfs.eww.ere.libs.adsbase.js.callback;

import dfs.eww.ere.libs.adsbase.data.ad.AdItem;
import dfs.eww.ere.libs.download.task.TaskItem;
import dfs.eww.ere.libs.common.util.JsonUtils;
import org.json.JSONObject;

public class JsAdConfig implements TaskItem {

    private boolean loaded;
    private String token;
    private boolean visible;
    private int type;
    private String requestCode;
    private String pageUrl;
    private String title;
    private String icon;
    private long timestamp;
    /**
     * enabled starts true, and fromJson also defaults it to true when the key is absent, so an
     * item is enabled unless the data says otherwise.
     */
    private boolean enabled = true;
    private AdItem adItem;
    private JsAdDetail detail;

    public boolean isLoaded() {
        return loaded;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public void setAdItem(AdItem adItem) {
        this.adItem = adItem;
    }

    public JsAdDetail getDetail() {
        return detail;
    }

    public void setDetail(JsAdDetail detail) {

        this.detail = detail;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Leaves every field unchanged when JsonUtils.parse returns null. The AdItem and detail steps
     * each have their own catch, so a failure there only affects that object while the plain
     * fields are still read. Missing keys fall back to 0 for numbers, null for strings and true
     * for both flags.
     */
    public void fromJson(String jsonString) {

        // Init Parser.
        final JSONObject resultJson = JsonUtils.parse(jsonString);
        if (resultJson == null) {
            return;
        }

        // Parse Json.
        try {
            final String adName = JsonUtils.getString(resultJson, "".trim() + "", "");
            final int adType = JsonUtils.getInt(resultJson, "".trim() + "", 0);
            // The AdItem is rebuilt from its id and type before its serialized body is applied,
            // matching the three AdItem values that toJson writes.
            adItem = new AdItem(adName, adType);
            adItem.deserialize(JsonUtils.getString(resultJson, "", null));
        } catch (final Throwable ex) {
        }
        this.type = JsonUtils.getInt(resultJson, "", 0);
        this.pageUrl = JsonUtils.getString(resultJson, "", null);
        this.title = JsonUtils.getString(resultJson, "", null);
        this.icon = JsonUtils.getString(resultJson, "", null);
        this.timestamp = JsonUtils.getLong(resultJson, "", 0L);
        this.token = JsonUtils.getString(resultJson, "", null);
        this.visible = JsonUtils.getBoolean(resultJson, "", true);
        this.enabled = JsonUtils.getBoolean(resultJson, "", true);
        try {
            // A new JsAdDetail replaces any earlier one even when the detail string is missing;
            // parseJson swallows its own errors, so detail is then non-null but empty.
            detail = new JsAdDetail();
            detail.parseJson(JsonUtils.getString(resultJson, "", null));
        } catch (final Throwable ex) {
        }
    }


    /**
     * Writes the AdItem values only when adItem is set, and passes a null detail through as a null
     * value.
     */
    public String toJson() {
        final JSONObject item = new JSONObject();
        if (null != adItem) {
            putJsonValue(item, "".trim() + "", adItem.getAdId());
            putJsonValue(item, "".trim() + "", adItem.getType());
            putJsonValue(item, "", adItem.serialize());
        }
        putJsonValue(item, "", this.type);
        putJsonValue(item, "", this.pageUrl);
        putJsonValue(item, "", this.title);
        putJsonValue(item, "", this.icon);
        putJsonValue(item, "", this.timestamp);
        putJsonValue(item, "", this.token);
        putJsonValue(item, "", this.visible);
        putJsonValue(item, "", this.enabled);
        putJsonValue(item, "", null == detail ? null : detail.toJson());
        return item.toString();
    }

    /**
     * Puts one pair and swallows any failure, so one rejected pair does not abort the rest of
     * toJson. With a null value, org.json removes the key instead of storing it, so null fields
     * are simply absent from the output.
     */
    private void putJsonValue(final JSONObject item, final String key, final Object value) {
        try {
            item.put(key, value);
        } catch (final Throwable ex) {
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public String getMessage() {
        return toJson();
    }

    @Override
    public void setMessage(final String jsonParam) {
        fromJson(jsonParam);
    }

}
