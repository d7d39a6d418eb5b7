/*
 * Turns a JavaScript ad-load request into an ad configuration and hands it to the bridge. handle
 * reads a nested ad object, plus an optional callback object and an optional app-detail object,
 * from the parameters. It rejects missing required values with code 2, which the code's own
 * comments call a parameter error. It then builds an AdItem with app, extra, download and install
 * parts, wraps it in a JsAdConfig and calls instance.loadAd with an optional JsCallbackItem. The
 * bridge's OperationResult becomes a code result; a missing bridge or context, or any thrown
 * error, yields null.
 */
package dfs.eww.ere.ads.jsaction.handler;

import android.content.Context;

import dfs.eww.ere.ads.jsaction.JsBaseAction;
import dfs.eww.ere.libs.common.util.JsonUtils;
import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.adsbase.data.ad.AdDownloadInfo;
import dfs.eww.ere.libs.adsbase.data.ad.AdExtra;
import dfs.eww.ere.libs.adsbase.data.ad.AdItem;
import dfs.eww.ere.libs.adsbase.data.ad.AdInstallInfo;
import dfs.eww.ere.libs.adsbase.data.ad.AdAppInfo;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdDetail;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;
import dfs.eww.ere.libs.adsbase.js.callback.JsConfigReader;
import dfs.eww.ere.libs.adsbase.js.OperationResult;
import dfs.eww.ere.libs.adsbase.js.base.bridge.WebViewControl;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;

import org.json.JSONObject;

/**
 * アプリ-JS間の広告ロード処理操作
 * <p>
 */
public final class AdLoadAction extends JsBaseAction {

	/**
	 * Only forwards to the base class, which keeps bridge, callback and params so that execute
	 * later passes them to handle.
	 */
	public AdLoadAction(int sourceId, int actionType, JsBridge instance,
			WebViewControl callback, JSONObject params) {
		super(sourceId, actionType, instance, callback, params);
	}

	@Override
	protected JSONObject handle(final JsBridge instance,
			final WebViewControl callback, JSONObject params) {
		// Every Throwable below is swallowed and ends in a null return, so a null result means
		// failure, unlike the coded results.
		try {
			if (null == instance) {
				return null;
			}

			// The context is needed later for the config lookup when callback URLs are built and
			// for installInfo.prepare.
			Context context = instance.getContext();
			if (null == context) {
				return null;
			}

			// 広告情報の解析、取得
			JSONObject adParams = JsonUtils.getJsonObject(params, "", null);
			if (null == adParams) {
				/** パラメータエラー */
				return (createCodeResult(2));
			}

			AdItem adInfo = null;
			// The same source value is used for the config lookup, as the AdItem's second argument
			// and as the detail's version code.
			int source = JsonUtils.getInt(adParams, "", 0);

			String callbackName = null;
			// Stays "0" when no callback object is present.
			String callbackCode = "0";
			String callbackUrl = null;
			JSONObject updateParams = JsonUtils.getJsonObject(params, "", null);
			if (null != updateParams) {
				callbackName = JsonUtils.getString(updateParams, "", null);
				try{
					// The code is read as a number first; if that throws, its string form is used
					// instead, so a numeric 12 becomes "12".
					callbackCode = String.valueOf(JsonUtils.getLong(updateParams, "", 0));
				} catch (Exception e){
					callbackCode = JsonUtils.getString(updateParams, "", "");
				}
				callbackUrl = JsonUtils.getString(updateParams, "", null);
				int type = JsonUtils.getInt(updateParams, "", 0);
				// With type 1 the URL is a comma-separated list, and each piece gets the prefix
				// and the config value for source, joined with no separator; for "a,b" with prefix
				// P and config C the result is "PCaPCb".
				if (1 == type && null != callbackUrl) {
					StringBuilder sb = new StringBuilder();
					String parts[] = callbackUrl.split(",");
					for (String t : parts) {
						sb.append(StringUtils.getPrefix() + JsConfigReader.readConfigValue(context, source) + t);
					}
					callbackUrl = sb.toString();
				}
			}

			// 配信物アプリ詳細情報の解析、取得
			JsAdDetail adDetail = null;
			JSONObject detailParams = JsonUtils.getJsonObject(params, "", null);
			if (null != detailParams) {
				adDetail = new JsAdDetail();
				adDetail.setName(JsonUtils.getString(detailParams, "", null));
				adDetail.setPackageName(JsonUtils.getString(detailParams, "", null));
				adDetail.setDescription(JsonUtils.getString(detailParams, "", null));
				adDetail.setDownloadUrl(JsonUtils.getString(detailParams, "", null));
				JSONObject etcDetailParams = JsonUtils.getJsonObject(detailParams, "", null);
				if (null != etcDetailParams) {
					adDetail.setExtras(etcDetailParams);
				}
			}

			// コールバック名があるのにURLが空の場合はパラメータエラー
			if (!StringUtils.isEmpty(callbackName) && StringUtils.isEmpty(callbackUrl)) {
				// This runs after the type-1 expansion, so a callback name needs a non-empty final
				// URL.
				return (createCodeResult(2));
			}

			// ID 処理
			String adId = String.valueOf(JsonUtils.getInt(adParams, "", 0));
			// A numeric ID of 0, whether read as 0 or absent, triggers a second read as a string;
			// if that is also empty or "0", the request is rejected.
			if ("0".equals(adId)) {
				adId = JsonUtils.getString(adParams, "", "");
			}
			if (StringUtils.isEmpty(adId) || "0".equals(adId)) {
				return (createCodeResult(2));
			}
			if (null != adDetail) {
				// The detail's version code is taken from source, not from the detail object.
				adDetail.setVersionCode(source);
			}

			// アプリ名の解析
			String appName = JsonUtils.getString(adParams, "", null);
			if (null == appName) {
				return (createCodeResult(2));
			}

			// アプリIntent文字列の解析
			String appUrl = JsonUtils.getString(adParams, "", null);
			if (null == appUrl) {
				return (createCodeResult(2));
			}

			// 広告情報の解析、取得
			int downloadType = JsonUtils.getInt(adParams, "", 0);
			// True only when the value is exactly 1, and an absent value defaults to 1; the same
			// rule sets visible.
			boolean installEnabled = (JsonUtils.getInt(adParams, "", 1) == 1 ? true : false);
			String downloadName = JsonUtils.getString(adParams, "", null);
			if (null == downloadName) {
				return (createCodeResult(2));
			}
			String downloadDesc = JsonUtils.getString(adParams, "", null);
			String title = JsonUtils.getString(adParams, "", null);
			int downloadFlags = JsonUtils.getInt(adParams, "", 0);
			String token = JsonUtils.getString(adParams, "", null);
			// Defaults to -1 when absent, unlike the other integers, which default to 0.
			int adType = JsonUtils.getInt(adParams, "", -1);
			boolean visible = (JsonUtils.getInt(adParams, "", 1) == 1 ? true : false);
			String pageUrl = JsonUtils.getString(adParams, "", null);
			String data = JsonUtils.getString(adParams, "", null);
			String appPkg = JsonUtils.getString(adParams, "", null);
			boolean enabled = JsonUtils.getBoolean(adParams, "", true);
			int timestamp = JsonUtils.getInt(adParams, "", 0);
			String icon = JsonUtils.getString(adParams, "", "");
			String requestCode = JsonUtils.getString(adParams, "", "");

			// 広告-アプリ情報の作成
			adInfo = new AdItem(adId,source);

			AdAppInfo appInfo = new AdAppInfo();
			appInfo.setName(appName);
			appInfo.setUrl(appUrl);
			appInfo.setPackage(appPkg);
			adInfo.setAppInfo(appInfo);

			AdExtra extra = new AdExtra();
			extra.setData(data);
			adInfo.setExtra(extra);

			AdDownloadInfo downloadInfo = new AdDownloadInfo();
			downloadInfo.setName(downloadName);
			downloadInfo.setDesc(downloadDesc);
			downloadInfo.setFlags(downloadFlags);
			downloadInfo.setType(downloadType);
			adInfo.setDownloadInfo(downloadInfo);

			AdInstallInfo installInfo = new AdInstallInfo();
			installInfo.setEnabled(installEnabled);
			adInfo.setInstallInfo(installInfo);
			// prepare runs after the install info is attached and receives the same app URL as the
			// app info.
			installInfo.prepare(context, appUrl);

			// 統合情報の作成
			JsAdConfig item = new JsAdConfig();
			item.setAdItem(adInfo);
			item.setType(adType);
			item.setPageUrl(pageUrl);
			item.setTitle(title);
			item.setIcon(icon);
			item.setVisible(visible);
			item.setToken(token);
			item.setEnabled(enabled);
			// The value is multiplied by a long, so the product is computed in long without int
			// overflow; for example, 1700 becomes 1700000.
			item.setTimestamp(timestamp * 1000L);
			item.setRequestCode(requestCode);

			// An invalid detail is dropped, so the config carries no detail at all.
			if (null != adDetail && adDetail.isValid()) {
				item.setDetail(adDetail);
			}

			// コールバック情報の作成
			JsCallbackItem cbItem = null;
			if (!StringUtils.isEmpty(callbackName)) {
				// Without a callback name, loadAd receives null for the callback item.
				cbItem = new JsCallbackItem(callbackCode, callbackUrl, callbackName);
			}

			OperationResult result = instance.loadAd(item, cbItem);
			// Success maps to 0 and UnSupport to 4; every other result maps to 3.
			switch(result) {
			case UnSupport:
				return (createCodeResult(4));
			case Success:
				return (createCodeResult(0));
			default:
				return (createCodeResult(3));
			}
		} catch (Throwable ignore) {
			;
		}
		return null;
	}
}
