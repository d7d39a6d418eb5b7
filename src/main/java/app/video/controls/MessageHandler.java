/*
 * Passes each message's what code to BaseControls.onMessage before normal dispatch, on the looper
 * given at construction.
 */
package app.video.controls;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MessageHandler extends Handler {

    MessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        BaseControls.onMessage(msg.what);
        super.dispatchMessage(msg);
    }
}
