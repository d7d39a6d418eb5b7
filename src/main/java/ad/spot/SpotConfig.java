/*
 * Holds one spot's settings on top of the AdItem fields and fills them from a JSON object whose
 * key names come from EncryptedStrings, read into the final key fields when each instance is
 * created. fillFromJson copies each value through JsonUtils, passing 0 or the empty string as the
 * default, so fields whose keys are absent still get a usable value.
 */
package ad.spot;

import org.json.JSONObject;

import dfs.eww.ere.ad.ui.AdItem;
import dfs.eww.ere.ad.ui.EncryptedStrings;
import dfs.eww.ere.libs.common.util.JsonUtils;

public class SpotConfig extends AdItem {
    public int priority;
    public int frequency;
    /**
     * True only when the JSON holds exactly 1 under keyNeedShow; 0, any other number or the
     * default 0 leaves it false.
     */
    public boolean needShow=false;
    /**
     * The key names are instance fields, so every SpotConfig resolves them again on construction.
     */
    public final String keyStatusCode = EncryptedStrings.statusCodeKey();
    public final String keyMessage = EncryptedStrings.messageKey();
    public final String keyExtra = EncryptedStrings.extraKey();
    public final String keyImageUrl = EncryptedStrings.imageUrlKey();
    public final String keyLink = EncryptedStrings.linkKey();
    public final String keyVideoUrl = EncryptedStrings.videoUrlKey();
    public final String keyDesc = EncryptedStrings.descKey();
    public final String keyIcon = EncryptedStrings.iconKey();
    public final String keyButton = EncryptedStrings.buttonKey();
    public final String keyPriority = EncryptedStrings.priorityKey();
    public final String keyInterval = EncryptedStrings.intervalKey();
    public final String keyCount = EncryptedStrings.countKey();
    public final String keyTitle = EncryptedStrings.titleKey();
    public final String keyNeedShow = EncryptedStrings.needShowKey();
    public final String keyAdFlag = EncryptedStrings.adFlagKey();

    public void fillFromJson(JSONObject jsonObj) {
        // A null object leaves every field at its current value.
        if (null == jsonObj) {
            return;
        }
        // An exception stops filling part way, keeping the fields read so far and leaving the rest
        // unchanged.
        try {
            // The id is read under the literal key "id", unlike the other fields.
            id = JsonUtils.getInt(jsonObj, "id", 0);
            statusCode = JsonUtils.getInt(jsonObj, keyStatusCode, 0);
            message = JsonUtils.getString(jsonObj, keyMessage, "");

            extra = JsonUtils.getString(jsonObj, keyExtra, "");
            imageUrl = JsonUtils.getString(jsonObj, keyImageUrl, "");
            clickUrl = JsonUtils.getString(jsonObj, keyLink, "");

            videoUrl = JsonUtils.getString(jsonObj, keyVideoUrl, "");

            description = JsonUtils.getString(jsonObj, keyDesc, "");
            icon = JsonUtils.getString(jsonObj, keyIcon, "");
            buttonText = JsonUtils.getString(jsonObj, keyButton, "");

            priority = JsonUtils.getInt(jsonObj, keyPriority, 0);
            // The interval key fills frequency.
            frequency = JsonUtils.getInt(jsonObj, keyInterval, 0);
            count = JsonUtils.getInt(jsonObj, keyCount, 0);

            title = JsonUtils.getString(jsonObj, keyTitle, "");
            needShow = JsonUtils.getInt(jsonObj, keyNeedShow, 0)==1;
            adFlag = JsonUtils.getString(jsonObj, keyAdFlag, "");
            if (statusCode != 0 && !videoUrl.equals("")) {
                return;
            }
        } catch (Exception e) {
        }
    }
}
