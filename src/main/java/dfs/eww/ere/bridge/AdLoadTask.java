package dfs.eww.ere.bridge;

import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;
import dfs.eww.ere.libs.adsbase.download.AdDownloadManager;
import dfs.eww.ere.libs.common.net.download.listener.DownloadListener;

class AdLoadTask implements Runnable {
    final JsAdConfig request;
    final JsCallbackItem adInfo;
    final JsAdBridge owner;

    AdLoadTask(JsAdBridge pOwner, JsAdConfig pAdReq, JsCallbackItem pCbItem) {
        owner = pOwner;
        request = pAdReq;
        adInfo = pCbItem;
    }

    @Override
    public void run() {
        try {
            //start download
            AdDownloadManager.getInstance(owner.context)
                    .startDownloadTask(request, adInfo, null, request.getAdItem().getAdId());

            //注册下载监听器, 需要封装事件到回调
            AdDownloadManager.getInstance(owner.context).registerListener((DownloadListener) new DownloadEventReporter(owner.context, request, adInfo));
        } catch (Throwable e) {

        }
    }
}
