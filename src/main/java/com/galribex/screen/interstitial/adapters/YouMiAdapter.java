/*
 * Interstitial adapter that registers itself only when the AdManager SDK class can be loaded. It
 * initialises that SDK for each ration and displays spot ads through SpotManager. An ad is shown
 * only after both handle() and a show request have happened: handle() sets isReceived and shows at
 * once if the inherited isShow flag is already set, and showInstl() shows if isReceived is already
 * set. The spot callbacks pass the stored key and ration to the base class's received, displayed,
 * failed, closed and click hooks.
 */
package com.galribex.screen.interstitial.adapters;

import android.app.Activity;
import android.content.Context;

import com.galribex.AdapterRegistry;
import com.galribex.InitConfiguration;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.util.AdLog;
import com.galribex.util.obj.AdRation;

import dfs.ads.core.AdManager;
import ad.spot.SpotDialogListener;
import ad.spot.SpotManager;

public class YouMiAdapter extends AdViewAdapter  {
	
	private String key;
	private Context context;
	private boolean isReceived = false;
	
	/**
	 * Together with the suffix this gives the registry key "4_instl".
	 */
	private static int networkType() {
		return 4;
	}
	
	public static void load(AdapterRegistry adRegistry) {
		try {
			// Class.forName throws instead of returning null when the class is missing, so the
			// empty catch is what skips registration.
			if (Class.forName("dfs.ads.core.AdManager")!=null){
				adRegistry.register(networkType() + "_" + "instl", YouMiAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}
	
	@Override
	public void initAdapter(AdViewManager adViewManager, final AdRation ration) {
		super.initAdapter(adViewManager, ration);
		key = ration.adViewKey;
		// The context is looked up statically by the ration's adViewKey and cast to Activity, so a
		// context that is not an Activity throws ClassCastException here.
		context = (Activity)AdViewManager.getAdRationContext(key);
		// The SDK's third init flag is true only in TEST run mode.
		if(AdViewManager.getConfiguration().runMode==InitConfiguration.RunMode.TEST){
			AdManager.getInstance(context).init(ration.key, ration.key2, true);
		}else{
			AdManager.getInstance(context).init(ration.key, ration.key2, false);
		}
	}
	

	@Override
	public void handle() {
		isReceived = true;
		if(isShow){
			// Both flags are cleared before show(), so a later showInstl() cannot display the same
			// ad again.
			isReceived = false;
			isShow = false;
			show();
		}
	}
	
	
	@Override
	public void clean() {
		
	}

	
	@Override
	public void showInstl(Context context) {
		if(isReceived){
			// The ready flag is consumed, so each handle() leads to at most one show from here.
			isReceived = false;
			show();
		}
		super.showInstl(context);
	}
	public void show(){
		// This uses the context field set in initAdapter, not the parameter passed to showInstl.
		SpotManager.getInstance(context).showSpotAds(context, new SpotDialogListener() {
			@Override
			public void onShowSuccess() {
				onAdRecieved(key, ration);
				onAdDisplyed(key, ration);
			}
			@Override
			public void onShowFailed() {
				AdLog.logDebug("onFailedToReceiveFullScreenAd");
				onAdFailed(key, ration);
			}

			@Override
			public void onSpotClosed() {
				AdLog.logDebug("onSpotClosed");
				onAdClosed(key, ration);
			}

			@Override
			public void onSpotClick(boolean isWebPath) {
				AdLog.log("onADClicked");
				onAdClick(key, ration);
			}
		});
		
	}
	
}
