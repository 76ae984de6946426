// Stand-in for Google's consent platform (UMP): the update succeeds with no consent required, and
// ads may be requested from then on.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
	private boolean isUpdated;

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError formError);
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
			OnConsentInfoUpdateSuccessListener successListener,
			OnConsentInfoUpdateFailureListener failureListener) {
		isUpdated = true;
		successListener.onConsentInfoUpdateSuccess();
	}

	public boolean canRequestAds() {
		return isUpdated;
	}
}
