/*
 * Shows the web view and then runs the deferred load. A type 1 reload replays the request stored
 * on the view: a URL load for loadType 2, a post for loadType 3, and nothing for other types.
 * Types 2 and 3 use the task's own URL and data.
 */
package dfs.eww.ere.libs.adsbase.web;

class PostLoadTask implements Runnable {

    final DeferredLoadTask task;

    PostLoadTask(DeferredLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.webView.showWebView();
        switch (task.type) {
            case 1 :
                if(task.webView.loadType == 2) {
                    task.webView.loadUrlInternal(task.webView.url);
                } else if (task.webView.loadType == 3) {
                    task.webView.postUrlInternal(task.webView.url, task.webView.postData);
                }
                break;
            case 2 :
                task.webView.loadUrlInternal(task.url);
                break;
            case 3 :
                task.webView.postUrlInternal(task.url, task.data);
                break;
        }
    }
}
