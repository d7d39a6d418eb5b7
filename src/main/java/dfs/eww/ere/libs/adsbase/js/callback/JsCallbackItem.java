/*
 * Describes a JavaScript callback to deliver, made of a request code, the page URL it targets and
 * the function name to call, as a TaskItem whose message is the JSON form of those three strings.
 * An identity hash built from a prefix, the page URL and the function name drives equals and
 * hashCode. Two items for the same page and function therefore match whatever their request codes.
 * The item counts as finished, and so as ready, only when both the URL and the function name are
 * set.
 */
package dfs.eww.ere.libs.adsbase.js.callback;

import app.ads.libs.adsbase.AdStrings;
import dfs.eww.ere.libs.download.task.TaskItem;
import dfs.eww.ere.libs.core.file.FileNameUtils;
import dfs.eww.ere.libs.common.util.JsonUtils;
import dfs.eww.ere.libs.common.util.StringUtils;

import org.json.JSONObject;

public class JsCallbackItem implements TaskItem {
    private String requestCode;
    private String pageUrl;
    private String callbackName;
    private int identity;
    private boolean ready;

    /**
     * Must run after pageUrl or callbackName changes, because identity and ready are cached; the
     * full constructor and setMessage both call it last. The string goes through
     * FileNameUtils.toFileName before hashing, so inputs that map to the same file name share an
     * identity, and distinct inputs can also collide on the int hash.
     */
    private void computeIdentity() {
        final StringBuilder builder = new StringBuilder();

        builder.append(AdStrings.decryptIdentityPrefix());
        if (pageUrl != null) {
            builder.append(pageUrl);
        }
        if (callbackName != null) {
            builder.append(callbackName);
        }
        identity = FileNameUtils.toFileName(builder.toString()).hashCode();

        // ready is judged on the normalized fields, so a URL or function name that normalizes to
        // null leaves the item not ready.
        ready = (pageUrl != null && callbackName != null);
    }

    public JsCallbackItem(final String requestCode, final String url, final String functionName) {
        this.ready = false;
        this.requestCode = requestCode;
        this.setPageUrl(url);
        this.setCallbackName(functionName);
        this.computeIdentity();
    }

    /**
     * Leaves identity at 0 and ready false until setMessage runs, so all items built this way
     * compare equal to one another.
     */
    public JsCallbackItem() {
        this.ready = false;
    }

    @Override
    public String getMessage() {
        final JSONObject json = new JSONObject();
        JsonUtils.putString(json, "", this.requestCode);
        JsonUtils.putString(json, "", this.pageUrl);
        JsonUtils.putString(json, "", this.callbackName);
        return json.toString();
    }

    @Override
    public void setMessage(final String message) {
        final JSONObject json = JsonUtils.parse(message);
        if (json == null) {
            return;
        }
        this.requestCode = JsonUtils.getString(json, "", null);
        this.setPageUrl(JsonUtils.getString(json, "", null));
        this.setCallbackName(JsonUtils.getString(json, "", null));
        this.computeIdentity();
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public String getRequestCode() {
        return this.requestCode;
    }

    public String getCallbackName() {
        return this.callbackName;
    }

    private void setPageUrl(final String pageUrl) {
        this.pageUrl = StringUtils.normalize(pageUrl);
    }

    private void setCallbackName(final String callbackName) {
        this.callbackName = StringUtils.normalize(callbackName);
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof JsCallbackItem)) {
            return false;
        }
        try {
            final JsCallbackItem another = (JsCallbackItem) obj;
            // Only identity is compared, so requestCode plays no part in equality.
            return another.identity == identity;
        } catch (final Throwable ex) {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return identity;
    }

    @Override
    public boolean isFinished() {
        return isReady();
    }

    @Override
    public String toString() {

        final StringBuilder builder = new StringBuilder();
        builder.append("JsModel_CallBack_Item {\n");

        builder.append("  mRequestCode=\"").append(requestCode).append('"').append("\n");
        builder.append("  mReceiveCallBack_PageUrl=\"").append(pageUrl).append('"').append("\n");
        builder.append("  mCallBackFunctionName=\"").append(callbackName).append('"').append("\n");
        builder.append("  mThisHashCode=").append(identity).append("\n");
        builder.append("").append(ready).append("\n");

        builder.append('}');
        return builder.toString();

    }
}
