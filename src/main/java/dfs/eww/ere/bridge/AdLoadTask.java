/*
 * Runs one ad's download off the calling thread; JsAdBridge.loadAd queues it on TaskExecutor when
 * the ad's app is not installed. It registers a DownloadEventReporter for download and package
 * events before starting the download, so events for this ad can reach the page's callback.
 */
package dfs.eww.ere.bridge;

import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;
import dfs.eww.ere.libs.adsbase.download.AdDownloadManager;

class AdLoadTask implements Runnable {
    final JsAdConfig request;
    final JsCallbackItem callbackItem;
    final JsAdBridge owner;

    AdLoadTask(JsAdBridge pOwner, JsAdConfig pAdReq, JsCallbackItem pCbItem) {
        owner = pOwner;
        request = pAdReq;
        callbackItem = pCbItem;
    }

    @Override
    public void run() {
        // Any failure, including a missing ad item, is swallowed, so the caller gets no sign that
        // the download never started.
        try {
            //注册下载监听器, 需要封装事件到回调
            DownloadEventReporter reporter = new DownloadEventReporter(owner.context, request, callbackItem);
            AdDownloadManager.getInstance(owner.context).addDownloadListener(reporter);
            AdDownloadManager.getInstance(owner.context).registerListener(reporter);

            //start download
            AdDownloadManager.getInstance(owner.context)
                    .startDownloadTask(request, callbackItem, null, request.getAdItem().getAdId());
        } catch (Throwable e) {

        }
    }
}
