// Stand-in for Google's consent platform (UMP): the consent form's dismissal callback.
package com.google.android.ump;

public interface ConsentForm {
	interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError formError);
	}
}
