/*
 * Carries one banner's response fields: handleResponse fills it, BannerManager stores it by id,
 * and BannerHandler, showPrimaryAd and loadSecondaryAd read it back. Strings start empty and the
 * timeout starts at 30 seconds. timeoutSeconds has a setter but no getter, so handleResponse takes
 * the refresh interval directly from the response.
 */
package ads.banner;

public class BannerData {
    private int bannerId = 0;
    private String resourceId = "";
    private String endpoint = "";
    private String htmlBody = "";
    private String scriptUrl = "";
    private String scriptParams = "";
    private String placementCode = "";
    private int timeoutSeconds = 30;

    protected int getBannerId() {
        return bannerId;
    }

    protected void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    protected String getResourceId() {
        return resourceId;
    }

    protected void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    protected String getEndpoint() {
        return endpoint;
    }

    protected void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    protected String getHtmlBody() {
        return htmlBody;
    }

    protected void setHtmlBody(String htmlBody) {
        this.htmlBody = htmlBody;
    }

    protected String getScriptUrl() {
        return scriptUrl;
    }

    protected void setScriptUrl(String scriptUrl) {
        this.scriptUrl = scriptUrl;
    }

    protected String getScriptParams() {
        return scriptParams;
    }

    protected void setScriptParams(String scriptParams) {
        this.scriptParams = scriptParams;
    }

    protected void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    protected String getPlacementCode() {
        return placementCode;
    }

    protected void setPlacementCode(String placementCode) {
        this.placementCode = placementCode;
    }
}
