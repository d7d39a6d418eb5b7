// Stand-in for the WeChat Open SDK's WXTextObject (com.tencent.mm.sdk), which the host app would
// bundle; only the members WeChatShare uses by reflection.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;

    @Override
    public boolean checkArgs() {
        return text != null && text.length() > 0;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("text", text);
    }
}
