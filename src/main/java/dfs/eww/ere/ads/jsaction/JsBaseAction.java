package dfs.eww.ere.ads.jsaction;

import dfs.eww.ere.libs.adsbase.js.base.action.JsAction;
import dfs.eww.ere.libs.adsbase.js.base.bridge.WebViewControl;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;

import org.json.JSONObject;

/**
 * jsActionの基底クラス
 * <p>
 * jsActionの実装は当クラスを継承して生成し、<br>
 * 処理本体を持つhandleメソッドを実装して対応する。<br>
 */
public abstract class JsBaseAction implements JsAction {

	private int sourceId, actionType;

	private JsBridge bridge;

	private WebViewControl callback;

	private JSONObject params;

	/**
	 * コンストラクタ
	 * <p>
	 * jsActionのコンストラクタにはsourceId[int]とactionType[int]、
	 * 呼び出し表であるinstance[JsBridge]、
	 * コールバックであるcallback[WebViewControl]、
	 * 呼び出しの際の引数であるparams[JSONObject]を渡す。<br>
	 *
	 * @param sourceId ソース[int]
	 * @param actionType 処理種類[int]
	 * @param instance 呼び出し表[JsBridge]
	 * @param callback コールバック[WebViewControl]
	 * @param params 引数[JSONObject]
	 */
	public JsBaseAction(int sourceId, int actionType, JsBridge instance, WebViewControl callback, JSONObject params) {
		this.sourceId = sourceId;
		this.actionType = actionType;
		this.bridge = instance;
		this.callback = callback;
		this.params = params;
	}

	/**
	 * jsActionを実行する
	 *
	 * @return 実行結果JSONオブジェクト
	 */
	@Override
	public JSONObject execute() {
		return handle(bridge, callback, params);
	}

	/**
	 * jsActionの処理を実装する
	 * <p>
	 * <b>この関数は各個別jsActionの実装毎に実装すべし。</b><br>
	 *
	 * @param instance 呼び出し表[JsBridge]
	 * @param callback コールバック[WebViewControl]
	 * @param params 引数[JSONObject]
	 * @return 戻り値（JSONObject）
	 */
	protected abstract JSONObject handle(JsBridge instance, WebViewControl callback, JSONObject params);

	/**
	 * code結果を作成する
	 * <p>
	 * <b>("")をKeyにcodeを一つの値として持つ書式</b>
	 *
	 * @param code コード
	 * @return
		 * コード結果、作成に失敗した場合はnull
	 */
	protected static JSONObject createCodeResult(int code) {
		try {
			JSONObject result = new JSONObject();
			result.put("", code);
			return result;
		} catch (Throwable ignore) {
			;
		}
		return null;
	}
}
