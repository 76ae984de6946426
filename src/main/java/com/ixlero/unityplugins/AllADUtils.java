/*
 * Keeps a single banner view for the game's life: it is created on the first show, and after that
 * only its gravity and visibility change, so repeated shows never add a second view. initADs hands
 * ApplovinUtils the interstitial and rewarded ad unit ids from string resources; the full-screen
 * ad calls pass straight through to it.
 */
package com.ixlero.unityplugins;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.ixlero.find.the.diffrences.kitten.R;
import com.unity3d.player.UnityPlayer;

/**
 * Singleton behind UtilsForUnity's ad calls: the banner is an AppLovin MAX view over the game, the
 * interstitial and rewarded ads go through ApplovinUtils.
 */
public class AllADUtils {

	private static AllADUtils instance;
	/**
	 * Null until the first ShowBannerAD; the same view is reused afterwards.
	 */
	private MaxAdView bannerView;

	public static AllADUtils getInstance() {
		if (instance == null) {
			instance = new AllADUtils();
		}
		return instance;
	}

	public void initADs() {
		Activity activity = UnityPlayer.currentActivity;
		ApplovinUtils.getInstance().initSDK(activity.getString(R.string.applovin_interstitial_id),
				activity.getString(R.string.applovin_rewarded_id));
	}

	/**
	 * Adds the banner over the game the first time, 50 dp high across the screen, then moves it to
	 * the bottom or the top.
	 */
	public void ShowBannerAD(boolean isBottom) {
		Activity activity = UnityPlayer.currentActivity;
		if (bannerView == null) {
			bannerView = new MaxAdView(activity.getString(R.string.applovin_banner_id), activity);
			// Converts 50 dp to pixels; e.g. a density of 2.0 gives 100 px.
			int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
			// The content view is a FrameLayout, so these params let gravity pin the banner over
			// the Unity view.
			activity.addContentView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			// The ad is loaded only once, at creation; later shows only move and reveal the view.
			bannerView.loadAd();
		}
		// The cast holds because the view was added with FrameLayout.LayoutParams.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
		layoutParams.gravity = isBottom ? Gravity.BOTTOM : Gravity.TOP;
		// Setting the params back requests a new layout, so the gravity change takes effect.
		bannerView.setLayoutParams(layoutParams);
		bannerView.setVisibility(View.VISIBLE);
	}

	public void HideBannerAD() {
		if (bannerView != null) {
			// GONE frees the space, but the view and its ad are kept for the next show.
			bannerView.setVisibility(View.GONE);
		}
	}

	public void ShowScreenAD() {
		ApplovinUtils.getInstance().showScreenAd();
	}

	public void ShowRewardAD() {
		ApplovinUtils.getInstance().showRewardAd();
	}

	public boolean HasRewardAD() {
		return ApplovinUtils.getInstance().hasRewardAd();
	}
}
