/*
 * Plain holder for one request's measurements and outcome, filled by HttpTask.execute and
 * reportError through setters. The times, content length and duration start at -1 to mean not yet
 * set; code and retryCount start at 0 and success at false.
 */
package dfs.eww.ere.libs.network.request;

import java.util.Map;

public class RequestStats {

    /**
     * HttpTask.execute sets the start and end times from System.currentTimeMillis, so they are
     * epoch milliseconds.
     */
    private long startTime=-1;
    private long endTime=-1;
    private long firstByteTime=-1;
    private long contentLength=-1;
    /**
     * Set by HttpTask as endTime minus startTime, in milliseconds.
     */
    private long duration=-1;
    private int code;
    private String url;
    private String ip;
    private String location=null;
    private int retryCount = 0;

    /**
     * Raw map with no key or value types fixed here; it is stored as given.
     */
    protected Map responseHeaders;

    private boolean success=false;


    /**
     * Holds the exception from the most recent reportError call; a later call replaces it.
     */
    private Exception error;

    public void setIp(String ip) {
        this.ip=ip;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Map getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setError(Exception ex) {
        this.error = ex;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getFirstByteTime() {
        return firstByteTime;
    }

    public void setFirstByteTime(long firstByteTime) {
        this.firstByteTime = firstByteTime;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString(){
        return super.toString();
    }
}
