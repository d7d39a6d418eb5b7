// Stand-in for the WeChat Open SDK's IWXAPI (com.tencent.mm.sdk), which the host app would bundle;
// only the members WeChatShare calls by reflection.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /**
     * @return the API level of the installed WeChat app, 0 when it is not installed
     */
    int getWXAppSupportAPI();

    /**
     * Hands the request to the WeChat app.
     *
     * @return false when the request is invalid or WeChat can't take it
     */
    boolean sendReq(BaseReq req);
}
