// Stand-in for the WeChat Open SDK's WXMediaMessage (com.tencent.mm.sdk), which the host app would
// bundle; only the members WeChatShare sets by reflection.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {

    /**
     * Thumbnails above this size are refused (BitmapCompressor.compressThumbnail stays under it).
     */
    public static final int MAX_THUMB_SIZE = 32 * 1024;

    public IMediaObject mediaObject;

    public String title;

    public String description;

    public byte[] thumbData;

    public interface IMediaObject {

        boolean checkArgs();

        void serialize(Bundle bundle);
    }

    boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs()
                && (thumbData == null || thumbData.length <= MAX_THUMB_SIZE);
    }

    void toBundle(Bundle bundle) {
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putByteArray("thumbData", thumbData);
        mediaObject.serialize(bundle);
    }
}
