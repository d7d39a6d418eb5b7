// Stand-in for the WeChat Open SDK's BaseReq (com.tencent.mm.sdk), which the host app would bundle.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    public abstract boolean checkArgs();

    /**
     * Writes the request into the extras of the Intent that carries it to WeChat.
     */
    public void toBundle(Bundle bundle) {
        bundle.putString("transaction", transaction);
    }
}
