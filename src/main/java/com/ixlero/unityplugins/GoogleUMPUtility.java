/*
 * updateConsentInformation starts an asynchronous consent update and reaches initADsIfAllowed by
 * three paths: at once, after the form is dismissed or found not needed, and after a failed
 * update. The isAdsInitialized flag makes these paths lead to a single initADs call, whichever
 * comes first. consentInformation is set at the start of updateConsentInformation, before any of
 * those paths can run.
 */
package com.ixlero.unityplugins;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayer;

/**
 * Singleton that asks Google's User Messaging Platform for consent, shows the consent form where it
 * is required, and has AllADUtils initialise the ads once they may be requested.
 */
public class GoogleUMPUtility {

	private static GoogleUMPUtility instance;
	/**
	 * Null until updateConsentInformation runs; initADsIfAllowed reads it on every path.
	 */
	private ConsentInformation consentInformation;
	/**
	 * Set when the ads are initialised, so that they are initialised only once.
	 */
	private boolean isAdsInitialized = false;

	public static GoogleUMPUtility getInstance() {
		if (instance == null) {
			instance = new GoogleUMPUtility();
		}
		return instance;
	}

	public void updateConsentInformation() {
		final Activity activity = UnityPlayer.currentActivity;
		consentInformation = UserMessagingPlatform.getConsentInformation(activity);
		consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
				new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
					@Override
					public void onConsentInfoUpdateSuccess() {
						// The form is shown only when consent is required; otherwise the dismissed
						// listener is called at once without a form.
						UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
								new ConsentForm.OnConsentFormDismissedListener() {
									@Override
									public void onConsentFormDismissed(FormError formError) {
										// A form error also leads here, and canRequestAds then
										// decides.
										initADsIfAllowed();
									}
								});
					}
				},
				new ConsentInformation.OnConsentInfoUpdateFailureListener() {
					@Override
					public void onConsentInfoUpdateFailure(FormError formError) {
						// Consent given in an earlier session may still allow ads.
						initADsIfAllowed();
					}
				});
		// Consent given in an earlier session allows ads before the update finishes.
		initADsIfAllowed();
	}

	private void initADsIfAllowed() {
		// While canRequestAds is false the flag stays clear, so a later path can still initialise;
		// once set, every further call does nothing.
		if (consentInformation.canRequestAds() && !isAdsInitialized) {
			isAdsInitialized = true;
			AllADUtils.getInstance().initADs();
		}
	}
}
