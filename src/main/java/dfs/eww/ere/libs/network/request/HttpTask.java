/*
 * Base for one request run. execute times the subclass's doExecute and stores the start, end and
 * duration in the task's own RequestStats, and reportError lets subclasses record a failure there.
 * execute is synchronized, so two runs of one task never overlap.
 */
package dfs.eww.ere.libs.network.request;

import android.content.Context;

public abstract class HttpTask {

    protected HttpRequest request;

    protected RequestStats stats;

    protected Context context;

    public HttpTask(Context context, HttpRequest request) {
        if (context == null || request == null) {
            throw new NullPointerException();
        }
        this.context = context.getApplicationContext();
        this.request = request;
        this.stats = new RequestStats();
    }

    public HttpRequest getRequest() {
        return this.request;
    }

    public RequestStats getStats() {
        return this.stats;
    }

    public synchronized void execute() {
        long startTime = System.currentTimeMillis();
        stats.setStartTime(startTime);
        // If doExecute throws, the exception propagates, and the end time and duration stay at -1.
        this.doExecute();
        long endTime = System.currentTimeMillis();
        stats.setEndTime(endTime);
        stats.setDuration(endTime - startTime);
    }

    protected abstract void doExecute();

    public abstract void cancel();

    protected void reportError(int retryCount, Exception ex) {

        if (stats != null) {
            stats.setRetryCount(retryCount);
            stats.setError(ex);
        }
    }
}
