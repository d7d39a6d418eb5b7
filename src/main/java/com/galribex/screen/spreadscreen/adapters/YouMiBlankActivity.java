/*
 * Invisible activity that finishes in onCreate without a transition animation, and on destroy
 * tells SpotManager to release its resources.
 */
package com.galribex.screen.spreadscreen.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galribex.util.AdLog;

import ad.spot.SpotManager;

public class YouMiBlankActivity extends Activity {

	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		AdLog.log("有米 空 Activity");
		finish();
		// Zero animations keep both the launch and the finish invisible.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SpotManager.getInstance(mContext).onDestroy();
	}
	
}
