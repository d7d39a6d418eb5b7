/*
 * Launches an app for a JavaScript request and can also launch it again with an image once that
 * image is loaded. handle checks the bridge, the context, the app URL and the launch type, fills a
 * JsAdDetail from an optional detail object, and then stores the context, package name, image key
 * and trimmed intent URL in fields. When image loading is requested, it registers itself with
 * ImageLoader before starting the load, and onImageLoaded later reads those fields. The launch
 * method depends on the type. A successful launch sends a valid detail to the bridge. The result
 * is code 0 with a nested 1 or 0 for whether the launch succeeded.
 */
package dfs.eww.ere.ads.jsaction.handler;

import android.content.Context;
import android.graphics.Bitmap;

import dfs.eww.ere.ads.jsaction.JsBaseAction;
import dfs.eww.ere.libs.common.util.JsonUtils;
import dfs.eww.ere.libs.core.launch.AppLauncher;
import dfs.eww.ere.libs.download.listener.ImageListener;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdDetail;
import dfs.eww.ere.libs.adsbase.res.AdsStrings;
import dfs.eww.ere.libs.adsbase.media.image.ImageLoader;
import dfs.eww.ere.libs.adsbase.js.base.bridge.WebViewControl;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;

import org.json.JSONObject;

/**
 * アプリ起動処理操作
 * <p>
 */
public final class OpenAppAction extends JsBaseAction implements ImageListener{

	/**
	 * コンストラクタ
	 *
	 * @param source
		 * ソース[int]
	 * @param action
		 * 処理種類[int]
	 * @param instance
		 * 呼び出し表[JsBridge]
	 * @param callback
		 * コールバック[WebViewControl]
	 * @param params
		 * 引数[JSONObject]
	 */
	public OpenAppAction(int source, int action, JsBridge instance,
			WebViewControl callback, JSONObject params) {
		// Only forwards; the base class keeps the arguments for execute.
		super(source, action, instance, callback, params);
	}

	// image Loader用
	private Context context;
	/**
	 * These fields are shared with onImageLoaded and are written in handle before the image load
	 * starts.
	 */
	private String intentUrl;
	private String imageKey;
	private String packageName;
	
	/**
	 * jsActionの処理を実装する
	 *
	 * @param instance 呼び出し表[JsBridge]
	 * @param callback コールバック[WebViewControl]
	 * @param params 引数[JSONObject]
	 * @return 戻り値[JSONObject]
	 */
	@Override
	protected JSONObject handle(JsBridge instance, WebViewControl callback,
			JSONObject params) {
		try {
			if (null == instance) {
				// Unlike AdLoadAction, a missing bridge or context returns code 3, not null.
				return createCodeResult(3);
			}
			context = instance.getContext();
			if (null == context) {
				return createCodeResult(3);
			}
			
			int source = JsonUtils.getInt(params, "",	0);
			
			// アプリIntent文字列の解析
			String appUrl = JsonUtils.getString(params, "", null);
			if (null == appUrl) {
				return (createCodeResult(2));
			}
			
			// 起動処理の種類を解析 (0, 1, 2のいずれか)
			int launchType = JsonUtils.getInt(params, "", 1);
			// An absent type defaults to 1; any value other than 0, 1 or 2 is rejected with code
			// 2.
			if(launchType != 0 && launchType != 1 && launchType != 2){
				return (createCodeResult(2));
			}
			
			int launchFlags = JsonUtils.getInt(params, "", 0);
			JsAdDetail adDetail = new JsAdDetail();
			// Errors in the detail object are swallowed, so the launch still proceeds and the
			// detail stays unfilled.
			try{
				// 配信物アプリ詳細情報の解析、取得
				JSONObject detailParams = JsonUtils.getJsonObject(params, "", null);
				if (null != detailParams) {
					String appName = JsonUtils.getString(detailParams, "", null);
					String appPkg = JsonUtils.getString(detailParams, "", null);
					String appDesc = JsonUtils.getString(detailParams, "", null);
					String downloadUrl = JsonUtils.getString(detailParams, "", null);
					adDetail.setName(appName);
					adDetail.setPackageName(appPkg);
					adDetail.setDescription(appDesc);
					adDetail.setDownloadUrl(downloadUrl);
					adDetail.setVersionCode(source);
				}
			}catch(Throwable e){
				// 詳細情報の解析失敗は無視する
			}
			
			// 起動時の画像を取得するか 0:しない, 1:する
			int launchImageFlag = JsonUtils.getInt(params, "", 0);
			packageName = JsonUtils.getString(params, "", "");
			imageKey = JsonUtils.getString(params, "", "");
			// Strips that literal VIEW-intent suffix wherever it occurs; a URL without it is left
			// as is.
			intentUrl = appUrl.replace("#Intent;action=android.intent.action.VIEW;end", "");
			
			if(launchImageFlag == 1){
				try {
					// The listener is added before loadImage, so this load's result can reach
					// onImageLoaded; failures here are ignored and the launch continues.
					ImageLoader.getInstance(context).addListener(this);
					ImageLoader.getInstance(context).loadImage(imageKey);
				} catch (Exception e) {
				}
			}
			
			boolean res = false;
			// 起動処理の種類に応じたアプリ起動
			switch (launchType) {
				case 0 :
					// Type 0 uses the plain launch when params holds no non-null value at that
					// entry, and the flag-taking launch otherwise.
					if(params.isNull("")){
						res = AppLauncher.launchIntent(context, appUrl);
					}else{
						res = AppLauncher.launchIntentWithFlags(context, appUrl, launchFlags);
					}
					break;
				case 1 :
					res = AppLauncher.launchAppWithFlags(context, appUrl, launchFlags);
					break;
				case 2 :
					// Type 2 needs an app name, and AdsStrings.getDefault() is used when none is
					// given.
					String launchAppName = JsonUtils.getString(params, "", AdsStrings.getDefault());
					res = AppLauncher.launchApp(context, appUrl, launchFlags, launchAppName);
					break;
			}
			try{
				// The detail is sent only after a successful launch.
				if(res && adDetail.isValid()){
					instance.sendDetail(4, adDetail);
				}
			}catch(Throwable e){
				
			}
			
			// The top-level code is 0 even when the launch failed; only the nested value of 1 or 0
			// shows the outcome.
			JSONObject result = createCodeResult(0);
			JSONObject resObj = new JSONObject();
			JsonUtils.putValue(resObj, "", res ? 1 : 0);
			JsonUtils.putValue(result, "", resObj);
			return result;
		} catch (Throwable ignore) {
			;
		}
		return null;
	}

	@Override
	public void onImageLoaded(String key, Bitmap bitmap) {
		try {
			if(imageKey == null || context == null) return;
			// Only the image for the stored key triggers the launch; the listener is then removed,
			// so later loads do not relaunch, while non-matching keys leave it registered.
			if(imageKey.equals(key)){
				AppLauncher.launchWithImage(context, packageName, intentUrl, bitmap);
				ImageLoader.getInstance(context).removeListener(this);
			}
		} catch (Throwable ignore) {
			;
		}
	}

	/**
	 * Load errors do nothing, and the listener stays registered.
	 */
	@Override
	public void onImageError(String key) {
		
	}
}
