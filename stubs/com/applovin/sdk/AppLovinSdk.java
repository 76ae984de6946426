// Stand-in for AppLovin MAX: it reports itself initialised at once.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	private String mediationProvider;

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	public static AppLovinSdk getInstance(Context context) {
		return new AppLovinSdk();
	}

	public void setMediationProvider(String mediationProvider) {
		this.mediationProvider = mediationProvider;
	}

	public static void initializeSdk(Context context, SdkInitializationListener listener) {
		listener.onSdkInitialized(new AppLovinSdkConfiguration() {});
	}
}
