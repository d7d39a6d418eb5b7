package dfs.eww.ere.ads.jsaction;

import dfs.eww.ere.libs.adsbase.js.base.action.ActionFactory;
import dfs.eww.ere.libs.adsbase.js.base.action.JsAction;
import dfs.eww.ere.libs.adsbase.js.base.bridge.WebViewControl;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;

import dfs.eww.ere.ads.jsaction.handler.AdLoadAction;
import dfs.eww.ere.ads.jsaction.handler.OpenAppAction;

import org.json.JSONObject;

/**
 * Ad用のJsActionFactory
 *
 */
public class JsActionFactory implements ActionFactory {

	/**
	 * コンストラクタ
	 */
	public JsActionFactory() {
		;
	}

	/**
	 * jsActionを動的に生成する
	 * <p>
	 * schemaとsourceに応じて、actionの実体を生成する。
	 *
	 * @param schema
		 * スキーマ
	 * @param source
		 * ソース
	 * @param action
		 * 処理種類
	 * @param instance
		 * インスタンス
	 * @param callback
		 * コールバック
	 * @param params
		 * パラメータ
	 * @return 生成したaction[JsAction]、該当しない場合はnull
	 */
	@Override
	public JsAction createAction(int schema, int source, int action,
            JsBridge instance, WebViewControl callback,
            JSONObject params) {
		if (1 == schema || 2 == schema || 24 == schema) {
			switch (source) {
				case 5:
					return createHandler(source, action, instance,
							callback, params);

				default:
					break;
			}
		}
		return null;
	}

	/**
	 * Ads用の処理ハンドラを生成、取得する。
	 *
	 * @param source ソース情報
	 * @param action アクション情報
	 * @param instance JsBridgeのインスタンス
	 * @param callback WebViewControlのインスタンス
	 * @param params パラメータ群
	 * @return actionに応じた処理を実装したJsActionのインスタンス、該当しない場合はnull
	 */
	private JsAction createHandler(int source, int action, final JsBridge instance,
							   final WebViewControl callback, final JSONObject params) {
		switch (action) {
			/** 広告ロード処理 */
			case 2:
				return (new AdLoadAction(source, action, instance, callback, params));
			case 3:
				return (new OpenAppAction(source, action, instance, callback, params));
		}
		return null;
	}
}
