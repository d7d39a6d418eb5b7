// Stand-in for the WeChat Open SDK's WXAPIFactory (com.tencent.mm.sdk), which the host app would
// bundle; only the members WeChatShare calls by reflection.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * The action of the Intent sendReq starts in the WeChat app; its extras are the request's
     * bundle plus EXTRA_APP_ID.
     */
    public static final String ACTION_SEND_REQ = "com.tencent.mm.sdk.SEND_REQ";

    public static final String EXTRA_APP_ID = "appId";

    /**
     * The API level this stand-in reports for an installed WeChat app.
     */
    public static final int SUPPORTED_API = 0x21020001;

    /**
     * checkSignature is ignored here; the real SDK verifies WeChat's signature when it is true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {

        private final Context context;
        private final String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public int getWXAppSupportAPI() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                // Fixed level here; the real SDK asks the installed app.
                return SUPPORTED_API;
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs()) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            Intent intent = new Intent(ACTION_SEND_REQ).setPackage(WECHAT_PACKAGE).putExtras(bundle)
                    .putExtra(EXTRA_APP_ID, appId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
