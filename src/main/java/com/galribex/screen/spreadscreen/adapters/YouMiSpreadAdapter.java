/*
 * Splash ("spread") adapter, registered under "9_spread" when the AdManager class is present.
 * initAdapter stores the key and the manager's Activity. handle() then initialises the SDK and
 * builds a SplashView whose intent targets YouMiBlankActivity. It adds that view to the spread
 * manager's viewGroup and asks SpotManager to show the splash, with this object as the listener.
 * The listener callbacks report results to the base class: success also makes the viewGroup
 * visible, and close runs clean().
 */
package com.galribex.screen.spreadscreen.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galribex.AdapterRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.manager.AdViewSpreadManager;
import com.galribex.util.AdLog;
import com.galribex.util.obj.AdRation;

import dfs.ads.core.AdManager;
import ad.spot.SplashView;
import ad.spot.SpotDialogListener;
import ad.spot.SpotManager;

/**
 * 有米开屏
 */
public class YouMiSpreadAdapter extends AdViewAdapter implements SpotDialogListener{

	private Activity activity;
	
	private String key;
	
	private static int networkType() {
		return 9;
	}
	
	
	private SplashView splashView;
	
	public static void load(AdapterRegistry adRegistry) {
		try {
			// Class.forName throws rather than returning null, so the catch is what skips
			// registration.
			if (Class.forName("dfs.ads.core.AdManager")!=null){
				adRegistry.register(networkType() + "_" + "spread", YouMiSpreadAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}
	
	@Override
	public void initAdapter(AdViewManager adViewManager, final AdRation ration) {
		super.initAdapter(adViewManager, ration);
		key = ration.adViewKey;
		this.activity = (Activity) adViewManager.getContext();	
	}
	
 
	private ViewGroup viewGroup;
	
	@Override
	public void handle() {
		super.handle();
		// Without an Activity no SplashView can be built, so the ration fails at once.
		if (null == activity) {
			super.onAdFailed(key, ration);
			return;
		}
		AdManager.getInstance(activity).init(
				ration.key,
				ration.key2);
			// 实例化SplashView
		splashView = new SplashView(activity, null);

			 splashView.setShowReciprocal(true);
			 splashView.hideCloseBtn(true);

			// 自定义进入应用的意图
			Intent intent = new Intent(activity, YouMiBlankActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The target is the blank activity, which finishes immediately and destroys
			// SpotManager.
			splashView.setIntent(intent);

			// 设置当开屏展现失败的时候是否需要跳转进入应用
			 splashView.setIsJumpTargetWhenFail(true);
			// The manager reference must hold an AdViewSpreadManager; any other type throws
			// ClassCastException here.
			viewGroup = ((AdViewSpreadManager)adViewManagerReference.get()).viewGroup;
			viewGroup.addView(splashView.getSplashView());
			
			// 将SplashView传递给有米SDK
			SpotManager.getInstance(activity).showSplashSpotAds(activity, splashView, this);
	}

	
	@Override
	public void onShowSuccess() {
		AdLog.log("有米：展示成功");
		onAdRecieved(key, ration);
		onAdDisplyed(key, ration);
		// viewGroup is the one set in handle(), so this callback relies on handle() having reached
		// that point.
		viewGroup.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onShowFailed() {
		AdLog.log("有米：展示失败");
		onAdFailed(key, ration);
	}

	@Override
	public void onSpotClosed() {
		AdLog.log("有米：开屏关闭");
		// The close is reported before clean() runs.
		onAdClosed(key, ration);
		clean();
	}
	
	@Override
	public void onSpotClick(boolean isWebPath) {
		AdLog.log("有米：开屏点击");
		onAdClick(key, ration);
	}
	
}
