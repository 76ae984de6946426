// Stand-in for AppLovin MAX: what its interstitial and rewarded ads share. An ad loads on the main
// thread for a non-empty ad unit id and fails to load for an empty one; a ready ad, shown, plays to
// its end as a player who watches it would.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class MaxFullscreenAd {
	private final String adUnitId;
	private final MaxAd ad = new MaxAd() {};
	private MaxAdListener listener;
	private boolean isReady;

	MaxFullscreenAd(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setListener(MaxAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adUnitId.isEmpty()) {
					listener.onAdLoadFailed(adUnitId, new MaxError() {});
				} else {
					isReady = true;
					listener.onAdLoaded(ad);
				}
			}
		});
	}

	public boolean isReady() {
		return isReady;
	}

	/**
	 * Every callback fires before showAd returns, whereas MAX reports later, as its full-screen ad
	 * is watched and closed.
	 */
	public void showAd() {
		if (!isReady) {
			listener.onAdDisplayFailed(ad, new MaxError() {});
			return;
		}
		isReady = false;
		listener.onAdDisplayed(ad);
		if (listener instanceof MaxRewardedAdListener) {
			MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
			rewardedListener.onRewardedVideoStarted(ad);
			rewardedListener.onRewardedVideoCompleted(ad);
			rewardedListener.onUserRewarded(ad, new MaxReward() {});
		}
		listener.onAdHidden(ad);
	}
}
