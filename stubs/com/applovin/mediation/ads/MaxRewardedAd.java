// Stand-in for AppLovin MAX: a rewarded ad.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxRewardedAd extends MaxFullscreenAd {
	private MaxRewardedAd(String adUnitId) {
		super(adUnitId);
	}

	public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
		return new MaxRewardedAd(adUnitId);
	}
}
