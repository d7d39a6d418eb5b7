/*
 * VideoAdData adds video download fields and three playback flags to an AdItem. fromJson and
 * toJson map the same seventeen short JSON keys, covering inherited and own fields, so toJson
 * output fed back to fromJson restores those fields. localVideoPath and the three pending flags
 * are outside that mapping. The flags are only set by parseFlags, from the inherited event
 * configuration.
 */
package ad.video.model;

import android.content.Context;

import dfs.eww.ere.ad.ui.AdItem;
import dfs.eww.ere.libs.common.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoAdData extends AdItem {

	/**
	 * Takes 3 in fromJson when the "dvt" key is absent.
	 */
	public int downloadType;
	public String path;
	public String downloadPath;
	public String videoMd5;
	public String localVideoPath;
	/**
	 * These flags start false and parseFlags can only turn them on, never back off.
	 */
	public boolean quarterPending = false;
	public boolean halfPending = false;
	public boolean threeQuarterPending = false;

	/**
	 * A null object leaves every field unchanged. Missing keys fall back to 0 or the empty string,
	 * except "dvt". Any throwable stops parsing silently, so fields assigned before it keep their
	 * new values and later ones keep their old values.
	 */
	public void fromJson(JSONObject jObj){

		if(jObj == null){
			return;
		}
		try {
			id = JsonUtils.getInt(jObj, "id", 0);
			packageName = JsonUtils.getString(jObj, "pn", "");
			name = JsonUtils.getString(jObj, "name", "");
			videoUrl = JsonUtils.getString(jObj, "video", "");
			app = JsonUtils.getString(jObj, "app", "");
			url = JsonUtils.getString(jObj, "url", "");
			downloadType = JsonUtils.getInt(jObj, "dvt", 3);
			tips = JsonUtils.getString(jObj, "tips", "");
			itips = JsonUtils.getString(jObj, "itips", "");
			path = JsonUtils.getString(jObj, "path", "");
			downloadPath = JsonUtils.getString(jObj, "dpath", "");
			md5 = JsonUtils.getString(jObj, "md5", "");
			videoMd5 = JsonUtils.getString(jObj, "vmd5", "");
			io = JsonUtils.getInt(jObj, "io", 0);
			rsd = JsonUtils.getString(jObj, "rsd", "");
			extra = JsonUtils.getString(jObj, "e", "");
			track = JsonUtils.getString(jObj, "track", "");
		} catch (Throwable e) {
		}
	}

	/**
	 * If a put throws, the stack trace is printed and the object is returned holding only the keys
	 * written so far.
	 */
	public JSONObject toJson(){
		JSONObject result = new JSONObject();
		try {
			result.put("id", id);
			result.put("pn", packageName);
			result.put("name", name);
			result.put("video", videoUrl);
			result.put("app", app);
			result.put("url", url);
			result.put("dvt", downloadType);
			result.put("tips", tips);
			result.put("itips", itips);
			result.put("path", path);
			result.put("dpath", downloadPath);
			result.put("md5", md5);
			result.put("vmd5", videoMd5);
			result.put("io", io);
			result.put("rsd", rsd);
			result.put("e", extra);
			result.put("track", track);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The event configuration is loaded only when it is still null. Each flag is set when a JSON
	 * array exists under its key, whatever the array holds.
	 */
	public void parseFlags(Context context) {
		if (eventConfig == null) {
			loadEventConfig(context);
		}
		JSONArray jsonArr = JsonUtils.getJSONArray(this.eventConfig, "110", null);
		if (jsonArr != null) {
			this.quarterPending = true;
		}
		jsonArr = JsonUtils.getJSONArray(this.eventConfig, "111", null);
		if (jsonArr != null) {
			this.halfPending = true;
		}
		jsonArr = JsonUtils.getJSONArray(this.eventConfig, "112", null);
		if (jsonArr != null) {
			this.threeQuarterPending = true;
		}
	}

}
