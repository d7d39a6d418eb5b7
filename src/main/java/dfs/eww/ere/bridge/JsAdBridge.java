/*
 * Ad bridge for page scripts: loadAd with a config either launches the ad's app when it is already
 * installed or queues an AdLoadTask to download it. loadAd with only a callback item, and
 * invokeAction, forward to the JsCallback given at construction. Every method returns Success or
 * Exception rather than throwing.
 */
package dfs.eww.ere.bridge;

import android.app.Activity;
import android.content.Context;

import dfs.eww.ere.ad.ui.EncryptedStrings;
import dfs.eww.ere.libs.adsbase.js.OperationResult;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridgeImpl;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlot;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;
import dfs.eww.ere.libs.adsbase.web.view.listener.WebNaviListener;
import dfs.eww.ere.libs.core.launch.AppLauncher;
import dfs.eww.ere.libs.core.util.PackageChecker;
import dfs.eww.ere.libs.executor.TaskExecutor;

import org.json.JSONObject;

public class JsAdBridge extends JsBridgeImpl implements JsAdInterface {

    /**
     * May be null; the two forwarding methods then return Exception.
     */
    JsCallback callback;

    public JsAdBridge(Context pContext, WebNaviListener pWebNaviListener, JsCallback pCallback, JsAdSlot pSlot) {
        super(pContext, pWebNaviListener, pSlot);
        callback = pCallback;
    }

    public JsAdBridge(Activity pActivity, WebNaviListener pWebNaviListener, JsCallback pCallback, JsAdSlot pSlot) {
        super(pActivity, pWebNaviListener, pSlot);
        callback = pCallback;
    }

    @Override
    public OperationResult loadAd(JsAdConfig pAdConfig, JsCallbackItem pCbItem) {
        try {
            // The version code is set on the config before either branch, from an EncryptedStrings
            // value parsed as an integer; a non-numeric value ends in Exception.
            pAdConfig.getDetail().setVersionCode(Integer.valueOf(EncryptedStrings.getDecryptedString43()));

            //判断app是否已经安装
            boolean isAppInstalled = PackageChecker.isInstalled(context, pAdConfig.getAdItem().getAppInfo().getPackageName());
            if (isAppInstalled) {
                //lunch app
                AppLauncher.launch(context, pAdConfig.getAdItem().getAppInfo().getPackageName());
                // Success here means the app was launched; no download and no callback events
                // follow.
                return OperationResult.Success;
            } else {


                // Success only means the task was queued; download results reach the page later
                // through DownloadEventReporter.
                TaskExecutor.execute(new AdLoadTask(this, pAdConfig, pCbItem));
                return OperationResult.Success;
            }
        } catch (Throwable e) {

        }

        return OperationResult.Exception;
    }

    @Override
    public OperationResult loadAd(JsCallbackItem pCbItem) {
        try {
            if (null != callback) {
                callback.notifyLoaded(pCbItem);
                return OperationResult.Success;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return OperationResult.Exception;
    }

    @Override
    public OperationResult invokeAction(int pActionType, JSONObject pExtra) {
        try {
            if (null != callback) {
                callback.notifyResult(pActionType, pExtra);
                return OperationResult.Success;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return OperationResult.Exception;
    }
}
