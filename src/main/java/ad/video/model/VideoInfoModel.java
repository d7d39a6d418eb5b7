/*
 * VideoInfoModel is a cacheable record of a video ad's display data together with its VideoAdData.
 * productInfoModel fills it from a source/data.js file under the ad's download path, removing a
 * script wrapper and resolving icon and banner names against that source folder. serialize writes
 * the same keys that deserialize reads back. Restoring from the cache also marks the download
 * complete and copies url from the nested data. Cached entries stay valid for one day.
 */
package ad.video.model;

import dfs.eww.ere.ad.ui.SpotUtils;
import dfs.eww.ere.libs.common.util.JsonUtils;
import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.common.cache.Cacheable;
import dfs.eww.ere.libs.download.task.DownloadTask;
import dfs.eww.ere.video.listener.VideoApkDownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class VideoInfoModel implements Cacheable {

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
	 */
	private long validCacheTime = 24 * 60 * 60 * 1000;
	
	/**
	 * These keys are shared by parserData, serialize and deserialize, so the cached form uses the
	 * same names as the source file.
	 */
	private final String idKey = "id";
	private final String nameKey = "name";
	private final String adTextKey = "adtext";
	private final String iconKey = "siu";
	private final String bannerKey = "banner";
	private final String dataKey = "data";
	private final String spathKey = "spath";
	private final String urlKey = "url";

	public String id;
	public String name;
	public String adText;
	public String icon;
	public String image;
	public String url;
	public String spath;
	public int adNum;
	public boolean isDownloadComplete = false;
	public VideoAdData data;
	
	private DownloadTask downloadTask;
	private VideoApkDownloadListener downloadListener;
	
	public void setDownloadListener(VideoApkDownloadListener downloadListener){
		this.downloadListener = downloadListener;
	}
	
	public VideoApkDownloadListener getDownloadListener(){
		return downloadListener;
	}
	
	public void setDownloadTask(DownloadTask downloadTask){
		this.downloadTask = downloadTask;
	}
	
	public DownloadTask getFileDownloadTask(){
		return this.downloadTask;
	}
	
	/**
	 * icon and image are the path prefix joined directly to the file name. For example, a prefix
	 * "/x/source/" with "siu" set to "a.png" gives "/x/source/a.png", and a missing key leaves
	 * just the prefix. url and spath are left untouched.
	 */
	public void parserData(JSONObject jObj, String path){
		try {
			id = JsonUtils.getString(jObj, idKey, "");
			name = JsonUtils.getString(jObj, nameKey, "");
			adText = JsonUtils.getString(jObj, adTextKey, "");
			icon = path + JsonUtils.getString(jObj, iconKey, "");
			image = path + JsonUtils.getString(jObj, bannerKey, "");
		} catch (Exception e) {
		}

	}
		
	@Override
	public String serialize() {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put(idKey, id);
			jObj.put(nameKey, name);
			jObj.put(adTextKey, adText);
			jObj.put(iconKey, icon);
			jObj.put(bannerKey, image);
			// A set download task takes precedence, so its temp file path is cached instead of the
			// spath field.
			if(downloadTask != null){
				jObj.put(spathKey, downloadTask.getTempFile().getPath());
			}else{
				jObj.put(spathKey, spath);
			}
			if(data != null){
				jObj.put(dataKey, data.toJson());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the object makes the method return null rather than a
			// partial string.
			jObj = null;
		}
		if(jObj != null){
			return jObj.toString();
		}
		return null;
	}

	/*
	 * 从本地缓存文件中解析化为对象
	 */
	@Override
	public boolean deserialize(String res) {
		JSONObject jObj;
		try {
			jObj = JsonUtils.toJSONObject(res);
			id = JsonUtils.getString(jObj, idKey, "");
			name = JsonUtils.getString(jObj, nameKey, "");
			adText = JsonUtils.getString(jObj, adTextKey, "");
			icon = JsonUtils.getString(jObj, iconKey, "");
			image = JsonUtils.getString(jObj, bannerKey, "");
			spath = JsonUtils.getString(jObj, spathKey, "");
			// data is replaced with a new VideoAdData even when the "data" key is missing, because
			// fromJson simply returns on a null object.
			JSONObject jObject = JsonUtils.toJSONObject(JsonUtils.getString(jObj, dataKey, ""));
			data = new VideoAdData();
			data.fromJson(jObject);
			isDownloadComplete = true;
			url = data.url;
			// Fields are assigned before this check, so they are already overwritten when false is
			// returned.
			return jObj != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public long getValidCacheTime_ms() {
		return validCacheTime;
	}

	@Override
	public String getCacheKey() {
		return "XIWJ09SK";
	}

	public JSONObject getAdInfoData(){
		JSONObject result = new JSONObject();
		
		try{
			result.put("id", this.id);
			result.put("name", this.name);
			// adText and image are exposed under the different keys "info" and "img".
			result.put("info", this.adText);
			result.put("icon", this.icon);
			result.put("img", this.image);
			
		} catch(Throwable e){
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}
	
	/**
	 * 拼接视频广告的一些数据
	 */
	public boolean productInfoModel(VideoAdData data){
		try {
			if(data == null){
				return false;
			}
			
			String path = data.downloadPath;
			String filePath = path + File.separator + "source/" + "data.js";
			File file = new File(filePath);
			
			FileInputStream is = null;
			try{
				is = new FileInputStream(file);
			}catch (FileNotFoundException e) {
			}
			String content = null;
			try {
				content = SpotUtils.readStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The data is assigned before the content check, so it stays attached even when the
			// method returns false.
			this.data = data;
			// Content of 16 characters or fewer is treated as having no usable data.
			if(StringUtils.isEmpty(content) || content.length() <= 16){
				return false;
			}
			
			// strip the script wrapper around the JSON payload
			content = content.replace("YM.EXPORTS.start(", "").replace(");", "");
			JSONObject jObj = JsonUtils.toJSONObject(content);
			path += File.separator + "source/";
			parserData(jObj, path);
			url = this.data.url;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
