/*
 * Refreshes the volume toggle's icon whenever the receiver gets a broadcast.
 */
package dfs.eww.ere.ad.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the toggle's icon in step with volume changes made elsewhere.
 */
class VolumeReceiver extends BroadcastReceiver {

    final VolumeToggleView view;

    VolumeReceiver(VolumeToggleView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read: each broadcast re-checks the view's silent state, so any
        // delivered change, whatever its source, brings the icon back into step.
        if (view.isSilent()) {
            view.loadMutedBitmap();
            view.setImageBitmap(view.mutedBitmap);
        } else {
            view.loadUnmutedBitmap();
            view.setImageBitmap(view.unmutedBitmap);
        }
    }
}
