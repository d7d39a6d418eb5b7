// Stand-in for the WeChat Open SDK's WXImageObject (com.tencent.mm.sdk), which the host app would
// bundle; only the members WeChatShare uses by reflection.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imageUrl;

    public byte[] imageData;

    public String imagePath;

    /**
     * One image source is needed.
     */
    @Override
    public boolean checkArgs() {
        return imageUrl != null || imageData != null || imagePath != null;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("imageUrl", imageUrl);
        bundle.putByteArray("imageData", imageData);
        bundle.putString("imagePath", imagePath);
    }
}
