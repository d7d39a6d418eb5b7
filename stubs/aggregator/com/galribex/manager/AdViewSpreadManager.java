// Stand-in for the ad aggregator host that loads this plug-in: only the members its adapters use.
package com.galribex.manager;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The splash (spread) manager: the app's view group the splash is shown in.
 */
public class AdViewSpreadManager extends AdViewManager {

    public ViewGroup viewGroup;

    public AdViewSpreadManager(Context context, String key, ViewGroup viewGroup) {
        super(context, key);
        this.viewGroup = viewGroup;
    }
}
