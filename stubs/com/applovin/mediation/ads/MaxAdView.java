// Stand-in for AppLovin MAX: a banner view, which shows a plain grey strip once its ad has loaded
// for a non-empty ad unit id.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class MaxAdView extends View {
	private final String adUnitId;

	public MaxAdView(String adUnitId, Context context) {
		super(context);
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		if (!adUnitId.isEmpty()) {
			setBackgroundColor(Color.GRAY);
		}
	}
}
